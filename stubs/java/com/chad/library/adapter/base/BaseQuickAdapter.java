// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (2.x): one layout per item, convert() binds it.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    // private: subclasses are inner classes whose outer fields must not be shadowed
    private final int mQuickLayoutResId;
    private List<T> mQuickData;
    private OnItemClickListener mQuickItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mQuickLayoutResId = layoutResId;
        this.mQuickData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    /** Takes the given list (not a copy) as the data and refreshes. */
    public void setNewData(List<T> data) {
        this.mQuickData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mQuickData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mQuickItemClickListener = listener;
    }

    /** Layout for a view type; the multi-type adapter overrides it. */
    int layoutResIdFor(int viewType) {
        return mQuickLayoutResId;
    }

    @Override
    public int getItemCount() {
        return mQuickData.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResIdFor(viewType), parent, false);
        // This is always a plain BaseViewHolder here; the library creates the subclass K by
        // reflection.
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is passed unchanged; the library subtracts its header rows
                // first.
                int position = holder.getAdapterPosition();
                if (mQuickItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mQuickItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mQuickData.get(position));
    }
}
