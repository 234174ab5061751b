/*
 * Shows one recycle order, lets the worker act on it, and rebuilds the screen from the server
 * after each change. init reads the order id from the launching intent and calls getDetail. A
 * successful load stores the order in recycleOrderDetail, fills the header and the contents table
 * in updateData, turns that table into the nested list in getData, and then picks the bottom
 * buttons in switchState. The right button's text is the only record of which action it runs. Take
 * and finish reload the detail, cancel and delete close the screen with RESULT_OK, and the two
 * edit screens reload it when they return RESULT_OK.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaoxiong.xwlibrary.utils.DateUtil;
import com.xiaoxiong.xwlibrary.view.NormalDialog;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.OrderDetailInfo;
import com.pellevo.masterworker.bean.RecycleOrderDetail;
import com.pellevo.masterworker.bean.RepairOrdersResponse;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ImageUrlUtil;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecycleOrderDetailActivity extends AppActivity {
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_paying)
    TextView tvPaying;
    @BindView(R.id.btn_left)
    TextView btnLeft;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;

    /**
     * Replaced with a new instance on every getData call, so the RecyclerView always gets a fresh
     * adapter over the rebuilt list.
     */
    OrderDetailAdapter adapter;
    /**
     * One entry per section. getData clears it before refilling, so a reload never duplicates
     * sections.
     */
    List<OrderDetailInfo> list = new ArrayList<>();

    List<String> titleList = new ArrayList<>();
    List<String> contentList = new ArrayList<>();

    /**
     * Section headers. Index i here matches row i of titles and contents.
     */
    String[] bigTitles = new String[]{"基本信息", "预估明细", "其他信息"};
    /**
     * Labels for each row, parallel to contents. Row 1 is swapped out by updateData for the
     * order's own rule names whenever the order has details.
     */
    String[][] titles = new String[][]{
            {"订单编号", "下单时间", "联系人", "定位", "详细地址"},
            {"机      型", "购买渠道", "储存容量", "机身颜色", "iCloud是否注销", "屏幕显示", "边框背板", "屏幕外观", "预估总价"},
            {"备      注", "上门时间", "预计结束时间"}
    };

    /**
     * Values for each label, kept the same shape as titles because getData reads contents[i][j]
     * for every j below titles[i].length. A slot left empty or null hides its row. For example,
     * with no start time, the two time rows in section 2 are not shown.
     */
    String[][] contents = new String[][]{
            {"", "", "", "", ""},
            {"", "", "", "", "", "", "", "", ""},
            {"", "", ""}
    };

    /**
     * Last order loaded from the server. updateData, switchState and OrderDetailAdapter.convert
     * all read it, so none of them may run before getDetail succeeds.
     */
    RecycleOrderDetail recycleOrderDetail;

    /**
     * Order id from the intent extra "id". It is sent with every request and passed on to the two
     * edit screens.
     */
    String id;

    @Override
    protected int initLayout() {
        return R.layout.activity_recycle_order_detail;
    }

    @Override
    protected String setTitleStr() {
        return "订单详情";
    }

    @Override
    protected void init() {
        // The layout manager must be set before getData attaches an adapter, or the list has
        // nothing to lay it out.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        id = getIntent().getStringExtra("id");
        getDetail();
    }

    /**
     * Builds one OrderDetailInfo per section, all three always present, each holding only the
     * label/value pairs whose value is non-empty. TextUtils.isEmpty also treats null as empty, so
     * null fields from the server are dropped rather than shown.
     */
    private void getData() {
        list.clear();
        for (int i = 0; i < bigTitles.length; i++) {
            OrderDetailInfo orderDetailInfo = new OrderDetailInfo();
            orderDetailInfo.setTitle(bigTitles[i]);
            List<OrderDetailInfo.OrderDetailItem> itemList = new ArrayList<>();
            for (int j = 0; j < titles[i].length; j++) {
                if (!TextUtils.isEmpty(contents[i][j])) {
                    OrderDetailInfo.OrderDetailItem item = new OrderDetailInfo.OrderDetailItem();
                    item.setTitle(titles[i][j]);
                    item.setContent(contents[i][j]);
                    itemList.add(item);
                }
            }
            orderDetailInfo.setList(itemList);
            list.add(orderDetailInfo);
        }
        adapter = new OrderDetailAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps the order status to the button bar. WAIT_PAY hides the buttons and shows the paying
     * text instead. WAIT_COMMENT and COMPLETE both offer delete only. An unknown status falls to
     * default and leaves the views as they were. The texts set on btnRight here must match the
     * cases in click exactly, because click dispatches on that text.
     */
    private void switchState() {
        switch (recycleOrderDetail.getStatus()) {
            case "WAIT_SEND":
                llBtn.setVisibility(View.VISIBLE);
                tvPaying.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnRight.setText("立即抢单");
                break;
            case "SEND":
                llBtn.setVisibility(View.VISIBLE);
                tvPaying.setVisibility(View.GONE);
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("取消订单");
                btnRight.setText("完成回收");
                break;
            case "WAIT_PAY":
                llBtn.setVisibility(View.GONE);
                tvPaying.setVisibility(View.VISIBLE);
                break;
            case "WAIT_COMMENT":
                llBtn.setVisibility(View.VISIBLE);
                tvPaying.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnRight.setText("删除订单");
                break;
            case "COMPLETE":
                llBtn.setVisibility(View.VISIBLE);
                tvPaying.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnRight.setText("删除订单");
                break;
            default:
                break;
        }
    }

    /**
     * The left button only appears in the SEND state, so it always means cancel. The right
     * button's action is read back from the label that switchState gave it.
     */
    @OnClick({R.id.btn_left, R.id.btn_right})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                showDialog("确定取消该订单？", id, true);
                break;
            case R.id.btn_right:
                // A label that matches no case does nothing.
                switch (btnRight.getText().toString()) {
                    case "立即抢单":
                        takeOrder(id);
                        break;
                    case "完成回收":
                        finishOrder(id);
                        break;
                    case "删除订单":
                        showDialog("确定删除该订单？", id, false);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    getDetail();
                    break;
                case 1001:
                    getDetail();
                    break;
            }
        }
    }

    /**
     * Posts the order-info request with the id. The work runs on a new thread and the callbacks
     * run on the main thread, so the views can be touched in onSuccessed.
     */
    private void getDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getRecycleOrderDetail(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.info", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<RecycleOrderDetail>>(new OnHttpCallBack<ResultResponse<RecycleOrderDetail>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RecycleOrderDetail> resultResponse) {
                        // Store the order first, because updateData, switchState and the adapter
                        // built in getData all read this field.
                        recycleOrderDetail = resultResponse.getData();
                        updateData();
                        switchState();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Copies the loaded order into the header views and the contents table, then rebuilds the
     * list.
     */
    private void updateData() {
        if (recycleOrderDetail.getMobileModel().getIconImg() != null) {
            Glide.with(this).load(ImageUrlUtil.getImgUrl(recycleOrderDetail.getMobileModel().getIconImg())).into(iv);
        }
        tvName.setText(recycleOrderDetail.getMobileModel().getName());
        // The estimate is formatted with the application's shared number format, with a yuan sign
        // in front.
        tvPrice.setText("¥" + MyApplication.getInstance().getDf().format(recycleOrderDetail.getEstimatePrice()));

        contents[0][0] = recycleOrderDetail.getOrderNum();
        contents[0][1] = DateUtil.getSMillon(recycleOrderDetail.getCreateTime());
        contents[0][2] = recycleOrderDetail.getLinkman() + "   " + recycleOrderDetail.getLinkmanMobile();
        contents[0][3] = recycleOrderDetail.getPositionAddress();
        contents[0][4] = recycleOrderDetail.getLinkmanAddress();
        // Section 1 is rebuilt only when the order has details. Otherwise titles[1] and
        // contents[1] keep their earlier values, which start out all empty, so the section shows
        // no rows.
        if (recycleOrderDetail.getDetails().size() > 0) {
            titleList.clear();
            contentList.clear();
            String[] tempTitles = new String[recycleOrderDetail.getDetails().size()];
            String[] tempContents = new String[recycleOrderDetail.getDetails().size()];

            String str = "";
            for (int i = 0; i < recycleOrderDetail.getDetails().size(); i++) {
                tempTitles[i] = recycleOrderDetail.getDetails().get(i).getRule();
                tempContents[i] = recycleOrderDetail.getDetails().get(i).getRuleDetail();
                // Each detail is followed by a separator. For example, details "128G" and "Black"
                // give "128G|Black|". The substring below then drops the last bar to show
                // "128G|Black", which is safe because the size check guarantees at least one bar.
                str += recycleOrderDetail.getDetails().get(i).getRuleDetail() + "|";
            }
            tvInfo.setText("基本信息：" + str.substring(0, str.length() - 1));
            // Both arrays are replaced together with the same length, so the shape rule getData
            // depends on still holds.
            titles[1] = tempTitles;
            contents[1] = tempContents;
        }
        contents[2][0] = recycleOrderDetail.getRemark();
        contents[2][1] = TextUtils.isEmpty(recycleOrderDetail.getStartTime()) ? "" : recycleOrderDetail.getStartTime();
        contents[2][2] = TextUtils.isEmpty(recycleOrderDetail.getStartTime()) ? "" : recycleOrderDetail.getEndTime();
        getData();
    }

    /**
     * On success the order is loaded again, so the status and buttons move to their next state
     * without leaving the screen.
     */
    private void takeOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .takeOrder(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.get", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<RepairOrdersResponse>>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                        ToastUtil.show("抢单成功");
                        getDetail();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * On success the screen sets RESULT_OK and closes, so whatever started it for a result can
     * refresh.
     */
    private void cancelOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .cancelOrder(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.cancel", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<RepairOrdersResponse>>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                        ToastUtil.show("取消订单成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Uses the cancelOrder endpoint method but with the delete service name. The success path is
     * the same as cancel: set RESULT_OK and close.
     */
    private void deleteOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .cancelOrder(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.delete", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<RepairOrdersResponse>>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                        ToastUtil.show("删除订单成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * On success it only reloads the detail, with no toast, and lets switchState show the new
     * status.
     */
    private void finishOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .finishOrder(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.complete", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<RepairOrdersResponse>>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                        getDetail();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    /**
     * Confirmation before cancel or delete. isCancel picks which request the confirm button sends.
     * Both buttons dismiss the dialog, and the cancel button sends nothing.
     */
    private void showDialog(String msg,String orderId,boolean isCancel) {
        NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setSUREBtn(null, "#40A3FE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isCancel){
                    cancelOrder(orderId);
                }else{
                    deleteOrder(orderId);
                }
                dialog.dismiss();
            }
        }).setCHACELBtn(null, "#EC4848", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Outer list with one card per section. Each card hosts its own nested RecyclerView of
     * label/value rows.
     */
    public class OrderDetailAdapter extends BaseQuickAdapter<OrderDetailInfo, BaseViewHolder> {

        public OrderDetailAdapter(@Nullable List<OrderDetailInfo> data) {
            super(R.layout.item_order_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDetailInfo item) {
            helper.setText(R.id.tv_title, item.getTitle());

            // Only a SEND order gets edit links: position 1, the estimate, gets the modify link
            // and position 2, the other info, gets the service-time link. For other statuses
            // tv_modify is left as it is.
            if (recycleOrderDetail.getStatus().equals("SEND")) {
                switch (helper.getAdapterPosition()) {
                    case 0:
                        break;
                    case 1:
                        helper.setText(R.id.tv_modify, "修改");
                        break;
                    case 2:
                        helper.setText(R.id.tv_modify, "设置服务时间");
                        break;
                }

            }
            // The click action is picked from the link's current text. Only the two labels set
            // above start an activity, and any other text does nothing.
            helper.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    switch (((TextView) v).getText().toString()) {
                        case "修改":
                            intent.setClass(RecycleOrderDetailActivity.this, RecycleModifyActivity.class);
                            // The modify screen gets the model object, and the id is needed to
                            // save against the right order. Its request code 1000 makes
                            // onActivityResult reload.
                            intent.putExtra("mobileModel", recycleOrderDetail.getMobileModel());
                            intent.putExtra("id", id);
                            startActivityForResult(intent, 1000);
                            break;
                        case "设置服务时间":
                            intent.setClass(RecycleOrderDetailActivity.this, SettingServiceTimeActivity.class);
                            intent.putExtra("id", id);
                            startActivityForResult(intent, 1001);
                            break;
                    }

                }
            });

            RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.rl);
            // The first section's card is transparent and the rest are light grey.
            relativeLayout.setBackgroundColor(helper.getAdapterPosition() == 0 ? Color.parseColor("#00000000") : Color.parseColor("#f2f2f2"));
            RecyclerView rv = (RecyclerView) helper.getView(R.id.rv);
            // A new layout manager and adapter are created every time a card is bound, because
            // each card shows a different section's rows.
            rv.setLayoutManager(new LinearLayoutManager(RecycleOrderDetailActivity.this));
            OrderDetailItemAdapter orderDetailItemAdapter = new OrderDetailItemAdapter(item.getList());
            rv.setAdapter(orderDetailItemAdapter);
        }
    }

    /**
     * Inner rows with one label and one value each. getData has already dropped the rows with
     * empty values.
     */
    public class OrderDetailItemAdapter extends BaseQuickAdapter<OrderDetailInfo.OrderDetailItem, BaseViewHolder> {

        public OrderDetailItemAdapter(@Nullable List<OrderDetailInfo.OrderDetailItem> data) {
            super(R.layout.item_order_detail_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDetailInfo.OrderDetailItem item) {
            LinearLayout view = (LinearLayout) helper.getView(R.id.ll);
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_content, item.getContent());
        }
    }


}
