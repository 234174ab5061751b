package com.pellevo.masterworker.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;

public class RecommendCodeActivity extends AppActivity {

    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected int initLayout() {
        return R.layout.activity_recommend_code;
    }

    @Override
    protected String setTitleStr() {
        return "推荐码";
    }

    @Override
    protected void init() {
        tvCode.setText(MyApplication.getInstance().getUser_2().getCode());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://203.0.113.10:5000/client/page/sys/explain");
    }
}
