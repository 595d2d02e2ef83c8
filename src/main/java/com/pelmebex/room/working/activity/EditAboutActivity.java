/*
 * Edits the profile's about-me text and submits it together with the rest of the basic profile.
 * initViews copies the passed userInfo and aboutMe into a WorkBasicInfo, and the text watcher
 * redraws a length counter on every edit. The header button checks the length, serializes the
 * whole object with Gson and sends it through SystemPresenter.updateBasic. A successful reply
 * posts a Me tab refresh and closes the screen.
 */
package com.pelmebex.room.working.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.WorkBasicInfo;
import com.pelmebex.room.working.presenter.SystemPresenter;
import com.zentafen.library.activity.BaseActivity;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.entity.MainTabType;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.UIHelper;

/**
 * Edit about
 */
public class EditAboutActivity extends BaseMvpActivity<IBaseView, SystemPresenter> implements IBaseView, TextWatcher {
    private EditText contentEt;
    private View rightView;
    private TextView minLengthTv;
    private TextView titleTv;
    private WorkBasicInfo workBasicInfo;
    private String aboutMe;
    /**
     * The bounds of the length counter and of the submit check in onDelayClick.
     */
    private int minLength = 10;
    private int maxLength = 200;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_edit_about);
        return true;
    }

    @Override
    protected void initViews() {
        aboutMe = super.getIntent().getStringExtra("aboutMe");
        BasicInfo userInfo = super.getIntent().getParcelableExtra("userInfo");
        minLengthTv = super.findViewById(R.id.activity_edit_about_min_length_tv);
        rightView = super.findViewById(R.id.header_layout_right_operate_view);
        contentEt = super.findViewById(R.id.activity_edit_about_content_et);
        titleTv = super.findViewById(R.id.activity_edit_about_title_tv);
        TextView headerTv = super.findViewById(R.id.header_layout_content_tv);
        // The userInfo extra must be present, because getWorkBasicInfo reads every other field
        // from it.
        workBasicInfo = getWorkBasicInfo(userInfo, aboutMe);
        contentEt.setHint(R.string.lab_about_me_hint);
        // show key board
        UIHelper.showKeyBoard(contentEt);
        titleTv.setText(R.string.lab_about_me);
        headerTv.setText(R.string.lab_write_answer);
    }

    /**
     * Get basic info
     */
    private WorkBasicInfo getWorkBasicInfo(BasicInfo basicInfo, String aboutMe) {
        // Copies birthday, location names, gender and nickname, so the update carries the whole
        // basic profile and not only the new text.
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

    @Override
    protected void initListener() {
        rightView.setOnClickListener(new BaseActivity.ClickListener());
        // The watcher is attached before setText so the counter is drawn for the prefilled text;
        // the cursor is then moved to its end.
        contentEt.addTextChangedListener(this);
        contentEt.setText(aboutMe);
        int position = contentEt.getText().toString().length();
        contentEt.setSelection(position);
    }

    @Override
    protected void onDelayClick(View v) {
        int id = v.getId();
        if (id == R.id.header_layout_right_operate_view) {
            String aboutAfter = contentEt.getText().toString();
            // Empty text is accepted and clears the field; any other length must be 10 to 200.
            // This check counts untrimmed characters while the counter shows trimmed ones, so "
            // hello   " passes here with 10 but shows a red 5.
            if (aboutAfter.length() > 0 && (aboutAfter.length() < minLength || aboutAfter.length() > maxLength)) {
                UIHelper.showToast(R.string.about_length_error);
                return;
            }
            workBasicInfo.setAboutMe(aboutAfter);
            // submit server
            String params = new Gson().toJson(workBasicInfo);
            mPresenter.updateBasic(params, true);
        }
    }

    @Override
    public SystemPresenter createPresenter() {
        return new SystemPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object params) {
        // Both the success flag and code 200 are required; any other result goes to
        // UIHelper.showToast with the network failure string as fallback.
        if (result.isSuccess() && result.getCode() == 200) {
            // refresh the Me tab
            EventBusManager.Instance().post(new MainTabType[]{MainTabType.Me});
            UIHelper.showToast(R.string.lab_success);
            super.finish();
            return;
        }
        UIHelper.showToast(result, R.string.network_request_failed);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count turns green once the trimmed length reaches minLength, so 12 characters shows
        // a green 12 followed by /200; the upper bound only changes the displayed total.
        String content = s.toString().trim();
        int textLength = content.length();
        String colorStr = "#ff0000";
        if (textLength >= minLength) {
            colorStr = "#008000";
        }
        String text = "<font color='" + colorStr + "'>" + textLength + "</font>";
        minLengthTv.setText(Html.fromHtml(text + "/" + maxLength));
    }
}
