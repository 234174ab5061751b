/*
 * Base screen for activities. onCreate inflates a shared frame with a title bar, puts the
 * subclass's initLayout() content into its content container, sets the title from setTitleStr(),
 * binds views with ButterKnife and only then calls init(). Because of this order, fields bound in
 * a subclass already exist when init() runs. The left title button finishes the activity, and the
 * right one calls the overridable rightButtonClick(). One non-cancelable progress dialog is
 * created lazily and shared by showProgressDialog and hideProgressDialog.
 */
package com.pellevo.masterworker.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xiaoxiong.xwlibrary.base.ActivityManager;
import com.pellevo.masterworker.R;

/**
 * 页面基类：标题栏（返回、标题、右侧按钮）+ initLayout() 的内容
 */
public abstract class AppActivity extends AppCompatActivity implements View.OnClickListener {

    protected Activity mActivity;
    private View rlBaseTitle;
    private TextView tvBaseLeft;
    private TextView tvBaseRight;
    private ProgressDialog progressDialog;

    protected abstract int initLayout();

    protected abstract String setTitleStr();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Registers this instance with the shared ActivityManager before any layout work.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_app);
        rlBaseTitle = findViewById(R.id.rl_base_title);
        tvBaseLeft = findViewById(R.id.tv_base_left);
        tvBaseRight = findViewById(R.id.tv_base_right);
        tvBaseLeft.setOnClickListener(this);
        tvBaseRight.setOnClickListener(this);
        // With attachToRoot set to true, the subclass layout is added straight into
        // fl_base_content, so nothing is returned that needs adding.
        LayoutInflater.from(this).inflate(initLayout(), (ViewGroup) findViewById(R.id.fl_base_content), true);
        ((TextView) findViewById(R.id.tv_base_title)).setText(setTitleStr());
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onClick(View view) {
        if (view == tvBaseLeft) {
            finish();
        } else if (view == tvBaseRight) {
            rightButtonClick();
        }
    }

    protected void rightButtonClick() {
    }

    public TextView getBtnLeft() {
        return tvBaseLeft;
    }

    /**
     * Fetching the right button also makes it visible, so a subclass that never asks for it never
     * turns it on here.
     */
    public TextView getBtnRight() {
        tvBaseRight.setVisibility(View.VISIBLE);
        return tvBaseRight;
    }

    public void hideBaseTitleRelative() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    public void setStatusBarIconDark() {
        // The light-status-bar flag exists only from API 23 (M); on older versions the call is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void showProgressDialog(String message) {
        // Created once and reused, so later calls only change the message before showing it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing if no dialog was ever created or if it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
