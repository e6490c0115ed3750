/*
 * Payment success screen: the button label follows PAY_TYPE in kingData ("1" for a plain back, "2"
 * for back to home), and the button only closes the screen either way.
 */
package com.lantarex.kehuduan.activity;

import android.widget.Button;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;

public class PaySucActivity extends BaseActivity {
    private String TAG = "pay";
    private Button nBackBt;//返回按钮


    @Override
    protected int loadLayout() {
        return R.layout.activity_pay_suc;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("支付成功");

        /*根据支付来源，改变按钮文字*/
        String payType = kingData.getData("PAY_TYPE");
        // Any other value keeps the layout's label; a null PAY_TYPE makes the string switch throw
        // NullPointerException.
        switch (payType) {
            case "1":
                nBackBt.setText("返回");
                break;
            case "2":
                nBackBt.setText("返回首页");
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_pay_back_bt:
                animFinish();
                break;
        }
    }
}
