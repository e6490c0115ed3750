package com.lantarex.kehuduan.activity;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;

/**
 * 银行卡详情
 */


public class BankDetailActivity extends BaseActivity {
    /**
     * Only supplies the layout; everything else comes from BaseActivity.
     */
    @Override
    protected int loadLayout() {
        return R.layout.activity_bank_detail;
    }
}
