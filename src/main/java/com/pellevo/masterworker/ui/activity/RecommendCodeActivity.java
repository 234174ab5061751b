/*
 * Shows the logged-in user's recommend code and loads an explanation page from the server's base
 * address into a WebView.
 */
package com.pellevo.masterworker.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;
import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.http.HttpConstracts;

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
        tvCode.setText(MyApplication.getInstance().getLoginUser().getCode());
        // A plain WebViewClient keeps links that are followed inside this WebView, rather than
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpConstracts.BASE_ADDRESS + "page/sys/explain");
    }
}
