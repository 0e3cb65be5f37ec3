package com.evrovan.game.user.ui.normal;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入格式化：按 "138 0000 0000" 的形式插入空格
 */
public class PhoneTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private boolean mFormatting;

    public PhoneTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mEditText.setSelection(s.length());
            mFormatting = false;
        }
    }
}
