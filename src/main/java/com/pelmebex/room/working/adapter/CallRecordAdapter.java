/*
 * Binds CallRecordInfo items into call history rows, taking the caller's details from the nested
 * CallUserInfo. The status given to the constructor picks the description: 3 shows the formatted
 * call duration, and any other value shows a missed-call label. The action icon and its click
 * handler follow the same activeLocation and audit-flag rules as the other user lists. Calls go
 * through CallRecordActivity, so the context must be that activity.
 */
package com.pelmebex.room.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.CallRecordActivity;
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.CallRecordInfo;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.application.App;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralMsgDialog;

import java.util.Locale;

public class CallRecordAdapter extends GeneralRecyclerAdapter<CallRecordInfo, CallRecordAdapter.ViewHolder> {

    /**
     * Fixed for the adapter's lifetime and applied to every row alike, so one adapter shows either
     * durations or missed labels, never a mix.
     */
    private int status;

    public CallRecordAdapter(Context context, int status) {
        super(context);
        this.status = status;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_record_item, parent,
                false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CallRecordInfo callRecordInfo = super.getItemObj(position);
        CallRecordInfo.CallUserInfo userInfo = callRecordInfo.getUserInfo();
        int[] genderTypes = {WorkDataID.SDItemDictionaryTypeGENDER.getId()};
        // The circular gender avatar is the placeholder until the photo from getCropUrl(80) loads.
        int defaultIconRID = Tools.getUserGenderAvatarSvgCircleImg(userInfo.getGender(), genderTypes);

        // Both transforms are applied in the order given: CircleCrop first, then CenterCrop.
        RequestOptions options = new RequestOptions().placeholder(defaultIconRID).transform(new CircleCrop(),
                new CenterCrop());
        Glide.with(App.mContext).load(userInfo.getCropUrl(80)).apply(options).into(holder.avatarIv);
        holder.nickNameTv.setText(userInfo.getNickName());
        // A resource id of 0 leaves the right drawable empty, so only VIP users show the badge.
        holder.nickNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, userInfo.isVipFlag() ? R.mipmap.icon_vip_small : 0
                , 0);

        // The video-call icon appears only for an activeLocation of exactly 0; the null check
        // keeps the Integer unboxing from throwing.
        holder.operateIv.setImageResource(userInfo.getActiveLocation() != null && userInfo.getActiveLocation() == 0 ? R.mipmap.icon_video_call : R.mipmap.icon_say_hi);

        // Example: status 3 fills lab_call_record_duration with Tools.formatDateTime of the
        // duration; status 1, or any value other than 3, shows lab_call_record_missed and ignores
        // the duration.
        if (status == 3){
            holder.descTv.setText(UIHelper.getString(R.string.lab_call_record_duration
                    , Tools.formatDateTime(callRecordInfo.getDurationTime())));
        }else {
            holder.descTv.setText(R.string.lab_call_record_missed);
        }

        holder.operateIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Read at click time, so a change in the signed-in user's audit flag applies
                // without rebinding.
                AppUserInfo appUserInfo = (AppUserInfo) AppUserManager.Instance().getBaseUserInfo();

                if (appUserInfo.getAuditFlag() == 1) {
                    // The cast requires this adapter to be created with a CallRecordActivity; any
                    // other context throws ClassCastException here.
                    if (userInfo.getActiveLocation() != null && userInfo.getActiveLocation() == 0){
                        ((CallRecordActivity) CallRecordAdapter.this.mContext).requestCallPermission(userInfo);
                    }else{
                        UIHelper.startChatActivity(Tools.getCacheRongUser(userInfo));
                    }
                } else {
                    this.showGeneralMsgDialog(UIHelper.getString(R.string.lab_can_not_work));
                }
            }

            protected void showGeneralMsgDialog(String msg) {
                GeneralMsgDialog msgView = new GeneralMsgDialog();

                msgView.setOnClickListener(new GeneralMsgDialog.OnClickListener() {
                    @Override
                    public void buttonOperate() {
                        // Fully qualified because the imported Tools is the library class, while
                        // getSystemRongUser is called on the app's own Tools.
                        UIHelper.startChatActivity(com.pelmebex.room.working.utils.Tools.getSystemRongUser());
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("descMsg", msg);
                msgView.setArguments(bundle);
                FragmentTransaction transaction = ((FragmentActivity) CallRecordAdapter.this.mContext).getSupportFragmentManager().beginTransaction();
                transaction.add(msgView, "generalMsgDialog");
                // Allows the commit after the activity has saved its state instead of throwing;
                // the dialog may then be lost.
                transaction.commitAllowingStateLoss();
            }
        });

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Uri uri = Uri.parse("working://" + App.mContext.getApplicationInfo().processName).buildUpon().appendPath("UserDetail")
                        .appendPath("params".toLowerCase(Locale.US)).appendQueryParameter("nickName", userInfo.getNickName())
                        .appendQueryParameter("userId", userInfo.getUserId()).build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Needed because startActivity is called on the application context, not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                App.mContext.startActivity(intent);
            }
        });
    }

    /**
     * Not static, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv;
        TextView nickNameTv;
        TextView descTv;
        ImageView operateIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.descTv = itemView.findViewById(R.id.call_record_item_desc_tv);
            this.avatarIv = itemView.findViewById(R.id.call_record_item_avatar_iv);
            this.operateIv = itemView.findViewById(R.id.call_record_item_operate_iv);
            this.nickNameTv = itemView.findViewById(R.id.call_record_item_nickname_tv);
        }
    }

}
