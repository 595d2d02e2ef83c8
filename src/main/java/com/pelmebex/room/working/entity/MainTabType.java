/*
 * Gender filter tabs, each with a numeric type, a label and a drawable. The labels are looked up
 * through UIHelper once, when the enum class is first loaded, and stay fixed after that.
 */
package com.pelmebex.room.working.entity;

import com.pelmebex.room.working.R;
import com.zentafen.library.utils.UIHelper;

public enum MainTabType {

    //2:男生
    Man(2, UIHelper.getString(R.string.lab_gender_man), R.drawable.main_tab_gender_man_style),

    //1:女生
    Woman(1, UIHelper.getString(R.string.lab_gender_woman), R.drawable.main_tab_gender_woman_style),

    //0:全部
    All(0, UIHelper.getString(R.string.lab_gender_all), R.drawable.main_tab_gender_all_style),
    ;

    //类型
    private int type;

    //值
    private String value;

    //左资源ID
    private int leftResId;

    MainTabType(int type, String value, int leftResId) {
        this.type = type;
        this.value = value;
        this.leftResId = leftResId;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getLeftResId() {
        return leftResId;
    }
}
