/*
 * Routes /app/GiftsDialog to the library gifts dialog. It supplies an adapter built from the
 * refresh view's recycler, the dialog's targetId and the given radio group.
 */
package com.pelmebex.room.working.view;

import android.content.Context;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zentafen.interact.adapter.GiftsAdapter;
import com.zentafen.library.view.AppRecyclerView;

/**
 * 礼物对话框
 */
@Route(path = "/app/GiftsDialog")
public class GiftsDialog extends com.zentafen.interact.view.GiftsDialog {

    @Override
    public GiftsAdapter getGiftsAdapter(Context context, RadioGroup checkedGroup) {
        AppRecyclerView appRecyclerView = refreshView.getAppRecyclerView();
        return new GiftsAdapter(context, appRecyclerView, targetId, checkedGroup);
    }

}
