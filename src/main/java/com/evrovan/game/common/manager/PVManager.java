/*
 * Sends tracking events as query maps to a fixed server URL and ignores the result. The
 * constructor fills the base fields once (game and app ids, fixed product tags, device
 * identifiers, source and a device id) and copies them into baseMap. Every sendPbRequest overload
 * first resets the shared dataMap to that copy with a fresh time. It then puts userId under both
 * hostid and uid and adds pcode, module and its own optional op, tag, error_info or extra params.
 * pbTranscation then enqueues the request.
 */
package com.evrovan.game.common.manager;

import android.provider.Settings;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PVManager {


    /**
     * Base fields are filled once, at first use. time is refreshed at the start of every event.
     * CommonModule's config and context must be set before getInstance.
     */
    private PVManager() {
    // Instance field initializers run before this body, so dataMap and baseMap exist here even
    // though they are declared further down; the string constants used below are compile-time
    // constants and are inlined.
    dataMap.put("gid", String.valueOf(CommonModule.getInstance().getCpConfig().getGid()));
    dataMap.put("uigs_productid", SHOU_YOU);
    dataMap.put("productid", MOBILEWAN_SDK);
    dataMap.put("ptype", MOBILEWAN_SDK);
    dataMap.put("appid", CommonModule.getInstance().getCpConfig().getAppId());
        dataMap.put("img", GIF);
        dataMap.put("sdkVersion", "2.6.0");
        dataMap.put("cpu", DeviceUtil.getCpuInfo());
        // androidid, cpu, imei and mac are read only here and are reused for every event the
        // instance sends.
        dataMap.put("androidid", Settings.Secure.getString(CommonModule.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        dataMap.put("imei", DeviceUtil.getImei());
        dataMap.put("mac", DeviceUtil.getMacAddress());
        dataMap.put("source", CommonModule.getInstance().getCpConfig().getSourceId());
        // Every send calls resetDataMap, which overwrites time, so this startup value is never the
        // one sent.
        dataMap.put("time", String.valueOf(System.currentTimeMillis()));
        // Taken from DeviceUtil rather than DeviceManager, so it is neither blanked in Haima cloud
        // nor replaced by a later registered id.
        dataMap.put("deviceId", DeviceUtil.getDeviceId(CommonModule.getInstance().getApplicationContext()));
        // Snapshot taken after all base puts; resetDataMap restores exactly these keys.
        baseMap.putAll(dataMap);
    }

    public static final PVManager getInstance(){
        return PVManagerHolder.INSTANCE;
    }

    private static class PVManagerHolder {
        private static final PVManager INSTANCE = new PVManager();
    }

    private static final String MOBILEWAN_SDK = "mobilewan_sdk";
    private static final String GIF = "gif";
    private static final String SHOU_YOU = "shouyou";


    /**
     * One map shared by every call, reset to the base fields at the start of each call, so keys
     * left by earlier calls, such as op, tag, error_info or extra params, are not sent again.
     */
    private HashMap<String, String> dataMap = new HashMap<>();
    private final HashMap<String, String> baseMap = new HashMap<>();

    /**
     * Example: after a call that set op and tag, the next three-argument call clears both,
     * restores the base keys and sets a new time before making its own puts.
     */
    private void resetDataMap() {
        dataMap.clear();
        dataMap.putAll(baseMap);
        dataMap.put("time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Both callbacks are empty, so a failed send is neither retried nor reported.
     */
    private void pbTranscation(HashMap<String, String> dataMap) {
        CommonServerClient.getCommonServerService().sendPBTrancation(NetworkConstants.URLs.SOGOU_PV_SERVER, dataMap).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * userId goes under both hostid and uid; op and tag are added on top of the shared fields.
     */
    public void sendPbRequest(String userId, String pcode, String module,
                                      String op, String tag) {
        resetDataMap();
        dataMap.put("hostid", userId);
        dataMap.put("uid", userId);
        dataMap.put("pcode", pcode);
        dataMap.put("module", module);
        dataMap.put("op", op);
        dataMap.put("tag", tag);
        pbTranscation(dataMap);
    }

    /**
     * Minimal event: the base fields plus user, pcode and module.
     */
    public void sendPbRequest(String userId, String pcode, String module) {
        resetDataMap();
        dataMap.put("hostid", userId);
        dataMap.put("uid", userId);
        dataMap.put("pcode", pcode);
        dataMap.put("module", module);
        pbTranscation(dataMap);
    }

    /**
     * Adds error_info; unlike the op overloads, no op key is sent.
     */
    public void sendPbRequest(String userId, String pcode, String module, String error) {
        resetDataMap();
        dataMap.put("hostid", userId);
        dataMap.put("uid", userId);
        dataMap.put("pcode", pcode);
        dataMap.put("module", module);
        dataMap.put("error_info", error);
        pbTranscation(dataMap);
    }

    public void sendPbRequest(String userId, String pcode, String module, String error, HashMap<String, String> params) {
        resetDataMap();
        dataMap.put("hostid", userId);
        dataMap.put("uid", userId);
        dataMap.put("pcode", pcode);
        dataMap.put("module", module);
        dataMap.put("error_info", error);
        // Extra params are written last, so a key such as uid or time overrides the base value.
        // Their values are sent as given: the query map encodes every value once. A null value
        // makes the request fail, so the event is not sent.
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();
                dataMap.put(key, value);
            }
        }
        pbTranscation(dataMap);
    }

    /**
     * Sends both op and error_info, then merges params in the same way.
     */
    public void sendPbRequest(String userId, String pcode, String module, String op, String error, HashMap<String, String> params) {
        resetDataMap();
        dataMap.put("hostid", userId);
        dataMap.put("uid", userId);
        dataMap.put("pcode", pcode);
        dataMap.put("module", module);
        dataMap.put("op", op);
        dataMap.put("error_info", error);
        // Same merge of extra params as the overload above.
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();
                dataMap.put(key, value);
            }
        }
        pbTranscation(dataMap);
    }

    /**
     * No error_info or op key is put, so the event carries only the base fields, user, pcode,
     * module and params.
     */
    public void sendPbRequest(String userId, String pcode, String module, HashMap<String, String> params) {
        resetDataMap();
        dataMap.put("hostid", userId);
        dataMap.put("uid", userId);
        dataMap.put("pcode", pcode);
        dataMap.put("module", module);
        // Same merge of extra params as the overloads above.
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();
                dataMap.put(key, value);
            }
        }
        pbTranscation(dataMap);
    }

}
