/*
 * Splits an Alipay string on ';' and keeps, for each part, the text between '={' and the final
 * '}'. Only the resultStatus and memo keys are read; every other key, such as result, is dropped.
 * The no-argument constructor leaves all fields null, and callers fill them directly.
 */
package com.valmelor.realsdk.pay;

import android.text.TextUtils;

/**
 * A payment vendor's result: Alipay's "resultStatus={9000};memo={...};result={...}" string, or the
 * fields an IPayNow answer is copied into. resultStatus and resultCode both hold the status code.
 */
public class PayResult {
    public String resultStatus;
    public String resultCode;
    public String message;
    public String errorCode;

    public PayResult() {
    }

    public PayResult(String alipayResult) {
        // A null or empty string leaves every field null.
        if (TextUtils.isEmpty(alipayResult)) return;
        for (String part : alipayResult.split(";")) {
            int open = part.indexOf("={");
            // Parts without '={' or without a closing brace, such as 'x=1', are skipped.
            if (open < 0 || !part.endsWith("}")) continue;
            // For 'memo={ok}', open is 4, so value is 'ok'.
            String value = part.substring(open + 2, part.length() - 1);
            switch (part.substring(0, open)) {
                case "resultStatus":
                    resultStatus = resultCode = value;
                    break;
                case "memo":
                    message = value;
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * getErrorMessage and getMemo return the same field.
     */
    public String getErrorMessage() {
        return message;
    }

    public String getMemo() {
        return message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Uses the Alipay layout but writes errorCode where Alipay has result. Unset fields print
        // as null.
        return "resultStatus={" + resultStatus + "};memo={" + message + "};errorCode={" + errorCode + "}";
    }
}
