/*
 * Posts one CallStatusInfo as JSON to the call report path on an AsyncTask worker thread. It only
 * logs the HTTP status or the error, and returns nothing to the caller.
 */
package com.zentafen.interact.utils;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zentafen.interact.entity.CallStatusInfo;
import com.zentafen.library.network.RequestManager;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports how an incoming call was shown, off the main thread.
 */
public class AsyncCallReport extends AsyncTask<CallStatusInfo, Void, Void> {
    public static final String CALL_REPORT_URL = "/call/report";

    @Override
    protected Void doInBackground(CallStatusInfo... infos) {
        // Only infos[0] is sent, so execute must be given at least one info; any extra ones are
        // ignored.
        RequestBody body = RequestBody.create(RequestManager.JSON, new Gson().toJson(infos[0]));
        // try-with-resources closes the Response so the connection is released. Every exception,
        // including a network failure, is caught and logged, so the task itself never fails.
        try (Response response = RequestManager.getClient().newCall(RequestManager.newRequest(
                Tools.getCompleteUrl(CALL_REPORT_URL)).post(body).build()).execute()) {
            UIHelper.log("call report: " + response.code());
        } catch (Exception e) {
            UIHelper.log("call report failed: " + e.getMessage());
        }
        return null;
    }
}
