/*
 * Splits an Alipay result string on ';' and keeps the text inside the braces of the resultStatus
 * and result parts. Null or empty input leaves both fields null.
 */
package com.sdk.tysdk.utils;

import android.text.TextUtils;

/** Alipay's result text: resultStatus={9000};memo={...};result={...}. */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested first, since it also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    /**
     * Takes the text after key={ up to the last '}': "resultStatus={9000}" gives "9000".
     */
    private static String value(String part, String key) {
        String prefix = key + "={";
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
