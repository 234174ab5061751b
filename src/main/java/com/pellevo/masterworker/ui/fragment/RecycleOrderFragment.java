/*
 * Shows a paged list of recycle orders in one of three modes, picked by the "type" argument: 0 is
 * the pool of unclaimed orders in the user's area, 1 lists orders with status SEND and 2 lists
 * orders with status COMPLETE. initView loads page 1. Pull-to-refresh starts again from page 1,
 * and load-more moves to the next page only while the last response said there is one. Both list
 * loaders share page, next and list: a refresh replaces the rows, a load-more appends them, and
 * either one then stops the refresh layout's animation. Row buttons send grab, complete, cancel or
 * delete requests, and every success reloads the first page.
 */
package com.pellevo.masterworker.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xiaoxiong.xwlibrary.view.NormalDialog;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppFragment;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.RecycleOrder;
import com.pellevo.masterworker.bean.RecycleOrdersResponse;
import com.pellevo.masterworker.bean.RepairOrdersResponse;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.bean.Rule;
import com.pellevo.masterworker.bean.User;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.ui.activity.RecycleOrderDetailActivity;
import com.pellevo.masterworker.util.ImageUrlUtil;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles row taps itself through the adapter's item click listener, so each tap opens the detail
 * screen for that row's order.
 */
public class RecycleOrderFragment extends AppFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    /**
     * Built in initView over the same list instance that the loaders clear and fill, so the
     * adapter and the fragment always see the same rows.
     */
    RecycleOrderAdapter adapter;
    List<RecycleOrder> list = new ArrayList<>();
    /**
     * Chosen list mode: 0 is the unclaimed pool, 1 is SEND orders and 2 is COMPLETE orders. The
     * adapter also reads it to decide which buttons each row shows.
     */
    int type = 0;
    /**
     * One-based page number. A refresh sets it back to 1 and a load-more raises it before the
     * request. A failed load-more lowers it again, so the next load-more asks for the same page.
     */
    int page = 1;
    /**
     * Copied from each successful response. It starts false, so a load-more before the first reply
     * only stops the loading indicator.
     */
    boolean next = false;
    /**
     * Status filter sent by getRecycleOrderList. It is set only when type is 1 or 2 and is unused
     * in pool mode.
     */
    String status;
    /**
     * Logged-in user, read once in initView. Only its area id is used, as the pool filter.
     */
    User user = null;


    @Override
    protected int initLayout() {
        return R.layout.only_list;
    }

    /**
     * Puts the mode in the fragment arguments, because initView reads it back from there rather
     * than from a constructor.
     */
    public static RecycleOrderFragment newInstance(int type) {
        RecycleOrderFragment fragment = new RecycleOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        user = MyApplication.getInstance().getLoginUser();
        // Reads back the argument that newInstance stored, so this fragment expects to be created
        // through newInstance.
        type = getArguments().getInt("type");
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is handed the fragment's own list, so later setNewData calls pass back that
        // same instance after the loaders change it.
        adapter = new RecycleOrderAdapter(list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // First load: pool mode calls the pool loader, and the other modes first set status and
        // then call the status list loader.
        switch (type) {
            case 0:
                getRecycleOrderPoolList(true);
                break;
            default:
                switch (type) {
                    case 1:
                        status = "SEND";
                        break;
                    case 2:
                        status = "COMPLETE";
                        break;
                }
                getRecycleOrderList(true);
                break;
        }


        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Reset here as well as in the loaders, so page is already 1 before the request is
                // built.
                page = 1;
                switch (type) {
                    case 0:
                        getRecycleOrderPoolList(true);
                        break;
                    default:
                        switch (type) {
                            case 1:
                                status = "SEND";
                                break;
                            case 2:
                                status = "COMPLETE";
                                break;
                        }
                        getRecycleOrderList(true);
                        break;
                }

            }


            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // With no further page the request is skipped, and finishLoadmore alone stops the
                // footer spinner.
                if (next) {
                    // Example: after page 1 comes back with next true, this sends page 2. If that
                    // call fails, onFailed sets page back to 1.
                    page += 1;
                    switch (type) {
                        case 0:
                            getRecycleOrderPoolList(false);
                            break;
                        default:
                            switch (type) {
                                case 1:
                                    status = "SEND";
                                    break;
                                case 2:
                                    status = "COMPLETE";
                                    break;
                            }
                            getRecycleOrderList(false);
                            break;
                    }
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }


    /**
     * position indexes straight into list, which works because list is the adapter's own data.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), RecycleOrderDetailActivity.class);
        intent.putExtra("id", list.get(position).getId());
        startActivity(intent);
    }


    /**
     * Inner, non-static class, so convert can read the fragment's type and call its request and
     * dialog methods for each row.
     */
    public class RecycleOrderAdapter extends BaseQuickAdapter<RecycleOrder, BaseViewHolder> {

        public RecycleOrderAdapter(@Nullable List<RecycleOrder> data) {
            super(R.layout.item_recycle_order, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, RecycleOrder item) {
            // Order number, phone model icon and model name come straight from the item.
            // getMobileModel() must be non-null for these lines.
            helper.setText(R.id.tv_number, "订单编号：" + item.getOrderNum());
            ImageView iv = helper.getView(R.id.iv);
            Glide.with(mActivity).load(ImageUrlUtil.getImgUrl(item.getMobileModel().getIconImg())).into(iv);
            helper.setText(R.id.tv_name, item.getMobileModel().getName());
            // Joins the rule details with "|" and then cuts off the trailing separator. Details
            // "A" and "B" build "A|B|", which becomes "A|B". An empty details list leaves the
            // string empty and skips the cut.
            String rulStr = "";
            if (item.getDetails().size() > 0) {
                for (Rule rule : item.getDetails()) {
                    rulStr += rule.getRuleDetail() + "|";
                }
                rulStr = rulStr.substring(0, rulStr.length() - 1);
            }
            helper.setText(R.id.tv_scheme, "基本信息：" + rulStr);
            // The price goes through the app-wide formatter from MyApplication.getDf() and gets
            // the yuan sign in front.
            helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(item.getPrice()));

            TextView tv_left = helper.getView(R.id.tv_left);
            TextView tv_right = helper.getView(R.id.tv_right);
            TextView tv_paying = helper.getView(R.id.tv_paying);
            LinearLayout ll_btn = helper.getView(R.id.ll_btn);
            // Button layout per mode. A pool row shows only the right button, labelled as grab.
            // Mode 1 shows a cancel label on the left and a success label on the right. Mode 2
            // depends on the item status: WAIT_PAY hides the button bar and shows the paying
            // label, while COMPLETE and WAIT_COMMENT show only a delete button.
            switch (type) {
                case 0:
                    ll_btn.setVisibility(View.VISIBLE);
                    tv_paying.setVisibility(View.GONE);
                    tv_left.setVisibility(View.GONE);
                    tv_right.setText("立即抢单");
                    break;
                case 1: //待回收
                    ll_btn.setVisibility(View.VISIBLE);
                    tv_paying.setVisibility(View.GONE);
                    tv_left.setText("取消订单");
                    tv_right.setText("回收成功");
                    break;
                case 2:
                    switch (item.getStatus()) {
                        case "WAIT_PAY":
                            ll_btn.setVisibility(View.GONE);
                            tv_paying.setVisibility(View.VISIBLE);
                            break;
                        case "COMPLETE":
                            ll_btn.setVisibility(View.VISIBLE);
                            tv_paying.setVisibility(View.GONE);
                            tv_left.setVisibility(View.GONE);
                            tv_right.setText("删除订单");
                            break;
                        case "WAIT_COMMENT":
                            ll_btn.setVisibility(View.VISIBLE);
                            tv_paying.setVisibility(View.GONE);
                            tv_left.setVisibility(View.GONE);
                            tv_right.setText("删除订单");
                            break;
                    }
                    break;
            }

            // The action is chosen from the button's current label text, not from type. The three
            // strings matched here must therefore stay exactly equal to the labels set above.
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (tv_right.getText().toString()) {
                        case "立即抢单":
                            takeOrder(item.getId());
                            break;
                        case "回收成功":
                            finishOrder(item.getId());
                            break;
                        case "删除订单":
                            // Delete goes through a confirmation dialog, and false makes
                            // showDialog call deleteOrder.
                            showDialog("确定删除该订单？",item.getId(),false);
                            break;
                    }
                }
            });

            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left button always asks to cancel, and true makes showDialog call
                    // cancelOrder.
                    showDialog("确定取消该订单？",item.getId(),true);
                }
            });


        }
    }


    /**
     * 获取待抢单订单列表
     */
    public void getRecycleOrderPoolList(final boolean isRefresh) {
        // Resets the page here too, so that direct refresh calls such as the one after a grab also
        // ask for the first page.
        if (isRefresh) page = 1;
        Map<String, String> map = new HashMap<>();
        // The pool query filters by the user's area and the WAIT_SEND status, 10 rows per page.
        // user must already be set by initView.
        map.put("areaId", user.getAreaId());
        map.put("status", "WAIT_SEND");
        map.put("page", page + "");
        map.put("num", "10");
        // The request runs on a new thread and the callback runs on the main thread, so the
        // callbacks can change list, the adapter and the refresh layout directly.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getRecycleOrderList(
                        RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.pool.list", map)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RecycleOrdersResponse>>() {

                    @Override
                    public void onSuccessed(ResultResponse<RecycleOrdersResponse> resultResponse) {
                        // Stored before the rows are applied, so the next onLoadMore sees whether
                        // another page exists.
                        next = resultResponse.getData().isNext();
                        if (isRefresh) {
                            // A refresh clears and refills the list. A load-more appends instead,
                            // so repeated pages of 10 build up in order.
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                        } else {
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        if (isRefresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            // Undoes the increment made in onLoadMore, so the failed page is
                            // requested again next time.
                            page -= 1;
                            refreshLayout.finishLoadmore();
                        }
                    }
                }));
    }


    /**
     * 获取回收订单列表
     */
    public void getRecycleOrderList(final boolean isRefresh) {
        // Same paging and reply handling as the pool loader. It differs only in the service name
        // and in sending the status field in place of area and a fixed status.
        if (isRefresh) page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("page", page + "");
        map.put("num", "10");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getRecycleOrderList(
                        RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.list", map)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RecycleOrdersResponse>>() {

                    @Override
                    public void onSuccessed(ResultResponse<RecycleOrdersResponse> resultResponse) {
                        next = resultResponse.getData().isNext();
                        if (isRefresh) {
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                        } else {
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        if (isRefresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            // Undoes the increment made in onLoadMore, keeping page in step with
                            // what has actually loaded.
                            page -= 1;
                            refreshLayout.finishLoadmore();
                        }
                    }
                }));
    }

    /**
     * 抢单
     */
    private void takeOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        // The request body carries only the order id, and the service name picks the action.
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .takeOrder(
                        RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.get", map)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {

                    @Override
                    public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                        ToastUtil.show("抢单成功");
                        // After a successful grab the pool reloads from page 1, which replaces the
                        // current rows.
                        getRecycleOrderPoolList(true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    /**
     * 取消订单
     */
    private void cancelOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .cancelOrder(
                        RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.cancel", map)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {

                    @Override
                    public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                        ToastUtil.show("取消订单成功");
                        // Reloads the status list from page 1 with the current status filter.
                        getRecycleOrderList(true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    /**
     * 删除订单
     */
    private void deleteOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .deleteOrder(
                        RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.delete", map)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {

                    @Override
                    public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                        ToastUtil.show("删除订单成功");
                        // Reloads the status list from page 1 with the current status filter.
                        getRecycleOrderList(true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * 完成订单
     */
    private void finishOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .finishOrder(
                        RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.recover.order.complete", map)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {

                    @Override
                    public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                        // No toast is shown on success; the list just reloads from page 1.
                        getRecycleOrderList(true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    /**
     * Shared confirmation dialog. isCancel picks cancelOrder when true and deleteOrder when false.
     * The cancel button only closes the dialog.
     */
    private void showDialog(String msg,final String orderId,final boolean isCancel) {
        NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setSUREBtn(null, "#40A3FE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the request and then closes the dialog. The result shows up later as a
                // toast and a list reload.
                if(isCancel)
                    cancelOrder(orderId);
                else
                    deleteOrder(orderId);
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
