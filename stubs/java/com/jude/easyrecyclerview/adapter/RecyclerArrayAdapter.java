// Stand-in for EasyRecyclerView's RecyclerArrayAdapter: a list-backed adapter whose holders get setData().
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    // private: subclasses are inner classes whose outer fields must not be shadowed
    private final List<T> mArrayObjects = new ArrayList<>();
    private OnItemClickListener mArrayItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mArrayObjects.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mArrayObjects.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mArrayObjects.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mArrayItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mArrayObjects.size();
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is passed unchanged; the library subtracts its header count
                // first.
                int position = holder.getAdapterPosition();
                if (mArrayItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mArrayItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }
}
