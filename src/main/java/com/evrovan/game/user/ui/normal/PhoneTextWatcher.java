/*
 * Reformats a phone field into 3-4-4 digit groups as the user types and keeps the cursor after the
 * same digit. beforeTextChanged notes when one space is being deleted, so that afterTextChanged
 * can delete the digit before it as well. The mFormatting flag keeps the watcher from reacting to
 * its own replace call.
 */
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
    private int mDeletedSpaceAt = -1;

    public PhoneTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only a single-character delete of a space counts; its index is kept for
        // afterTextChanged.
        mDeletedSpaceAt = (!mFormatting && count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        String text = s.toString();
        int cursor = mEditText.getSelectionEnd();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        // Deleting a space alone would just bring it back, so the digit before it goes too; for
        // example, deleting the space at index 3 of "138 0" leaves "1380", which becomes "130"
        // with the cursor at 2.
        if (mDeletedSpaceAt > 0 && mDeletedSpaceAt <= text.length()) {
            text = text.substring(0, mDeletedSpaceAt - 1) + text.substring(mDeletedSpaceAt);
            cursor = mDeletedSpaceAt - 1;
        }
        mDeletedSpaceAt = -1;
        // Counts the digits left of the cursor, so the cursor can be placed again after the spaces
        // move.
        int digitsBefore = text.substring(0, cursor).replace(" ", "").length();
        String digits = text.replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go in front of the 4th and 8th digits.
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            // Adds one position for each space passed; for example, 5 digits before the cursor
            // gives position 6, and 3 digits gives 3.
            int pos = digitsBefore + (digitsBefore > 3 ? 1 : 0) + (digitsBefore > 7 ? 1 : 0);
            mEditText.setSelection(Math.min(pos, s.length()));
            mFormatting = false;
        }
    }
}
