package net.dravoza.app.pay.sdk.common;

import android.text.TextUtils;

/**
 * The text Alipay's PayTask.pay returns, split into its parts:
 * resultStatus={9000};memo={...};result={...}. resultStatus is Alipay's code ("9000" paid,
 * "6001" cancelled, ...).
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * The text between the braces of key={...}.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The status alone is not proof of payment: the result part must be present and must not
     * report success="false".
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(result) && !result.contains("success=\"false\"");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
