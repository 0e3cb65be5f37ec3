/*
 * Holds the paging size and the SDK's storage paths: slash-led folder paths with no storage root,
 * absolute paths built from the external storage directory, and a file name picked by dev mode.
 * Paths built with StringBuilder are computed at class load, so they use the storage directory of
 * that moment.
 */
package com.evrovan.game.common.constants;

import android.os.Environment;

import com.evrovan.game.common.CommonModule;

import java.io.File;

public class CommonConstants {

    public static final int REQUEST_PAGE_SIZE = 10;

    /**
     * Ends with File.separator so a file name can be appended directly; like the other slash-led
     * paths here it holds no storage root.
     */
    public static final String SOGOU_DOWNLOAD_ROOT_PATH =
            new StringBuilder().append("/Sogou/Game/SDK/Download")
            .append(File.separator)
            .toString();
    public static final String SOGOU_SDK_PATH = "/Sogou/Game/SDK";
    public static final String SHARE_USER = new StringBuilder().append(SOGOU_SDK_PATH).append("/share_user").toString();
    public static final String SHARE_USER_V3 = new StringBuilder().append(SOGOU_SDK_PATH).append("/share_user_v3").toString();
    public static final String SOGOU_UPDATE_ROOT_PATH =
            new StringBuilder().append(SOGOU_SDK_PATH).append("/Update")
            .append(File.separator)
            .toString();
    /**
     * Absolute form of the SDK root path above: on Android File.separator is a slash, so this is
     * the external storage path followed by the same folders.
     */
    public static final String SDCARD_CACHE_ROOT_DIR =
            new StringBuilder().append(Environment.getExternalStorageDirectory()
            .getAbsolutePath()).append(File.separator).append("Sogou").append(File.separator).append("Game")
            .append(File.separator).append("SDK").toString();
    public static final String SDCARD_PICTURE_ROOT_DIR = "/Sogou/Game/SDK/Picture";

    public static String SAVE_REGISTED_DEVICEINFO_FILE = "";

    public static final String ENV_APP_RUN_IN_HAIMA_CLOUD_FILE = "/system/hmcp-info";

    public static final String ENV_APP_PAY_BY_QR_CODE_FILE =
            new StringBuilder().append(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()).append(File.separator)
                    .append("Sogou").append(File.separator).append("Game")
                    .append(File.separator).append("sogoqrcodepay").toString();

    static {
        // Reading a non-literal field such as SAVE_REGISTED_DEVICEINFO_FILE initialises the class
        // and runs this check, so CommonModule must already hold its cp config; dev mode picks the
        // develop file name.
        if(CommonModule.getInstance().getCpConfig().isDevMode()){
        	SAVE_REGISTED_DEVICEINFO_FILE = "registerDeviceInfoDevelop";
        }else {
        	SAVE_REGISTED_DEVICEINFO_FILE = "registerDeviceInfoPublic";
        }
    }
}
