/*
 * Uploads a local image. compress shrinks it through BitmapLoader with MAX_SIDE as both bounds and
 * writes a temporary JPEG to the cache directory. uploadFile posts that file as a multipart form
 * with the auth token and parses the reply into a ResponseJson. upload runs this through
 * submitRequest and passes the data string to the callback on success, or the response to
 * sendError otherwise. The temporary file is deleted after the HTTP call returns or throws.
 */
package com.oblafen.ui;

import android.graphics.Bitmap;

import com.google.gson.reflect.TypeToken;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.app.AppContext;
import com.oblafen.base.BaseViewModel;
import com.oblafen.http.BaseRequest;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.SignerHelper;
import com.oblafen.util.BitmapLoader;
import com.oblafen.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.functions.Action1;

/**
 * 上传图片：压缩后上传，回调图片地址
 */
public class BaseUploadImageViewModel extends BaseViewModel {
    public static final String UPLOAD_URL = "/file/upload";
    private static final int MAX_SIDE = 1280;

    /**
     * @param onUrl 上传成功后得到的图片地址
     */
    public void upload(String path, Action1<String> onUrl) {
        // fromCallable is deferred, so compressing and posting happen only when submitRequest
        // subscribes.
        submitRequest(uploadFile(path), json -> {
            if (json.isOk()) {
                onUrl.call(json.data);
            } else {
                // Responses that are not ok, including a non-200 reply turned into the error JSON
                // below, go to sendError instead of onUrl.
                sendError(json);
            }
        });
    }

    private Observable<ResponseJson<String>> uploadFile(String path) {
        return Observable.fromCallable(() -> {
            File file = compress(path);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            // The request builder is used only to work out the full URL; the call itself goes out
            // through the shared OkHttp client below.
            BaseRequest<Object> upload = RequestBuilderFactory.create().url(UPLOAD_URL);
            // 与其它请求一样使用 host.txt 中的服务器地址
            upload.replaceHeadUrl();
            String url = upload.getUrl();
            Request request = new Request.Builder().url(url)
                    .header("Authorization", SignerHelper.getInstance().getToken())
                    .post(body).build();
            try (Response response = BaseRequest.getOkHttpClient().newCall(request).execute()) {
                // Any status other than 200 discards the body and parses the string from
                // getErrorResponseJson instead, so the parser never gets a null body.
                String result = response.code() == 200 ? response.body().string() : null;
                return JsonUtils.fromJson2(result == null ? ResponseJson.getErrorResponseJson() : result,
                        new TypeToken<ResponseJson<String>>() {
                        }.getType());
            } finally {
                // Deletes the temporary JPEG whether parsing succeeded or threw;
                // try-with-resources also closes the response.
                file.delete();
            }
        });
    }

    /**
     * 缩小到最长边 1280 像素并存为 jpg
     */
    private File compress(String path) throws IOException {
        Bitmap bitmap = BitmapLoader.loadScaledBitmap(path, MAX_SIDE, MAX_SIDE).get();
        // The timestamp in the name keeps uploads started in different milliseconds from
        // overwriting each other's file.
        File out = new File(AppContext.getContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The image is saved as JPEG at quality 80, and try-with-resources closes the stream
            // before the file is returned for upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out;
    }
}
