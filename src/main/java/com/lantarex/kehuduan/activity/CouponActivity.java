/*
 * Switches between three coupon lists in one container. Tab index i maps to a CouponFragment
 * created with status i + 1, so tab 0 asks for "1" (unused). Each fragment is made on first
 * selection and afterwards only hidden and shown, so a list loaded once is kept while the user
 * moves between tabs.
 */
package com.lantarex.kehuduan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.fragment.CouponFragment;

/**
 * 我的优惠券: tabs unused ("1"), used ("2") and expired ("3").
 */
public class CouponActivity extends BaseActivity {
    private static String TAG = "coupon";
    private TextView nUnusedTv, nUsedTv, nExpiredTv;
    /**
     * Slot i holds tab i's fragment, or null until that tab is first selected.
     */
    private Fragment[] fragments = new Fragment[3];

    @Override
    protected int loadLayout() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("我的优惠券");
        setSelectTab(0);
    }

    @Override
    protected void onClickSet(int id) {
        switch (id) {
            case R.id.ay_coupon_unused_tv:
                setSelectTab(0);
                break;
            case R.id.ay_coupon_used_tv:
                setSelectTab(1);
                break;
            case R.id.ay_coupon_expired_tv:
                setSelectTab(2);
                break;
        }
    }

    private void setSelectTab(int i) {
        nUnusedTv.setSelected(i == 0);
        nUsedTv.setSelected(i == 1);
        nExpiredTv.setSelected(i == 2);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every created fragment is hidden first, so only the chosen one stays visible after
        // commit.
        for (Fragment f : fragments) {
            if (f != null) ft.hide(f);
        }
        if (fragments[i] == null) {
            fragments[i] = CouponFragment.newInstance(String.valueOf(i + 1));
            ft.add(R.id.ay_coupon_content_fl, fragments[i]);
        } else {
            ft.show(fragments[i]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state was
        // saved, though that change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
