package com.evrovan.game.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;

public class IOUtil {

    /**
     * The whole asset as UTF-8 text, or null when it is absent or unreadable.
     */
    public static String getFromAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Closes the stream or file if there is one; a failure to close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
