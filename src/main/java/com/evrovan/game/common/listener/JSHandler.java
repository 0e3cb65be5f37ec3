package com.evrovan.game.common.listener;

import android.webkit.JavascriptInterface;

import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ToastUtil;

public class JSHandler implements JSInterface {

    /**
     * 安装应用
     * @param appId 应用Id
     */
    @Override
    @JavascriptInterface
    public void installApk(String appId) {
    }

    /**
     * 暂停下载
     * @param appId
     */
    @Override
    @JavascriptInterface
    public void pauseDl(String appId) {
    }


    /**
     * 发送邮件
     * @param email 邮件地址
     * @param content 邮件内容
     */
    @Override
    @JavascriptInterface
    public void sendMail(String email, String content) {
    }

    /**
     * 启动应用
     * @param appId 应用Id
     */
    @Override
    @JavascriptInterface
    public void openApp(String appId) {
    }

    /**
     * 拨打电话
     * @param phone 电话号码
     */
    @Override
    @JavascriptInterface
    public void telephoneCall(String phone) {
    }

    /**
     * 获取下载进度
     * @param appId 应用Id
     */
    @Override
    @JavascriptInterface
    public String getDownloadProgress(String appId) {
        return "";
    }

    /**
     * 选取照片上传
     */
    @Override
    @JavascriptInterface
    public void chooseImage() {

    }

    /**
     * 获取设备ID
     */
    @Override
    @JavascriptInterface
    public String getDeviceId() {
        // 海马云环境下不返回设备ID
        if(CommonUtil.isInHaimaCloud()) {
            // Inside Haima cloud the page gets an empty string, not null.
            // DeviceManager.getDeviceId applies the same check.
            return "";
        }

        // Outside Haima cloud this is the registered id if one was saved, else the locally derived
        // id.
        return DeviceManager.getInstance().getDeviceId();
    }

    /**
     * 初始化下载状态
     * @param dataCate
     */
    @Override
    @JavascriptInterface
    public String initDlStatus(String dataCate) {
        return "";
    }

    /**
     * 复制内容
     * @param content
     */
    @Override
    @JavascriptInterface
    public void copy(String content) {
        GameUtils.copyCode(content);
    }

    /**
     * 显示短提示
     * @param text
     */
    @Override
    @JavascriptInterface
    public void showToast(String text) {
        ToastUtil.showShortMessage(text);
    }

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
    @Override
    @JavascriptInterface
    public void download(String appId, String name, String icon, String category, String size, String packageName, String url) {
    }

    /**
     * 获取用户id
     */
    @Override
    @JavascriptInterface
    public String getUid() {
        // The page always receives an empty string as the user id.
        return "";
    }
}
