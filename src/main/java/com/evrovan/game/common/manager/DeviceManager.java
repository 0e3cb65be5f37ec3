/*
 * Keeps the device id and seq for the process and can register the device with the server. The
 * constructor prefers a registered record from DeviceUtil and otherwise falls back to a locally
 * derived id with no seq. registerDeviceId sends display metrics, model and Android version, and
 * on success saves the returned record through DeviceUtil before replacing both fields. Both
 * getters return an empty string in the Haima cloud environment.
 */
package com.evrovan.game.common.manager;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.RegistedDeviceBean;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the device id and seq, read when the singleton is first created and replaced by a
 * successful registration.
 */
public class DeviceManager {

    private static final String METRICS = "metrics";
    private static final String DEVICE_MODEL = "device_model";
    private static final String ANDROID_VERSION = "android_version";

    String sDeviceId;
    String seq;

    public static final DeviceManager getInstance(){
        return DeviceManagerHolder.INSTANCE;
    }


    private static class DeviceManagerHolder{
        private static final DeviceManager INSTANCE = new DeviceManager();
    }


    private DeviceManager() {
        // A saved registration wins, so the server-issued id is used whenever DeviceUtil has one;
        // seq is left null only when it has none.
        if (DeviceUtil.getRegistedDeviceInfo() != null) {
            sDeviceId = DeviceUtil.getRegistedDeviceInfo().deviceId;
            seq = DeviceUtil.getRegistedDeviceInfo().seq;
        } else {
            sDeviceId = DeviceUtil.getDeviceId(CommonModule.getInstance().getApplicationContext());
            seq = null;
        }
    }

    /**
     * Only the returned value is blanked in Haima cloud; the held id itself is kept unchanged.
     */
    public String getDeviceId() {
        return CommonUtil.isInHaimaCloud() ? "" : sDeviceId;
    }

    public String getSeq() {
        return CommonUtil.isInHaimaCloud() ? "" : seq;
    }

    public void registerDeviceId(final InitCallback callback) {
        final JSONObject detail = new JSONObject();
        // A JSONException is only printed, so the request still goes out with whatever fields were
        // added before it.
        try {
            detail.put(METRICS, DeviceUtil.getDeviceDisplayMetrics(CommonModule.getInstance().getApplicationContext()));
            detail.put(DEVICE_MODEL, DeviceUtil.getProductType());
            detail.put(ANDROID_VERSION, DeviceUtil.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonServerClient.getCommonServerService().getDeviceRegister(detail.toString()).enqueue(new SdkCallback<JsonDataBaseResponse<RegistedDeviceBean>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<RegistedDeviceBean> resp) {
                if (resp != null) {
                    // Success needs both code 0 and non-null data; a non-zero code passes the
                    // server's own code and message to initFail.
                    if (resp.getCode() == 0 && resp.getData() != null) {
                        RegistedDeviceBean data = resp.getData();
                        // The record goes through both save methods before the in-memory fields
                        // change and before initSuccess runs.
                        DeviceUtil.saveRegistedDeviceInfoSP(data);
                        DeviceUtil.saveRegistedDeviceInfoSDCard(data);
                        sDeviceId = data.deviceId;
                        seq = data.seq;
                        if (callback != null) {
                            callback.initSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.initFail(resp.getCode(),resp.getMsg());
                        }
                    }
                } else {
                    // A null response and a transport failure both report -1, with the request
                    // detail in the message.
                    if (callback != null) {
                        callback.initFail(-1,"注册设备号失败,detail :" + detail.toString());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.initFail(-1,"注册设备号失败,detail:" + detail.toString());
                }
            }
        });
    }

}
