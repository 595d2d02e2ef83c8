/*
 * Binds GiftInfo items to a four-column grid that the constructor sets on the given RecyclerView.
 * It keeps the chosen position in selected and resets the outside count RadioGroup on each new
 * choice. getSelectedGift lets the owner read the chosen gift.
 */
package com.zentafen.interact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zentafen.interact.R;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.entity.GiftInfo;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.view.AppRecyclerView;

/**
 * The gifts for targetId's user in a grid of four, one selected at a time (the first at the start);
 * the count group goes back to one whenever another gift is chosen.
 */
public class GiftsAdapter extends GeneralRecyclerAdapter<GiftInfo, GiftsAdapter.ViewHolder> {
    private final RadioGroup countGroup;
    /**
     * Position of the chosen gift; it starts at 0, so the first gift counts as chosen before any
     * tap.
     */
    private int selected;

    public GiftsAdapter(Context context, AppRecyclerView recyclerView, String targetId, RadioGroup countGroup) {
        super(context);
        this.countGroup = countGroup;
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
    }

    public GiftInfo getSelectedGift() {
        // Null only when the list is empty; otherwise the item at selected.
        return getItemCount() == 0 ? null : getItemObj(selected);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gift_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        GiftInfo giftInfo = getItemObj(position);
        holder.nameTv.setText(giftInfo.getName());
        holder.priceTv.setText(String.valueOf(giftInfo.getPrice()));
        Glide.with(mContext).load(giftInfo.getIconUrl()).into(holder.iconIv);
        // Only the selected cell gets the pink background. The others are set transparent
        // explicitly, because a recycled view would otherwise keep its old color.
        holder.itemView.setBackgroundColor(position == selected ? Color.parseColor("#FFE0EC") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // position is the one bound when this listener was set; the full refresh below
                // rebinds every cell, so the listeners get current positions again.
                selected = position;
                // Resets the count by checking the group's first child, so the group needs at
                // least one child.
                countGroup.check(countGroup.getChildAt(0).getId());
                // A full refresh redraws both the previously selected cell and the new one.
                notifyDataSetChanged();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconIv;
        final TextView nameTv, priceTv;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.gift_item_icon_iv);
            nameTv = itemView.findViewById(R.id.gift_item_name_tv);
            priceTv = itemView.findViewById(R.id.gift_item_price_tv);
        }
    }
}
