/*
 * Extends the shared basic-profile editor with a location row and submits the edited profile as a
 * WorkBasicInfo. initViews copies the inherited basicInfo plus the aboutMe extra into
 * workBasicInfo. That object then collects the nickname, birthday, gender and region edits.
 * saveBasicInfo serializes the whole object with Gson for mPresenter.updateBasic, so unedited
 * fields are sent back as they were.
 */
package com.pelmebex.room.working.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.entity.WorkBasicInfo;
import com.zentafen.library.activity.BaseActivity;
import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.entity.KeyValue;
import com.zentafen.library.entity.MutableArray;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.RegionSelectDialog;

import java.util.ArrayList;

/**
 * Edit Basic
 */
public class EditBasicActivity extends com.zentafen.main.activity.EditBasicActivity {
    private WorkBasicInfo workBasicInfo;
    private TextView locationTv;
    private View editLocationView;

    @Override
    protected int[] getGenderParams() {
        return new int[]{WorkDataID.SDItemDictionaryTypeGENDER.getId()};
    }

    @Override
    protected void initViews() {
        // super.initViews must run first, since basicInfo and the inherited views are read
        // afterwards.
        super.initViews();
        editLocationView = super.findViewById(R.id.activity_edit_location_view);
        locationTv = super.findViewById(R.id.activity_edit_location_tv);
        // aboutMe is only carried along, so the saved object still holds the current about text
        // next to the edited fields.
        String aboutMe = super.getIntent().getStringExtra("aboutMe");
        workBasicInfo = getWorkBasicInfo(basicInfo, aboutMe);
        locationTv.setText(getLocationAddress(workBasicInfo));
    }

    /**
     * Get basic info
     */
    private WorkBasicInfo getWorkBasicInfo(BasicInfo basicInfo, String aboutMe) {
        WorkBasicInfo workBasicInfo = new WorkBasicInfo();
        workBasicInfo.setAboutMe(aboutMe);
        workBasicInfo.setBirthday(basicInfo.getBirthday());
        workBasicInfo.setCityName(basicInfo.getCityName());
        workBasicInfo.setCountryName(basicInfo.getCountryName());
        workBasicInfo.setGender(basicInfo.getGender());
        workBasicInfo.setNickName(basicInfo.getNickName());
        workBasicInfo.setStateName(basicInfo.getStateName());
        return workBasicInfo;
    }

    private String getLocationAddress(WorkBasicInfo workBasicInfo) {
        return UIHelper.getLocationParallelStr(workBasicInfo.getCountryName(), workBasicInfo.getStateName(), workBasicInfo.getCityName());
    }

    @Override
    protected void initListener() {
        super.initListener();
        editLocationView.setOnClickListener(new BaseActivity.ClickListener());
    }

    /**
     * Save basic info
     */
    @Override
    protected void saveBasicInfo() {
        String nickNameAfter = nameTv.getText().toString();
        String birthdayAfter = birthdayTv.getText().toString();
        ArrayList<MutableArray> genderTvTags = (ArrayList<MutableArray>) genderTv.getTag();
        int gender = 0;
        if (genderTvTags != null && genderTvTags.size() > 0) {
            // Only the first tag is used, and its id is parsed as an int; with no tag the gender
            // is sent as 0.
            gender = Integer.parseInt(genderTvTags.get(0).getId());
        }
        workBasicInfo.setBirthday(birthdayAfter);
        workBasicInfo.setGender(gender);
        workBasicInfo.setNickName(nickNameAfter);
        // submit server
        String params = new Gson().toJson(workBasicInfo);
        mPresenter.updateBasic(params, true);
    }

    @Override
    protected void onDelayClick(View v) {
        // The base class handles its own views first; this method only adds the location row.
        super.onDelayClick(v);
        int id = v.getId();
        if (id == R.id.activity_edit_location_view) {
            RegionSelectDialog dialog = new RegionSelectDialog();
            dialog.setRegionSelectListener(new RegionSelectDialog.OnRegionSelectListener() {
                @Override
                public void regionSelect(KeyValue country, KeyValue state, KeyValue city) {
                    // A level left unselected is stored as null, so picking only a country clears
                    // the earlier state and city.
                    String countryName = null, stateName = null, cityName = null;
                    if (country != null) {
                        countryName = country.getValue();
                    }
                    workBasicInfo.setCountryName(countryName);
                    if (state != null) {
                        stateName = state.getValue();
                    }
                    workBasicInfo.setStateName(stateName);
                    if (city != null) {
                        cityName = city.getValue();
                    }
                    workBasicInfo.setCityName(cityName);
                    locationTv.setText(getLocationAddress(workBasicInfo));
                }
            });
            FragmentTransaction transaction = super.getSupportFragmentManager().beginTransaction();
            transaction.add(dialog, "regionSelectDialog");
            // commitAllowingStateLoss lets the dialog open even after the activity state was
            // saved, at the cost of the dialog being lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }
}
