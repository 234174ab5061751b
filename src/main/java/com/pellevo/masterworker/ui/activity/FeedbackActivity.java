/*
 * Lets the user type free-text feedback and send it to the server. Submission trims the text,
 * rejects it when empty, and otherwise posts it under the "content" key. On success the user is
 * told and the screen closes; on failure the server's error message is shown and the screen stays
 * open for another try.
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
import com.pellevo.masterworker.bean.User;
import com.pellevo.masterworker.http.AppSubscriber;
import com.pellevo.masterworker.http.HttpConstracts;
import com.pellevo.masterworker.http.MyApiService;
import com.pellevo.masterworker.http.RequestBodyUtil;
import com.pellevo.masterworker.http.RetrofitUtils;
import com.pellevo.masterworker.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AppActivity {


    @BindView(R.id.et_content)
    EditText etContent;

    @Override
    protected int initLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String setTitleStr() {
        return "意见反馈";
    }

    @Override
    protected void init() {

    }

    /**
     * Submit button handler; all work is in submitFeedback.
     */
    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        submitFeedback();
    }

    private void submitFeedback() {
        // The progress dialog is shown before validation, so the empty-input branch must hide it
        // again.
        showProgressDialog("加载用户数据中...");
        String content = etContent.getText().toString().trim();
        // Trimming first means input made only of whitespace counts as empty and is not sent.
        if (TextUtils.isEmpty(content)) {
            hideProgressDialog();
            ToastUtil.show("反馈内容不能为空");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("content", content);
            RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                    .feedback(RequestBodyUtil.constructParam("com.mouse.fly.engineer.auth.idea.save", map))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<User>>() {
                        @Override
                        public void onSuccessed(final ResultResponse<User> resultResponse) {
                            hideProgressDialog();
                            ToastUtil.show("您的意见已提交成功");
                            // Closing only after success keeps the typed text available when the
                            // request fails.
                            finish();
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            hideProgressDialog();
                            ToastUtil.show(errorMsg);

                        }
                    }));
        }
    }


}
