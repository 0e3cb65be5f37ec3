/*
 * Runs the real-name flow in a transparent floating activity and relays the outcome to a
 * caller-supplied callback. realName stores the callback and the isshow flag in static fields
 * before starting the activity, and onCreate reads that flag to choose the first fragment. Hosted
 * fragments report back through the RealNameCallback and CallBackListener methods, which add
 * fragments or finish the activity.
 */
package com.evrovan.game.user.ui.realname;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.user.listener.RealNameCallback;

public class RealNameActivity extends BaseTransparentActivity implements RealNameCallback, CallBackListener {

    private static RealNameCallback mRealNameCallback;
    public static boolean isAddRealName;

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {
        // Landscape takes half the width and 80% of the height; portrait swaps the two values.
        windowScale.landscapeWidthScale = 0.5f;
        windowScale.landscapeHeightScale = 0.8f;
        windowScale.portraitWidthScale = 0.8f;
        windowScale.portraitHeightScale = 0.5f;
    }

    /**
     *
     * @param context 启动实名认证页面的上下文
     * @param callback
     * @param isshow 配置项判断，false需要重新认证
     */
    public static void realName(Context context,RealNameCallback callback,boolean isshow) {
        mRealNameCallback = callback;
        isAddRealName=isshow;
        Intent intent = new Intent(context, RealNameActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // false goes straight to the form via newInstance(true, 2); true shows the
        // NeedAuthedFragment prompt first.
        if(!isAddRealName){
            addFragment(RealNameFragment.newInstance(true, 2), true);
        }else {
            addFragment(NeedAuthedFragment.newInstance(), true);

        }

    }

    @Override
    public void onBackPressed() {
        // System back is ignored so the flow ends only through a result; onBackPress below still
        // calls the superclass directly.
        return;
    }

    @Override
    public void realNameSuccess() {
        if (mRealNameCallback != null) {
            mRealNameCallback.realNameSuccess();
            // Cleared so the static reference reports at most once and does not outlive this flow.
            mRealNameCallback = null;
        }
        finish();
    }

    @Override
    public void realNameFail(int errorCode, String msg) {
        if (mRealNameCallback != null) {
            mRealNameCallback.realNameFail(errorCode, msg);
            mRealNameCallback = null;
        }
        finish();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onAddFragment(BaseFragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment) {
    }

    @Override
    public void onBackPress() {
        super.onBackPressed();
    }
}
