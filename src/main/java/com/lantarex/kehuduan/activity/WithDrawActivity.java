/*
 * Withdrawal screen that only supplies its layout; all other behaviour comes from BaseActivity.
 */
package com.lantarex.kehuduan.activity;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;

/*
*
*提现
*
* */
public class WithDrawActivity extends BaseActivity {
    private static String TAG = "with";

    @Override
    protected int loadLayout() {
        return R.layout.activity_with_draw;
    }
}
