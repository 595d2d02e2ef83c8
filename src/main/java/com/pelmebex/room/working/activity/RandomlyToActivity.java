/*
 * Runs a quick-match screen that repeatedly asks the presenter for a random user, shows the match
 * as a card, and starts a video call with that user on request. Searching is driven by
 * randomRequestRunnable posted on searchGroup: onResume, skip and empty or failed results
 * reschedule it, and onPause cancels it. findDataCallBack handles the two presenter results,
 * randomlyToUser and findChannelInfo, and switches the card between searching and matched. The
 * matched AppUserInfo is kept as startGroup's tag and read again by the card click, the
 * call-permission step and the channel callback. startGroup shows either a "start" label or a
 * loading spinner, and the spinner blocks repeat call attempts.
 */
package com.pelmebex.room.working.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.SearchUserInfo;
import com.pelmebex.room.working.presenter.SystemPresenter;
import com.pelmebex.room.working.utils.Tools;
import com.zentafen.interact.entity.ChannelInfo;
import com.zentafen.library.activity.BaseCallPermissionMvpActivity;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.Result;
import com.zentafen.library.listener.VideoPlayListener;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.SDCard;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralMsgDialog;
import com.zentafen.library.view.VideoPlayerFrame;

import java.io.File;
import java.util.Locale;

@Route(path = "/app/QuickMatchActivity")
public class RandomlyToActivity extends BaseCallPermissionMvpActivity<IBaseView, SystemPresenter> implements IBaseView {

    /**
     * Holds the matched user's avatar frame, which is hidden when the user has no frame URL.
     */
    private ImageView avatarFrameIv;
    private ImageView smallAvatarIv;
    private ImageView maxAvatarIv;
    /**
     * Plays the matched user's cover video, but only when a copy is already on local storage.
     */
    private VideoPlayerFrame playerFrame;
    /**
     * Shown while searching and hidden once a match is on screen, with userGroup in the opposite
     * state.
     */
    private View searchGroup;
    private View loadingView;
    private View vipFlagView;
    private TextView nameSexTv;
    /**
     * Holds one generated child at a time, the start label or the loading spinner, and its tag
     * carries the current match.
     */
    private ViewGroup startGroup;
    private View userCardView;
    private View userGroup;
    private TextView countryTv;
    private View exitView;
    private View skipView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_randomly_to);
        return true;
    }

    @Override
    protected void initViews() {
        avatarFrameIv = super.findViewById(R.id.activity_randomly_to_avatar_frame_iv);
        smallAvatarIv = super.findViewById(R.id.activity_randomly_to_small_avatar_iv);
        maxAvatarIv = super.findViewById(R.id.activity_randomly_to_max_avatar_iv);
        playerFrame = super.findViewById(R.id.activity_randomly_to_cover_player);
        searchGroup = super.findViewById(R.id.activity_randomly_to_search_group);
        loadingView = super.findViewById(R.id.activity_randomly_to_loading_view);
        vipFlagView = super.findViewById(R.id.activity_randomly_to_vip_flag_iv);
        userCardView = super.findViewById(R.id.activity_randomly_to_user_card);
        nameSexTv = super.findViewById(R.id.activity_randomly_to_name_sex_tv);
        startGroup = super.findViewById(R.id.activity_randomly_to_start_group);
        userGroup = super.findViewById(R.id.activity_randomly_to_user_group);
        countryTv = super.findViewById(R.id.activity_randomly_to_country_tv);
        exitView = super.findViewById(R.id.activity_randomly_to_exit_view);
        skipView = super.findViewById(R.id.activity_randomly_to_skip_view);
        TextView headerTv = super.findViewById(R.id.header_layout_content_tv);
        // The header spinner turns continuously from the moment the views are created.
        loadingView.startAnimation(getRotateAnimation());
        headerTv.setText(R.string.lab_quick_match);
    }

    protected Animation getRotateAnimation() {
        // Pivots at the view's centre (0.5 of its own width and height) and turns 0 to 360 degrees
        // in 2000 ms with a linear interpolator, so one full turn takes 2 s at even speed,
        // repeated forever.
        Animation animation = new RotateAnimation(0.0F, +360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(2000);
        return animation;
    }

    @Override
    protected void initListener() {
        // Each view gets its own ClickListener, and onDelayClick below branches on the same four
        // view ids.
        userCardView.setOnClickListener(new ClickListener());
        startGroup.setOnClickListener(new ClickListener());
        exitView.setOnClickListener(new ClickListener());
        skipView.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View view) {
        if (view.getId() == R.id.activity_randomly_to_exit_view) {
            super.finish();
        } else if (view.getId() == R.id.activity_randomly_to_skip_view) {
            // Skipping cancels any pending search and starts a fresh one 1.5 s later.
            delayRandomRequestUser();
        } else if (view.getId() == R.id.activity_randomly_to_start_group) {
            // Passes null because the matched user is read from startGroup's tag, not from the
            // argument.
            requestCallPermission(null);
        } else if (view.getId() == R.id.activity_randomly_to_user_card) {
            // The tag is null until the first match arrives, so a tap before then does nothing.
            AppUserInfo userInfo = (AppUserInfo) startGroup.getTag();
            if (userInfo != null) {
                Uri.Builder builder = Uri.parse("working://"
                        + App.mContext.getApplicationInfo().processName)
                        .buildUpon()
                        .appendPath("UserDetail")
                        .appendPath("params".toLowerCase(Locale.US))
                        .appendQueryParameter("nickName", userInfo.getNickName())
                        .appendQueryParameter("userId", userInfo.getUserId());
                Uri uri = builder.build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The activity is started from App.mContext rather than this activity, so
                // FLAG_ACTIVITY_NEW_TASK is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.mContext.startActivity(intent);
            }
        }
    }

    protected void showGeneralMsgDialog(String descMsg) {
        GeneralMsgDialog generalMsgDialog = new GeneralMsgDialog();
        // The dialog's button opens a chat with the system RongCloud user returned by Tools.
        generalMsgDialog.setOnClickListener(new GeneralMsgDialog.OnClickListener() {
            @Override
            public void buttonOperate() {
                io.rong.imlib.model.UserInfo systemUser = Tools.getSystemRongUser();
                UIHelper.startChatActivity(systemUser);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("descMsg", descMsg);
        generalMsgDialog.setArguments(bundle);
        FragmentManager fragmentManager = super.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(generalMsgDialog, "generalMsgDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Posted on searchGroup's handler. Each run asks the presenter once, and findDataCallBack
     * handles results tagged randomlyToUser.
     */
    private Runnable randomRequestRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.randomlyToUser();
        }
    };

    /**
     * Resets the screen to searching and schedules the next random request 1.5 s later, in place
     * of one still pending. Runs on skip, on every resume, and after an empty or failed match.
     */
    private void delayRandomRequestUser() {
        maxAvatarIv.clearAnimation();
        skipView.setVisibility(View.GONE);
        userGroup.setVisibility(View.GONE);
        searchGroup.setVisibility(View.VISIBLE);
        searchGroup.removeCallbacks(randomRequestRunnable);
        searchGroup.postDelayed(randomRequestRunnable, 1500);
    }

    @Override
    public void findDataCallBack(Result result, Object tag) {
        // Example outcomes: a success with code 200 and a user shows the card and returns, and
        // code 20001 opens the coin shop with no retry. A success with no user, or any other
        // failure, falls through to a new search in 1.5 s.
        if ("randomlyToUser".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                Gson gson = new Gson();
                SearchUserInfo searchUserInfo = gson.fromJson(result.getData(), SearchUserInfo.class);
                if (searchUserInfo.getUserInfo() != null) {
                    setOnlineMatchUserView(searchUserInfo.getUserInfo());
                    userGroup.setVisibility(View.VISIBLE);
                    searchGroup.setVisibility(View.GONE);
                    skipView.setVisibility(View.VISIBLE);
                    return;
                }
            } else if (result.getCode() == 20001) {
                UIHelper.startBuyCoinsActivity();
                return;
            }
            delayRandomRequestUser();
        } else if ("findChannelInfo".equals(result.getTag())) {
            // The start label is restored before the result is checked, so the spinner from
            // requestCallPermission goes away whether the call starts or not.
            removeAllViews(startGroup);
            initStartTextView(startGroup);
            skipView.setVisibility(View.VISIBLE);
            if (result.isSuccess() && result.getCode() == 200) {
                Gson gson = new Gson();
                ChannelInfo channelInfo = gson.fromJson(result.getData(), ChannelInfo.class);
                // Zero or negative caller seconds means no call time is left, so the coin shop
                // opens instead of a call.
                if (channelInfo.getCallerMaxSeconds() <= 0) {
                    UIHelper.startBuyCoinsActivity();
                } else {
                    // The call is made with whichever user is tagged at this moment, which is the
                    // user shown on the card.
                    AppUserInfo userInfo = (AppUserInfo) startGroup.getTag();
                    startVideoCall(channelInfo, userInfo);
                }
            } else {
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        }
    }

    private void startVideoCall(ChannelInfo params, AppUserInfo objUserInfo) {
        Bundle bundle = new Bundle();
        // LocalCallActivity receives the channel and the matched user under the keys channelInfo
        // and objUserInfo.
        bundle.putParcelable("channelInfo", params);
        bundle.putParcelable("objUserInfo", objUserInfo);
        ARouter
                .getInstance()
                .build("/app/LocalCallActivity")
                .with(bundle)
                .navigation();
    }

    private View getStartChildView(ViewGroup group) {
        // Returns null when the group is empty, so callers can test the current child without an
        // index error.
        return group.getChildCount() > 0 ? group.getChildAt(0) : null;
    }

    @Override
    public void requestCallPermission(Object obj) {
        super.requestCallPermission(obj);
        // The call needs camera, microphone and external storage write. If any one is missing, a
        // permission request is made and no call starts on this tap.
        String[] callPermission = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!UIHelper.isHasPermission(App.mContext, callPermission)) {
            super.requestPermission(10040);
        } else {
            AppUserInfo userInfo = (AppUserInfo) startGroup.getTag();
            if (userInfo != null) {
                View startChildView = getStartChildView(startGroup);
                // Only start a call when the "start" label is showing, not the loading spinner
                if (startChildView != null && startChildView instanceof TextView) {
                    removeAllViews(startGroup);
                    skipView.setVisibility(View.GONE);
                    // The spinner replaces the label and skip is hidden until the findChannelInfo
                    // result restores both, so taps in the meantime are ignored.
                    initLoadingImageView(startGroup);
                    mPresenter.findChannelInfo(userInfo, false);
                }
            }
        }
    }

    @Override
    public SystemPresenter createPresenter() {
        return new SystemPresenter();
    }

    /**
     * Fills the matched card. It tags startGroup with the user, resets the label, and loads the
     * avatars, the frame, the country, the name with its gender icon and the VIP flag, then the
     * cover video.
     */
    private void setOnlineMatchUserView(AppUserInfo userInfo) {
        // The large avatar is shown in place of the player each time a new match arrives.
        playerFrame.setVisibility(View.GONE);
        maxAvatarIv.setVisibility(View.VISIBLE);
        startGroup.setTag(userInfo);
        removeAllViews(startGroup);
        initStartTextView(startGroup);
        int[] genderTypes = {WorkDataID.SDItemDictionaryTypeGENDER.getId()};
        // The placeholder is chosen from the user's gender, so an image appears before the network
        // load finishes.
        int holderImg = Tools.getUserGenderAvatarSvgCircleImg(userInfo.getGender(), genderTypes);
        RequestOptions options = new RequestOptions()
                .placeholder(holderImg)
                .transform(new CircleCrop(), new CenterCrop());
        Glide
                .with(App.mContext)
                .load(userInfo.getCropUrl(80))
                .apply(options)
                .into(smallAvatarIv);
        holderImg = Tools.getUserGenderAvatarBigImg(userInfo.getGender(), genderTypes);
        options = new RequestOptions()
                .placeholder(holderImg)
                .transform(new CenterCrop());
        Glide
                .with(App.mContext)
                .load(userInfo.getCropUrl(500))
                .apply(options)
                .into(maxAvatarIv);
        boolean isEmpty = StringUtils.isEmpty(userInfo.getAvatarFrameUrl());
        avatarFrameIv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        options = new RequestOptions().placeholder(android.R.color.transparent).fitCenter();
        // The frame URL is loaded even when it is empty, but the view stays hidden in that case.
        Glide
                .with(App.mContext)
                .load(userInfo.getAvatarFrameUrl())
                .apply(options)
                .into(avatarFrameIv);
        countryTv.setText(StringUtils.stringFormat(userInfo.getCountryName()));
        nameSexTv.setText(StringUtils.stringFormat(userInfo.getNickName()));
        // Gender 1 uses the woman icon and 2 the man icon. Any other value leaves 0, which clears
        // the end drawable.
        int resId = 0;
        if (userInfo.getGender() == 1) {
            resId = R.mipmap.icon_woman_2;
        } else if (userInfo.getGender() == 2) {
            resId = R.mipmap.icon_man_2;
        }
        nameSexTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        vipFlagView.setVisibility(userInfo.isVipFlag() ? View.VISIBLE : View.GONE);
        initCoverPlayFrame(userInfo);
    }

    private void initCoverPlayFrame(AppUserInfo userInfo) {
        // The previous match's player is released before a new video is set up, so only one player
        // stays active.
        playerFrame.releaseVodPlayer();
        File coverFile = coverVideoFile(userInfo.getUserId(), userInfo.getCoverVideoUri());
        // Only an existing local file is played. If the URI is empty or no download exists,
        // nothing is played.
        if (coverFile != null && coverFile.exists()) {
            playerFrame.initAliVcMediaPlayer(new VideoPlayListener(playerFrame), true);
            playerFrame.setVideoPath(coverFile.getAbsolutePath());
        }
    }

    private File coverVideoFile(String userId, String coverVideoUri) {
        if (StringUtils.isEmpty(coverVideoUri)) {
            return null;
        }
        // The file name is the MD5 of userId joined with the URI, so the same user and video
        // always map to the same file. For example, a URI ending in "clip.mp4" becomes
        // "<md5>.mp4".
        return getVideoFile(Tools.md5(userId + coverVideoUri), coverVideoUri);
    }

    private File getVideoFile(String fileName, String url) {
        // The suffix is taken from the last "." in the URL, dot included.
        String pathSuffix = url.substring(url.lastIndexOf("."));
        String rootPath = SDCard.getFilePath(Environment.DIRECTORY_DOWNLOADS);
        // The directory is created on first use under the public Downloads path.
        File parent = new File(rootPath, "/working/video/");
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return new File(parent, fileName + pathSuffix);
    }

    private void initStartTextView(ViewGroup group) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView startTextView = new TextView(App.mContext);
        startTextView.setTypeface(Typeface.DEFAULT_BOLD);
        startTextView.setTextColor(Color.WHITE);
        group.addView(startTextView);
        startTextView.setText(R.string.lab_start);
        // The label is 24 sp, bold, white and centred in startGroup.
        startTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
        startTextView.setLayoutParams(lp);
    }

    private void initLoadingImageView(ViewGroup group) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView loadingView = new ImageView(App.mContext);
        group.addView(loadingView);
        loadingView.setLayoutParams(lp);
        loadingView.setImageResource(R.mipmap.icon_start_loading);
        // This spinner uses the rotate_anim resource with a linear interpolator, separate from the
        // header spinner built in code.
        startLoadingAnimation(loadingView);
    }

    private void startLoadingAnimation(ImageView loadingView) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        loadingView.startAnimation(animation);
    }

    private void removeAllViews(ViewGroup group) {
        // The first child is checked because the group only ever holds one child. A spinner's
        // animation is cleared before it is removed.
        if (group.getChildCount() > 0) {
            View childView = group.getChildAt(0);
            if (childView instanceof ImageView) {
                childView.clearAnimation();
            }
        }
        group.removeAllViews();
    }

    @Override
    protected void onPause() {
        // The pending search is dropped here; onResume schedules it again.
        searchGroup.removeCallbacks(randomRequestRunnable);
        playerFrame.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each return to the screen drops the shown match and starts a new search 1.5 s later.
        delayRandomRequestUser();
        playerFrame.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The player is released here as well as before each new match, so none outlives the
        // activity.
        playerFrame.releaseVodPlayer();
        super.onDestroy();
    }
}
