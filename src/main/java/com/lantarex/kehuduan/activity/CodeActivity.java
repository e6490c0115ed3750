package com.lantarex.kehuduan.activity;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;

/**
 * 兑换码: the server offers no redeem route, so the screen shows its title only.
 */
public class CodeActivity extends BaseActivity {
    private static String TAG = "code";

    @Override
    protected int loadLayout() {
        return R.layout.activity_code;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("兑换码");
    }
}
