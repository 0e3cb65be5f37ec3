/*
 * Keeps traffic counters in a preferences file named pp_netflow, with one string value for each
 * combination of network type, direction and protocol, plus a start timestamp. The HTTP and TCP
 * read and write helpers each build a NetFlowPrefsEntity, whose getString produces the storage
 * key, and pass it to writeNetFlow or readNetFlow. Those convert between int and string and go
 * through writeData or readData, which hand off to BasePreferences with the fixed file name.
 * writeNetFlow passes the given value through unchanged, so callers supply the number they want
 * stored.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.text.TextUtils;

public class NetFlowPreferences {
    
    private static final String FILE_NAME = "pp_netflow";
    
    /**
     * Created lazily by the synchronized getInstance; the context passed on the first call is kept
     * and contexts passed later are ignored.
     */
    private static NetFlowPreferences mInstatnce;
    
    private Context mContext;
    
    private NetFlowPreferences(Context context){
        this.mContext = context;
    }
    
    public static synchronized NetFlowPreferences getInstance(Context context){
        if(null == mInstatnce){
            mInstatnce = new NetFlowPreferences(context);
        }
        return mInstatnce;
    }
    
    public void writeHTTP(boolean isWifi,boolean isUp,int value){
        NetFlowPrefsEntity netFlowPrefsEntity = new NetFlowPrefsEntity();
        netFlowPrefsEntity.setProtocol(NetFlowPrefsEntity.PROTOCOL_HTTP);
        netFlowPrefsEntity.setUp(isUp);
        netFlowPrefsEntity.setWifi(isWifi);
        writeNetFlow(netFlowPrefsEntity, value);
    }
    
    public void writeTCP(boolean isWifi,boolean isUp,int value){
        NetFlowPrefsEntity netFlowPrefsEntity = new NetFlowPrefsEntity();
        netFlowPrefsEntity.setProtocol(NetFlowPrefsEntity.PROTOCOL_TCP);
        netFlowPrefsEntity.setUp(isUp);
        netFlowPrefsEntity.setWifi(isWifi);
        writeNetFlow(netFlowPrefsEntity, value);
    }
    
    public void writeNetFlow(NetFlowPrefsEntity entity,int value){
        // The int is stored as its decimal string, so 1500 becomes "1500", which readNetFlow turns
        // back into a number with Integer.parseInt.
        writeData(entity.getString(),value+"");
    }
    
    public void writeStartTime(long time){
        writeData("start_time",time+"");
    }
    
    private void writeData(String key , String value){
        // An empty key is dropped without writing; getString never yields one because it always
        // contains both dividers.
        if (!TextUtils.isEmpty(key)) {
            BasePreferences.writeStringPrefs(mContext, FILE_NAME, key, value);
        }
    }
    
    public int readHttp(boolean isWifi,boolean isUp){
        NetFlowPrefsEntity netFlowPrefsEntity = new NetFlowPrefsEntity();
        netFlowPrefsEntity.setProtocol(NetFlowPrefsEntity.PROTOCOL_HTTP);
        netFlowPrefsEntity.setUp(isUp);
        netFlowPrefsEntity.setWifi(isWifi);
        return readNetFlow(netFlowPrefsEntity);
    }
    
    public int readTcp(boolean isWifi,boolean isUp){
        NetFlowPrefsEntity netFlowPrefsEntity = new NetFlowPrefsEntity();
        netFlowPrefsEntity.setProtocol(NetFlowPrefsEntity.PROTOCOL_TCP);
        netFlowPrefsEntity.setUp(isUp);
        netFlowPrefsEntity.setWifi(isWifi);
        return readNetFlow(netFlowPrefsEntity);
    }
    
    public int readNetFlow(NetFlowPrefsEntity entity){
        int result = 0;
        if(entity != null){
            String data = readData(entity.getString());
            if(!TextUtils.isEmpty(data)){
                // Integer.parseInt throws NumberFormatException if the stored text is not a plain
                // int, and nothing here catches it.
                result = Integer.parseInt(data);
            }
        }
        return result;
    }
    
    public long readStartTime(){
        String data = readData("start_time");
        return TextUtils.isEmpty(data)?0:Long.parseLong(data);
    }
    
    private String readData(String key){
        // An empty key gives null, which readNetFlow and readStartTime both map to 0; otherwise
        // "0" is passed to BasePreferences as the default.
        return TextUtils.isEmpty(key)?null:BasePreferences.readStringPrefs(mContext, FILE_NAME, key, "0");
    }
    
    /**
     * This is a non-static inner class, so code outside NetFlowPreferences must create it through
     * an instance, as prefs.new NetFlowPrefsEntity().
     */
    public class NetFlowPrefsEntity{
        
        private static final String DIVIDER = "_";

        public static final String PROTOCOL_HTTP = "http";
        
        public static final String PROTOCOL_TCP = "tcp";
        
        private boolean up;
        
        private boolean wifi;
        
        private String protocol;

        public boolean isUp() {
            return up;
        }

        public void setUp(boolean up) {
            this.up = up;
        }

        public boolean isWifi() {
            return wifi;
        }

        public void setWifi(boolean wifi) {
            this.wifi = wifi;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }
        
        public String getString(){
            // Builds network_direction_protocol: wifi, up and tcp give "wifi_up_tcp", and a
            // non-wifi network with down and http gives "3G_down_http". An unset protocol appends
            // the text "null".
            String result = "";
            if(wifi){
                result += "wifi";
            }else{
                result +="3G";
            }
            result +=DIVIDER;
            if(up){
                result += "up";
            }else{
                result += "down";
            }
            result +=DIVIDER;
            result += protocol;
            return result;
        }
        
    }

}
