/*
 * Specializes the shared call record screen for this app: it sets the title from the inherited
 * status, supplies this app's list adapter, and fills the list from the presenter's paged reply.
 */
package com.pelmebex.room.working.activity;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.adapter.CallRecordAdapter;
import com.pelmebex.room.working.entity.CallRecordInfo;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.entity.PageDates;
import com.zentafen.library.entity.Result;

import java.lang.reflect.Type;

/**
 * 通话记录界面
 */
@Route(path = "/app/CallRecordActivity")
public class CallRecordActivity extends com.zentafen.main.activity.CallRecordActivity {

    @Override
    protected void initViews() {
        super.initViews();
        TextView titleTv = super.findViewById(R.id.header_layout_content_tv);
        // A status of 3 titles the screen as video calls; any other status titles it as missed
        // calls.
        titleTv.setText(status == 3 ? R.string.lab_video_call : R.string.lab_miss_call);
    }

    @Override
    protected GeneralRecyclerAdapter getCallRecordAdapter(Context context) {
        return new CallRecordAdapter(context, status);
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        // Ends the refresh for every reply, so the spinner stops even when loading fails.
        generalRefreshView.refreshComplete(result);
        if (result.isSuccess()) {
            // Only a successful reply with code 200 updates the list; any other reply leaves the
            // list as it was.
            if (result.getCode() == 200) {
                // The anonymous TypeToken subclass keeps the generic type so that Gson can build
                // CallRecordInfo items inside the page.
                Type type = new TypeToken<PageDates<CallRecordInfo>>() {}.getType();
                PageDates<CallRecordInfo> pageDates = new Gson().fromJson(result.getData(), type);
                //刷新数据
                generalRefreshView.setRecyclerData(pageDates, true);
            }
        }
    }
}
