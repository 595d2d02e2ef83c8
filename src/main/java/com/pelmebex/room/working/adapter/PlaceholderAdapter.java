/*
 * Ties GeneralRecyclerAdapter to a Context but adds no rows of its own, since onBindViewHolder
 * does nothing and onCreateViewHolder builds no holder.
 */
package com.pelmebex.room.working.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.library.adapter.GeneralRecyclerAdapter;

public class PlaceholderAdapter extends GeneralRecyclerAdapter {

    public PlaceholderAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }
}
