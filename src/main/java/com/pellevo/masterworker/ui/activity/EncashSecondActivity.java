/*
 * Second withdrawal step. It takes the amount and channel from intent extras and asks for the
 * payout account twice. It then submits the withdrawal request, and on success sets RESULT_OK and
 * finishes, which EncashFirstActivity relies on to close as well.
 */
package com.pellevo.masterworker.ui.activity;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 模块名称：提现
 */
public class EncashSecondActivity extends AppActivity {

    @BindView(R.id.et_account_first)
    EditText etAccountFirst;
    @BindView(R.id.et_account_second)
    EditText etAccountSecond;
    @Override
    protected int initLayout() {
        return R.layout.activity_encash_second;
    }

    @Override
    protected String setTitleStr() {
        return "提现";
    }


    /**
     * The amount and channel are kept exactly as received and are sent without further checks
     * here.
     */
    String money;
    String type;//提现的类型
    @Override
    protected void init() {
        money = getIntent().getStringExtra("money");
        type = getIntent().getStringExtra("type");
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        String account1 = etAccountFirst.getText().toString().trim();
        String account2 = etAccountSecond.getText().toString().trim();
        // Both fields must be non-empty after trimming and then equal; for example, "abc" and "abc
        // " match. Only then is the request sent.
        if (TextUtils.isEmpty(account1) || TextUtils.isEmpty(account2)) {
            ToastUtil.show("请输入账号");
        } else {
            if (!account1.equals(account2)) {
                ToastUtil.show("两次输入的账号不一致，请仔细检查");
            } else {
                applyEncash(account1);
            }
        }
    }

    /**
     * 提现申请
     */
    private void applyEncash(String account) {
        // The progress dialog stays up until either callback hides it.
        showProgressDialog("提现申请中...");
        // Request parameters are price (the amount string), type (WX or ALIPAY) and the confirmed
        // account.
        Map<String,String> map = new HashMap<>();
        map.put("price",money);
        map.put("type",type);
        map.put("account",account);

        Observable<ResultResponse> dataObservable = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .applyEncash(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.withdraw.record.save",map));
        // The request runs on a new thread, and callbacks run on the main thread where the dialog
        // and finish can be used.
        dataObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        hideProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // On failure the error is shown and no result is set, so the user stays on
                        // this screen and can submit again.
                        ToastUtil.show(errorMsg);
                        hideProgressDialog();
                    }
                }));
    }
}
