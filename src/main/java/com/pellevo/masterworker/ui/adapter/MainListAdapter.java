/*
 * Feeds the home screen list with three row kinds. A summary header (type 0) shows money figures
 * and an order count and links to the repair, recycle and experience screens. A label row (type 1)
 * shows the pending-order count, and order rows (type 2) each show one order. Order rows open the
 * repair or recycle detail screen and offer cancel and complete buttons; each button goes through
 * showDialog, whose confirm button calls cancelOrder or finishOrder. Those send an id-only request
 * to an endpoint picked by order type and, on success, ask the hosting MainActivity to reload
 * through getMainInfo, so the adapter must be built with a MainActivity.
 */
package com.pellevo.masterworker.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaoxiong.xwlibrary.utils.DateUtil;
import com.xiaoxiong.xwlibrary.view.NormalDialog;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.BaseBean;
import com.pellevo.masterworker.bean.MainInfo;
import com.pellevo.masterworker.bean.MainWaitServiceOrder;
import com.pellevo.masterworker.bean.RepairOrdersResponse;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.ui.activity.ExperienceActivity;
import com.pellevo.masterworker.ui.activity.MainActivity;
import com.pellevo.masterworker.ui.activity.RecycleOrderActivity;
import com.pellevo.masterworker.ui.activity.RecycleOrderDetailActivity;
import com.pellevo.masterworker.ui.activity.RepairOrderActivity;
import com.pellevo.masterworker.ui.activity.RepairOrderDetailActivity;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainListAdapter extends BaseMultiItemQuickAdapter<BaseBean, BaseViewHolder>{
    /**
     * Host used to start screens and, after server calls, cast to MainActivity for a refresh.
     */
    Activity activity;

    public MainListAdapter(Activity activity, List<BaseBean> data) {
        super(data);
        this.activity = activity;
        // View types 0, 1 and 2 are matched to layouts here; each item's type decides which row it
        // becomes and which convert branch binds it.
        addItemType(0, R.layout.item_main_use_info);
        addItemType(1, R.layout.item_main_text);
        addItemType(2, R.layout.item_order);
    }
    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                // Figures are filled only when the header item is a MainInfo; the three navigation
                // buttons are wired either way.
                if(item instanceof MainInfo){
                MainInfo mainInfo = (MainInfo) item;//主页信息
                // Both amounts pass through the application's shared number format; the order
                // count is shown as plain text.
                helper.setText(R.id.tv_water_today,MyApplication.getInstance().getDf().format(mainInfo.getMoney()));
                helper.setText(R.id.tv_balance,MyApplication.getInstance().getDf().format(mainInfo.getBalance()));
                helper.setText(R.id.tv_count,""+mainInfo.getOrderCount());
                }
                //维修订单按钮
                helper.getView(R.id.rl_repair_order).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, RepairOrderActivity.class);
                        activity.startActivity(intent);
                    } 
                });
                //回收订单按钮
                helper.getView(R.id.rl_recycle_order).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,RecycleOrderActivity.class);
                        activity.startActivity(intent);
                    }
                });
                //经验页面按钮
                helper.getView(R.id.rl_experience).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,ExperienceActivity.class);
                        activity.startActivity(intent);
                    } 
                });
                break;
            case 1:
            // The pending count is the list size minus two; for example, a list of 5 items shows
            // 3.
            int count = getData().size() -2;
            helper.setText(R.id.tv,"待服务订单（"+count+"条)");
                break;
            case 2:
                if(item instanceof MainWaitServiceOrder){//待服务订单
                 final MainWaitServiceOrder order = (MainWaitServiceOrder) item;
                 helper.setText(R.id.tv_name,order.getMobileModel());
                 helper.setText(R.id.tv_price,"¥ " + MyApplication.getInstance().getDf().format(order.getPrice()));
                 // For REPAIR and RECOVER this sets the number line with the order time formatted
                 // as yyyy-MM-dd HH:mm, plus the info line and the complete-button text; an empty
                 // repair plan shows 暂无.
                 switch (order.getType()) {
                     case "REPAIR"://维修
                         helper.setText(R.id.tv_number,"维修订单  " + DateUtil.getMillon(order.getOrderTime(),"yyyy-MM-dd HH:mm"));
                         helper.setText(R.id.tv_info,"维修方案：" + (TextUtils.isEmpty(order.getInfo())?"暂无":order.getInfo()));
                         helper.setText(R.id.tv_right,"完成维修");
                         break;
                     case "RECOVER"://回收
                         helper.setText(R.id.tv_number,"回收订单  " + DateUtil.getMillon(order.getOrderTime(),"yyyy-MM-dd HH:mm"));
                         helper.setText(R.id.tv_info,"基本信息：" + order.getInfo());
                         helper.setText(R.id.tv_right,"完成回收");
                         break;
                         }
                   //点击订单进入详情
                    helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                        @Override
                        //判断维修还是回收，跳转到对应的详情页
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            if(order.getType().equals("REPAIR")){
                                intent.setClass(activity,RepairOrderDetailActivity.class);
                            }else{//回收
                                intent.setClass(activity,RecycleOrderDetailActivity.class);
                            }
                            intent.putExtra("id",order.getId());
                            activity.startActivity(intent);
                        } 
                    });
                    // The left button cancels and the right button completes; both ask for
                    // confirmation first and pass the order type and id.
                    helper.getView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog("确定取消该订单？",order.getType(),order.getId(),true);
                        }
                    });

                    helper.getView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog("确定完成该订单？",order.getType(),order.getId(),false);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Confirm starts the request and then dismisses; the request is asynchronous, so the dialog
     * closes before the answer arrives. The other button only dismisses.
     */
    private void showDialog(String s,  final String type,final String orderId,final boolean isCancel) {//显示确认对话框，确定后发起对应请求
        NormalDialog.Builder builder = new NormalDialog.Builder(activity);
        builder.setMessage(s);
        builder.setSUREBtn(null, "#40A3FE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isCancel){//取消订单
                    cancelOrder(type,orderId);
                }else{//完成订单
                    finishOrder(type, orderId);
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
     * Any type other than REPAIR goes to the recover cancel endpoint.
     */
    private void cancelOrder(String type, String orderId) {
        String url;
        if(type.equals("REPAIR")){
            url = "com.mouse.fly.engineer.auth.repair.order.cancel";
        }else{
            url = "com.mouse.fly.engineer.auth.recover.order.cancel";
        }
        Map<String,String> map = new HashMap<>();
        map.put("id",orderId);
        // The network call runs on a new thread and its results on the main thread. On success a
        // toast shows and the home data reloads; on failure only the error message shows.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
        .cancelOrder(RequestBodyUtil.constructParam(url,map))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.newThread())
            .subscribe(new AppSubscriber<ResultResponse<RepairOrdersResponse>>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
                @Override
                public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                ToastUtil.show("取消订单成功");
                ((MainActivity) activity).getMainInfo();
                }

                @Override
                public void onFailed(String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            }));
    }

    /**
     * Picks the complete endpoint the same way cancelOrder picks its own: REPAIR goes to the
     * repair endpoint, any other type to the recover endpoint.
     */
    private void finishOrder(final String type, String orderId) {
        String url;
        if(type.equals("REPAIR")){//如果是维修的完成逻辑
            url = "com.mouse.fly.engineer.auth.repair.order.complete";
        }else{
            url = "com.mouse.fly.engineer.auth.recover.order.complete";
        }
        Map<String,String> map = new HashMap<>();
        map.put("id",orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .cancelOrder(RequestBodyUtil.constructParam(url,map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<RepairOrdersResponse>>(new OnHttpCallBack<ResultResponse<RepairOrdersResponse>>() {
                    // A completed order gives no toast; reloading the home data is the only
                    // visible result, while failures show the error message.
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrdersResponse> resultResponse) {
                        ((MainActivity) activity).getMainInfo();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
