/*
 * Shows the account balance, today's income and this week's income, above two paged lists for
 * withdrawal records and money flow. A switch button chooses the page. The title's right button
 * opens the withdrawal flow, and a successful return reloads the withdrawal records. Each resume
 * re-fetches the user info, which is stored in the application, and the main figures, which fill
 * the three text views.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.xiaoxiong.xwlibrary.view.CustomViewPager;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.MainInfo;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.bean.User;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.ui.fragment.EncashRecordFragment;
import com.pellevo.masterworker.ui.fragment.MoneyWaterFragment;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.ArrayList;

import lib.kingja.switchbutton.SwitchMultiButton;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoneyWaterActivity extends AppActivity {

    @BindView(R.id.viewPager)
    CustomViewPager viewPager;
    @BindView(R.id.switchMultiButton)
    SwitchMultiButton switchMultiButton;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_week_income)
    TextView tvWeekIncome;
    @BindView(R.id.tv_today_income)
    TextView tvTodayIncome;

    /**
     * Index 0 holds the withdrawal records and index 1 the money flow, matching the switch
     * button's text order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    EncashRecordFragment encashRecordFragment; //提现记录
    MoneyWaterFragment moneyWaterFragment; //流水记录

    MainInfo mainInfo;

    @Override
    protected int initLayout() {
        return R.layout.activity_money_water;
    }

    @Override
    protected String setTitleStr() {
        return "资金流水";
    }

    @Override
    protected void init() {
        getBtnRight().setText("提现");
        // after a restore the pager shows the fragment that the manager restored under its tag
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // FragmentPagerAdapter reuses a fragment it finds under this tag instead of calling
        // getItem, so keeping the restored one makes later calls on encashRecordFragment reach the
        // fragment on screen.
        encashRecordFragment = restored != null ? (EncashRecordFragment) restored : new EncashRecordFragment();
        moneyWaterFragment = new MoneyWaterFragment();
        mFragments.add(encashRecordFragment);
        mFragments.add(moneyWaterFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // A limit of 5 is above the two pages, so both fragments stay created while the user
        // switches.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setScroll(false);
        switchMultiButton.setText("提现记录", "流水记录").setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // The switch position maps straight to the pager index, so page changes are driven
                // from the button.
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    protected void rightButtonClick() {
        super.rightButtonClick();
        Intent intent = new Intent(this, EncashFirstActivity.class);
        // Request code 1000 is the one onActivityResult checks before reloading the records.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the 1000 launch reaches the fragment; other results are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    encashRecordFragment.getEncashRecord(true);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, including the return from the withdrawal flow, so the
        // figures are reloaded each time.
        getUserInfo();
        getMainInfo();
    }

    private void getUserInfo() {
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).getUserInfo(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.myInfo", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<User>>() {
                    @Override
                    public void onSuccessed(ResultResponse<User> resultResponse) {
                        // Stores the fetched user in the application so other screens read the
                        // latest copy.
                        MyApplication.getInstance().setUser(resultResponse.getData());
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    public void getMainInfo() {
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).getMainInfo(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.main", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<MainInfo>>() {
                    @Override
                    public void onSuccessed(ResultResponse<MainInfo> resultResponse) {
                        mainInfo = resultResponse.getData();
                        // All three figures use the application's shared formatter; getMoney fills
                        // today's income and getMoneyWeek fills the week's.
                        tvBalance.setText(MyApplication.getInstance().getDf().format(mainInfo.getBalance()));
                        tvTodayIncome.setText(MyApplication.getInstance().getDf().format(mainInfo.getMoney()));
                        tvWeekIncome.setText(MyApplication.getInstance().getDf().format(mainInfo.getMoneyWeek()));
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));

    }

    /**
     * Serves the pages from mFragments, so the pager shows two pages.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
