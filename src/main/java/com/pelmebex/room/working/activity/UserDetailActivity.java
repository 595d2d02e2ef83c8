/*
 * Shows another user's profile, opened from a URI whose query supplies userId, nickName and an
 * optional svgaUrl. initViews binds the views and asks SystemPresenter for the user's detail.
 * findDataCallBack picks up the detail, like and delete results by tag, and the detail result
 * rebuilds the page. setOtherUserData stacks cards (avatar, info, about-me question, album photos,
 * map or spacer) into contentLayout and may start a gift animation. The map card reaches
 * onMapReady through getMapAsync, and onMapReady reads the convergeLocInfo that setOtherUserData
 * stored just before.
 */
package com.pelmebex.room.working.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.ExtraInfo;
import com.pelmebex.room.working.entity.QuestionInfo;
import com.pelmebex.room.working.entity.SearchUserInfo;
import com.pelmebex.room.working.presenter.SystemPresenter;
import com.pelmebex.room.working.utils.Tools;
import com.zentafen.library.activity.BaseCallPermissionMvpActivity;
import com.zentafen.library.activity.NetWorkResourceCheckActivity;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.ConvergeLocationInfo;
import com.zentafen.library.entity.LocationInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.AsyncGiftCache;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.ConstrainImageView;
import com.zentafen.library.view.EmptyRelativeView;
import com.zentafen.library.view.GeneralMsgDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends BaseCallPermissionMvpActivity<IBaseView, SystemPresenter> implements IBaseView, GoogleMap.OnMarkerClickListener, OnMapReadyCallback, EmptyRelativeView.FailedListener {
    private ImageButton videoOperateIb;
    private ImageButton hiMsgOperateIb;
    private EmptyRelativeView emptyView;
    private LinearLayout contentLayout;
    private ImageButton collectIb;
    private View deleteView;
    private TextView userAgeTv;
    private TextView headerTv;

    /**
     * Read once from the launch URI in initViews and reused by failedClick, so a retry asks for
     * the same user.
     */
    private String userId;

    /**
     * Stays null until the first successful findUserDetail result. The delete and collect click
     * branches check for null, but the video and hi branches read it directly. The likeOperate
     * result updates its like flag, so the next tap sends the opposite value.
     */
    private SearchUserInfo searchUserInfo;

    /**
     * Optional gift animation source from the launch URI. When it is empty, setOtherUserData skips
     * the gift step entirely.
     */
    private String svgaUrl;

    @Override
    protected boolean onMyCreate(@Nullable Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_user_detail);
        return true;
    }

    @Override
    protected void initViews() {
        // The intent must carry a data URI, since getData is dereferenced at once. Missing query
        // parameters come back as null, so nickName may set an empty header until the detail
        // arrives.
        Uri callUri = getIntent().getData();
        userId = callUri.getQueryParameter("userId");
        svgaUrl = callUri.getQueryParameter("svgaUrl");
        String nickName = callUri.getQueryParameter("nickName");
        emptyView = super.findViewById(R.id.activity_user_detail_empty_interaction_view);
        videoOperateIb = super.findViewById(R.id.activity_user_detail_video_operate_ib);
        hiMsgOperateIb = super.findViewById(R.id.activity_user_detail_hi_operate_ib);
        contentLayout = super.findViewById(R.id.activity_user_detail_content_layout);
        deleteView = super.findViewById(R.id.header_layout_right_operate_view);
        ((TextView) deleteView).setText(R.string.lab_delete);
        collectIb = super.findViewById(R.id.activity_user_detail_collect_ib);
        userAgeTv = super.findViewById(R.id.activity_user_detail_age_tv);
        headerTv = super.findViewById(R.id.header_layout_content_tv);
        headerTv.setText(nickName);
        loadData(userId);
    }

    private void loadData(String userId) {
        // The loading state is shown before the request. findDataCallBack later moves emptyView to
        // Complete or Failed.
        emptyView.setLoadingType(EmptyRelativeView.RefreshEnum.Loading);
        mPresenter.findUserDetail(userId, false);
    }

    @Override
    public void findDataCallBack(Result result, Object object) {
        // Results are routed by tag. Each branch treats a result as good only when isSuccess() is
        // true and the code is 200; anything else shows a toast or the failed state.
        if ("likeOperate".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                // Boolean.parseBoolean yields true only for "true" in any case, so null or other
                // data clears the like. The icon and the stored flag both follow the server's
                // value rather than the value that was sent.
                boolean resultData = Boolean.parseBoolean(result.getData());
                collectIb.setImageResource(resultData ? R.mipmap.icon_collect_sel : R.mipmap.icon_collect_nor);
                searchUserInfo.setLikeFlag(resultData);
            } else {
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        } else if ("deleteAnchorUser".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                // A successful delete closes the page, because the profile it shows no longer
                // applies.
                super.finish();
            } else {
                UIHelper.showToast(result, R.string.network_request_failed);
            }
        } else if ("findUserDetail".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                emptyView.setLoadingType(EmptyRelativeView.RefreshEnum.Complete);
                // The data string is parsed into a fresh SearchUserInfo, which replaces the field.
                // The header is filled first, then the body cards are rebuilt from the same
                // object.
                Type type = new TypeToken<SearchUserInfo>() {
                }.getType();
                Gson gson = new Gson();
                searchUserInfo = gson.fromJson(result.getData(), type);
                setHeaderViewData(searchUserInfo.getUserInfo());
                setOtherUserData(searchUserInfo);
            } else {
                // The failed state shows the empty view's retry, which calls failedClick and then
                // loadData with the same userId.
                emptyView.setLoadingType(EmptyRelativeView.RefreshEnum.Failed);
            }
        }
    }

    /**
     * Fills the age badge. The gender value picks both the badge background and its left icon, and
     * the age is computed from the birthday by Tools.getAgeByBirth.
     */
    private void setHeaderViewData(AppUserInfo anchorUserInfo) {
        int genderIcon = Tools.getUserGenderIcon(anchorUserInfo.getGender(), WorkDataID.SDItemDictionaryTypeGENDER.getId());
        int genderBg = Tools.getUserGenderIconBg(anchorUserInfo.getGender(), WorkDataID.SDItemDictionaryTypeGENDER.getId());
        userAgeTv.setBackgroundResource(genderBg);
        int ageByBirth = Tools.getAgeByBirth(anchorUserInfo.getBirthday());
        userAgeTv.setCompoundDrawablesWithIntrinsicBounds(genderIcon, 0, 0, 0);
        userAgeTv.setText(String.valueOf(ageByBirth));
    }

    /**
     * Appends a fixed-size square resize query. For example, sizeValue 300 and url "p.jpg" give
     * "p.jpg?x-oss-process=image/resize,m_fixed,h_300,w_300". An empty or null url is returned as
     * it came.
     */
    public String getCropUrl(int sizeValue, String url) {
        if (!StringUtils.isEmpty(url)) {
            return url + "?x-oss-process=image/resize,m_fixed,h_" + sizeValue + ",w_" + sizeValue;
        }
        return url;
    }

    /**
     * Folds null into -1, so callers compare against a plain int. For example, null gives -1, -1
     * gives -1 and 0 gives 0.
     */
    private int getActiveLocation(Integer activeLocation) {
        if (activeLocation != null && activeLocation != -1) {
            return activeLocation;
        } else {
            return -1;
        }
    }

    /**
     * Set in setOtherUserData only when the user has coordinates, and read by onMapReady. While it
     * is null, onMapReady adds no marker.
     */
    private ConvergeLocationInfo convergeLocInfo;

    /**
     * Clears contentLayout first so that a reload after a failure or retry does not stack
     * duplicate cards. The add order below sets the on-screen order.
     */
    private void setOtherUserData(SearchUserInfo searchUserInfo) {
        contentLayout.removeAllViews();

        ExtraInfo extraInfo = searchUserInfo.getExtraInfo();
        AppUserInfo anchorUserInfo = searchUserInfo.getUserInfo();
        List<QuestionInfo> recordUserInfoList = new ArrayList<>();
        ArrayList<String> albumList = searchUserInfo.getAlbumList();

        BaseUserInfo baseUserInfo = AppUserManager.Instance().getBaseUserInfo();
        // Visibility depends only on the viewer's state and the viewed user's state. Collect needs
        // viewer 4 and target 0. Delete needs viewer 2 or 5 and target 4. Hi needs target 0 or
        // viewer 2. Video also needs activeLocation 0.
        collectIb.setVisibility(baseUserInfo.getState() == 4 && anchorUserInfo.getState() == 0 ? View.VISIBLE : View.GONE);
        boolean canDelete = (baseUserInfo.getState() == 2 || baseUserInfo.getState() == 5) && anchorUserInfo.getState() == 4;
        deleteView.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        boolean canContact = anchorUserInfo.getState() == 0 || baseUserInfo.getState() == 2;
        hiMsgOperateIb.setVisibility(canContact ? View.VISIBLE : View.GONE);
        videoOperateIb.setVisibility(canContact && getActiveLocation(searchUserInfo.getActiveLocation()) == 0 ? View.VISIBLE : View.GONE);
        collectIb.setImageResource(searchUserInfo.isLikeFlag() ? R.mipmap.icon_collect_sel : R.mipmap.icon_collect_nor);
        // Any activeLocation other than null or -1 puts the online icon before the nickname. A
        // value of 0 shows it too.
        int onLineIcon = getActiveLocation(searchUserInfo.getActiveLocation()) != -1 ? R.mipmap.icon_online : 0;
        headerTv.setCompoundDrawablesRelativeWithIntrinsicBounds(onLineIcon, 0, 0, 0);

        // This is the only place a question entry is added, so recordUserInfoList holds zero or
        // one item.
        if (extraInfo != null && !StringUtils.isEmpty(extraInfo.getAboutMe())) {
            recordUserInfoList.add(new QuestionInfo(UIHelper.getString(R.string.lab_about_me), extraInfo.getAboutMe()));
        }

        // albumIndexPos is the index of the last album entry already placed, with -1 meaning none.
        // Each ++albumIndexPos consumes the next photo in list order.
        int albumIndexPos = -1;
        if (albumList.size() > 0) {
            String avatarAlbum = albumList.get(0);
            View avatarContainerItemView = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
            contentLayout.addView(avatarContainerItemView);
            LinearLayout.LayoutParams avatarParams = (LinearLayout.LayoutParams) avatarContainerItemView.getLayoutParams();
            avatarParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
            avatarContainerItemView.setLayoutParams(avatarParams);
            ViewGroup avatarViewGroup = avatarContainerItemView.findViewById(R.id.card_general_container_item_layout);
            ConstrainImageView avatarImgView = new ConstrainImageView(App.mContext);
            avatarImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatarViewGroup.addView(avatarImgView);
            LinearLayout.LayoutParams avatarImgParams = (LinearLayout.LayoutParams) avatarImgView.getLayoutParams();
            avatarImgParams.weight = -1;
            avatarImgParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            avatarImgView.setLayoutParams(avatarImgParams);
            int avatar = Tools.getUserGenderAvatarBigImg(anchorUserInfo.getGender(), WorkDataID.SDItemDictionaryTypeGENDER.getId());
            avatarImgView.setBackgroundResource(R.drawable.android_e5e5e5_ripple_oval_style);
            // The first album entry becomes the avatar card at index 0, with a gender-based
            // default image as the placeholder. Tapping it opens the viewer at position 0.
            setImageViewData(avatar, getCropUrl(300, avatarAlbum), avatarImgView, albumList, (++albumIndexPos));
        }

        String location = UIHelper.getLocationParallelStr(anchorUserInfo.getCountryName(), anchorUserInfo.getStateName(), anchorUserInfo.getCityName());
        // For a user in state 1, the address from Tools.getVestParallelAddress replaces the user's
        // own country, state and city.
        if (anchorUserInfo.getState() == 1) {
            location = Tools.getVestParallelAddress();
        }
        boolean haveActiveLocation = !StringUtils.isEmpty(location);
        // The info card appears when the user is in state 4 or has a non-empty location. State 4
        // adds the diamond and online-time lines, and a location adds the address line.
        if (anchorUserInfo.getState() == 4 || haveActiveLocation) {
            View infoContainerItemView = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
            contentLayout.addView(infoContainerItemView);
            LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) infoContainerItemView.getLayoutParams();
            infoParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
            infoContainerItemView.setLayoutParams(infoParams);
            LinearLayout infoViewGroup = infoContainerItemView.findViewById(R.id.card_general_container_item_layout);
            if (anchorUserInfo.getState() == 4) {
                initDiamondNumView(searchUserInfo.getMasonry(), infoViewGroup);
                initOnlineTimeView(searchUserInfo.getOnlineSeconds(), infoViewGroup);
            }
            if (haveActiveLocation) {
                initAddressValueView(location, infoViewGroup);
            }
            // The second album photo goes right after the info card, and only when the info card
            // exists. Otherwise it is left for the loop below.
            if (albumList.size() > (++albumIndexPos)) {
                String photoAlbum = albumList.get(albumIndexPos);
                addPhotoView(photoAlbum, contentLayout, albumList, albumIndexPos);
            }
        }
        // Interleave question cards with the remaining album photos
        int questionSize = recordUserInfoList.size();
        // albumSize counts the photos still unplaced. For example, with 5 albums where the avatar
        // and info photo used indexes 0 and 1, albumIndexPos is 1 and albumSize is 5 - 2 = 3.
        int albumListSize = albumList != null ? albumList.size() : 0;
        int albumSize = albumListSize - (albumIndexPos + 1);
        // Of the three branches, the first places questions only, the second places photos only,
        // and the third alternates question then photo. When both counts are zero, nothing is
        // added.
        if (albumSize <= 0 && questionSize >= 1) {
            int  questionPos = -1;
            for (int i = 0; i < questionSize; i++) {
                questionPos++;
                addQuestionView(recordUserInfoList.get(questionPos), contentLayout);
            }
        } else if (questionSize <= 0 && albumSize >= 1) {
            for (int i = 0; i < albumSize; i++) {
                ++albumIndexPos;
                addPhotoView((albumList.get(albumIndexPos)), contentLayout, albumList, albumIndexPos);
            }
        } else if (questionSize >= 1 && albumSize >= 1) {
            // Trace with 1 question and 3 remaining photos (indexes 2 to 4): pairCount is 1. Step
            // i=0 adds the question and photo 2. Because pairCount < albumSize, the inner loop for
            // j=1..2 adds photos 3 and 4.
            int pairCount = Math.min(questionSize, albumSize);
            int  questionPos = -1;
            for (int i = 0; i < pairCount; i++) {
                questionPos++;
                addQuestionView(recordUserInfoList.get(questionPos), contentLayout);
                ++albumIndexPos;
                addPhotoView((albumList.get(albumIndexPos)), contentLayout, albumList, albumIndexPos);
                if (i == (pairCount - 1)) {
                    if (pairCount < questionSize) {
                        // Each inner loop starts at pairCount, so it adds exactly the leftover
                        // count. Only one of the two loops can run, because pairCount equals the
                        // smaller size.
                        for (int j = i + 1; j < questionSize; j++) {
                            questionPos++;
                            addQuestionView(recordUserInfoList.get(questionPos), contentLayout);
                        }
                    } else if (pairCount < albumSize) {
                        for (int j = i + 1; j < albumSize; j++) {
                            ++albumIndexPos;
                            addPhotoView((albumList.get(albumIndexPos)), contentLayout, albumList, albumIndexPos);
                        }
                    }
                }
            }
        }
        // With coordinates, the map card is added last and the marker source is stored for
        // onMapReady. Without them, a blank spacer of item_128 height takes the map's place at the
        // bottom.
        boolean haveLocation = isHaveLocation(anchorUserInfo);
        if (haveLocation) {
            convergeLocInfo = new ConvergeLocationInfo(anchorUserInfo);
            addNearConvergeMapView(contentLayout, anchorUserInfo);
        } else {
            View nullView = new View(App.mContext);
            contentLayout.addView(nullView);
            LinearLayout.LayoutParams nullParams = (LinearLayout.LayoutParams) nullView.getLayoutParams();
            nullParams.weight = -1;
            nullParams.height = App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_128);
            nullView.setLayoutParams(nullParams);
        }

        // If the gift file is already in the cache it is played at once. Otherwise AsyncGiftCache
        // runs on the thread pool with the url, and its callback plays the file only when one
        // exists.
        if (!StringUtils.isEmpty(svgaUrl)) {
            File file = getGiftFile(svgaUrl);
            if (file.exists()) {
                String name = file.getName();
                // The route receives the cached file name without its extension, for example "abc"
                // for "abc.svga". This relies on the name containing a dot, which getGiftFile
                // adds.
                String substring = name.substring(0, name.lastIndexOf("."));
                ARouter.getInstance().build("/interact/GiftPlayActivity").withString("svgaName", substring).navigation();
            } else {
                new AsyncGiftCache(new AsyncGiftCache.OnGiftCacheListener() {
                    @Override
                    public void onPostExecute(File file) {
                        if (file != null && file.exists()) {
                            String name = file.getName();
                            String substring = name.substring(0, name.lastIndexOf("."));
                            ARouter.getInstance().build("/interact/GiftPlayActivity").withString("svgaName", substring).navigation();
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, svgaUrl);
            }
        }
    }

    /**
     * Builds the cache path cacheDir/svga/<md5 of url><extension>. The extension is everything
     * from the url's last '.', so ".../wave.svga" maps to "<md5>.svga".
     */
    private File getGiftFile(String url) {
        String fileName = Tools.md5(url);
        String substring = url.substring(url.lastIndexOf("."));
        String absolutePath = App.mContext.getCacheDir().getAbsolutePath();
        File svgaCacheDirectory = new File(absolutePath, "/svga/");
        File file = new File(svgaCacheDirectory, fileName + substring);
        return file;
    }

    /**
     * Adds a card holding a nickname, an address and a map fragment. The fragment commit is
     * asynchronous, so the card is attached to layoutView before the transaction runs and finds
     * card_map_item_container. getMapAsync(this) later calls onMapReady.
     */
    private void addNearConvergeMapView(ViewGroup layoutView, BaseUserInfo userInfo) {
        String location = UIHelper.getLocationParallelStr(userInfo.getCountryName(), userInfo.getStateName(), userInfo.getCityName());
        FragmentTransaction fragmentTransaction = super.getSupportFragmentManager().beginTransaction();

        View view = LayoutInflater.from(App.mContext).inflate(R.layout.card_map_item, null);
        TextView addressTv = view.findViewById(R.id.card_map_item_address_tv);
        TextView nickTv = view.findViewById(R.id.card_map_item_nick_tv);


        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        fragmentTransaction.add(R.id.card_map_item_container, supportMapFragment).commitAllowingStateLoss();
        supportMapFragment.getMapAsync(this);

        nickTv.setText(userInfo.getNickName());
        layoutView.addView(view);
        addressTv.setText(location);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Without convergeLocInfo there is nothing to place, so the map stays blank. Zoom and
        // scroll gestures are turned off so the map works as a static picture.
        if (convergeLocInfo != null) {
            try {
                googleMap.setOnMarkerClickListener(this);
                googleMap.getUiSettings().setZoomGesturesEnabled(false);
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                BaseUserInfo objUser = convergeLocInfo.getObjUser();
                LatLng position = new LatLng(objUser.getLatitude(), objUser.getLongitude());
                // The marker first gets the gender default avatar so that it shows at once.
                // asyncFillMarker then swaps in the loaded photo.
                Marker marker = googleMap.addMarker(getUserMarkerOptions(objUser, position));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12.0F));
                asyncFillMarker(marker, objUser);
            } catch (Exception e) {
                UIHelper.log("google map error = " + e.getMessage());
            }
        }
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // Returning true consumes the tap, so the map does not run its default marker behaviour of
        // opening an info window and moving the camera.
        return true;
    }


    /**
     * Loads a 150-pixel circle-cropped avatar into an off-screen copy of the marker layout. When
     * the image arrives, the layout is rendered to a bitmap and set as the marker's icon. If the
     * load never completes, the default icon from getUserMarkerOptions remains.
     */
    private void asyncFillMarker(final Marker marker, BaseUserInfo userInfo) {
        final View view = LayoutInflater.from(App.mContext).inflate(R.layout.card_map_marker_item, null);
        final ImageView avatarIv = view.findViewById(R.id.card_map_marker_item_user_iv);
        int avatar = getDefaultUserAvatar(userInfo);
        RequestOptions options = new RequestOptions().placeholder(avatar).centerCrop().circleCrop();
        Glide.with(App.mContext).load(userInfo.getCropUrl(150))
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        avatarIv.setImageDrawable(resource);
                        final Bitmap bitmapView = getViewBitmap(view);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapView));
                    }
                });
    }

    /**
     * Renders the marker layout with the default avatar into a bitmap. This is the icon the marker
     * shows before asyncFillMarker's photo arrives.
     */
    private MarkerOptions getUserMarkerOptions(BaseUserInfo userInfo, LatLng position) {
        View view = LayoutInflater.from(App.mContext).inflate(R.layout.card_map_marker_item, null);
        ImageView avatarIv = view.findViewById(R.id.card_map_marker_item_user_iv);
        avatarIv.setImageResource(getDefaultUserAvatar(userInfo));
        final Bitmap bitmapView = getViewBitmap(view);
        return new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(bitmapView));
    }

    /**
     * The inflated view is never attached to a window, so it is measured and laid out by hand
     * against the screen size. It is then drawn into a bitmap of its measured width and height.
     */
    private Bitmap getViewBitmap(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        super.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(dm.widthPixels, dm.heightPixels);
        view.layout(0, 0, dm.widthPixels, dm.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Picks a circular default avatar resource from the user's gender, looked up in the gender
     * dictionary type.
     */
    private int getDefaultUserAvatar(BaseUserInfo baseUserInfo) {
        int avatar;
        int[] genderTypes = {WorkDataID.SDItemDictionaryTypeGENDER.getId()};
        avatar = Tools.getUserGenderAvatarSvgCircleImg(baseUserInfo.getGender(), genderTypes);
        return avatar;
    }

    /**
     * A coordinate of exactly 0 counts as missing. If either latitude or longitude is 0, the page
     * shows the spacer instead of the map.
     */
    private boolean isHaveLocation(LocationInfo locationInfo) {
        return locationInfo.getLatitude() != 0 && locationInfo.getLongitude() != 0;
    }


    /**
     * Builds one card holding a bold 18sp line from getContent and a larger 32sp bold-italic line
     * from getAnswer. The bottom margin on the answer spaces the card's contents.
     */
    private void addQuestionView(QuestionInfo questionInfo, ViewGroup contentLayout) {
        View view = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
        contentLayout.addView(view);
        LinearLayout.LayoutParams layoutMarginParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutMarginParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        view.setLayoutParams(layoutMarginParams);
        LinearLayout containerLayout = view.findViewById(R.id.card_general_container_item_layout);


        TextView questionTv = (TextView) LayoutInflater.from(App.mContext).inflate(R.layout.other_text_item, null);
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        questionParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_25), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0);
        questionTv.setText(questionInfo.getContent());
        questionTv.setTypeface(null, Typeface.BOLD);
        questionTv.setTextColor(Color.BLACK);
        questionTv.setTextSize(18);
        containerLayout.addView(questionTv);
        questionTv.setLayoutParams(questionParams);

        TextView answerTv = (TextView) LayoutInflater.from(App.mContext).inflate(R.layout.other_text_item, null);
        LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        answerTv.setTypeface(null, Typeface.BOLD_ITALIC);
        answerParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), 0, App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_20), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_35));
        answerTv.setText(questionInfo.getAnswer());
        answerTv.setTextColor(Color.BLACK);
        answerTv.setTextSize(32);
        containerLayout.addView(answerTv);
        answerTv.setLayoutParams(answerParams);
    }

    /**
     * Adds a diamond-tagged line whose text is the lab_withdraw_diamond_num string formatted with
     * the earnings count.
     */
    private void initDiamondNumView(int earnings, ViewGroup infoViewGroup) {
        int margin_10 = App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10);
        int margin_15 = App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15);
        TextView mDiamondNumTv = new TextView(App.mContext);
        Drawable diamondDrawable = getRenderingDrawable(R.mipmap.icon_income_diamond_tag);
        mDiamondNumTv.setCompoundDrawablesWithIntrinsicBounds(diamondDrawable, null, null, null);
        LinearLayout.LayoutParams diamondNumParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        diamondNumParams.setMargins(margin_10, margin_15, margin_10, 0);
        mDiamondNumTv.setCompoundDrawablePadding(margin_10);
        mDiamondNumTv.setText(UIHelper.getString(R.string.lab_withdraw_diamond_num, earnings));
        mDiamondNumTv.setTextColor(Color.BLACK);
        infoViewGroup.addView(mDiamondNumTv);
        mDiamondNumTv.setTextSize(16);
        mDiamondNumTv.setLayoutParams(diamondNumParams);
    }

    /**
     * The seconds value is turned into display text by Tools.formatDateTime and inserted into the
     * lab_today_online_time string.
     */
    private void initOnlineTimeView(int onlineSeconds, ViewGroup infoViewGroup) {
        int dp_10 = App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10);
        int dp_15 = App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15);
        TextView mOnlineTimeTv = new TextView(App.mContext);
        Drawable timeDrawable = getRenderingDrawable(R.mipmap.icon_time);
        mOnlineTimeTv.setCompoundDrawablesWithIntrinsicBounds(timeDrawable, null, null, null);
        LinearLayout.LayoutParams onlineTimeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        onlineTimeParams.setMargins(dp_10, dp_15, dp_10, 0);
        String onlineString = Tools.formatDateTime(onlineSeconds);
        mOnlineTimeTv.setCompoundDrawablePadding(dp_10);
        mOnlineTimeTv.setText(UIHelper.getString(R.string.lab_today_online_time, onlineString));
        mOnlineTimeTv.setTextColor(Color.BLACK);
        infoViewGroup.addView(mOnlineTimeTv);
        mOnlineTimeTv.setTextSize(16);
        mOnlineTimeTv.setLayoutParams(onlineTimeParams);
    }

    /**
     * Adds one photo card cropped to 300 pixels with the generic placeholder. curPosition is the
     * photo's index in albumList, so tapping it opens the viewer on this photo.
     */
    private void addPhotoView(String photoAlbum, ViewGroup contentLayout, ArrayList<String> albumList, int curPosition) {
        View photoContainerItemContainer = LayoutInflater.from(App.mContext).inflate(R.layout.card_general_container_item, null);
        contentLayout.addView(photoContainerItemContainer);
        LinearLayout.LayoutParams photoParams = (LinearLayout.LayoutParams) photoContainerItemContainer.getLayoutParams();
        photoParams.setMargins(App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15), App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10), 0);
        photoContainerItemContainer.setLayoutParams(photoParams);
        LinearLayout photoViewGroup = photoContainerItemContainer.findViewById(R.id.card_general_container_item_layout);
        ConstrainImageView photoImgView = new ConstrainImageView(App.mContext);

        photoImgView.setBackgroundResource(R.drawable.android_e5e5e5_ripple_oval_style);
        photoImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoViewGroup.addView(photoImgView);
        LinearLayout.LayoutParams photoImgParams = (LinearLayout.LayoutParams) photoImgView.getLayoutParams();
        photoImgParams.weight = -1;
        photoImgParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        photoImgView.setLayoutParams(photoImgParams);
        int cacheRes = R.mipmap.app_default_pic;

        setImageViewData(cacheRes, getCropUrl(300, photoAlbum), photoImgView, albumList, curPosition);
    }

    /**
     * Unlike the other info lines, this one also has a bottom margin, which pads the end of the
     * info card since it is added last.
     */
    private void initAddressValueView(String location, ViewGroup infoViewGroup) {
        int dp_10 = App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_10);
        int dp_15 = App.mContext.getResources().getDimensionPixelOffset(R.dimen.item_15);
        TextView mAddressValueView = new TextView(App.mContext);
        Drawable drawable = getRenderingDrawable(R.mipmap.icon_location_info);
        mAddressValueView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addressParams.setMargins(dp_10, dp_15, dp_10, dp_15);
        mAddressValueView.setCompoundDrawablePadding(dp_10);
        mAddressValueView.setText(location);
        mAddressValueView.setTextColor(Color.BLACK);
        infoViewGroup.addView(mAddressValueView);
        mAddressValueView.setTextSize(16);
        mAddressValueView.setLayoutParams(addressParams);
    }

    /**
     * Tints the drawable with colorPrimary using SRC_ATOP, which keeps the icon's shape and
     * replaces its colours. A null drawable is returned unchanged.
     */
    private Drawable getRenderingDrawable(int resId) {
        Drawable appDrawable = ContextCompat.getDrawable(App.mContext, resId);
        if (appDrawable != null) {
            int primaryColor = ContextCompat.getColor(App.mContext, R.color.colorPrimary);
            appDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        }
        return appDrawable;
    }

    /**
     * Loads the url with cacheRes as the placeholder. The tap handler passes the whole album list
     * plus this image's index, so NetWorkResourceCheckActivity receives every photo along with the
     * one that was tapped.
     */
    private void setImageViewData(int cacheRes, String url, ImageView imgView, final ArrayList<String> albumLists, final int position) {
        RequestOptions options = new RequestOptions().placeholder(cacheRes).centerCrop();
        Glide.with(App.mContext).load(url).apply(options).into(imgView);
        imgView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(mActivity, NetWorkResourceCheckActivity.class);
                intent.putExtra("resourceUris", albumLists);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        // Each of the four action views gets its own ClickListener. onDelayClick then tells them
        // apart by view id.
        hiMsgOperateIb.setOnClickListener(new ClickListener());
        videoOperateIb.setOnClickListener(new ClickListener());
        deleteView.setOnClickListener(new ClickListener());
        collectIb.setOnClickListener(new ClickListener());
        emptyView.setFailedListener(this);
    }

    @Override
    protected void onDelayClick(View v) {
        // Video calls and messages require the viewer's audit flag to be 1. Any other value shows
        // the lab_can_not_work dialog instead.
        if (v.getId() == R.id.activity_user_detail_video_operate_ib) {
            int auditFlag = ((AppUserInfo) AppUserManager.Instance().getBaseUserInfo()).getAuditFlag();
            if (auditFlag == 1) {
                requestCallPermission(searchUserInfo.getUserInfo());
            } else {
                showGeneralMsgDialog(UIHelper.getString(R.string.lab_can_not_work));
            }
        } else if (v.getId() == R.id.activity_user_detail_hi_operate_ib) {
            int auditFlag = ((AppUserInfo) AppUserManager.Instance().getBaseUserInfo()).getAuditFlag();
            if (auditFlag == 1) {
                UIHelper.startChatActivity(Tools.getCacheRongUser(searchUserInfo.getUserInfo()));
            } else {
                showGeneralMsgDialog(UIHelper.getString(R.string.lab_can_not_work));
            }
        } else if (v.getId() == R.id.header_layout_right_operate_view) {
            // Deletion asks for confirmation in a dialog that cannot be cancelled by tapping
            // outside it. Only the positive button sends deleteAnchorUser, whose result is handled
            // in findDataCallBack.
            if (searchUserInfo != null) {
                final AppUserInfo appUserInfo = searchUserInfo.getUserInfo();
                AlertDialog.Builder builder = new AlertDialog.Builder(UserDetailActivity.this);
                builder.setMessage(R.string.want_to_delete_it);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.lab_cancel, null);
                builder.setPositiveButton(R.string.lab_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPresenter.deleteAnchorUser(appUserInfo.getUserId());
                    }
                });
                builder.show();
            }
        } else if (v.getId() == R.id.activity_user_detail_collect_ib) {
            if (searchUserInfo != null) {
                AppUserInfo anchorUserInfo = searchUserInfo.getUserInfo();
                // Sends the inverse of the stored like flag. The flag itself changes only when the
                // likeOperate result arrives.
                mPresenter.likeOperate(anchorUserInfo.getUserId(), !searchUserInfo.isLikeFlag());
            }
        }
    }

    @Override
    public void requestCallPermission(Object object) {
        super.requestCallPermission(object);
        String[] strings = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean obtain = UIHelper.isHasPermission(App.mContext, strings);
        if (!obtain) {
            super.requestPermission(10040);
        } else {
            UIHelper.startVideoCallActivity((BaseUserInfo) object);
        }
    }


    protected void showGeneralMsgDialog(String msg) {
        // The dialog's button opens a chat with the system user. Its message is passed as the
        // "descMsg" argument, and commitAllowingStateLoss lets it be shown even after state has
        // been saved.
        GeneralMsgDialog generalMsgDialog = new GeneralMsgDialog();
        generalMsgDialog.setOnClickListener(new GeneralMsgDialog.OnClickListener() {
            @Override
            public void buttonOperate() {
                UIHelper.startChatActivity(Tools.getSystemRongUser());
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("descMsg", msg);
        generalMsgDialog.setArguments(bundle);
        FragmentTransaction fragmentTransaction = super.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(generalMsgDialog, "generalMsgDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public SystemPresenter createPresenter() {
        return new SystemPresenter();
    }

    @Override
    public void failedClick() {
        loadData(userId);
    }
}
