package com.zentafen.library.utils;

import com.zentafen.library.network.RequestManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads local files to the backend's file store; uploadCallback runs once per file, off the main
 * thread, with the file's URL, or "" when its upload failed. A path that is already a URL comes back
 * as it is, at once.
 */
public abstract class OssUploadUtils {

    public abstract void uploadCallback(String netWorkUrl, int index);

    public void uploadImgPath(List<String> localPaths) {
        for (int i = 0; i < localPaths.size(); i++) {
            final int index = i;
            if (localPaths.get(i).startsWith("http")) {
                uploadCallback(localPaths.get(i), index);
                continue;
            }
            File file = new File(localPaths.get(i));
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            RequestManager.getClient().newCall(RequestManager.newRequest(Tools.getCompleteUrl(Constants.UPLOAD_FILE_URL))
                    .header("fileName", file.getName()).post(body).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    uploadCallback("", index);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String url = "";
                    try {
                        url = new com.google.gson.JsonParser().parse(response.body().string())
                                .getAsJsonObject().get("data").getAsString();
                    } catch (RuntimeException e) {
                        UIHelper.log("upload failed: " + e.getMessage());
                    }
                    uploadCallback(url, index);
                }
            });
        }
    }
}
