/*
 * Stores the signed-in user's profile fields in a preferences file named after the package plus
 * ".pp_userinfo", opened multi-process and world-readable. UserInfoManager opens the same file
 * name in other packages through a package context. Each field is turned into a string and passed
 * through EncryptTool.encryptAES before writing, and through decryptAES after reading, including
 * numbers such as gender and infotime. Writes use the single Editor created in the constructor,
 * except the avatar URL, which goes through BasePreferences.writeStringPublicPrefs. Every accessor
 * is synchronized on the lazily created singleton.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.passportsdk.codec.EncryptTool;

import java.util.Iterator;
import java.util.Map;

public class UserInfoPreferences {
    
    public static final String FILE_NAME = "pp_userinfo";
    
    private static final int FILE_MODE = Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE;
    
    private static UserInfoPreferences mInstatnce;

    public static final String PARAM_SGID = "sgid";// 通行证SGid
    
    public final static String PARAM_USERID = "userid"; // 通行证account

    public final static String PARAM_UNIQNAME = "uniqname"; // 用户昵称

    public final static String PARAM_AVATAURL = "avataurl"; // 用户大头像地址

    public static final String PARAM_ACCOUNTTYPE = "accouttype"; // 用户账号类型
    
    public static final String PARAM_GENDER = "gender"; // 用户性别
    
    public static final String PARAM_INFOTIME = "infotime";// 存储时间
    
    private SharedPreferences mSharedPreferences;
    
    private SharedPreferences.Editor mEditor;
    
    private Context mContext;
    
    private UserInfoPreferences(Context context){
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(context.getPackageName() + "."
                + FILE_NAME, FILE_MODE);
        mEditor = mSharedPreferences.edit();
    }
    
    public static synchronized UserInfoPreferences getInstance(Context context){
        if(null == mInstatnce){
            mInstatnce = new UserInfoPreferences(context);
        }
        return mInstatnce;
    }
    
    public synchronized void clearPrefs(){
        BasePreferences.clear(mEditor);
    }
    
    public synchronized void writeSGid(String sgid){
        BasePreferences.putString(mEditor, PARAM_SGID, EncryptTool.encryptAES(sgid));
    }
    
    public synchronized String readSGid(){
        return EncryptTool.decryptAES(BasePreferences.getString(mSharedPreferences, PARAM_SGID, ""));
    }
    
    public synchronized void writeUserId(String userid){
        BasePreferences.putString(mEditor, PARAM_USERID, EncryptTool.encryptAES(userid));
    }
    
    public synchronized String readUserId(){
        return EncryptTool.decryptAES(BasePreferences.getString(mSharedPreferences,
                PARAM_USERID, ""));
    }
    
    public synchronized void writeInfoTime(long time){
        BasePreferences.putString(mEditor, PARAM_INFOTIME, EncryptTool.encryptAES(time + ""));
    }
    
    public synchronized long readInfoTime(){
        // The default "0" goes through decryptAES like a stored value, and Long.parseLong has no
        // try block here, so a non-numeric result throws to the caller.
        String data = BasePreferences.getString(mSharedPreferences, PARAM_INFOTIME, "0");
        data = EncryptTool.decryptAES(data);
        return Long.parseLong(data);
    }
    
    public synchronized void writeUniqName(String uniqname){
        BasePreferences.putString(mEditor, PARAM_UNIQNAME, EncryptTool.encryptAES(uniqname));
    }
    
    public synchronized String readUniqName(){
        return EncryptTool.decryptAES(BasePreferences.getString(mSharedPreferences, PARAM_UNIQNAME,
                ""));
    }
    
    public synchronized void writeAvataUrl(String avataUrl){
        // Unlike the other setters, this one bypasses mEditor and writes through
        // BasePreferences.writeStringPublicPrefs with FILE_NAME, while readAvataUrl reads from
        // mSharedPreferences.
        BasePreferences.writeStringPublicPrefs(mContext,
               FILE_NAME, PARAM_AVATAURL, EncryptTool.encryptAES(avataUrl));
    }
    
    public synchronized String readAvataUrl(){
        return EncryptTool.decryptAES(BasePreferences.getString(mSharedPreferences, PARAM_AVATAURL,
                ""));
    }
    
    public synchronized void writeAccountType(String accountType){
        BasePreferences.putString(mEditor, PARAM_ACCOUNTTYPE, EncryptTool.encryptAES(accountType));
    }
    
    public synchronized String readAccountType(){
        return EncryptTool.decryptAES(BasePreferences.getString(mSharedPreferences,
                PARAM_ACCOUNTTYPE, ""));
    }
    
    public synchronized void writeGender(int gender){
        BasePreferences.putString(mEditor, PARAM_GENDER, EncryptTool.encryptAES(""+gender));
    }
    
    public synchronized int readGender(){
        // Any exception from decrypting or parsing yields 0, so an absent or unreadable gender
        // reads as 0. A stored encryptAES("1") reads back as 1.
        String data = BasePreferences.getString(mSharedPreferences, PARAM_GENDER, "0");
        int result = 0;
        try {
            result = Integer.parseInt(EncryptTool.decryptAES(data));
        } catch (Exception e) {
        }
        return result;
    }

    public synchronized void writeMap(Map<String, Object> map) {
        // Replacing the values of existing keys while iterating keySet is not a structural change,
        // so no ConcurrentModificationException occurs. The caller's map is changed in place and
        // ends up holding encrypted strings. Each value must be non-null, because toString is
        // called on it; for example, an infotime of 12345L is stored as encryptAES("12345").
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = map.get(key);
            map.put(key, EncryptTool.encryptAES(value.toString()));
        }
        BasePreferences.putMap(mEditor, map);
    }
}
