/*
 * Edits the nickname, birthday and gender of the BasicInfo from extra "userInfo" and shows them in
 * three text views. The name comes back from the routed edit screen through onActivityResult, and
 * the birthday from a date picker as yyyy-MM-dd text. The gender comes from a two-choice list and
 * is stored on genderTv as a tag. Subclasses write saveBasicInfo, which onDelayClick calls for the
 * header's right button, and findDataCallBack closes the screen after a successful "updateBasic"
 * result.
 */
package com.zentafen.main.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.entity.MainTabType;
import com.zentafen.library.entity.MutableArray;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.main.R;
import com.zentafen.main.presenter.MainPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Editing the basic data of extra "userInfo": the name (through "/app/EditDataActivity"), the
 * birthday by date and the gender from the dictionary (kept as a MutableArray list tag on
 * genderTv). Save runs saveBasicInfo; a saved update refreshes Me and closes.
 */
public abstract class EditBasicActivity extends BaseMvpActivity<IBaseView, MainPresenter> implements IBaseView {
    /**
     * Request code for the name screen, matched in onActivityResult.
     */
    public static final int REQUEST_NAME = 10030;
    /**
     * Gender values offered in pickGender; a list position maps back through this array.
     */
    private static final int[] GENDERS = {1, 2};
    /**
     * Must be in the intent, because initViews reads it without a null check.
     */
    protected BasicInfo basicInfo;
    protected TextView nameTv, birthdayTv, genderTv;

    /**
     * Passed to Tools.getGenderName to turn a gender value into its label.
     */
    protected abstract int[] getGenderParams();

    /** posts the edited data */
    protected abstract void saveBasicInfo();

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_basic);
        return true;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(R.string.lab_basic_info);
        basicInfo = getIntent().getParcelableExtra("userInfo");
        nameTv = findViewById(R.id.activity_edit_basic_name_tv);
        birthdayTv = findViewById(R.id.activity_edit_basic_birthday_tv);
        genderTv = findViewById(R.id.activity_edit_basic_gender_tv);
        nameTv.setText(basicInfo.getNickName());
        birthdayTv.setText(basicInfo.getBirthday());
        setGender(basicInfo.getGender());
    }

    private void setGender(int gender) {
        String name = Tools.getGenderName(gender, getGenderParams());
        genderTv.setText(name);
        // No label means no tag; otherwise the tag is a one-entry list of MutableArray(gender as
        // text, label), so gender 2 gives ("2", its label).
        genderTv.setTag(StringUtils.isEmpty(name) ? null
                : new ArrayList<>(Collections.singletonList(new MutableArray(String.valueOf(gender), name))));
    }

    @Override
    protected void initListener() {
        nameTv.setOnClickListener(new ClickListener());
        birthdayTv.setOnClickListener(new ClickListener());
        genderTv.setOnClickListener(new ClickListener());
        findViewById(R.id.header_layout_right_operate_view).setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_edit_basic_name_tv) {
            // Opens the name screen with the current name and a limit of 20 characters; its reply
            // arrives in onActivityResult under REQUEST_NAME.
            ARouter.getInstance().build("/app/EditDataActivity")
                    .withString("title", UIHelper.getString(R.string.lab_name))
                    .withString("hint", UIHelper.getString(R.string.lab_register_nickname_empty))
                    .withString("content", nameTv.getText().toString())
                    .withInt("maxLength", 20)
                    .navigation(this, REQUEST_NAME);
        } else if (id == R.id.activity_edit_basic_birthday_tv) {
            pickBirthday();
        } else if (id == R.id.activity_edit_basic_gender_tv) {
            pickGender();
        } else if (id == R.id.header_layout_right_operate_view) {
            saveBasicInfo();
        }
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        // The picker starts 18 years before today.
        calendar.add(Calendar.YEAR, -18);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, and Locale.US keeps the digits ASCII; month
                // index 0 with day 5 ends in "-01-05".
                birthdayTv.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickGender() {
        String[] names = new String[GENDERS.length];
        // Labels follow the GENDERS order, so the chosen index picks the value.
        for (int i = 0; i < GENDERS.length; i++) {
            names[i] = Tools.getGenderName(GENDERS[i], getGenderParams());
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setGender(GENDERS[which]);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty reply leaves the name as it was.
        if (requestCode == REQUEST_NAME && resultCode == Activity.RESULT_OK && data != null) {
            // Reads the reply's "nickName" extra; if it is absent the field is cleared.
            nameTv.setText(data.getStringExtra("nickName"));
        }
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        // Only a successful "updateBasic" result closes the screen; any other result, even a
        // successful one with another tag, shows a toast built from it.
        if ("updateBasic".equals(result.getTag()) && result.isSuccess() && result.getCode() == 200) {
            UIHelper.showToast(R.string.lab_success);
            EventBusManager.Instance().post(new MainTabType[]{MainTabType.Me});
            finish();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }
}
