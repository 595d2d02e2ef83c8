/*
 * Sends one JSON POST through a shared OkHttp client and turns the reply into a Result. post
 * builds a manager whose callback adds the caller's obj, optionally shows a dialog, then enqueues
 * the request. OkHttp's worker thread parses the body, and deliver moves the Result to the main
 * thread, where the dialog is closed before the callback runs.
 */
package com.zentafen.library.network;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.mvp.model.ResultCallBack;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the backend: posts a JSON body with the signed-in user's token off the main
 * thread and hands the reply, as a Result carrying the tag, to the callback on the main thread.
 */
public class RequestManager {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves all requests, so connections are pooled; a connection must open within 15
     * seconds, and each read waits at most 30.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public interface ResultCallback {
        void findDataCallBack(Result info);
    }

    private final String tag;
    private final FragmentActivity context;
    private final ResultCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog loadingDialog;

    public RequestManager(String tag, FragmentActivity context, ResultCallback callback) {
        this.tag = tag;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Posts the JSON body to the path of the backend, with a loading dialog when asked, and hands
     * the reply with obj to the model's callback.
     */
    public static void post(String tag, String path, String json, final Object obj, FragmentActivity activity,
                            boolean loading, final ResultCallBack resultCallBack) {
        RequestManager requestManager = new RequestManager(tag, activity, new ResultCallback() {
            @Override
            public void findDataCallBack(Result info) {
                resultCallBack.findDataCallBack(info, obj);
            }
        });
        if (loading) {
            requestManager.showDialog();
        }
        requestManager.postAsync(Tools.getCompleteUrl(path), json);
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    /**
     * A loading dialog over the screen until the reply arrives.
     */
    public void showDialog() {
        if (context != null && !context.isFinishing()) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * The token header every request carries.
     */
    public static Request.Builder newRequest(String url) {
        AppUserManager userManager = AppUserManager.Instance();
        // With no user manager or no token, the header is sent as an empty string, because OkHttp
        // rejects a null header value.
        String token = userManager == null ? null : userManager.getToken();
        return new Request.Builder().url(url).header("token", token == null ? "" : token);
    }

    public void postAsync(String url, String json) {
        Request request = newRequest(url).post(RequestBody.create(JSON, json)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UIHelper.log("request failed: " + url + " " + e.getMessage());
                // A network failure or timeout reaches the callback too, as success false, code 0
                // and no message or data, so the dialog still closes.
                deliver(new Result(tag, false, 0, null, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Result result;
                try {
                    JsonObject reply = new JsonParser().parse(body).getAsJsonObject();
                    JsonElement data = reply.get("data");
                    // Data is kept as text. A string primitive loses its quotes, so "abc" gives
                    // abc and 5 gives 5; an object or array keeps its JSON, such as {"id":1};
                    // missing or null data gives null.
                    String dataText = data == null || data.isJsonNull() ? null
                            : data.isJsonPrimitive() ? data.getAsString() : data.toString();
                    JsonElement message = reply.get("message");
                    // success follows the HTTP status alone, and the server's code is passed
                    // through for the caller to judge; for example, HTTP 200 with code 500 still
                    // gives success true.
                    result = new Result(tag, response.isSuccessful(), reply.get("code").getAsInt(),
                            message == null || message.isJsonNull() ? null : message.getAsString(), dataText);
                } catch (RuntimeException e) {
                    // A body that is not a JSON object, or that lacks a numeric code, throws here
                    // and yields success false with the HTTP status as the code.
                    result = new Result(tag, false, response.code(), null, null);
                }
                deliver(result);
            }
        });
    }

    private void deliver(final Result result) {
        // OkHttp calls back on its own thread, while the dialog and the screens' views may only be
        // touched on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is closed before the callback, so the callback may open its own
                // dialog.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                callback.findDataCallBack(result);
            }
        });
    }
}
