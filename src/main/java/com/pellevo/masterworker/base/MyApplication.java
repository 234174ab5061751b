/*
 * Application entry point that sets up push messaging, crash reporting and two number formatters
 * when the process starts, then restores the logged-in user from JSON saved in shared preferences.
 * The instance is kept in a static field so any code can reach it through getInstance once
 * onCreate has run. setUser keeps the in-memory user and the stored JSON in step. reLogin and
 * goLogin both close every tracked activity and open the login screen; goLogin also erases the
 * saved user and shows a toast first.
 */
package com.pellevo.masterworker.base;

import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaoxiong.xwlibrary.base.ActivityManager;
import com.xiaoxiong.xwlibrary.utils.GsonUtil;
import com.xiaoxiong.xwlibrary.utils.SPUtil;
import com.pellevo.masterworker.bean.User;
import com.pellevo.masterworker.ui.activity.LoginActivity;
import com.pellevo.masterworker.util.ToastUtil;

import java.text.DecimalFormat;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
    /**
     * Assigned in onCreate, so getInstance returns null if called before the application is
     * created.
     */
    private static MyApplication mApplication;
    /**
     * A null user means nobody is logged in.
     */
    private User mUser;
    private DecimalFormat df;
    private DecimalFormat df2;

    @Override
    public void onCreate() {
        super.onCreate();

        //极光推送
        JPushInterface.resumePush(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        mApplication = this;
        // Two decimal places with at least one integer digit, e.g. 3.14159 gives "3.14" and 0.5
        // gives "0.50"; df2 does the same with four places.
        df = new DecimalFormat("##0.00");
        df2 = new DecimalFormat("##0.0000");
        //腾讯bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        //用户信息存储，如果不为null则表示用户已登陆
        String userInfoJson = (String) SPUtil.get(this, Constracts.USER_INFO_SP_PATH, "");
        // Both the empty default returned when nothing is stored and the literal text "null" are
        // treated as no saved user.
        if (TextUtils.isEmpty(userInfoJson) || userInfoJson.equals("null")) {
            mUser = null;
        } else {
            mUser = GsonUtil.fromJson(userInfoJson, User.class);
        }

    }

    public static MyApplication getInstance() {
        return mApplication;
    }

    public User getLoginUser() {
        return mUser;
    }

    public DecimalFormat getDf() {
        return df;
    }

    public DecimalFormat getDf2() {
        return df2;
    }

    /**
     * 保存用户信息
     *
     * @param user
     */
    public void setUser(User user) {
        mUser = user;
        // A null user removes the stored entry, so the next onCreate reads the empty default and
        // starts logged out.
        if (mUser != null) {
            String userjson = GsonUtil.ObjectToJson(mUser);
            SPUtil.put(this, Constracts.USER_INFO_SP_PATH, userjson);
        } else {
            SPUtil.remove(this, Constracts.USER_INFO_SP_PATH);
        }
    }

    /**
     * 重新登录
     */
    public void reLogin() {
        ActivityManager.getInstance().finishAllActivity();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // Starting an activity from the application context rather than an activity requires the
        // new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 去登陆，账号在另一处登录
     */
    public void goLogin() {
        // Clearing the user before opening the login screen means a restart will not log the user
        // back in; reLogin leaves the stored user in place.
        setUser(null);
        ToastUtil.show("您的账号在另一处登录，请重新登录");
        ActivityManager.getInstance().finishAllActivity();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
