/*
 * Shows a non-cancelable loading dialog near the top of the screen, with a main message and an
 * optional second line. The two texts travel as fragment arguments from newInstance into onCreate.
 * onCreateView then finds the text views, and refreshLoadingTextView writes the texts into them.
 * changeLoadingText replaces the stored texts and rewrites the views afterwards. Showing goes
 * through a fragment transaction committed with state loss allowed, so it can be called after the
 * host has saved its state.
 */
package com.evrovan.game.common.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseDialogFragment;
import com.evrovan.game.common.utils.ResUtils;

public class LoadingDialog extends BaseDialogFragment {
    private static final String LOADING_TEXT = "loading_text";
    private static final String KEY_SUB_TEXT = "str2";
    private String mLoadingString;
    private String subText;

    private TextView mLoadingTextView;
    private TextView subTextView;

    public static final String TAG = LoadingDialog.class.getSimpleName();

    /**
     * The texts are stored as arguments, not only in fields, so they come back when the framework
     * recreates the fragment. setCancelable(false) stops back presses and outside taps from
     * closing the dialog.
     */
    public static LoadingDialog newInstance(String loadingText,String subText) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString(LOADING_TEXT, loadingText);
        bundle.putString(KEY_SUB_TEXT, subText);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoadingString = bundle.getString(LOADING_TEXT);
            subText = bundle.getString(KEY_SUB_TEXT);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window settings below need an existing dialog window, so without one the default
        // placement is kept.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // verticalMargin is a fraction of the screen height, so the dialog sits about 6% below the
        // top edge.
        wlp.verticalMargin = 0.06f;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayoutId(getContext(), "loading_dialog"), container);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mLoadingTextView = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_tv_logining"));
        subTextView = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_tv_str2"));
        refreshLoadingTextView();
    }

    @Override
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, getClass().getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    public String getLoadingText() {
        return mLoadingString;
    }

    public String getSubText() {
        return subText;
    }

    /**
     * Must only be called after onCreateView has run, because refreshLoadingTextView writes
     * straight to the text views.
     */
    public void changeLoadingText(String loadingText, String subtext) {
        mLoadingString = loadingText;
        this.subText = subtext;
        refreshLoadingTextView();
    }

    private void refreshLoadingTextView() {
        // The main line falls back to the default loading string resource only when both texts are
        // empty, and the second line is then left as it is. If just one text is set, both are
        // written as given, so the other line may become empty.
        if (TextUtils.isEmpty(mLoadingString) && TextUtils.isEmpty(subText)) {
            mLoadingTextView.setText(ResUtils.getStringId(getActivity(), "sogou_game_sdk_loading"));
        } else {
            mLoadingTextView.setText(mLoadingString);
            subTextView.setText(subText);
        }
    }

}
