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
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.SearchUserInfo;
import com.pelmebex.room.working.utils.Tools;
import com.zentafen.library.activity.BaseCallPermissionMvpActivity;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralMsgDialog;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Binds active users. The context passed in must be a BaseCallPermissionMvpActivity (ActiveUserActivity
 * or MainActivity), because the click handlers cast it to that type and to FragmentActivity.
 */
public class ActiveUserAdapter extends GeneralRecyclerAdapter<SearchUserInfo, ActiveUserAdapter.ViewHolder> {
    public ActiveUserAdapter(Context context) {
        super(context);
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_user_item, parent,
                false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        SearchUserInfo searchUserInfo = super.getItemObj(position);
        // Nickname, country, gender, VIP flag and photo come from the nested BaseUserInfo, while
        // the app name and activeLocation come from the outer SearchUserInfo.
        BaseUserInfo baseUserInfo = searchUserInfo.getUserInfo();

        holder.nickNameTv.setText(baseUserInfo.getNickName());
        holder.addressTv.setText(baseUserInfo.getCountryName());

        // A resource id of 0 means no drawable, so non-VIP users get no badge to the right of the
        // nickname.
        int vipSmallRID = baseUserInfo.isVipFlag() ? R.mipmap.icon_vip_small : 0;
        int[] genderTypes = {WorkDataID.SDItemDictionaryTypeGENDER.getId()};
        holder.debugTv.setVisibility(View.GONE);

        // The gender-based avatar serves as Glide's placeholder while the cropped photo loads.
        int avatarImgID = Tools.getUserGenderAvatarBigImg(baseUserInfo.getGender(), genderTypes);
        holder.nickNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, vipSmallRID, 0);
        holder.debugTv.setText(searchUserInfo.getAppName() + ":" + searchUserInfo.getActiveLocation());

        RequestOptions options = new RequestOptions().placeholder(avatarImgID)
                .transform(new CenterCrop());
        // Uses the application context, so the image load follows the application's lifecycle
        // rather than this adapter's activity.
        Glide.with(App.mContext)
                .load(baseUserInfo.getCropUrl(200))
                .apply(options)
                .into(holder.avatarIv);

        // Only an activeLocation of exactly 0 shows the video-call icon; null or any other value
        // shows say-hi. The null check comes first because unboxing a null Integer would throw.
        holder.operateIv.setImageResource(searchUserInfo.getActiveLocation() != null && searchUserInfo.getActiveLocation() == 0 ? R.mipmap.icon_video_call
                : R.mipmap.icon_say_hi);
        holder.operateIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The current user is fetched on each click and cast to AppUserInfo; the cast
                // assumes the manager holds that subtype.
                AppUserInfo appUserInfo = (AppUserInfo) AppUserManager.Instance().getBaseUserInfo();

                // Only an audit flag of 1 allows calling or chatting; any other value shows the
                // cannot-work dialog instead.
                if (appUserInfo.getAuditFlag() == 1) {
                    // Same test as the icon choice, so the action matches the icon shown.
                    if (searchUserInfo.getActiveLocation() != null && searchUserInfo.getActiveLocation() == 0){
                        ((BaseCallPermissionMvpActivity) ActiveUserAdapter.this.mContext).requestCallPermission(baseUserInfo);
                    }else{
                        UIHelper.startChatActivity(Tools.getCacheRongUser(baseUserInfo));
                    }
                } else {
                    this.showGeneralMsgDialog(UIHelper.getString(R.string.lab_can_not_work));
                }
            }

            // Builds the dialog with its message in the "descMsg" argument; its button opens a
            // chat with the user returned by Tools.getSystemRongUser.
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
                FragmentTransaction transaction = ((FragmentActivity) ActiveUserAdapter.this.mContext).getSupportFragmentManager().beginTransaction();
                transaction.add(msgView, "generalMsgDialog");
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state, but the dialog may then be lost.
                transaction.commitAllowingStateLoss();
            }
        });

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Uri uri = Uri.parse("working://" + App.mContext.getApplicationInfo().processName).buildUpon().appendPath("UserDetail")
                        .appendPath("params".toLowerCase(Locale.US)).appendQueryParameter("nickName", baseUserInfo.getNickName())
                        .appendQueryParameter("userId", baseUserInfo.getUserId()).build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Required because the activity is started from the application context, which is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.mContext.startActivity(intent);
            }
        });
    }

    /**
     * Holds the row's views, looked up once per inflated row and reused across binds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView debugTv;
        ImageView avatarIv;
        TextView nickNameTv;
        ImageView operateIv;
        TextView addressTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.debugTv = itemView.findViewById(R.id.active_user_item_debug_tv);

            this.avatarIv = itemView.findViewById(R.id.active_user_item_avatar_iv);
            this.nickNameTv = itemView.findViewById(R.id.active_user_item_name_tv);
            this.operateIv = itemView.findViewById(R.id.active_user_item_operate_ib);
            this.addressTv = itemView.findViewById(R.id.active_user_item_address_tv);
        }
    }
}
