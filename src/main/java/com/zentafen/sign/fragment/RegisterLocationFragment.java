/*
 * Opens a RegionSelectDialog, copies the chosen country, state and city names into basicInfo, and
 * shows them joined by UIHelper. The step counts as filled once a country name is set, whatever
 * the state and city hold.
 */
package com.zentafen.sign.fragment;

import com.zentafen.library.entity.KeyValue;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.RegionSelectDialog;
import com.zentafen.sign.R;

/**
 * The registration step for the place: country, state and city from the dictionary.
 */
public class RegisterLocationFragment extends RegisterChoiceFragment {

    @Override
    protected int getTitleResId() {
        return R.string.lab_register_location;
    }

    @Override
    protected int getEmptyMessageResId() {
        return R.string.lab_register_location_empty;
    }

    @Override
    protected String getValue() {
        // With no country there is no value: "" makes getMessage report the step as empty, even if
        // a state or city is set.
        if (StringUtils.isEmpty(basicInfo.getCountryName())) {
            return "";
        }
        return UIHelper.getLocationParallelStr(basicInfo.getCountryName(), basicInfo.getStateName(), basicInfo.getCityName());
    }

    @Override
    protected void showPicker() {
        RegionSelectDialog dialog = new RegionSelectDialog();
        dialog.setRegionSelectListener(new RegionSelectDialog.OnRegionSelectListener() {
            @Override
            public void regionSelect(KeyValue country, KeyValue state, KeyValue city) {
                // A level that the dialog hands back as null clears that name in basicInfo, so an
                // older pick does not linger.
                basicInfo.setCountryName(country == null ? null : country.getValue());
                basicInfo.setStateName(state == null ? null : state.getValue());
                basicInfo.setCityName(city == null ? null : city.getValue());
                valueTv.setText(getValue());
            }
        });
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved.
        mActivity.getSupportFragmentManager().beginTransaction().add(dialog, "regionSelectDialog").commitAllowingStateLoss();
    }
}
