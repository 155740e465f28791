/*
 * Generic RecyclerView adapter. Subclasses supply an item layout id and a bind method, while this
 * class owns the list, inflates the rows and forwards each tap as an adapter position to one
 * optional listener. updateData changes the list passed to the constructor in place, so a caller
 * that shares that list sees the changes.
 */
package com.wellano.qrcodefour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, one item layout each, that reports taps by position.
 */
public abstract class BaseDataAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    private List<T> dataList;
    private int layoutId;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BaseDataAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and updateData never dereference null.
        this.dataList = dataList != null ? dataList : new ArrayList<>();
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Refills the list this adapter was built with and redraws.
     */
    public void updateData(List<T> newList) {
        // When the adapter's own list is passed in, the clear is skipped, because clearing would
        // empty it before addAll copied from it. Passing null just clears the list.
        if (newList != dataList) {
            dataList.clear();
            if (newList != null) {
                dataList.addAll(newList);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // An anonymous subclass is used because ViewHolder is abstract. No fields are needed,
        // since bind looks views up on itemView.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, so it follows moved rows. It can be
                // NO_POSITION (-1) while a row is being removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, dataList.get(position));
    }

    protected abstract void bind(View view, T item);

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
