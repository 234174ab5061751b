/*
 * Callback interface with a single no-argument method, onMenuBtnClick, for implementers.
 */
package com.pellevo.masterworker.base.interfaces;

public interface OnMenuBtnClickListener {
    void onMenuBtnClick();
}
