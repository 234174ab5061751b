// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter: layout chosen by the item's type.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray mMultiLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        mMultiLayouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes the data directly; the library first gives header and footer rows
        // their own types.
        return getData().get(position).getItemType();
    }

    @Override
    int layoutResIdFor(int viewType) {
        return mMultiLayouts.get(viewType);
    }
}
