/*
 * Click callback that receives both the item position and its BaseViewHolder.
 */
package com.pellevo.masterworker.base.interfaces;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public interface OnMyItemClickListener {
    void onItemClick(int position, BaseViewHolder holder);
}
