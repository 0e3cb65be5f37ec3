package com.evrovan.game.common.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the SDK's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {

    protected String TAG = getClass().getSimpleName();
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    /**
     * The listener of type T: the target fragment if it implements T, else the host activity if
     * it does, else null.
     */
    protected <T> T getDialogListener(Class<T> listenerInterface) {
        Fragment target = getTargetFragment();
        if (listenerInterface.isInstance(target)) {
            return listenerInterface.cast(target);
        }
        Activity activity = getActivity();
        if (listenerInterface.isInstance(activity)) {
            return listenerInterface.cast(activity);
        }
        return null;
    }
}
