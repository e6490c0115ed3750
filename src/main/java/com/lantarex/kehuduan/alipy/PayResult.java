/*
 * Pulls resultStatus and result out of Alipay's raw answer string with a regex; a null string or a
 * missing key leaves that field null.
 */
package com.lantarex.kehuduan.alipy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's answer "resultStatus={..};memo={..};result={..}".
 */
public class PayResult {
    private String resultStatus, result;

    public PayResult(String raw) {
        if (raw == null) return;
        resultStatus = get(raw, "resultStatus");
        result = get(raw, "result");
    }

    private static String get(String raw, String key) {
        // The lazy body stops at the first } that is followed by ;key={ or the string's end, so a
        // } inside a value does not end it early.
        Matcher m = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;\\w+=\\{|$)").matcher(raw);
        return m.find() ? m.group(1) : null;
    }

    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
}
