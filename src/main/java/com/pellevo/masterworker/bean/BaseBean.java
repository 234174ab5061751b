/*
 * Entry for multi-type lists: getItemType() returns the stored viewType, so the adapter picks a
 * row layout from it.
 */
package com.pellevo.masterworker.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 多布局列表条目，viewType 即条目类型
 */
public class BaseBean implements MultiItemEntity {

    int viewType;

    /**
     * The no-argument form leaves viewType at 0.
     */
    public BaseBean() {
    }

    public BaseBean(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
