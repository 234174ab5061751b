/*
 * Shows stored messages of one category from the local LitePal database and lets a tap mark one as
 * read. The integer type extra, 0 to 3, picks both the title and the type value used in the query.
 * init loads the matching rows once, binds them to the inner adapter and turns off pull-to-refresh
 * and load-more, so the list changes only through clicks. A click writes isRead to the database,
 * updates the same in-memory object and redraws that row in grey.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.ContentValues;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.bean.SystemMsg;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SystemMessageActivity  extends AppActivity implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    SystemMessageAdapter adapter;

    int type;
    List<SystemMsg> list = new ArrayList<>();
    String typeStr = "";

    @Override
    protected int initLayout() {
        return R.layout.only_list;
    }

    @Override
    protected String setTitleStr() {
        // Any type other than 0 to 3 leaves the title empty and typeStr at its initial value; init
        // relies on typeStr having been filled here.
        type = getIntent().getIntExtra("type", -1);
        String titleStr = "";
        switch (type) {
            case 0:
                titleStr = "系统消息";
                typeStr = "SYSTEM";
                break;
            case 1:
                titleStr = "维修订单消息";
                typeStr = "REPAIR";
                break;
            case 2:
                titleStr = "回收订单消息";
                typeStr = "RECOVER";
                break;
            case 3:
                titleStr = "公告消息";
                typeStr = "ANNOUNCEMENT";
                break;
        }
        return titleStr;
    }

    @Override
    protected void init() {
        // Rows are read only once here; messages saved later appear only when the screen is built
        // again.
        list = LitePal.where("type = ?", typeStr).find(SystemMsg.class);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SystemMessageAdapter(list);
        rv.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {//设置这条记录为已读
        ContentValues values = new ContentValues();
        values.put("isRead", true);
        // The database row is updated by id first, then the object the adapter holds, because list
        // was handed to the adapter, so the redraw shows it as read without a new query. Clicking
        // a read item repeats the write with the same value.
        LitePal.update(SystemMsg.class, values, list.get(position).getId());
        list.get(position).setRead(true);
        adapter.notifyItemChanged(position);
    }

    public class SystemMessageAdapter extends BaseQuickAdapter<SystemMsg, BaseViewHolder> {

        public SystemMessageAdapter(@Nullable List<SystemMsg> data) {
            super(R.layout.item_system_message, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SystemMsg item) {
            helper.setText(R.id.tv_date, item.getCreateTime());
            helper.setText(R.id.tv_content, item.getContent());
            // Read messages use light grey text and unread ones dark text; both branches set a
            // colour because a recycled row would otherwise keep the previous one.
            if(item.isRead()){
                helper.setTextColor(R.id.tv_content, Color.parseColor("#cccccc"));
            }else{
                helper.setTextColor(R.id.tv_content, Color.parseColor("#292929"));
            }
        }
    }
}
