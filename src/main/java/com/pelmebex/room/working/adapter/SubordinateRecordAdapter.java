/*
 * Binds SubordinateRecordInfo entries into subordinate_record_item rows for an anchor's
 * settlement. Each row shows the anchor's nickname and card id, the billing cycle, the amount and
 * a cropped avatar. It reuses the same billing-cycle and settlement-content string templates as
 * the settlement record list, so both lists format those values the same way. Rows have no click
 * handling.
 */
package com.pelmebex.room.working.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.SubordinateRecordInfo;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.application.App;
import com.zentafen.library.utils.UIHelper;

public class SubordinateRecordAdapter extends GeneralRecyclerAdapter<SubordinateRecordInfo, SubordinateRecordAdapter.ViewHolder> {

    public SubordinateRecordAdapter(Context mContext) {
        super(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subordinate_record_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubordinateRecordInfo subordinateRecordInfo = super.getItemObj(position);
        // Nickname and card id are joined with a spaced middle dot, so nickname A and card id 12
        // show as "A · 12".
        holder.nameIdTv.setText(subordinateRecordInfo.getAnchorInfo().getNickName() + " \u00b7 " + subordinateRecordInfo.getAnchorInfo().getCardId());
        // Start and end day fill the two slots of the billing cycle template, the same one the
        // settlement record rows use.
        holder.cycleTv.setText(UIHelper.getString(R.string.lab_billing_cycle, subordinateRecordInfo.getStartDay(), subordinateRecordInfo.getEndDay()));
        // Amount and price fill the settlement content template in that order.
        holder.contentTv.setText(UIHelper.getString(R.string.lab_settlement_content, subordinateRecordInfo.getMasonry(), subordinateRecordInfo.getPrice()));
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.svg_woman_avatar_nor)
                .transform(new CircleCrop(), new CenterCrop());
        // The cropped avatar URL is requested at the size argument 150, and the default female
        // avatar shows while it loads.
        Glide.with(App.mContext).load(subordinateRecordInfo.getAnchorInfo().getCropUrl(150)).apply(requestOptions).into(holder.avatarIv);
    }

    /**
     * Holds the four views of a subordinate_record_item row, each looked up once when the holder
     * is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cycleTv;
        ImageView avatarIv;
        TextView nameIdTv;
        TextView contentTv;

        public ViewHolder(@NonNull View v) {
            super(v);
            cycleTv = v.findViewById(R.id.subordinate_record_item_cycle_tv);
            avatarIv = v.findViewById(R.id.subordinate_record_item_avatar_iv);
            nameIdTv = v.findViewById(R.id.subordinate_record_item_name_id_tv);
            contentTv = v.findViewById(R.id.subordinate_record_item_content_tv);
        }
    }
}
