/*
 * Splits Alipay's raw result string on semicolons and keeps the text inside the braces of the
 * resultStatus and result parts. memo is ignored, and a null input leaves both fields null.
 */
package com.tordevia.huludao.util;

/**
 * @classType 支付宝支付结果
 * @className PayResult
 */

public class PayResult {
    private String resultStatus;
    private String result;

    /** Parses "resultStatus={..};memo={..};result={..}". */
    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested first, because it also starts with "result" and would
            // otherwise be stored as result.
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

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
