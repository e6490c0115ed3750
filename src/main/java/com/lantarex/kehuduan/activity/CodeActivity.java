/*
 * Redeems a code. The confirm button posts user/exchange with the typed code unless the field is
 * empty. onSuccess toasts the server's message in every case and closes the screen only when the
 * code is SUCCESS, so a rejected code keeps the input for another try.
 */
package com.lantarex.kehuduan.activity;

import android.widget.Button;
import android.widget.EditText;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.param.CodeParam;

/**
 * 兑换码: redeems a code for a coupon, which then shows in 优惠券.
 */
public class CodeActivity extends BaseActivity {
    private static String TAG = "code";

    private EditText mCodeEt;
    private Button nOkBt;

    @Override
    protected int loadLayout() {
        return R.layout.activity_code;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("兑换码");
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_code_ok_bt:
                // An empty field is caught here without contacting the server.
                if (KingText(mCodeEt).isEmpty()) {
                    ToastInfo("请输入兑换码");
                } else {
                    Post("user/exchange", new CodeParam(KingText(mCodeEt)), BaseBean.class);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/exchange":
                BaseBean bean = (BaseBean) result;
                ToastInfo(bean.getMsg());
                if (bean.getCode() == SUCCESS) {
                    animFinish();
                }
                break;
        }
    }
}
