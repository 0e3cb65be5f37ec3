/*
 * Keeps the common request parameters in a shared map that is filled once when the class loads.
 * getParamMap returns a copy of it with a fresh deviceId. makeSign and getSign build an MD5
 * signature over sorted "key=value" pairs followed by APP_KEY.
 */
package com.evrovan.game.common.network;

import android.text.TextUtils;

import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.utils.MD5;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class HttpHeaderManager {
    /**
     * Shared state, read and written only under the HttpHeaderManager class lock.
     */
    private static Map<String, String> mainHeaderMap = new HashMap<>(10);

    static {
        initCommHeader();
    }

    /**
     * Empty names or values are ignored. A repeated name replaces the earlier value.
     */
    public static synchronized void addComHeaderItem(String headerName, String headerValue) {
        if (TextUtils.isEmpty(headerName) || TextUtils.isEmpty(headerValue)) {
            return;
        }
        mainHeaderMap.put(headerName, headerValue);
    }

    /**
     * The copy is taken under the lock and then changed outside it, so callers may modify the
     * returned map freely.
     */
    public static Map<String, String> getParamMap() {
        HashMap<String, String> resultMap;
        synchronized (HttpHeaderManager.class) {
            resultMap = new HashMap<>(mainHeaderMap);
        }
        updateMap(resultMap);
        return resultMap;
    }

    private static synchronized void initCommHeader() {
        mainHeaderMap.put("sdkVersion", String.valueOf(8));
        mainHeaderMap.put("gid", String.valueOf(GameSDKConfigs.GID));
        mainHeaderMap.put("deviceId", DeviceManager.getInstance().getDeviceId());
        mainHeaderMap.put("source", GameSDKConfigs.SOURCE_ID);
    }

    /**
     * deviceId is re-read on every call, so the copy reflects the current id rather than the one
     * captured at class load.
     */
    private static void updateMap(Map<String, String> map) {
        map.put("deviceId", DeviceManager.getInstance().getDeviceId());
    }

    /**
     * Each entry becomes "key=" plus its UTF-8 URL-encoded value, and a TreeSet sorts these
     * strings. For example, {b="x y", a="1"} gives "a=1&b=x+y&" followed by APP_KEY before
     * hashing. An entry whose encoding throws, such as a null value, is dropped from the
     * signature.
     */
    public static String makeSign(Map<String, String> params) {
        SortedSet<String> allParams = new TreeSet<>();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        Iterator<Map.Entry<String, String>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                allParams.add(key + "=" + URLEncoder.encode(value, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return getSign(allParams);
    }

    /**
     * The output follows the set's iteration order, which is alphabetical when makeSign passes its
     * TreeSet. An empty set hashes APP_KEY alone.
     */
    public static String getSign(Set<String> params) {
        StringBuffer kvString = new StringBuffer();
        Iterator<String> it = params.iterator();
        while (it.hasNext()) {
            String param = it.next();
            kvString.append(param).append("&");
        }
        kvString.append(GameSDKConfigs.APP_KEY);

        return MD5.crypt(kvString.toString());
    }
}
