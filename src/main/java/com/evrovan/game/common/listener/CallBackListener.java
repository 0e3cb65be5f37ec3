/*
 * Callback for screen navigation: add or replace a BaseFragment, finish, or handle back;
 * implementers decide what each does.
 */
package com.evrovan.game.common.listener;

import com.evrovan.game.common.base.BaseFragment;

public interface CallBackListener {
    public void onAddFragment(BaseFragment fragment);
    public void onReplaceFragment(BaseFragment fragment);
    public void onFinish();
    public void onBackPress();
}
