package com.evrovan.game.common.listener;

public interface JSInterface {

    /**
     * 拨打电话
     * @param phone 电话号码
     */
    void telephoneCall(String phone);

    /**
     * 发送邮件
     * @param email  邮件地址
     * @param content 内容
     */
    void sendMail(String email, String content);

    /**
     * 安装应用
     * @param appId 应用Id
     */
    void installApk(String appId);

    /**
     * 启动应用
     * @param appId 应用Id
     */
    void openApp(String appId);

    /**
     * 暂停下载
     * @param appId 应用Id
     */
    void pauseDl(String appId);

    /**
     * 获取应用下载状态
     * @param appId 应用Id
     */
    String getDownloadProgress(String appId);

    /**
     * 选取照片上传
     */
    void chooseImage();

    /**
     * 获取设备ID
     */
    String getDeviceId();

    /**
     * 初始化下载状态
     * @param dataCate
     */
    String initDlStatus(String dataCate);

    /**
     * 复制内容
     * @param content
     */
    void copy(String content);

    /**
     * 显示短提示
     * @param text
     */
    void showToast(String text);

    /**
     * 触发下载
     * @param appId
     * @param name
     * @param icon
     * @param category
     * @param size
     * @param packageName
     * @param url
     */
    void download(String appId, String name, String icon, String category, String size, String packageName, String url);

    /**
     * 获取用户id
     */
    String getUid();

}
