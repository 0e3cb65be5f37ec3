/*
 * Gathers server addresses, string keys, a pay code and login type codes. The addresses are fixed
 * once at class load: the dev-mode flag picks debug or release hosts, and the sdk.server system
 * property, when set, replaces the host for both the pv.gif address and the API base URL.
 */
package com.evrovan.game.common.constants;

public final class NetworkConstants {

    /**
     * Copied from GameSDKConfigs.DEV_MODE, so reading it first initialises GameSDKConfigs and the
     * cp config behind it.
     */
    public static final boolean USE_TEST_URL_FLAG = GameSDKConfigs.DEV_MODE;

    public static final class URLs {
    	public static final String SOGOU_API_SERVER = "https://gamesdk.evrovan.com";
        public static final String SOGOU_API_SERVER_DEBUG_MODE = "https://dev.sdk.g.evrovan.com";
        /**
         * sdk.server, if set, replaces the default prefix; /pv.gif is appended either way.
         */
        public static final String SOGOU_PV_SERVER = System.getProperty("sdk.server", "http://pb.evrovan.com") + "/pv.gif";

        /**
         * Falls back to the debug or release server only when sdk.server is unset; with the
         * property set, dev mode has no effect on this value.
         */
        public static final String SERVER_API_BASE_URL = System.getProperty("sdk.server", USE_TEST_URL_FLAG ? SOGOU_API_SERVER_DEBUG_MODE : SOGOU_API_SERVER);
        

        public static final String CHANGE_PASSWORD_URL = "https://account.evrovan.com/web/security/password?ru=https%3A%2F%2Faccount.evrovan.com%2Fsecurity%2FresetPwd.html&client_id=2021";
        
        /**
         * Picked by the dev-mode flag alone; sdk.server affects neither this value nor
         * CHANGE_PASSWORD_URL.
         */
        public static final String API_H5_V2 = USE_TEST_URL_FLAG ? "http://dev.g.evrovan.com/sdkv2/" : "http://g.evrovan.com/sdkv2/";

    }


    public static final class PayCode {
        public final static int ALI_PAY          = 0x0001;
    }

    public static final class Keys {
        public static final String PRODUCTID = "productid";
        public static final String GID = "gid";
        public static final String HOSTID = "hostid";
        public static final String OP = "op";
        public static final String UIGS_PRODUCTID = "uigs_productid";
        public static final String PCODE = "pcode";
        public static final String SDK_VERSION = "sdkVersion";
        public static final String APITOKEN = "apiToken";
        public static final String APPID = "appid";
        public static final String UID = "uid";
        public static final String DEVICE_ID = "deviceId";
        public static final String SOURCE = "source";
        public static final String MAC = "mac";
        public static final String IMEI = "imei";
        public static final String CPU = "cpu";
        public static final String ANDROIDID = "androidid";
        public static final String TIME = "time";
        public static final String ERROR_INFO = "error_info";
        public static final String MODULE = "module";
        public static final String TAG = "tag";

        public static final String IMG = "img";
        public static final String PTYPE = "ptype";
    }

    public static final class LoginCode {
        public final static int QQ = 90;
        public final static int WEIBO = 89;
        public final static int RENREN = 88;
        public final static int ONE_CLICK = 7;
    }
}
