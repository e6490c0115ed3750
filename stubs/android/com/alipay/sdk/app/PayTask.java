// Stand-in for the Alipay SDK: no payment is made here, pay() answers "cancelled by the user"
// (resultStatus 6001) in the SDK's result string form.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
