/*
 * Gathers device identity and hardware facts, and stores the server-issued registration in two
 * places. getRegistedDeviceInfo reads preferences first and falls back to a JSON file on external
 * storage. The two save methods each write only one of those stores, so a caller that wants both
 * must call both. getDeviceId is a separate, locally made id cached in preferences. Most getters
 * read Build fields or system services and turn a null or a thrown exception into an empty string.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.RegistedDeviceBean;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.constants.SPConstants;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Device facts for registration and statistics. Every String getter answers "" rather than null,
 * since the values go into request maps. The id the server registered is kept in preferences and
 * in a file on external storage, so it survives a reinstall.
 */
public class DeviceUtil {

    /**
     * Field names inside the JSON file; reading and writing must use the same keys.
     */
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_SEQ = "seq";

    public static RegistedDeviceBean getRegistedDeviceInfo() {
        // Preferences win. The file is read only when no device id is stored there, and then the
        // file's seq replaces the one from preferences.
        String deviceId = SPUtils.getInstance().getString(SPConstants.KEY_DEVICE_ID_FROM_SERVER);
        String seq = SPUtils.getInstance().getString(SPConstants.KEY_SEQ_FROM_SERVER);
        if (TextUtils.isEmpty(deviceId)) {
            try {
                // A missing, unreadable or non-JSON file throws, which makes the result null.
                // optString gives "" for absent keys.
                JSONObject json = new JSONObject(readFile(getRegistedDeviceInfoFile()));
                deviceId = json.optString(KEY_DEVICE_ID);
                seq = json.optString(KEY_SEQ);
            } catch (Exception e) {
                return null;
            }
        }
        // An empty id from either source means no registration is known.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        RegistedDeviceBean bean = new RegistedDeviceBean();
        bean.deviceId = deviceId;
        // Keeps seq non-null for callers, even when the device id alone was found.
        bean.seq = seq == null ? "" : seq;
        return bean;
    }

    public static void saveRegistedDeviceInfoSP(RegistedDeviceBean bean) {
        // Both writes commit synchronously, so the values are on disk before this method returns.
        SPUtils.getInstance().put(SPConstants.KEY_DEVICE_ID_FROM_SERVER, bean.deviceId, true);
        SPUtils.getInstance().put(SPConstants.KEY_SEQ_FROM_SERVER, bean.seq, true);
    }

    public static void saveRegistedDeviceInfoSDCard(RegistedDeviceBean bean) {
        FileOutputStream out = null;
        try {
            File file = getRegistedDeviceInfoFile();
            // The cache directory may not exist yet; mkdirs does nothing when it already does.
            file.getParentFile().mkdirs();
            JSONObject json = new JSONObject();
            json.put(KEY_DEVICE_ID, bean.deviceId);
            json.put(KEY_SEQ, bean.seq);
            // FileOutputStream truncates the file, so each save replaces the earlier record.
            out = new FileOutputStream(file);
            out.write(json.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            // Any failure is logged and swallowed; the caller is not told that the file copy is
            // missing.
            Logger.e("DeviceUtil", "save device info: " + e.getMessage());
        } finally {
            IOUtil.closeQuietly(out);
        }
    }

    /**
     * A local id used until the server registers one: made once from ANDROID_ID (or a random
     * UUID) and kept under SPConstants.DEVICE_ID.
     */
    public static String getDeviceId(Context context) {
        String id = SPUtils.getInstance().getString(SPConstants.DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The id is the MD5 hex of ANDROID_ID joined with Build.SERIAL, or of a random UUID
            // when ANDROID_ID is empty. The UUID case therefore differs every time an id has to be
            // made afresh.
            id = MD5.crypt(TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId + Build.SERIAL);
            // Stored so that later calls return the same id instead of hashing again.
            SPUtils.getInstance().put(SPConstants.DEVICE_ID, id, true);
        }
        return id;
    }

    public static String getDeviceDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 1920 display gives "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getProductType() {
        return nonNull(Build.MODEL);
    }

    public static String getSystemVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public static String getCpuInfo() {
        return nonNull(Build.CPU_ABI);
    }

    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) CommonModule.getInstance().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the service, such as a SecurityException without phone-state
            // permission, becomes "".
            return nonNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            WifiManager wm = (WifiManager) CommonModule.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // getConnectionInfo can return null, and the MAC string itself may also be null.
            return info == null ? "" : nonNull(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Bytes free on external storage.
     */
    public static long getSDFreeSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Widened to long before multiplying so that large volumes don't overflow int. For
        // example, 2,000,000 blocks of 4096 bytes is about 8.2e9, which is above
        // Integer.MAX_VALUE.
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }

    private static File getRegistedDeviceInfoFile() {
        return new File(CommonConstants.SDCARD_CACHE_ROOT_DIR, CommonConstants.SAVE_REGISTED_DEVICEINFO_FILE);
    }

    private static String readFile(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            // The array is sized from the file's length. The loop keeps reading because one read
            // may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // If the file ends early, only the bytes actually read are decoded.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
