/*
 * Login screen that can skip itself: when a user is already stored and the auto-login preference
 * is set, it goes straight to MainActivity. Otherwise the login button checks that account and
 * password are non-empty and posts them to the server. A successful login resumes push, sets the
 * push alias to the returned user's name, saves the checkbox as the auto-login preference, stores
 * the user in MyApplication and opens MainActivity. The forgot-password link fetches the service
 * contact from the server and offers a dialog that dials it; serviceTel carries the number from
 * that response to the dialog's button.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.xiaoxiong.xwlibrary.utils.PhoneUtil;
import com.xiaoxiong.xwlibrary.utils.SPUtil;
import com.xiaoxiong.xwlibrary.view.NormalDialog;
import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.Constracts;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.bean.SystemInfo;
import com.pellevo.masterworker.bean.User;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends AppActivity {

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.cb)
    CheckBox cb;
    User user;
    /**
     * Set by getSystemInfo's success callback and read when the dialog's confirm button is
     * pressed.
     */
    String serviceTel;


    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected String setTitleStr() {
        return "";
    }

    @Override
    protected void init() {
        hideBaseTitleRelative();
        setStatusBarIconDark();

        user = MyApplication.getInstance().getLoginUser();
        // The preference defaults to false when never saved, so a first launch always shows the
        // login form.
        boolean isAutoLogin = (Boolean) SPUtil.get(this, Constracts.IS_AUTO_LOGIN, false);
        // Both a stored user and the saved preference are needed; with auto-login off, a stored
        // user still has to log in again.
        if (user != null && isAutoLogin) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Finishing removes the login screen from the back stack, so Back from MainActivity
            // does not return here.
            finish();
        }

    }


    @OnClick({R.id.btn_login, R.id.tv_forget_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String account = etAccount.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                // The account is checked before the password, so only one message is shown when
                // both are empty.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show("账号不能为空");
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show("密码不能为空");
                } else {
                    login(account, pwd);
                }
                break;
            case R.id.tv_forget_pwd:
                getSystemInfo();
                break;
        }
    }


    /**
     * Posts the trimmed account and password; the progress dialog shown here is hidden by both
     * callbacks.
     */
    private void login(String account, String pwd) {
        showProgressDialog("登录中...");
        Map<String, String> map = new HashMap<>();
        map.put("name", account);
        map.put("password", pwd);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .login(RequestBodyUtil.constructParam("com.mouse.fly.engineer.login", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<User>>() {
                    @Override
                    public void onSuccessed(final ResultResponse<User> resultResponse) {
                        hideProgressDialog();
                        // Push may have been stopped elsewhere, so it is resumed on each
                        // successful login before the alias is set.
                        JPushInterface.resumePush(getApplicationContext());
                        // The alias is the returned user's name; the callback only logs the result
                        // code and does not affect the login flow.
                        JPushInterface.setAlias(LoginActivity.this, resultResponse.getData().getName(), new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias, Set<String> tags) {
                                Log.d("set_alias", "set alias result is" + code);
                            }
                        });
                        // Saved from the checkbox on each successful login; init reads it on the
                        // next launch.
                        SPUtil.put(LoginActivity.this, Constracts.IS_AUTO_LOGIN, cb.isChecked());
                        // The user is stored before MainActivity is started.
                        MyApplication.getInstance().setUser(resultResponse.getData());

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        hideProgressDialog();

                    }
                }));
    }


    /**
     * Looks up the service contact by the code "service"; no progress dialog is shown, and a
     * failure only shows the server's message.
     */
    private void getSystemInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("code", "service");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getSystemInfo(RequestBodyUtil.constructParam("com.mouse.fly.engineer.sys.info", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<SystemInfo>>() {
                    @Override
                    public void onSuccessed(final ResultResponse<SystemInfo> resultResponse) {
                        // Kept in the field because the dialog's confirm listener runs later and
                        // needs the number.
                        serviceTel = resultResponse.getData().getContent();
                        showDialog("客服：" + resultResponse.getData().getContent() + "\n是否拨打电话？", "确定拨打", "取消");
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);

                    }
                }));
    }


    /**
     * Builds a two-button dialog: confirm dials serviceTel and cancel just dismisses.
     */
    private void showDialog(String msg, String sureBtnName, String cancelBtnName) {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        builder.setMessage(msg);
        builder.setSUREBtn(sureBtnName, "#40A3FE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dashes are removed before dialing; e.g. "400-123-4567" becomes "4001234567".
                PhoneUtil.callPhone(LoginActivity.this, serviceTel.replaceAll("-", ""));
                dialog.dismiss();
            }
        }).setCHACELBtn(cancelBtnName, "#EC4848", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
