/*
 * Binds MoneyWaterActivity's five annotated views in a ButterKnife binding. The constructor looks
 * up each id in source and assigns it to the target's field, failing when a required view is
 * missing or has the wrong type. unbind nulls those fields and releases the target.
 */
package com.pellevo.masterworker.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaoxiong.xwlibrary.view.CustomViewPager;
import com.pellevo.masterworker.R;

import lib.kingja.switchbutton.SwitchMultiButton;

public class MoneyWaterActivity_ViewBinding<T extends MoneyWaterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MoneyWaterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvTodayIncome = Utils.findRequiredViewAsType(source, R.id.tv_today_income, "field 'tvTodayIncome'", TextView.class);
    target.tvWeekIncome = Utils.findRequiredViewAsType(source, R.id.tv_week_income, "field 'tvWeekIncome'", TextView.class);
    target.switchMultiButton = Utils.findRequiredViewAsType(source, R.id.switchMultiButton, "field 'switchMultiButton'", SwitchMultiButton.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvBalance = null;
    target.tvTodayIncome = null;
    target.tvWeekIncome = null;
    target.switchMultiButton = null;
    target.viewPager = null;

    // Dropping the reference marks this binding as released.
    this.target = null;
  }
}
