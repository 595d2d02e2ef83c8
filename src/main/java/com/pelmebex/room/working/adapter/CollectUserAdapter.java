/*
 * Binds CollectUserInfo items into rows with avatar, nickname, country, VIP badge and an online
 * marker. getActiveLocation first normalises activeLocation, which then drives the online marker,
 * the action icon and what a tap on that icon does. Calls go through MyCollectActivity, so the
 * adapter must be created with that activity. The audit-flag check, the dialog and the
 * detail-screen navigation match the other user list adapters.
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
import com.bumptech.glide.request.RequestOptions;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.MyCollectActivity;
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.CollectUserInfo;
import com.pelmebex.room.working.utils.Tools;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.application.App;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralMsgDialog;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class CollectUserAdapter extends GeneralRecyclerAdapter<CollectUserInfo, CollectUserAdapter.ViewHolder> {

    public CollectUserAdapter(Context context) {
        super(context);
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_user_item, parent,
                false);

        return new ViewHolder(view);
    }

    /**
     * Maps null to -1 so later checks can use a plain int; -1 stays -1 and every other value
     * passes through. Example: null gives -1, 0 gives 0, 3 gives 3.
     */
    private int getActiveLocation(Integer activeLocation) {
        if (activeLocation == null || activeLocation == -1) {
            return -1;
        } else {
            return activeLocation;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        CollectUserInfo collectUserInfo = super.getItemObj(position);

        holder.nickNameTv.setText(collectUserInfo.getNickName());
        holder.addressTv.setText(collectUserInfo.getCountryName());

        int vipSmallRID = collectUserInfo.isVipFlag() ? R.mipmap.icon_vip_small : 0;
        int[] genderTypes = {WorkDataID.SDItemDictionaryTypeGENDER.getId()};
        // Normalised once per bind and captured by the click handler below, so the icon and the
        // action use the same value.
        int activeLocation = this.getActiveLocation(collectUserInfo.getActiveLocation());

        // Any value other than -1 shows the marker, 0 included. Example: null becomes -1 and hides
        // it, while 0 or 3 shows it.
        holder.onlineIv.setVisibility(activeLocation != -1 ? View.VISIBLE : View.GONE);

        // The gender-based avatar is the placeholder while the photo from getCropUrl(200) loads
        // through the application context.
        int avatarImgID = Tools.getUserGenderAvatarBigImg(collectUserInfo.getGender(), genderTypes);
        holder.nickNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, vipSmallRID, 0);

        RequestOptions options = new RequestOptions().placeholder(avatarImgID)
                .transform(new CenterCrop());
        Glide.with(App.mContext)
                .load(collectUserInfo.getCropUrl(200))
                .apply(options)
                .into(holder.avatarIv);

        // Example: 0 shows the video-call icon; -1 (including null) or 3 shows say-hi.
        holder.operateIv.setImageResource(activeLocation == 0 ? R.mipmap.icon_video_call : R.mipmap.icon_say_hi);
        holder.operateIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Fetched and cast on each click, so the audit check sees the current signed-in
                // user.
                AppUserInfo appUserInfo = (AppUserInfo) AppUserManager.Instance().getBaseUserInfo();

                // Only an audit flag of 1 lets the user call or chat; otherwise the cannot-work
                // dialog appears.
                if (appUserInfo.getAuditFlag() == 1) {
                    // Requires the context to be MyCollectActivity; with any other activity the
                    // cast below throws ClassCastException.
                    if (activeLocation == 0) {
                        ((MyCollectActivity) CollectUserAdapter.this.mContext).requestCallPermission(collectUserInfo);
                    } else {
                        UIHelper.startChatActivity(Tools.getCacheRongUser(collectUserInfo));
                    }
                } else {
                    this.showGeneralMsgDialog(UIHelper.getString(R.string.lab_can_not_work));
                }
            }

            // The message travels in the "descMsg" argument, and the dialog's button opens a chat
            // with the system user.
            protected void showGeneralMsgDialog(String msg) {
                GeneralMsgDialog msgView = new GeneralMsgDialog();

                msgView.setOnClickListener(new GeneralMsgDialog.OnClickListener() {
                    @Override
                    public void buttonOperate() {
                        UIHelper.startChatActivity(Tools.getSystemRongUser());
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("descMsg", msg);
                msgView.setArguments(bundle);
                FragmentTransaction transaction = ((FragmentActivity) CollectUserAdapter.this.mContext).getSupportFragmentManager().beginTransaction();
                transaction.add(msgView, "generalMsgDialog");
                // Commits even after the activity has saved its state, in which case the dialog
                // may be dropped.
                transaction.commitAllowingStateLoss();
            }
        });

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Uri uri = Uri.parse("working://" + App.mContext.getApplicationInfo().processName).buildUpon().appendPath("UserDetail")
                        .appendPath("params".toLowerCase(Locale.US)).appendQueryParameter("nickName", collectUserInfo.getNickName())
                        .appendQueryParameter("userId", collectUserInfo.getUserId()).build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // The application context is not an Activity, so starting an activity from it
                // needs the new-task flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.mContext.startActivity(intent);
            }
        });
    }

    /**
     * Static, so holders keep no reference to the adapter; views are looked up once per inflated
     * row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView onlineIv;
        ImageView avatarIv;
        TextView nickNameTv;
        ImageView operateIv;
        TextView addressTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.onlineIv = itemView.findViewById(R.id.collect_user_item_online_iv);

            this.avatarIv = itemView.findViewById(R.id.collect_user_item_avatar_iv);
            this.nickNameTv = itemView.findViewById(R.id.collect_user_item_name_tv);
            this.operateIv = itemView.findViewById(R.id.collect_user_item_operate_ib);
            this.addressTv = itemView.findViewById(R.id.collect_user_item_address_tv);
        }
    }
}
