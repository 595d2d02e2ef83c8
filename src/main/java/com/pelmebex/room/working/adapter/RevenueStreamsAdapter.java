/*
 * Binds RevenueStreamInfo entries into earning_history_item rows, showing each entry's content,
 * formatted time and amount. Rows have no click handling, and each bind only writes text fields.
 */
package com.pelmebex.room.working.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.RevenueStreamInfo;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;

import java.util.Date;

public class RevenueStreamsAdapter extends GeneralRecyclerAdapter<RevenueStreamInfo, RevenueStreamsAdapter.ViewHolder> {

    public RevenueStreamsAdapter(Context mContext) {
        super(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earning_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RevenueStreamInfo historyInfo = super.getItemObj(position);
        holder.contentTv.setText(historyInfo.getContent());
        // Date(long) reads the timestamp as milliseconds since the epoch.
        Date date = new Date(historyInfo.getTimestamp());
        // The pattern puts month, day and four-digit year first, followed by 24-hour hours,
        // minutes and seconds.
        holder.timestampTv.setText(Tools.getDateStr(date, "MM-dd-yyyy HH:mm:ss"));
        // Only a positive amount goes through the lab_ssss_ss template; zero or a negative amount
        // is shown as its plain number, so -20 appears as "-20" and 0 as "0".
        holder.numberTv.setText(historyInfo.getMasonry() > 0 ? UIHelper.getString(R.string.lab_ssss_ss, historyInfo.getMasonry()) : String.valueOf(historyInfo.getMasonry()));
    }

    /**
     * Holds the four text views of an earning_history_item row, each looked up once when the
     * holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberTv;
        TextView minutesTv;
        TextView contentTv;
        TextView timestampTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            numberTv = itemView.findViewById(R.id.earning_history_item_number_tv);
            minutesTv = itemView.findViewById(R.id.earning_history_item_minutes_tv);
            contentTv = itemView.findViewById(R.id.earning_history_item_content_tv);
            timestampTv = itemView.findViewById(R.id.earning_history_item_timestamp_tv);
        }
    }
}
