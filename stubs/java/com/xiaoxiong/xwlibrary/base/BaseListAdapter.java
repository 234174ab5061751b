// Stand-in for xwlibrary's BaseListAdapter: a BaseAdapter over a list; subclasses supply getView.
package com.xiaoxiong.xwlibrary.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    // private: subclasses are inner classes whose outer fields must not be shadowed
    private final List<T> mBaseData;

    public BaseListAdapter(Context context, List<T> data) {
        this.mBaseData = data != null ? data : new ArrayList<T>();
    }

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    @Override
    public int getCount() {
        return mBaseData.size();
    }

    @Override
    public T getItem(int position) {
        return mBaseData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
