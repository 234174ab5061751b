/*
 * Base fragment. onCreateView records the host activity, inflates initLayout() without attaching
 * it to the container, binds ButterKnife fields to that view and hands the view and saved state to
 * initView() before returning it, so bound fields are ready inside initView.
 */
package com.pellevo.masterworker.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Fragment基类：加载 initLayout()，绑定控件后调用 initView()
 */
public abstract class AppFragment extends Fragment {

    protected Activity mActivity;

    protected abstract int initLayout();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(initLayout(), container, false);
        ButterKnife.bind(this, view);
        initView(view, savedInstanceState);
        return view;
    }
}
