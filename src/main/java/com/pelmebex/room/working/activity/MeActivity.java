/*
 * Shows the signed-in user's own profile as a header above a refresh list whose adapter is a
 * PlaceholderAdapter. A list refresh calls onRefresh, which asks SystemPresenter for the basic
 * info, but only when a token is stored. The presenter answers through findDataCallBack, which
 * ends the refresh, parses a PersonalInfo and passes it to initUserInfoHeader. That method stores
 * the fetched info in AppUserManager together with the current token. It inflates the header once
 * and reuses it on later loads, fills in its texts and avatar, and wires its rows to the settings,
 * edit, album, earning and settlement screens. A tab event for All or Me scrolls the list and
 * refreshes it again.
 */
package com.pelmebex.room.working.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.adapter.PlaceholderAdapter;
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.ExtraInfo;
import com.pelmebex.room.working.entity.PersonalInfo;
import com.pelmebex.room.working.entity.UserDetailInfo;
import com.pelmebex.room.working.presenter.SystemPresenter;
import com.zentafen.library.activity.BaseActivity;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.AlbumInfo;
import com.zentafen.library.entity.MainTabType;
import com.zentafen.library.entity.Result;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MeActivity extends BaseMvpActivity<IBaseView, SystemPresenter> implements IBaseView, GeneralRefreshView.LoadingListener {
    private GeneralRefreshView generalRefreshView;
    private ImageButton            settingView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_me);
        return true;
    }

    @Override
    protected void initViews() {
        // The adapter and the loading listener are set before initAppRecyclerView and loadData, so
        // the first load already reports back to this activity through onRefresh.
        generalRefreshView = super.findViewById(R.id.general_refresh_content_view);
        PlaceholderAdapter adapter = new PlaceholderAdapter(App.mContext);
        settingView = super.findViewById(R.id.header_layout_setting_view);
        TextView headerTitleTv = super.findViewById(R.id.header_layout_content_tv);
        generalRefreshView.setBaseAdapter(adapter);
        generalRefreshView.setLoadingListener(this);
        generalRefreshView.initAppRecyclerView();
        generalRefreshView.loadData();
        headerTitleTv.setText(R.string.tab_me);
    }

    @Override
    protected void initListener() {
        settingView.setOnClickListener(new BaseActivity.ClickListener());
    }

    @Override
    public SystemPresenter createPresenter() {
        return new SystemPresenter();
    }

    @Override
    protected void onDelayClick(View v) {
        // Only the settings button is handled here; clicks on any other id fall through the switch
        // and do nothing.
        switch (v.getId()) {
            case R.id.header_layout_setting_view:
                super.startActivity(new Intent(App.mContext, SettingActivity.class));
                break;
        }
    }

    @Override
    public void findDataCallBack(Result result, Object object) {
        // The refresh is ended before the result is checked, so the loading state also stops when
        // the request fails or returns a code other than 200.
        generalRefreshView.refreshComplete(result);
        if (result.isSuccess() && result.getCode() == 200) {
            // Only the findUserBasicInfo tag is parsed; successful results with any other tag only
            // end the refresh.
            if ("findUserBasicInfo".equals(result.getTag())) {
                Type type = new TypeToken<PersonalInfo>() {}.getType();
                PersonalInfo personalInfo = new Gson().fromJson(result.getData(), type);
                initUserInfoHeader(personalInfo);
            }
        }
    }

    private void initUserInfoHeader(PersonalInfo info) {
        AppUserInfo appUserInfo = info.getUserInfo();
        ExtraInfo extraInfo = info.getExtraInfo();
        ArrayList<AlbumInfo> albumInfos = info.getAlbumInfo();
        // A missing album list is replaced with an empty one, so the avatar insertion below still
        // works and the photo count starts from one.
        if (albumInfos == null) {
            albumInfos = new ArrayList<>();
        }
        // The avatar is always shown as the first album entry
        albumInfos.add(0, new AlbumInfo(appUserInfo.getAvatar(), true));
        // The fetched profile is saved together with the token that made the request, so the user
        // info held by AppUserManager always matches the latest successful load.
        String token = AppUserManager.Instance().getToken();
        UserDetailInfo userInfo = new UserDetailInfo(token, info);
        AppUserManager.Instance().setUserInfo(userInfo);
        View headerView;
        // The header is inflated only while the list has none; later refreshes reuse header 0.
        // Because of this, every view below is set explicitly on each load, and its click
        // listeners are replaced rather than added.
        if (generalRefreshView.getAppRecyclerView().getHeadersCount() == 0) {
            // Inflating with the RecyclerView as parent but without attaching it gives the header
            // proper layout params, and addHeaderView then attaches it once.
            headerView = LayoutInflater.from(App.mContext).inflate(R.layout.me_header_item, generalRefreshView.getAppRecyclerView(), false);
            generalRefreshView.getAppRecyclerView().addHeaderView(headerView);
        } else {
            headerView = (View) generalRefreshView.getAppRecyclerView().getHeaderViews().get(0);
        }
        final TextView statusTv = headerView.findViewById(R.id.me_header_item_status_tv);
        final View albumsView = headerView.findViewById(R.id.me_header_item_albums_view);
        final TextView nickNameTv = headerView.findViewById(R.id.me_header_item_nick_name_tv);
        final ImageView avatarIv = headerView.findViewById(R.id.me_header_item_user_avatar_iv);
        final View editAvatarIb = headerView.findViewById(R.id.me_header_item_edit_avatar_ib);
        final TextView ageAddressTv = headerView.findViewById(R.id.me_header_item_age_address_tv);
        final View basicEditView = headerView.findViewById(R.id.me_header_item_basic_edit_view);
        final TextView photosCountTv = headerView.findViewById(R.id.me_header_item_photos_count_tv);
        final View oneAboutView = headerView.findViewById(R.id.me_header_item_about_one_view);
        final View earningHistoryView = headerView.findViewById(R.id.me_header_item_earning_history_view);
        final TextView aboutOneTitleTv = headerView.findViewById(R.id.me_header_item_about_one_title_tv);
        final TextView aboutOneValueTv = headerView.findViewById(R.id.me_header_item_about_one_value_tv);
        final View settlementRecordView = headerView.findViewById(R.id.me_header_item_settlement_record_view);
        final Button aboutOneOperateBt = headerView.findViewById(R.id.me_header_item_about_one_operate_bt);
        initAboutView(aboutOneOperateBt, aboutOneTitleTv, aboutOneValueTv, extraInfo);
        // A state of 2 hides the settlement row, and states 2 or 5 hide the earning-history row;
        // every other state shows both rows.
        settlementRecordView.setVisibility(appUserInfo.getState() == 2 ? View.GONE : View.VISIBLE);
        earningHistoryView.setVisibility(appUserInfo.getState() == 2 || appUserInfo.getState() == 5 ? View.GONE : View.VISIBLE);
        nickNameTv.setText(appUserInfo.getNickName());
        initUserAuditStatusView(statusTv, appUserInfo);
        int age = Tools.getAgeByBirth(appUserInfo.getBirthday());
        // The count includes the avatar entry inserted above, so a profile with 3 album photos
        // shows 4.
        photosCountTv.setText(UIHelper.getString(R.string.public_photos, albumInfos.size()));
        // The same one-element dictionary-type array is used for both the gender name and the
        // gender placeholder image, so the two always come from the same dictionary.
        int[] genderTypes = new int[]{WorkDataID.SDItemDictionaryTypeGENDER.getId()};
        String genderName = Tools.getGenderName(appUserInfo.getGender(), genderTypes);
        final int img = Tools.getUserGenderAvatarSvgCircleImg(appUserInfo.getGender(), genderTypes);
        RequestOptions requestOptions = new RequestOptions().placeholder(img);
        // The gender image stays as the placeholder while the avatar loads, and both crop
        // transformations are applied to the loaded image.
        requestOptions = requestOptions.transform(new CircleCrop(), new CenterCrop());
        String locationSerialStr = UIHelper.getLocationSerialStr(appUserInfo.getCountryName(), appUserInfo.getStateName(), appUserInfo.getCityName());
        Glide.with(App.mContext).load(appUserInfo.getCropUrl(150)).apply(requestOptions).into(avatarIv);
        // For example, age 25 gives "25, " followed by the gender name, then " · " and the
        // location string, then " · ID:" and the card id.
        ageAddressTv.setText(age + ", " + genderName + " · " + locationSerialStr + " · " + "ID:" + appUserInfo.getCardId());
        settlementRecordView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(App.mContext, SettlementRecordActivity.class);
                startActivity(intent);
            }
        });
        earningHistoryView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(App.mContext, MyEarningHistoryActivity.class);
                startActivity(intent);
            }
        });
        oneAboutView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(App.mContext, EditAboutActivity.class);
                // When there is no extra info, aboutMe is passed as null, so the edit screen
                // starts with no text.
                String aboutMe = extraInfo == null ? null : extraInfo.getAboutMe();
                intent.putExtra("userInfo", appUserInfo);
                intent.putExtra("aboutMe", aboutMe);
                startActivity(intent);
            }
        });
        // The round button only forwards to the about row, so both open the same edit screen with
        // the same extras.
        aboutOneOperateBt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                oneAboutView.performClick();
            }
        });
        // The albums row forwards to the edit-avatar button, so both open the album editor with
        // the same list.
        albumsView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                editAvatarIb.performClick();
            }
        });
        basicEditView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(App.mContext, EditBasicActivity.class);
                String aboutMe = extraInfo == null ? null : extraInfo.getAboutMe();
                intent.putExtra("isFree", true);
                intent.putExtra("userInfo", appUserInfo);
                intent.putExtra("aboutMe", aboutMe);
                startActivity(intent);
            }
        });
        // albumInfos is reassigned above, so the anonymous listener needs this final copy to
        // capture it.
        final ArrayList<AlbumInfo> finalAlbumInfos = albumInfos;
        editAvatarIb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                // The list passed here still has the avatar entry at index 0, followed by the
                // album photos.
                bundle.putParcelableArrayList("albumInfos", finalAlbumInfos);
                ARouter.getInstance().build("/app/EditAlbumsActivity").with(bundle).navigation();
            }
        });
    }

    /**
     * Every branch sets the visibility explicitly, because a reused header may still hold the text
     * and visibility from an earlier load. A state of 0 always hides the badge. Otherwise an audit
     * flag of 0 shows "in review", 2 shows "rejected", and any other value hides it.
     */
    private void initUserAuditStatusView(TextView statusTv, final AppUserInfo appUserInfo) {
        if (appUserInfo.getState() == 0) {
            statusTv.setVisibility(View.GONE);
        } else {
            if (appUserInfo.getAuditFlag() == 0) {
                statusTv.setText(R.string.lab_in_review);
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setBackgroundResource(R.drawable.android_inreview_me_bg_style);
            } else if (appUserInfo.getAuditFlag() == 2) {
                statusTv.setText(R.string.lab_rejected);
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setBackgroundResource(R.drawable.android_rejected_me_bg_style);
            } else {
                statusTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Styles the about row by whether there is an about text. Because the header is reused, the
     * empty branch also clears the value text left from an earlier load.
     */
    private void initAboutView(Button aboutOneOperateBt, TextView aboutOneTitleTv, TextView aboutOneValueTv, ExtraInfo extraInfo) {
        // A null ExtraInfo is treated the same as an empty about text, so both show the "+" prompt
        // style.
        if (extraInfo != null && !StringUtils.isEmpty(extraInfo.getAboutMe())) {
            aboutOneOperateBt.setBackgroundResource(R.drawable.android_white_ripple_circle_style);
            aboutOneTitleTv.setTextColor(UIHelper.getColor(R.color.color333333));
            aboutOneValueTv.setTextColor(UIHelper.getColor(R.color.color666666));
            aboutOneValueTv.setText(extraInfo.getAboutMe());
            aboutOneOperateBt.setTextColor(Color.BLACK);
            aboutOneTitleTv.setText(R.string.lab_about_me);
            aboutOneOperateBt.setText("×");
        } else {
            aboutOneOperateBt.setBackgroundResource(R.drawable.android_theme_ripple_circle_style);
            aboutOneTitleTv.setTextColor(UIHelper.getColor(R.color.color777888));
            aboutOneValueTv.setTextColor(UIHelper.getColor(R.color.color999999));
            aboutOneOperateBt.setTextColor(Color.WHITE);
            aboutOneTitleTv.setText(R.string.lab_select_prompt_hint);
            aboutOneOperateBt.setText("+");
            aboutOneValueTv.setText(null);
        }
    }

    @Override
    public void onRefresh(int pageLoad, int pageSize) {
        // Without a stored token no request is sent, so findDataCallBack is not called for this
        // refresh.
        String token = AppUserManager.Instance().getToken();
        if (!StringUtils.isEmpty(token)) {
            mPresenter.findUserBasicInfo(token);
        }
    }

    @Override
    public void onLoadMore(int pageLoad, int pageSize) {

    }

    /**
     * The screen refreshes when any of the given tab types is All or Me; the loop stops at the
     * first match. An empty argument list causes no refresh.
     */
    public void onEventMainThread(@NonNull MainTabType... mainTabTypes) {
        boolean refresh = false;
        for(MainTabType mainTabType: mainTabTypes){
            if (mainTabType == MainTabType.All || mainTabType == MainTabType.Me) {
                refresh = true;
                break;
            }
        }
        if(refresh)generalRefreshView.scrollToPositionRefresh();
    }
}
