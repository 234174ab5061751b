/*
 * Runs the home screen of a logged-in worker: a side drawer with profile and account links, a
 * switch for the worker's online status, and a refreshable list of home data followed by pending
 * service orders. Each resume or pull-to-refresh calls getUserInfo, which stores the returned user
 * and calls setData; setData fills the drawer and calls getMainInfo, which rebuilds the list's two
 * head rows and then calls getWaitServiceOrders to append the orders. All requests run on a new
 * thread and deliver results on the main thread. The fields user, list and dialogType are shared
 * between click handlers and these network callbacks.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xiaoxiong.xwlibrary.base.ActivityManager;
import com.xiaoxiong.xwlibrary.utils.PhoneUtil;
import com.xiaoxiong.xwlibrary.utils.SPUtil;
import com.xiaoxiong.xwlibrary.utils.statusbarcompat.StatusBarCompat;
import com.xiaoxiong.xwlibrary.view.NormalDialog;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.Constracts;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.BaseBean;
import com.pellevo.masterworker.bean.MainInfo;
import com.pellevo.masterworker.bean.MainWaitServiceOrder;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.bean.User;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.ui.adapter.MainListAdapter;
import com.pellevo.masterworker.util.ImageUrlUtil;
import com.pellevo.masterworker.util.ToastUtil;
import com.pellevo.masterworker.view.SwitchStatePopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements DrawerListener only so it can register itself on the drawer in onCreate; the drawer
 * callbacks do nothing.
 */
public class MainActivity extends AppCompatActivity implements DrawerLayout.DrawerListener {


    @BindView(R.id.statusBar)
    View statusBar;

    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.menu_left)
    RelativeLayout menuLeft;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_lv)
    TextView tvLv;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Cached login user; it is re-read from MyApplication in onCreate and on every setData, so
     * after a getUserInfo success it holds the server's latest copy.
     */
    User user;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.ll_top)
    LinearLayout llTop;

    /**
     * Backing rows for the home list: index 0 is the MainInfo row (view type 0), index 1 is a
     * BaseBean of type 1, and orders of view type 2 follow from index 2. The adapter receives this
     * same list object.
     */
    List<BaseBean> list = new ArrayList<>();

    MainListAdapter mainListAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        ActivityManager.getInstance().addActivity(this);
        // May still be an earlier copy here; onResume's getUserInfo replaces it before setData
        // uses it.
        user = MyApplication.getInstance().getLoginUser();

        //状态栏透明+沉浸
        StatusBarCompat.fullScreen(this);
        //添加statusBar高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StatusBarCompat.getStatusBarHeight(this));
        // fullScreen lets the layout draw under the status bar, so this spacer view is sized to
        // the status bar height to push the top content below it.
        statusBar.setLayoutParams(layoutParams);

        drawerLayout.addDrawerListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mainListAdapter = new MainListAdapter(this, list);
        rv.setAdapter(mainListAdapter);


        // Pull-to-refresh restarts the whole chain from user info; the spinner is stopped in both
        // callbacks of getUserInfo.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getUserInfo();
            }
        });

    }


    /**
     * Reads the user that getUserInfo just stored and must run after it; calling it with no login
     * user would fail on the first getter.
     */
    private void setData() {
        user = MyApplication.getInstance().getLoginUser();
        tvName.setText(user.getNickname());
        // A user with no level shows "LV0"; otherwise "LV" is joined with the level's name, not a
        // number.
        if (user.getLevel() != null) {
            tvLv.setText("LV" + user.getLevel().getName());
        } else {
            tvLv.setText("LV" + 0);
        }

        if (user.getAttachment() != null) {
            Glide.with(this).load(ImageUrlUtil.getImgUrl(user.getAttachment())).into(ivHead);
        }
        // Only the exact status "ON" shows the taking-orders text; any other value, such as "OUT",
        // shows the stopped text.
        tvState.setText(user.getStatus().equals("ON") ? "在线状态：接单" : "在线状态：停止接单");

        // Loads the list only after the drawer is filled, so the home rows are always based on a
        // fresh user.
        getMainInfo();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(menuLeft);
    }


    // 重写onResume()
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after editing the profile, so the drawer
        // and list pick up changes made elsewhere.
        getUserInfo();
    }


    @OnClick({R.id.iv_left, R.id.iv_right, R.id.tv_state, R.id.iv_head, R.id.rl_login_out, R.id.tv_contact_service
            , R.id.tv_feedback, R.id.tv_question, R.id.tv_service_agree, R.id.tv_lv, R.id.tv_recommend_code, R.id.tv_money_water})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        // Only plain navigation cases set c; cases that open the drawer, a popup, a dialog or a
        // web page leave it null so no second activity is started.
        Class c = null;
        switch (view.getId()) {
            case R.id.iv_left:
                drawerLayout.openDrawer(menuLeft);
                break;
            case R.id.iv_right:
                c = MessageActivity.class;
                break;
            case R.id.tv_state:
                showSwitchStatePop();
                break;
            case R.id.iv_head:
                c = UserInfoEditActivity.class;
                break;
            case R.id.rl_login_out:
                // The dialog's confirm handler reads dialogType when clicked, so it has to be set
                // before showDialog.
                dialogType = "login_out";
                showDialog("是否退出登录", null, null);

                break;
            case R.id.tv_contact_service:
                dialogType = "custom_service";
                // Shows the hotline of the user's service area; the same number is dialled if the
                // user confirms.
                showDialog("客服：" + user.getArea().getServiceTel() + "\n是否拨打电话？", "确定拨打", "取消");
                break;
            case R.id.tv_feedback:
                c = FeedbackActivity.class;
                break;
            case R.id.tv_question:
                WebViewActivity.goActivity(this, "常见问题", HttpConstracts.BASE_ADDRESS + "page/sys/problem");
                break;
            case R.id.tv_service_agree:
                WebViewActivity.goActivity(this, "服务协议", HttpConstracts.BASE_ADDRESS + "page/sys/agreement1");
                break;
            case R.id.tv_lv:
                c = ExperienceActivity.class;
                break;
            case R.id.tv_recommend_code:
                c = RecommendCodeActivity.class;
                break;
            case R.id.tv_money_water:
                c = MoneyWaterActivity.class;
                break;
        }
        // The Intent is built up front but started only when a target class was chosen.
        if (c != null) {
            intent.setClass(this, c);
            startActivity(intent);
        }
    }

    //抽屉效果
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }


    //NormalDialog封装
    private String dialogType;
    /**
     * One shared builder for both confirm dialogs; the sure button's action depends on dialogType,
     * which the caller sets just before, and both buttons dismiss the dialog after acting.
     */
    private void showDialog(String msg, String sureBtnName, String cancelBtnName) {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        builder.setMessage(msg);
        builder.setSUREBtn(sureBtnName, "#40A3FE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (dialogType){
                    case "login_out":
                        // Logout first deletes the push alias and stops push, then clears the
                        // stored user and the auto-login flag before reLogin, so the next start
                        // does not sign in again with the old account.
                        JPushInterface.deleteAlias(MainActivity.this, 1);
                        JPushInterface.stopPush(getApplicationContext());

                        MyApplication.getInstance().setUser(null);
                        SPUtil.remove(MainActivity.this, Constracts.IS_AUTO_LOGIN);
                        MyApplication.getInstance().reLogin();
                        break;
                    case "custom_service":
                        // Hyphens are stripped before dialling, so "12-34" is dialled as "1234".
                        PhoneUtil.callPhone(MainActivity.this, user.getArea().getServiceTel().replaceAll("-", ""));
                        break;
                }
                dialog.dismiss();
            }
        }).setCHACELBtn(cancelBtnName, "#EC4848", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }


    /**
     * Handles the two buttons of the status popup: each sends the matching status and closes the
     * popup; other views do nothing.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_off_work:
                    updateStatus("OUT");
                    switchStateWindow.dismiss();
                    break;
                case R.id.btn_go_to_work:
                    updateStatus("ON");
                    switchStateWindow.dismiss();
                    break;
                default:
                    break;
            }

        }

    };

    private SwitchStatePopupWindow switchStateWindow;

    /**
     * The popup is created once on first use and kept in switchStateWindow, so later taps reuse
     * it; it is anchored to the bottom centre of the window.
     */
    private void showSwitchStatePop() {
        if (switchStateWindow == null) {
            switchStateWindow = new SwitchStatePopupWindow(this, itemsOnClick);
        }
        switchStateWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Sends the new status under the key "status"; newStatus is only "OUT" or "ON" from the popup
     * handlers.
     */
    private void updateStatus(String newStatus) {
        Map<String, String> map = new HashMap<>();
        map.put("status", newStatus);

        //获取网络请求
        MyApiService myApiService = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class);
        // Like the other loaders here, the request runs on a new thread and its callbacks run on
        // the main thread, which lets them touch views and the shared list.
        Observable<ResultResponse> observable = myApiService.updateStatus(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.update.status", map));
        //调取网络请求
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {

                        // The label and toast change at once, before the user reload finishes.
                        switch (newStatus) {
                            case "OUT":
                                tvState.setText("在线状态：停止接单");
                                ToastUtil.show("你的状态已切换到停止接单");
                                break;
                            case "ON":
                                tvState.setText("在线状态：接单");
                                ToastUtil.show("你的状态已切换到接单");
                                break;
                        }
                        // Reloads the user so that setData shows the status the server now holds
                        // and the list is rebuilt.
                        getUserInfo();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    private void getUserInfo() {

        //获取网络请求
        MyApiService myApiService = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class);
        Observable<ResultResponse<User>> observable = myApiService.getUserInfo(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.myInfo", null));
        //调取网络请求
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<User>>() {
                    @Override
                    public void onSuccessed(ResultResponse<User> resultResponse) {
                        // Stores the returned user globally before setData, because setData reads
                        // it back from MyApplication.
                        MyApplication.getInstance().setUser(resultResponse.getData());
                        setData();
                        // Stopped on both success and failure, so a pull-to-refresh never stays
                        // spinning.
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        refreshLayout.finishRefreshing();
                    }
                }));
    }

    /**
     * Runs only after a successful user load and starts the order load when it succeeds; on
     * failure the list keeps its previous rows and no orders are loaded.
     */
    public void getMainInfo() {
        //获取网络请求
        MyApiService myApiService = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class);
        Observable<ResultResponse<MainInfo>> observable = myApiService.getMainInfo(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.main", null));
        //调取网络请求
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<MainInfo>>() {
                    @Override
                    public void onSuccessed(ResultResponse<MainInfo> resultResponse) {
                        // Clearing first makes each load start from an empty list, so repeated
                        // refreshes do not stack head rows.
                        list.clear();
                        MainInfo mainInfo = resultResponse.getData();
                        // The view types 0, 1 and 2 set here and in the order loader tell the
                        // adapter which row layout to use.
                        mainInfo.setViewType(0);
                        list.add(mainInfo);

                        BaseBean baseBean = new BaseBean(1);
                        list.add(baseBean);

                        mainListAdapter.setNewData(list);
                        // Chained here so the orders are appended only after the two head rows
                        // exist at indices 0 and 1.
                        getWaitServiceOrders();

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    private void getWaitServiceOrders() {
        //获取网络请求
        MyApiService myApiService = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class);
        Observable<ResultResponse<List<MainWaitServiceOrder>>> observable = myApiService.getMainWaitServices(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.service.order.list", null));
        //调取网络请求
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<List<MainWaitServiceOrder>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<MainWaitServiceOrder>> resultResponse) {
                        // another load may have added its orders after the two head rows since this one cleared them
                        list.subList(2, list.size()).clear();
                        // Each order is tagged view type 2 and appended in server order after the
                        // head rows.
                        for (MainWaitServiceOrder mainWaitServiceOrder : resultResponse.getData()) {
                            mainWaitServiceOrder.setViewType(2);
                            list.add(mainWaitServiceOrder);
                        }
                        mainListAdapter.setNewData(list);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    /**
     * Time of the last back press that showed the exit hint; 0 means the next press always shows
     * the hint.
     */
    private long firstTime = 0l;
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit: a press at 10000 ms with firstTime 0 shows the hint and
        // stores 10000; a press at 11500 ms gives 1500, which finishes every tracked activity.
        if (secondTime - firstTime > 2000) {
            ToastUtil.show("再按一次退出程序");
            firstTime = secondTime;
        } else {
            ActivityManager.getInstance().finishAllActivity();
        }
    }


}
