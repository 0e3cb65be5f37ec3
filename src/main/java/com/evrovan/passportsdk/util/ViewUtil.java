/*
 * Builds TextWatcher listeners that cap an EditText's length and enable or disable a set of
 * buttons, depending on whether this field and a group of linked fields all hold text. The lazily
 * created singleton exists so that the inner, non-static listener class has an enclosing instance
 * to be created from. Beyond that, listeners share no state. The returned listener should be
 * attached to the same EditText that was passed in as editText, since that is the field it
 * truncates.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtil {

	private ViewUtil() {
		
	}
	
	private static ViewUtil mInstance;
	
	public static ViewUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ViewUtil();
		}
		return mInstance;
	}
	
	/**
	 * watchEditText and onTouchBtn may be null. A limit of zero or less turns off the length cap.
	 */
	public static EditTextListener getNewEditTextListener(EditText editText, EditText[] watchEditText, TextView[] onTouchBtn, int limit) {
		ViewUtil mViewUtil = ViewUtil.getInstance();
		return mViewUtil.new EditTextListener(editText, watchEditText, onTouchBtn, limit);
	}
	
	public class EditTextListener implements TextWatcher {
		private EditText mSelf;
		private EditText[] mEt;
		private TextView[] mBtn;
		private int mLimit;
		private Context mContext;

		/**
		 * The context is read from editText, so editText must be non-null; the context is used to
		 * resolve the button colors.
		 */
		public EditTextListener(EditText editText, EditText[] watchEditText, TextView[] onTouchBtn, int limit) {
			mContext = editText.getContext();
			mSelf = editText;
			mEt = watchEditText;
			mBtn = onTouchBtn;
			mLimit = limit;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mBtn != null) {
				// Buttons are enabled only when this field and every linked field are non-empty.
				// The first empty linked field disables all the buttons and ends the method.
				// Example: this field holds "abc" and the linked fields hold "x" and "", so the
				// buttons are disabled. Typing into a linked field does not rerun this check
				// unless that field has its own listener.
				if (s.length() > 0) {
					if (mEt != null) {
						for (int i = 0; i < mEt.length; i++) {
							EditText mLinkedEt = mEt[i];
							Editable mEtEditable = mLinkedEt.getEditableText();
							if (mEtEditable != null && mEtEditable.length() > 0) {
								continue;
							} else {
								for (int j = 0; j < mBtn.length; j++) {
									TextView mbtnView = mBtn[j];
									mbtnView.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "passport_color_view_linkedbtn_btn_disable")));
									mbtnView.setEnabled(false);
								}
								return;
							}
						}
					}
					for (int i = 0; i < mBtn.length; i++) {
						mBtn[i].setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "passport_color_view_linkedbtn_btn_enable")));
						mBtn[i].setEnabled(true);
					}
				} else {
					for (int i = 0; i < mBtn.length; i++) {
						mBtn[i].setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "passport_color_view_linkedbtn_btn_disable")));
						mBtn[i].setEnabled(false);
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mLimit > 0 && mSelf != null) {
				if (s.length() > mLimit) {
					// Setting the truncated text fires this watcher again, and that pass sees
					// exactly mLimit characters, so it stops there. Example: with a limit of 4,
					// pasting 6 characters keeps the first 4.
					mSelf.setText(s.subSequence(0, mLimit));
				}
				// Runs after every change, including edits in the middle of the text, so the
				// cursor always ends up at the end of the text.
				mSelf.setSelection(mSelf.getText().length());
			}
		}
	}
}
