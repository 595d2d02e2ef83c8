/*
 * Offers a date picker that opens 18 years before today, writes the picked date straight into
 * basicInfo as a zero-padded year-month-day string, and shows it.
 */
package com.zentafen.sign.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zentafen.library.utils.StringUtils;
import com.zentafen.sign.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The registration step for the birthday, picked by date ("yyyy-MM-dd").
 */
public class RegisterBirthDayFragment extends RegisterChoiceFragment {

    @Override
    protected int getTitleResId() {
        return R.string.lab_register_birthday;
    }

    @Override
    protected int getEmptyMessageResId() {
        return R.string.lab_register_birthday_empty;
    }

    @Override
    protected String getValue() {
        return StringUtils.stringFormat(basicInfo.getBirthday());
    }

    @Override
    protected void showPicker() {
        Calendar calendar = Calendar.getInstance();
        // Sets the picker's opening date to today's month and day, 18 years back. It places no
        // limit on which dates can be picked.
        calendar.add(Calendar.YEAR, -18);
        new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0 to 11, hence month + 1, and Locale.US keeps the
                // digits ASCII. For example, year 2005, month 2, day 7 gives "2005-03-07".
                basicInfo.setBirthday(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                valueTv.setText(basicInfo.getBirthday());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
