/*
 * Generic one-field text editor, configured through intent extras for title, hint, initial content
 * and length bounds. A filter caps the input at maxLength, and the watcher keeps the counter and
 * the confirm button in step with the trimmed length. Confirm returns the text as a nickName
 * result only when the title equals the localized name label. For any other title, a non-empty
 * value leaves the screen open and returns nothing.
 */
package com.pelmebex.room.working.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.room.working.R;
import com.zentafen.library.activity.BaseActivity;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;

/**
 * Edit data
 */
@Route(path = "/app/EditDataActivity")
public class EditDataActivity extends BaseActivity implements TextWatcher {
    private EditText contentEt;
    private String title, content;
    private View confirmView;
    private TextView minLengthTv;
    private int minLength;
    private int maxLength;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_edit_data);
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        String hint = super.getIntent().getStringExtra("hint");
        title = super.getIntent().getStringExtra("title");
        content = super.getIntent().getStringExtra("content");
        TextView headerTv = super.findViewById(R.id.header_layout_content_tv);
        contentEt = super.findViewById(R.id.activity_edit_data_content_et);
        confirmView = super.findViewById(R.id.activity_edit_data_confirm_bt);
        minLengthTv = super.findViewById(R.id.activity_edit_data_min_length_tv);
        // The bounds default to 1 and 500 when the caller omits them; a maxLength of 20 or less
        // makes the field single-line.
        minLength = super.getIntent().getIntExtra("minLength", 1);
        maxLength = super.getIntent().getIntExtra("maxLength", 500);
        // 限制最大字符
        contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        contentEt.setSingleLine(maxLength <= 20);
        // show key board
        UIHelper.showKeyBoard(contentEt);
        contentEt.setHint(hint);
        headerTv.setText(title);
    }

    @Override
    protected void initListener() {
        confirmView.setOnClickListener(new ClickListener());
        contentEt.addTextChangedListener(this);
        // setText runs after the listener is attached, so the counter and the button state match
        // the initial content from the start.
        contentEt.setText(content);
        int position = contentEt.getText().toString().length();
        contentEt.setSelection(position);
    }

    @Override
    protected void onDelayClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_edit_data_confirm_bt) {
            String valueAfter = contentEt.getText().toString().trim();
            // Whitespace-only text is trimmed to empty and rejected even if minLength is 0.
            if (StringUtils.isEmpty(valueAfter)) {
                UIHelper.showToast(R.string.not_submit_content);
                return;
            }
            if (UIHelper.getString(R.string.lab_name).equals(title)) {
                // edit name
                Intent intent = new Intent();
                intent.putExtra("nickName", valueAfter);
                super.setResult(Activity.RESULT_OK, intent);
                super.finish();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s.toString().trim();
        int textLength = content.length();
        String colorStr = "#ff0000";
        if (textLength >= minLength) {
            colorStr = "#008000";
        }
        String text = "<font color='" + colorStr + "'>" + textLength + "</font>";
        minLengthTv.setText(Html.fromHtml(text + "/" + maxLength));
        // With minLength 2 and maxLength 20, "a" shows a red 1/20 and disables confirm, while "ab"
        // turns green and enables it; whitespace-only text counts as 0.
        boolean enabled = textLength >= minLength && textLength <= maxLength;
        confirmView.setEnabled(enabled);
    }
}
