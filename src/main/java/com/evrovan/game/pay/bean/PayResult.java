/*
 * Splits the raw string on ';' and keeps the braced value of each of the three known keys; an
 * empty or null string leaves all three null.
 */
package com.evrovan.game.pay.bean;

import android.text.TextUtils;

/**
 * Reads the answer of Alipay's PayTask.pay, a string of the form
 * resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // The value lies between "key={" and the last '}', so memo={abc} gives abc; without a
        // closing brace end is -1 and the value is null.
        int end = content.lastIndexOf("}");
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
