/*
 * Turns a login response into stored profile fields and collects the profiles that other installed
 * packages have stored. writeUserInfo copies selected JSON fields into a map and hands it to
 * UserInfoPreferences.writeMap, which encrypts each value. getUserInfoList asks the package
 * manager for services handling the upload action and opens each such package's pp_userinfo file
 * through a package context. It decrypts the fields into UserInfoEntity objects, filters them by
 * the SSO app list and the user id, and keeps one entry per user id through addEntity. It returns
 * the list ordered newest first by infotime.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.evrovan.passportsdk.codec.EncryptTool;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoManager {

    private static UserInfoManager mInstance;

    private Context mContext;

    private UserInfoManager(Context context) {
        this.mContext = context;
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new UserInfoManager(context);
        }
        return mInstance;
    }

    public void clearUserInfo() {
        UserInfoPreferences userInfoPreferences = UserInfoPreferences.getInstance(mContext);
        userInfoPreferences.clearPrefs();
    }

    public void writeUserInfo(JSONObject jObj) {
        if (null != jObj) {
            UserInfoPreferences userInfoPreferences = UserInfoPreferences.getInstance(mContext);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(UserInfoPreferences.PARAM_SGID, jObj.optString("sgid", ""));
            map.put(UserInfoPreferences.PARAM_USERID, jObj.optString("userid", ""));
            map.put(UserInfoPreferences.PARAM_UNIQNAME, jObj.optString("uniqname", ""));
            map.put(UserInfoPreferences.PARAM_AVATAURL, jObj.optString("large_avatar", ""));
            // Gender is put as an int and infotime as the current epoch milliseconds; writeMap
            // turns both into strings before encrypting them.
            map.put(UserInfoPreferences.PARAM_GENDER, jObj.optInt("gender", 0));
            // The JSON key read here is spelled "accouttype", the same as the preference key.
            map.put(UserInfoPreferences.PARAM_ACCOUNTTYPE, jObj.optString("accouttype", ""));
            map.put(UserInfoPreferences.PARAM_INFOTIME, System.currentTimeMillis());
            userInfoPreferences.writeMap(map);
        }
    }

    public ArrayList<UserInfoEntity> getUserInfoList(String userId, UserEntity userEntity) {
        ArrayList<UserInfoEntity> infoList = new ArrayList<UserInfoEntity>();
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent("com.evrovan.passport.service.upload");
        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 0);
        if (null != resolveInfos && !resolveInfos.isEmpty()) {
            for (int i = 0; i < resolveInfos.size(); i++) {
                try {
                    String packageName = resolveInfos.get(i).serviceInfo.packageName;
                    // createPackageContext throws if the package cannot be found; the catch below
                    // then skips only this package and the loop continues.
                    Context context = mContext.createPackageContext(packageName,
                            Context.CONTEXT_IGNORE_SECURITY);
                    SharedPreferences sharedPreferences = context.getSharedPreferences(
                            packageName + "." + UserInfoPreferences.FILE_NAME,
                            Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
                    UserInfoEntity userInfoEntity = new UserInfoEntity();
                    // Packages whose file holds no userid produce no entry.
                    if (sharedPreferences.contains(UserInfoPreferences.PARAM_USERID)) {
                        userInfoEntity.setAccouttype(EncryptTool.decryptAES(sharedPreferences
                                .getString(UserInfoPreferences.PARAM_ACCOUNTTYPE, "")));
                        userInfoEntity.setAvataurl(EncryptTool.decryptAES(sharedPreferences
                                .getString(UserInfoPreferences.PARAM_AVATAURL, "")));
                        // The sgid is decrypted only when a specific user is requested; when
                        // listing all users it stays unset on the entity.
                        if (!TextUtils.isEmpty(userId)) {
                            userInfoEntity.setSgid(EncryptTool.decryptAES(sharedPreferences
                                    .getString(UserInfoPreferences.PARAM_SGID, "")));
                        }
                        userInfoEntity.setUniqname(EncryptTool.decryptAES(sharedPreferences
                                .getString(UserInfoPreferences.PARAM_UNIQNAME, "")));
                        userInfoEntity.setUserid(EncryptTool.decryptAES(sharedPreferences
                                .getString(UserInfoPreferences.PARAM_USERID, "")));
                        // The default is the encrypted form of "0", so a missing time goes through
                        // the same decryptAES as a stored one. Long.parseLong throws on a
                        // non-numeric result, and the catch then skips this package.
                        userInfoEntity.setInfotime(Long.parseLong(EncryptTool
                                .decryptAES(sharedPreferences.getString(
                                        UserInfoPreferences.PARAM_INFOTIME,
                                        EncryptTool.encryptAES("0")))));
                        userInfoEntity.setPackageName(packageName);

                        // With a non-empty SSO app list, packages not named in it are skipped
                        // through continue; a null entity or an empty list turns this filter off.
                        if (null != userEntity && userEntity.getSsoAppList() != null
                                && userEntity.getSsoAppList().size() > 0) {
                            boolean isInAppList = false;
                            for (int j = 0; j < userEntity.getSsoAppList().size(); j++) {
                                if (packageName.equals(userEntity.getSsoAppList().get(j))) {
                                    isInAppList = true;
                                }
                            }
                            if (!isInAppList) {
                                continue;
                            }
                        }

                        // A non-empty userId keeps only entries with that exact user id; a null or
                        // empty one keeps all entries.
                        if (!TextUtils.isEmpty(userId)) {
                            if (userId.equals(userInfoEntity.getUserid())) {
                                addEntity(infoList, userInfoEntity);
                            }
                        } else {
                            addEntity(infoList, userInfoEntity);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sorts ascending by infotime and then reverses the list, so times 100, 300, 200 end
            // up as 300, 200, 100.
            Collections.sort(infoList, new Comparator<UserInfoEntity>() {
                @Override
                public int compare(UserInfoEntity lhs, UserInfoEntity rhs) {
                    return lhs.getInfotime().compareTo(rhs.getInfotime());
                }
            });
            Collections.reverse(infoList);
        }
        return infoList;
    }
    
    /**
     * Keeps at most one entry per user id and prefers the larger infotime. An existing entry with
     * the same id and a smaller time is removed and the new one is appended. An existing entry
     * with an equal or larger time wins, and the new one is dropped. For example, existing A at
     * 100 plus new A at 200 leaves A at 200, while existing A at 200 plus new A at 200 keeps the
     * old entry.
     */
    private void addEntity(ArrayList<UserInfoEntity> infoList , UserInfoEntity userInfoEntity){
        if(null == infoList || null == userInfoEntity){
            return;
        }
        for(int i = 0 ; i < infoList.size() ; i++){
            if(infoList.get(i).getUserid().equals(userInfoEntity.getUserid())){
                if(infoList.get(i).getInfotime().compareTo(userInfoEntity.getInfotime()) < 0){
                    infoList.remove(i);
                }else{
                    return;
                }
            }
        }
        infoList.add(userInfoEntity);
    }
}
