package com.evrovan.game.sdk.bean;

import java.io.Serializable;

/**
 * SDK版本信息Bean
 */
public class VersionBean implements Serializable {
    public int versionCode;  //版本号
    public String versionName;  //版本名称
    public String updateInfo;  //描述
    public String downloadUrl;  //下载地址
    public String checksum; //文件校验信息
    /**
     * isForceUpdate and shouldUpdate are separate flags; this class does not relate them.
     */
    public boolean isForceUpdate; //是否强制升级
    public boolean shouldUpdate; //是否需要升级
    public boolean incrementalUpdates; //是否增量升级
}
