/*
 * Two helpers for user pictures. One posts a file as a multipart form to the SDK server and parses
 * the JSON reply. The other shrinks an image and encodes it as a base64 JPEG string for a web
 * page. Read, network and parse failures come back as null or an empty string rather than as
 * exceptions.
 */
package com.evrovan.game.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evrovan.game.common.constants.NetworkConstants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadUtils {

    private static final String TAG = UploadUtils.class.getSimpleName();
    /**
     * Longest side, in pixels, that the sample-size loop in getFinalImageToString aims for.
     */
    private static final int MAX_SIDE = 800;

    /**
     * Blocking multipart POST of a picture with the given (already signed) fields to a path of
     * the SDK server; the reply as JSON, or null on any failure. Call it off the main thread.
     */
    public static JSONObject uploadPicToServer(String filePath, String apiPath, Map<String, String> fields, String fileField) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // fields is iterated outside the try, so it must not be null; entries with null values are
        // left out of the form rather than sent empty.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // The picture goes last, under the caller's part name, with the file's own name and a
        // generic image media type.
        builder.addFormDataPart(fileField, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        Request request = new Request.Builder()
                .url(NetworkConstants.URLs.SERVER_API_BASE_URL + apiPath)
                .post(builder.build())
                .build();
        // A fresh client is built per call, with 10 s to connect and 30 s to read the reply.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            // A body is parsed whatever the HTTP status; a body that isn't JSON throws
            // JSONException, which the catch treats as a failed upload.
            return response.body() == null ? null : new JSONObject(response.body().string());
        } catch (Exception e) {
            Logger.e(TAG, "upload failed: " + e.getMessage());
            return null;
        } finally {
            if (response != null) {
                // Closing the response releases the connection even when parsing failed.
                response.close();
            }
        }
    }

    /**
     * The picture, scaled to at most 800 px a side, as base64 JPEG (no line breaks) for a page's
     * script; "" when it can't be read.
     */
    public static String getFinalImageToString(String path) {
        if (path == null) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels; an unreadable
        // file leaves them at -1, so the loop is skipped and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides divided by it fit: 3000x2000 gives 1500x1000 at 2,
        // then 750x500 at 4, so sample ends at 4.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 JPEG; NO_WRAP keeps the base64 on one line so it can be dropped into a script
        // string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
