/*
 * Shows the daily tasks passed in the fragment arguments and lets the user claim finished ones.
 * onActivityCreated reads the DailyTaskInfo, fills in the UTC clock and online time, and inflates
 * one row per task into contentVg. Each row's button carries the task type as its tag and is
 * styled by receive state. A claim tap calls SystemPresenter.receiveDailyTask. On a successful 200
 * result, findDataCallBack restyles the tagged button as received, shows a toast and dismisses the
 * dialog; on failure it shows an error toast.
 */
package com.pelmebex.room.working.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.DailyTaskInfo;
import com.pelmebex.room.working.presenter.SystemPresenter;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.Result;
import com.zentafen.library.fragment.BaseMvpDialog;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 每日任务dialog
 */
public class DailyTaskDialog extends BaseMvpDialog<IBaseView, SystemPresenter> implements IBaseView {
    /**
     * 显示服务器时间
     */
    private TextView serverTimeTv;
    /**
     * 显示在线时长
     */
    private TextView onlineTimeTv;
    /**
     * 动态创建内容视图容器
     */
    private ViewGroup contentVg;
    /**
     * 关闭按钮
     */
    private View closeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog is built.
        super.setStyle(STYLE_NORMAL, R.style.Dialog_Base_Style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_daily_task, container, false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialogView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = super.getView();
        Bundle bundle = super.getArguments();
        // Precondition: arguments must be set and must hold a DailyTaskInfo under "dailyTaskInfo".
        // A missing bundle throws here, and a missing entry throws in initDailyTaskViews.
        DailyTaskInfo dailyTaskInfo = (DailyTaskInfo) bundle.getSerializable("dailyTaskInfo");
        this.serverTimeTv = view.findViewById(R.id.dialog_daily_task_service_time_tv);
        this.onlineTimeTv = view.findViewById(R.id.dialog_daily_task_online_time_tv);
        this.contentVg = view.findViewById(R.id.dialog_daily_task_content_layout);
        this.closeView = view.findViewById(R.id.dialog_daily_task_close_ib);
        // The fields must be bound first, because initDailyTaskViews and initListener both read
        // them.
        this.initDailyTaskViews(dailyTaskInfo);
        this.initListener();
    }

    private void initDailyTaskViews(DailyTaskInfo dailyTaskInfo) {
        //当前时间为服务器时间
        this.serverTimeTv.setText(UIHelper.getString(R.string.lab_update_current_utc, localToUTC()));
        this.onlineTimeTv.setText(Tools.formatDateTime(dailyTaskInfo.getOnlineSeconds()));
        List<DailyTaskInfo.TaskListInfo> taskInfoList = dailyTaskInfo.getTaskInfo();
        for (DailyTaskInfo.TaskListInfo taskInfo : taskInfoList) {
            // Each task gets a freshly inflated row with no parent, which is attached only by the
            // addView call below.
            View contentView = LayoutInflater.from(App.mContext).inflate(R.layout.daily_task_item, null);
            TextView subTitleTv = contentView.findViewById(R.id.daily_task_item_sub_title_tv);
            TextView diamondTv = contentView.findViewById(R.id.daily_task_item_diamond_tv);
            Button receiveBtn = contentView.findViewById(R.id.daily_task_item_operate_bt);
            TextView titleTv = contentView.findViewById(R.id.daily_task_item_title_tv);
            // An empty subtitle hides its line instead of leaving a blank gap.
            subTitleTv.setVisibility(StringUtils.isEmpty(taskInfo.getSubTitle()) ? View.GONE : View.VISIBLE);
            diamondTv.setText(String.valueOf(taskInfo.getMasonry()));
            subTitleTv.setText(taskInfo.getSubTitle());
            titleTv.setText(taskInfo.getTitle());
            contentVg.addView(contentView);
            // findDataCallBack later finds this button through findViewWithTag, which compares
            // tags with equals.
            receiveBtn.setTag(taskInfo.getType());
            initTaskState(receiveBtn, taskInfo.getReceiveState(), taskInfo.getType());
        }
    }

    /**
     * 初始化按钮状态:1已完成、2去完成、3领取
     *
     * @param receiveBtn       按钮
     * @param receiveState     按钮样式
     * @param type             领取类型
     */
    private void initTaskState(Button receiveBtn, int receiveState, Object type) {
        // Any state other than 1, 2 or 3 leaves the button exactly as it was inflated.
        if (receiveState == 1) {
            receiveBtn.setTextColor(ContextCompat.getColor(App.mContext, R.color.color999999));
            receiveBtn.setBackgroundResource(R.drawable.android_e5e5e5_ripple_oval_style);
            receiveBtn.setText(R.string.lab_task_received);
            // Clearing the listener and disabling the button keeps a received task from being
            // claimed again.
            receiveBtn.setOnClickListener(null);
            receiveBtn.setEnabled(false);
        } else if (receiveState == 2) {
            receiveBtn.setTextColor(ContextCompat.getColor(App.mContext, R.color.colorPrimary));
            receiveBtn.setBackgroundResource(R.drawable.android_theme_hollow_ripple_oval_style);
            receiveBtn.setText(R.string.lab_task_unfinished);
            receiveBtn.setOnClickListener(null);
            receiveBtn.setEnabled(false);
        } else if (receiveState == 3) {
            receiveBtn.setBackgroundResource(R.drawable.android_theme_ripple_oval_style);
            receiveBtn.setText(R.string.lab_task_receive);
            receiveBtn.setTextColor(Color.WHITE);
            receiveBtn.setEnabled(true);
            receiveBtn.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    // The tag's string form must be an integer. A tag of 2 gives taskType 2, while
                    // a non-numeric tag throws NumberFormatException.
                    int taskType = Integer.parseInt(type.toString());
                    mPresenter.receiveDailyTask(taskType, true);

                }
            });
        }
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(new ClickListener());
    }

    /**
     * UTC时间计算
     */
    public String localToUTC() {
        // Shifts the device clock back by the zone and DST offsets, so formatting in the default
        // time zone prints UTC wall time. For example, 20:00:00 in UTC+8 without DST returns
        // 12:00:00.
        long currentTimeStamp = (new Date()).getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeStamp);
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        Date date = new Date(calendar.getTimeInMillis());
        // Only hours, minutes and seconds are shown; the date is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    @Override
    public SystemPresenter createPresenter() {
        return new SystemPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object requestCode) {
        // Both the success flag and code 200 are required; anything else falls to the error toast.
        if (result.isSuccess() && result.getCode() == 200) {
            Button receiveBtn = contentVg.findViewWithTag(requestCode);
            initTaskState(receiveBtn, 1, requestCode);
            UIHelper.showToast(R.string.lab_success);
            // The dialog closes right after a successful claim. dismissAllowingStateLoss lets this
            // happen even after the host has saved its state.
            super.dismissAllowingStateLoss();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    /**
     * 点击事件监听
     */
    public class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View view) {

            // The close button only dismisses the dialog; it sends no claim and refreshes nothing.
            DailyTaskDialog.this.dismissAllowingStateLoss();

        }
    }
}
