/*
 * Builds a focusable, full-width popup from the pop_switch_state layout. Both of its buttons
 * report to the one click listener the caller passes in, so the caller tells them apart by view
 * id.
 */
package com.pellevo.masterworker.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pellevo.masterworker.R;

/**
 * 切换接单状态：上班（ON）/ 下班（OUT），点击交给调用者处理
 */
public class SwitchStatePopupWindow extends PopupWindow {

    public SwitchStatePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // The layout is inflated with a null parent, so the popup's own MATCH_PARENT width and
        // WRAP_CONTENT height size it, and the final true makes it focusable.
        super(LayoutInflater.from(context).inflate(R.layout.pop_switch_state, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.btn_go_to_work).setOnClickListener(itemsOnClick);
        getContentView().findViewById(R.id.btn_get_off_work).setOnClickListener(itemsOnClick);
        // A fully transparent background is set together with outside touchability, so that a
        // touch outside the window dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
