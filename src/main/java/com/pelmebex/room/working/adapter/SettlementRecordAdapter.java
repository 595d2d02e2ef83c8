/*
 * Binds SettlementRecordInfo entries into settlement_record_item rows, showing status, billing
 * cycle, amount and an optional credential image. Whether the current user is a broker, read fresh
 * from AppUserManager each time through brokerFlag, decides whether the arrow shows and whether
 * tapping the row opens SubordinateRecordActivity for that record's id. The credential image opens
 * NetWorkResourceCheckActivity with the image URL only when one is present.
 */
package com.pelmebex.room.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.SubordinateRecordActivity;
import com.pelmebex.room.working.entity.SettlementRecordInfo;
import com.zentafen.library.activity.NetWorkResourceCheckActivity;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;

import java.util.ArrayList;

public class SettlementRecordAdapter extends GeneralRecyclerAdapter<SettlementRecordInfo, SettlementRecordAdapter.ViewHolder> {

    public SettlementRecordAdapter(Context mContext) {
        super(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settlement_record_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SettlementRecordInfo settlementRecordInfo = super.getItemObj(position);
        // Remittance status picks which status label goes into the lab_settlement_status template.
        int statusStrId = settlementRecordInfo.isRemittanceStatus() ? R.string.lab_settlement : R.string.lab_settlementing;
        // The chosen label is resolved to text first and then passed in as the outer template's
        // argument.
        holder.statusTv.setText(UIHelper.getString(R.string.lab_settlement_status, UIHelper.getString(statusStrId)));
        // Start and end day fill the two slots of the billing cycle template.
        holder.cycleTv.setText(UIHelper.getString(R.string.lab_billing_cycle, settlementRecordInfo.getStartDay(), settlementRecordInfo.getEndDay()));
        holder.contentTv.setText(UIHelper.getString(R.string.lab_settlement_content, settlementRecordInfo.getMasonry(), settlementRecordInfo.getPrice()));
        // The arrow marks rows that can be opened, which are only the rows shown to a broker.
        holder.arrowIv.setVisibility(brokerFlag() ? View.VISIBLE : View.GONE);
        // Both visibility and the listener are reset, because a recycled holder could otherwise
        // keep the previous record's image click.
        if (StringUtils.isEmpty(settlementRecordInfo.getStandingUrl())) {
            holder.credentialIv.setVisibility(View.GONE);
            holder.credentialIv.setOnClickListener(null);
        } else {
            holder.credentialIv.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.app_default_pic)
                    .transform(new CenterCrop());
            Glide.with(App.mContext).load(settlementRecordInfo.getStandingUrl()).apply(requestOptions).into(holder.credentialIv);
            // The listener captures this bind's record, so it always opens the URL of the row
            // currently shown.
            holder.credentialIv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(App.mContext, NetWorkResourceCheckActivity.class);
                    ArrayList<String> resources = new ArrayList<>();
                    resources.add(settlementRecordInfo.getStandingUrl());
                    // The extra holds one URL in a list under the key "resourceUris"; as an
                    // ArrayList it goes through the Serializable putExtra overload.
                    intent.putExtra("resourceUris", resources);
                    // NEW_TASK is required when starting an activity from the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.mContext.startActivity(intent);
                }
            });
        }
        // The listener is set on every row, but it checks brokerFlag again at click time, so
        // tapping does nothing unless the current user is a broker at that moment.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (brokerFlag()) {
                    Intent intent = new Intent(App.mContext, SubordinateRecordActivity.class);
                    intent.putExtra("recordId", settlementRecordInfo.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns false when no user info is loaded, so a missing user is treated as not a broker.
     */
    protected boolean brokerFlag() {
        BaseUserInfo userInfo = AppUserManager.Instance().getBaseUserInfo();
        // state 5: the current user is a broker
        return userInfo != null && userInfo.getState() == 5;
    }

    /**
     * Holds the five views of a settlement_record_item row, each looked up once when the holder is
     * created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView arrowIv;
        TextView cycleTv;
        TextView statusTv;
        TextView contentTv;
        ImageView credentialIv;

        public ViewHolder(@NonNull View v) {
            super(v);
            arrowIv = v.findViewById(R.id.settlement_record_item_arrow_iv);
            cycleTv = v.findViewById(R.id.settlement_record_item_cycle_tv);
            statusTv = v.findViewById(R.id.settlement_record_item_status_tv);
            contentTv = v.findViewById(R.id.settlement_record_item_content_tv);
            credentialIv = v.findViewById(R.id.settlement_record_item_credential_iv);
        }
    }
}
