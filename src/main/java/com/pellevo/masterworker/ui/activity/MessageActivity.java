/*
 * Shows a message inbox with one row per message category, built from messages stored locally
 * through LitePal. On each resume, for each of the four category strings, it takes the newest
 * stored message and the count of unread ones, and adds a row only for categories that have
 * messages. The adapter is rebuilt each time from that list. Swiping a row and confirming deletes
 * every stored message of that category. Tapping a row marks the whole category read and opens the
 * category's detail screen with its index.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.xiaoxiong.xwlibrary.utils.DensityUtil;
import com.xiaoxiong.xwlibrary.view.NormalDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.bean.Message;
import com.pellevo.masterworker.bean.SystemMsg;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MessageActivity extends AppActivity implements RecyclerArrayAdapter.OnItemClickListener {

    MessagesListAdapter adapter;
    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView recyclerView;

    List<Message> list = new ArrayList<>();
    List<SystemMsg> systemMsgList = new ArrayList<>();
    /**
     * Order matters: a category's index here is the type stored in each Message row, which the
     * view holder maps to its label and icon and onItemClick maps back to this string.
     */
    String[] types = new String[]{"SYSTEM","REPAIR","RECOVER","ANNOUNCEMENT"};

    @Override
    protected int initLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected String setTitleStr() {
        return "消息";
    }

    @Override
    protected void init() {
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so unread counts and deletions made on the detail screen show
        // when returning.
        list.clear();
        for (int i = 0; i < types.length; i++) {
            //获取某一类型消息
            SystemMsg systemMsg = LitePal.where("type = ?",types[i]).findLast(SystemMsg.class);
            //获取某一类型未读消息条数
            int count = getUnReadCount(i);
            // Categories with no stored message get no row, so a row's list position can differ
            // from its category index; for example, with only "REPAIR" and "ANNOUNCEMENT" stored,
            // position 0 holds type 1 and position 1 holds type 3.
            if (systemMsg != null){
                Message msg = new Message(i,systemMsg,count);
                list.add(msg);
            }
        }

        // A new adapter is created on each resume instead of clearing the old one.
        adapter = new MessagesListAdapter(MessageActivity.this);
        recyclerView.setAdapter(adapter);
        adapter.addAll(list);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Loads every stored message of the category at index i and counts those not yet read in
     * memory; a category with no messages returns 0.
     */
    private int getUnReadCount(int i) {
        int count = 0;
        List<SystemMsg> systemMsgs = LitePal.where("type = ?", types[i]).find(SystemMsg.class);
        for (SystemMsg msg : systemMsgs) {
            if (!msg.isRead()) {
                count++;
            }
        }
        return count;

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        recyclerView.addItemDecoration(new DefaultItemDecoration(Color.parseColor("#f2f2f2")));// 添加分割线。


        // 创建菜单：
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Every row gets the same single right-side delete item, full row height and 100
                // dp wide.
                SwipeMenuItem deleteItem = new SwipeMenuItem(MessageActivity.this)
                        .setBackgroundColor(Color.parseColor("#ff5858"))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(DensityUtil.dp2px(MessageActivity.this,100))
                        .setText("删除")
                        .setTextColor(Color.WHITE);
                rightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。

            }
        };
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);

        // 菜单点击监听
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed before the confirm dialog opens.
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                // Only the row's adapter position is used, as the index into list for the delete.
                showDialog(adapterPosition,"确认删除这条消息？");
            }
        };
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
    }


    private void showDialog(final int position, String message) {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        builder.setMessage(message);
        builder.setSUREBtn( new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by category, so every stored message of that type goes, not just the
                // newest one shown in the row; the stored rows are removed before the in-memory
                // row at the same position.
                LitePal.deleteAll(SystemMsg.class,"type = ?",list.get(position).getMsg().getType());
                list.remove(position);
                // The adapter is cleared and refilled from list, so its rows stay in the same
                // order as list.
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }).setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }




    private class MessagesListAdapter extends RecyclerArrayAdapter<Message> {


        public MessagesListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(parent);
        }

        /**
         * Binds one category row: the newest message's text and time, plus an unread badge.
         */
        private class MessageViewHolder extends BaseViewHolder<Message> {
            ImageView iv_type;
            TextView tv_content, tv_date, tv_type,tv_msg_count;

            public MessageViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_message);
                iv_type = $(R.id.iv_type);
                tv_content = $(R.id.tv_content);
                tv_date = $(R.id.tv_date);
                tv_type = $(R.id.tv_type);
                tv_msg_count = $(R.id.tv_msg_count);
            }

            @Override
            public void setData(Message data) {
                super.setData(data);
                if (data.getMsg() != null){
                    tv_content.setText(data.getMsg().getContent());
                    tv_date.setText(data.getMsg().getCreateTime());
                }


                // With unread messages the badge replaces the date, so 3 unread shows "3" and
                // hides the date; with none the badge is hidden and the date shown.
                if (data.getUnReadCount() > 0){
                    tv_msg_count.setVisibility(View.VISIBLE);
                    tv_msg_count.setText(data.getUnReadCount()+"");
                    tv_date.setVisibility(View.GONE);

                }else {
                    tv_msg_count.setVisibility(View.GONE);
                    tv_date.setVisibility(View.VISIBLE);
                }


                // Cases 0 to 3 follow the order of the types array in the activity.
                switch (data.getType()) {
                    case 0://系统消息
                        tv_type.setText("系统消息");
                        iv_type.setImageResource(R.mipmap.system_msg);
                        break;
                    case 1://维修订单消息
                        tv_type.setText("维修订单消息");
                        iv_type.setImageResource(R.mipmap.order_msg);
                        break;
                    case 2://回收订单消息
                        tv_type.setText("回收订单消息");
                        iv_type.setImageResource(R.mipmap.recycle_msg);
                        break;
                    case 3://公告消息
                        tv_type.setText("公告消息");
                        iv_type.setImageResource(R.mipmap.announce_msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Sets isRead on every stored message of the tapped row's category, which makes its count
        // 0 on the next resume.
        ContentValues values = new ContentValues();
        values.put("isRead", true);
        // 列表只含有消息的类型，按条目自身的类型标记已读
        LitePal.updateAll(SystemMsg.class, values, "type=?", types[list.get(position).getType()]);
        // The detail screen receives the category index, not the type string.
        Intent intent = new Intent(this, SystemMessageActivity.class);
        intent.putExtra("type", list.get(position).getType());
        startActivity(intent);
    }
}
