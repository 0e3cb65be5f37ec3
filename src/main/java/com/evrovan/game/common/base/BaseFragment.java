/*
 * Base support Fragment that logs each lifecycle callback under the subclass's simple name. It
 * keeps the host Activity as mContext from onAttach. Subclasses use mContext for orientation
 * checks and to reach the host through a callback interface, so both depend on the fragment being
 * attached first.
 */
package com.evrovan.game.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.game.common.utils.Logger;

/**
 *
 * Description: fragment 基类
 */
public class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    protected View view; // 界面视图

    /**
     * 在fragment关联到Activity时回调
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.i(TAG, "----> onAttach");
        // Stored so that isLandScape and getActivityCallback can reach the host; mContext stays
        // null until this runs.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "----> onCreate");
    }

    /**
     * 参数说明： LayoutInflater
     * inflater：用于填充fragment的layout对象 ViewGroup container：表示该fragment的容器
     * Bundle savedInstanceState：表示原来保存的状态。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, "----> onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 重写Fragment生命周期的回调方法
     */

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "----> onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "----> onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "----> onDestroy!");
    }

    /**
     * 在fragment视图销毁时回调
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG, "----> onDestroyView!");
    }

    /**
     * 是否横屏
     * @return
     */
    public boolean isLandScape() {
        boolean isLandScape = false;

        // Needs an attached fragment, because mContext is null before onAttach. Any orientation
        // other than landscape returns false.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandScape = false;
        }

        return isLandScape;
    }

    /**
     * Returns the host cast to the requested interface when its class implements it, and null
     * otherwise, including before attach. For example, asking for Runnable.class on a host that
     * does not implement Runnable returns null, so callers must null-check.
     */
    protected <T> T getActivityCallback(Class<T> callbackInterface) {
        if (mContext != null && callbackInterface.isAssignableFrom(mContext.getClass())) {
            return (T)mContext;
        }

        return null;
    }
}
