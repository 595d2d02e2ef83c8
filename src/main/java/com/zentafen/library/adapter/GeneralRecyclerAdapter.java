package com.zentafen.library.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter holding its items; GeneralRefreshView replaces them on a refresh and appends to
 * them on loading more.
 */
public abstract class GeneralRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    private final List<T> items = new ArrayList<>();

    public GeneralRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public T getItemObj(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(Collection<T> data) {
        items.clear();
        addData(data);
    }

    public void addData(Collection<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
}
