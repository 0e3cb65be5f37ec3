/*
 * Wraps an EditText and a clear icon in a horizontal LinearLayout. Every constructor runs init,
 * which inflates the inner layout, sets the hint and input type from the view's tag, and then
 * attaches the listeners. The icon is visible only while the field holds text, and tapping it
 * empties the field. The inner EditText is exposed directly and through pass-through text methods.
 */
package com.evrovan.passportsdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.passportsdk.util.ResourceUtil;

/**
 * 带删除按钮的EditText
 * 
 */
public class PassportTextViewWithClean extends LinearLayout {

	private Context mContext;

	private ImageView mCleanView;

	private EditText mEditText;

	private LinearLayout.LayoutParams mCleanViewParams;

	private LinearLayout.LayoutParams mEditTextParams;

	public PassportTextViewWithClean(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context, attrs);
	}

	public PassportTextViewWithClean(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PassportTextViewWithClean(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * initViews must run before initListeners, because the listeners are attached to mCleanView
	 * and mEditText, which initViews finds.
	 */
	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		this.setOrientation(HORIZONTAL);
		initViews(attrs);
		initListeners();
	}

	public EditText getEditText() {
		return mEditText;
	}

	public ImageView getImageView() {
		return mCleanView;
	}

	private void initViews(AttributeSet attrs) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(
				ResourceUtil.getLayoutId(mContext, "passport_view_cleantextview"), null, false);
		mEditText = (EditText) layout.findViewById(ResourceUtil.getId(mContext,
				"passport_view_cleantextview_et"));
		mCleanView = (ImageView) layout.findViewById(ResourceUtil.getId(mContext,
				"passport_view_cleantextview_iv"));
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The inflated row fills the parent's width, and its height wraps its content.
		this.addView(layout, contentParams);
		initEditText(attrs);
		initCleanView();
	}

	// The tag holds "<hint>_<type>", where type is "psw" or "phone"
	private void initEditText(AttributeSet attrs) {
		// The tag comes from the layout attributes that the superclass constructor has already
		// applied; for example "Password_psw" gives hint "Password" and password input, while
		// "a_b_psw" gives hint "a" and leaves the input type unchanged because "b" matches neither
		// type.
		Object tagObject = getTag();
		String tag = tagObject == null ? null : tagObject.toString();
		if(tag != null){
			String[] strArray = tag.split("_");
			if(strArray != null){
				if(strArray.length > 0){
					mEditText.setHint(strArray[0]);
				}
				
				if(strArray.length > 1){
					if("psw".equals(strArray[1])){
						mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					} else if("phone".equals(strArray[1])){
						mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
					}
				}
			}
		}
	}

	public void addTextChangedListener(TextWatcher watcher) {
		if (mEditText != null) {
			mEditText.addTextChangedListener(watcher);
		}
	}

	/**
	 * Returns null only if the inner EditText was not found in the inflated layout; otherwise
	 * returns the current text, which may be empty.
	 */
	public String getEditString() {
		return mEditText == null ? null : mEditText.getText().toString();
	}

	public void setEditString(String str) {
		if (mEditText != null) {
			mEditText.setText(str);
		}
	}

	private void initCleanView() {
	}

	private void initListeners() {
		mCleanView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged with length 0, which hides the icon
				// again.
				mEditText.setText("");
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE keeps the icon's width, so the text field does not resize as text is
				// typed or cleared.
				if (s.length() > 0) {
					mCleanView.setVisibility(View.VISIBLE);
				} else {
					mCleanView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

}
