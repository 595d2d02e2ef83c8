package com.pelmebex.room.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.SearchUserInfo;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.application.App;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.utils.Tools;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 我的主播列表适配
 */
public class MyAnchorAdapter extends GeneralRecyclerAdapter<SearchUserInfo, MyAnchorAdapter.ViewHolder> {

    public MyAnchorAdapter(Context mContext) {
        super(mContext);
    }

    @NonNull
    @NotNull
    @Override
    public MyAnchorAdapter.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_anchor_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyAnchorAdapter.ViewHolder holder, int position) {
        SearchUserInfo searchUserInfo = super.getItemObj(position);
        AppUserInfo userInfo = searchUserInfo.getUserInfo();
        holder.nickNameTv.setText(userInfo.getNickName());
        holder.addressTv.setText(userInfo.getCountryName());
        // A drawable id of 0 tells setCompoundDrawablesWithIntrinsicBounds to draw nothing on that
        // side, so non-VIP users get no icon.
        int vip = userInfo.isVipFlag() ? R.mipmap.icon_vip_small : 0;
        // The placeholder is picked from the user's gender value and the gender dictionary id, and
        // is shown until the avatar loads.
        int placeholderId = Tools.getUserGenderAvatarBigImg(userInfo.getGender(), WorkDataID.SDItemDictionaryTypeGENDER.getId());
        // Null and -1 both map to -1, so only a present, non -1 activity value shows the online
        // icon.
        int onlineId = getActiveLocation(searchUserInfo.getActiveLocation()) != -1 ? R.mipmap.icon_online : 0;
        // Arguments are left, top, right, bottom: the online icon goes before the nickname and the
        // VIP icon after it.
        holder.nickNameTv.setCompoundDrawablesWithIntrinsicBounds(onlineId, 0, vip, 0);
        RequestOptions options = new RequestOptions().placeholder(placeholderId).transform(new CenterCrop());
        //头像
        Glide.with(App.mContext).load(userInfo.getCropUrl(200)).apply(options).into(holder.avatarIv);
        if (userInfo.getAuditFlag() == 0) { // 0审批中  1已通过  2.已拒绝
            holder.statusTv.setText(R.string.lab_in_review);
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.statusTv.setBackgroundResource(R.drawable.android_inreview_bg_style);
        } else if (userInfo.getAuditFlag() == 2) {
            holder.statusTv.setText(R.string.lab_rejected);
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.statusTv.setBackgroundResource(R.drawable.android_rejected_bg_style);
        } else {
            // Holders are recycled, so the badge must be hidden here or a row could keep the
            // previous user's badge; flag 1 and any unlisted value end up here.
            holder.statusTv.setVisibility(View.GONE);
        }

        if (userInfo.getState() == 5) { //经纪人的主播显示
            holder.stateTv.setText(R.string.lab_agency);
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setBackgroundResource(R.drawable.android_agency_bg_style);
        } else {
            // The state badge is hidden for the same recycling reason, for every state other than
            // 5.
            holder.stateTv.setVisibility(View.GONE);
        }
        // A new listener is created on each bind and captures this bind's userInfo, so a recycled
        // row opens the user it now shows.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Uri uri = Uri.parse("working://" + App.mContext.getApplicationInfo().processName).buildUpon()
                        .appendPath("UserDetail")
                        .appendPath("params".toLowerCase(Locale.US))
                        .appendQueryParameter("nickName", userInfo.getNickName())
                        .appendQueryParameter("userId", userInfo.getUserId()).build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.mContext.startActivity(intent);
            }
        });
    }

    /**
     * Maps a missing activity value to -1. For example, null gives -1, -1 gives -1, and 3 gives 3.
     */
    private int getActiveLocation(Integer state) {
        if (state == null || state == -1) {
            return -1;
        }
        return state;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView stateTv;
        TextView statusTv;
        ImageView avatarIv;
        TextView nickNameTv;
        TextView addressTv;

        public ViewHolder(@NonNull View v) {
            super(v);
            stateTv = v.findViewById(R.id.my_anchor_item_state_tv);
            statusTv = v.findViewById(R.id.my_anchor_item_status_tv);
            avatarIv = v.findViewById(R.id.my_anchor_item_avatar_iv);
            nickNameTv = v.findViewById(R.id.my_anchor_item_name_tv);
            addressTv = v.findViewById(R.id.my_anchor_item_address_tv);
        }
    }
}
