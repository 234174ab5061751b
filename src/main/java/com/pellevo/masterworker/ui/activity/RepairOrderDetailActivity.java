/*
 * Shows one repair order, loaded by its id, and offers the actions its status allows. init reads
 * the id from the launching intent and calls getDetail. On success, getDetail stores the order in
 * repairOrderDetail and runs updateData, which fills the header views and the contents table,
 * rebuilds the sectioned list through getData, and sets the bottom buttons through switchState.
 * Clicks dispatch on the button labels that switchState wrote. Grabbing or completing an order
 * reloads the detail, while cancelling or deleting returns RESULT_OK and closes the screen.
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
import com.pellevo.masterworker.bean.RepairHasScheme;
import com.pellevo.masterworker.bean.RepairOrderDetail;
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

/**
 * Every view update waits for the first successful getDetail, because the adapters and switchState
 * all read repairOrderDetail.
 */
public class RepairOrderDetailActivity extends AppActivity {
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_paying)
    TextView tvPaying;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_left)
    TextView btnLeft;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    /**
     * Replaced with a new instance on every getData call, not updated in place.
     */
    OrderDetailAdapter adapter;
    List<OrderDetailInfo> list = new ArrayList<>();
    /**
     * bigTitles, titles and contents are parallel: section i has heading bigTitles[i], and
     * titles[i][j] labels contents[i][j], so each titles row and contents row must keep the same
     * length.
     */
    String[] bigTitles = new String[]{"维修方案", "维修地址", "其他信息"};
    String[][] titles = new String[][]{{"订单编号", "下单时间", "手机型号", "运营商", "具体故障", "预估总价"}, {"联系人", "定      位", "详细地址"}, {"备      注", "上门时间", "预计结束时间"}};
    /**
     * Starts as empty strings, so getData hides every row until updateData writes a value into its
     * slot.
     */
    String[][] contents = new String[][]{{"", "", "", "", "", ""}, {"", "", ""}, {"", "", ""}};
    /**
     * Null until the first detail response arrives.
     */
    RepairOrderDetail repairOrderDetail;
    /**
     * The order id sent in every request here and passed to both edit screens.
     */
    String id;


    @Override
    protected int initLayout() {
        return R.layout.activity_repair_order_detail;
    }

    @Override
    protected String setTitleStr() {
        return "订单详情";
    }

    @Override
    protected void init() {
        // Read once; every later reload after an action or an edit reuses this same id.
        id = getIntent().getStringExtra("id");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getDetail();

    }

    /**
     * Turns the contents table into one OrderDetailInfo per section. A section still appears with
     * its heading when all its rows are empty; for example, with no remark and no times, the third
     * section has an empty item list.
     */
    private void getData() {
        list.clear();
        for (int i = 0; i < bigTitles.length; i++) {
            OrderDetailInfo orderDetailInfo = new OrderDetailInfo();
            orderDetailInfo.setTitle(bigTitles[i]);
            List<OrderDetailInfo.OrderDetailItem> itemList = new ArrayList<>();
            // only rows with content are shown
            for (int j = 0; j < titles[i].length; j++) {
                // TextUtils.isEmpty is true for null as well as "", so null fields from the
                // response drop their row too.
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
        // A fresh adapter is set on each refresh, so each section row is bound again against the
        // current repairOrderDetail.
        adapter = new OrderDetailAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps the order status to the bottom bar. A status not listed here leaves the bar exactly as
     * it was before.
     */
    private void switchState() {
        String type = repairOrderDetail.getStatus();
        switch (type) {
            case "WAIT_SEND":
                llBtn.setVisibility(View.VISIBLE);
                tvPaying.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                // This label doubles as the action key, because onViewClicked matches on the
                // button text rather than on the status.
                btnRight.setText("立即抢单");
                break;
            case "SEND":
                llBtn.setVisibility(View.VISIBLE);
                tvPaying.setVisibility(View.GONE);
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("取消订单");
                btnRight.setText("完成维修");
                break;
            // While payment is pending, no buttons are offered; only the paying notice shows.
            case "WAIT_PAY":
                llBtn.setVisibility(View.GONE);
                tvPaying.setVisibility(View.VISIBLE);
                break;
            // Awaiting a comment and completed orders both offer only the right button, whose
            // label leads to the delete dialog.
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
        }
    }


    /**
     * Dispatch depends on the exact strings set in switchState; a label changed in only one of the
     * two places makes the click do nothing.
     */
    @OnClick({R.id.btn_left, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                switch (btnLeft.getText().toString()) {
                    case "取消订单":
                        // true makes the dialog's confirm button call cancelOrder.
                        showDialog("确定取消该订单？", id, true);
                        break;
                }
                break;
            case R.id.btn_right:
                switch (btnRight.getText().toString()) {
                    case "立即抢单":
                        takeOrder(id);
                        break;
                    case "完成维修":
                        finishOrder(id);
                        break;
                    case "删除订单":
                        // false makes the dialog's confirm button call deleteOrder instead.
                        showDialog("确定取消该订单？", id, false);
                        break;
                }
                break;
        }
    }

    /**
     * 1000 and 1001 are the request codes used by the adapter for the fault-type and service-time
     * screens. Either one reloads the detail, but only when that screen returned RESULT_OK.
     */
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
     * One row per section. Each row holds a heading, an optional edit link and a nested list of
     * that section's rows.
     */
    public class OrderDetailAdapter extends BaseQuickAdapter<OrderDetailInfo, BaseViewHolder> {


        public OrderDetailAdapter(@Nullable List<OrderDetailInfo> data) {
            super(R.layout.item_order_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDetailInfo item) {
            helper.setText(R.id.tv_title, item.getTitle());
            // Edit links are labelled only while the order is in SEND status: position 0 is the
            // repair-scheme section and position 2 is the other-info section.
            if (repairOrderDetail.getStatus().equals("SEND")) {
                switch (helper.getAdapterPosition()) {
                    case 0:
                        helper.setText(R.id.tv_modify, "修改故障类型");
                        break;
                    case 2:
                        helper.setText(R.id.tv_modify, "设置服务时间");
                        break;
                }
            }
            // The listener acts on the link's current text, so a link whose text matches neither
            // label does nothing when tapped.
            helper.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    switch (((TextView) v).getText().toString()) {
                        case "修改故障类型":
                            intent.setClass(RepairOrderDetailActivity.this, ModifyQuestionTypeActivity.class);
                            // The model id comes from the loaded order, so the fault-type screen
                            // works against this phone model.
                            intent.putExtra("mobileModelId", repairOrderDetail.getMobileModel().getId());
                            intent.putExtra("id", id);
                            // The result comes back through onActivityResult with code 1000, which
                            // reloads the order.
                            startActivityForResult(intent, 1000);
                            break;
                        case "设置服务时间":
                            intent.setClass(RepairOrderDetailActivity.this, SettingServiceTimeActivity.class);
                            // The flag is passed to the time screen alongside the id; code 1001 on
                            // return triggers a reload.
                            intent.putExtra("isRepair", true);
                            intent.putExtra("id", id);
                            startActivityForResult(intent, 1001);
                            break;
                    }
                }
            });
            RelativeLayout relativeLayout = helper.getView(R.id.rl);
            // The first section is drawn on a transparent background, and the later ones on
            // #f2f2f2.
            relativeLayout.setBackgroundColor(helper.getAdapterPosition() == 0 ? Color.parseColor("#00000000") : Color.parseColor("#f2f2f2"));
            RecyclerView rv = helper.getView(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(RepairOrderDetailActivity.this));
            // A new nested adapter is built on every bind, from that section's filtered item list.
            OrderDetailItemAdapter orderDetailItemAdapter = new OrderDetailItemAdapter(item.getList());
            rv.setAdapter(orderDetailItemAdapter);


        }
    }

    /**
     * Binds one label and value pair inside a section.
     */
    public class OrderDetailItemAdapter extends BaseQuickAdapter<OrderDetailInfo.OrderDetailItem, BaseViewHolder> {

        public OrderDetailItemAdapter(@Nullable List<OrderDetailInfo.OrderDetailItem> data) {
            super(R.layout.item_order_detail_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDetailInfo.OrderDetailItem item) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_content, item.getContent());
        }
    }

    /**
     * Posts the id under the order-info method name built by RequestBodyUtil. The request runs on
     * a new thread and the callbacks run on the main thread, so the success path can touch views
     * directly. A failure only shows a toast and leaves the current screen as it is.
     */
    private void getDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getRepairOrderDetail(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.repair.order.info", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<RepairOrderDetail>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrderDetail> resultResponse) {
                        // Stored before updateData runs, because updateData, getData, switchState
                        // and the adapters all read this field.
                        repairOrderDetail = resultResponse.getData();
                        updateData();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    private void updateData() {
        // The icon is loaded only when the model has an image, so the ImageView otherwise keeps
        // its layout image.
        if (repairOrderDetail.getMobileModel().getIconImg() != null)
            Glide.with(this).load(ImageUrlUtil.getImgUrl(repairOrderDetail.getMobileModel().getIconImg())).into(iv);
        tvName.setText(repairOrderDetail.getMobileModel().getName());
        // The application's shared number format is used for the price, with a ¥ prefix. The same
        // string is written into the last row of the first section.
        tvPrice.setText("¥" + MyApplication.getInstance().getDf().format(repairOrderDetail.getPayPrice()));
        contents[0][0] = repairOrderDetail.getOrderNum();
        contents[0][1] = DateUtil.getSMillon(repairOrderDetail.getCreateTime());
        contents[0][2] = repairOrderDetail.getMobileModel().getName();
        // The scheme names are joined with a trailing bar and then trimmed: schemes A and B build
        // "A|B|", and substring gives "A|B". When the list is empty, contents[0][4] keeps its
        // earlier value, which is "" on the first load.
        if (repairOrderDetail.getRepairHasSchemes().size() > 0) {
            String str = "";
            for (RepairHasScheme repairHasScheme : repairOrderDetail.getRepairHasSchemes())
                str += repairHasScheme.getScheme().getName() + "|";
            contents[0][4] = str.substring(0, str.length() - 1);
        }
        tvInfo.setText("维修方案：" + contents[0][4]);
        contents[0][5] = "¥" + MyApplication.getInstance().getDf().format(repairOrderDetail.getPayPrice());

        // The contact name and phone number share one row, separated by three spaces.
        contents[1][0] = repairOrderDetail.getLinkman() + "   " + repairOrderDetail.getLinkmanMobile();
        contents[1][1] = repairOrderDetail.getPositionAddress();
        contents[1][2] = repairOrderDetail.getLinkmanAddress();

        contents[2][0] = repairOrderDetail.getRemark();
        // Null or empty times are written as "", so getData leaves those rows out.
        contents[2][1] = TextUtils.isEmpty(repairOrderDetail.getStartTime()) ? "" : repairOrderDetail.getStartTime();
        contents[2][2] = TextUtils.isEmpty(repairOrderDetail.getEndTime()) ? "" : repairOrderDetail.getEndTime();

        // The list is built first and the buttons are set after it; both need repairOrderDetail
        // already assigned.
        getData();
        switchState();
    }

    /**
     * Grabs the order. On success it reloads the detail, so switchState relabels the buttons for
     * the new status.
     */
    private void takeOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .takeOrder(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.repair.order.get", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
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
     * Cancels the order. On success it returns RESULT_OK to the caller and closes the screen,
     * without reloading.
     */
    private void cancelOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .cancelOrder(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.repair.order.cancel", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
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
     * Sends the delete method name through the same client call that cancelOrder uses. On success
     * it also returns RESULT_OK and closes the screen.
     */
    private void deleteOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .cancelOrder(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.repair.order.delete", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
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
     * Marks the order complete with no confirmation step and no toast. The reload that follows
     * shows the new status and buttons.
     */
    private void finishOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .finishOrder(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.repair.order.complete", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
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
     * Confirm starts either cancelOrder or deleteOrder, chosen by isCancel, and then dismisses the
     * dialog at once. The request's result arrives later through its own callback, and the cancel
     * button only dismisses.
     */
    private void showDialog(String msg, String orderId, boolean isCancel) {
        NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setSUREBtn(null, "#40A3FE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isCancel) {
                    cancelOrder(orderId);
                } else {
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
}
