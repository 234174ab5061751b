/*
 * Shows a web page inside the base frame. goActivity puts the title and url extras into the
 * Intent, setTitleStr reads the title during onCreate, and init loads the url into the bound
 * WebView.
 */
package com.pellevo.masterworker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.pellevo.masterworker.R;
import com.pellevo.masterworker.base.AppActivity;

/**
 * 网页：标题和地址由 goActivity 传入
 */
public class WebViewActivity extends AppActivity {

    @BindView(R.id.web_view)
    WebView webView;

    public static void goActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected String setTitleStr() {
        // Without a title extra this returns null.
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void init() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
