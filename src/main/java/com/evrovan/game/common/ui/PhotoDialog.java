/*
 * Offers three choices in a dialog docked to the bottom centre of the screen: pick an existing
 * photo, take a new one, or cancel. onCreate fetches the PhotoDialogCallback through
 * getDialogListener. initView makes this fragment the click listener of the three text views, and
 * onClick reports the choice to the callback and then dismisses. The layout, view ids and colour
 * are all resolved by resource name through ResUtils at runtime.
 */
package com.evrovan.game.common.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseDialogFragment;
import com.evrovan.game.common.utils.ResUtils;

public class PhotoDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mSelectPhoto, mTakePhoto, mCancelPhoto;

    private PhotoDialogCallback mPhotoDialogCallback;

    public static PhotoDialog getInstance() {
        return new PhotoDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This may be null, and onClick checks for that, so the dialog still closes on any choice
        // when no listener is set.
        mPhotoDialogCallback = getDialogListener(PhotoDialogCallback.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View liewRoot = inflater.inflate(ResUtils.getLayoutId(getContext(), "sogou_game_sdk_photo_view_dialog"),container,false);
        initView(liewRoot);
        return liewRoot;
    }

    private void initView(View view) {
     mSelectPhoto= (TextView) view.findViewById(ResUtils.getId(getContext(),"sogou_game_sdk_photo_select_tv"));
     mTakePhoto = (TextView) view.findViewById(ResUtils.getId(getContext(),"sogou_game_sdk_photo_take_tv"));
     mCancelPhoto = (TextView) view.findViewById(ResUtils.getId(getContext(),"sogou_game_sdk_photo_cancel_tv"));
        mSelectPhoto.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mCancelPhoto.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog!=null){
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            window.setBackgroundDrawableResource(ResUtils.getColorId(getContext(),"sogou_game_sdk_transparent"));
            window.setAttributes(wlp);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name again on every click and compared with the clicked view's id.
        // A view that matches none of the three is ignored.
        if(v.getId() == ResUtils.getId(getContext(),"sogou_game_sdk_photo_select_tv")){
            if(mPhotoDialogCallback != null){
                mPhotoDialogCallback.selectPhotoListener();
            }
            // The dialog is dismissed whether or not a callback was set.
            dismiss();
        }
        else if(v.getId() == ResUtils.getId(getContext(),"sogou_game_sdk_photo_take_tv")){
            if(mPhotoDialogCallback != null){
                mPhotoDialogCallback.openCameraListener();
            }
            dismiss();
        }
        else if(v.getId() == ResUtils.getId(getContext(),"sogou_game_sdk_photo_cancel_tv")){
            dismiss();
        }
    }

    /**
     * Implemented by whoever receives the user's choice. The matching method is called once per
     * tap, just before dismiss.
     */
    public interface PhotoDialogCallback {

        void selectPhotoListener();

        void openCameraListener();
    }

}
