/*
 * Switches between password and SMS-code login fragments in one container and remembers the
 * choice. setSelectTab writes the chosen tab to kingData under LOGIN_TYPE as "1" or "2", and init
 * reads it back so the screen reopens on the last used tab. Fragments are created on first
 * selection and afterwards only hidden and shown.
 */
package com.lantarex.kehuduan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.fragment.MsgLoginFragment;
import com.lantarex.kehuduan.fragment.PwLoginFragment;

/**
 * 登录: password and SMS-code tabs; the last used tab is kept in kingData "LOGIN_TYPE" until the
 * app exits (MainActivity removes it).
 */
public class LoginActivity extends BaseActivity {
    private static String TAG = "login";
    private TextView nPwTv, nMsgTv;
    private Fragment[] fragments = new Fragment[2];

    @Override
    protected int loadLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("登录");
        // Only "2" opens the SMS tab; a missing or other value falls back to the password tab.
        setSelectTab("2".equals(kingData.getData("LOGIN_TYPE")) ? 1 : 0);
    }

    @Override
    protected void onClickSet(int id) {
        switch (id) {
            case R.id.ay_login_pw_tv:
                setSelectTab(0);
                break;
            case R.id.ay_login_msg_tv:
                setSelectTab(1);
                break;
        }
    }

    private void setSelectTab(int i) {
        // Stored as i + 1, so tab 1 (SMS) is saved as "2", which is the value init checks for.
        kingData.putData("LOGIN_TYPE", String.valueOf(i + 1));
        nPwTv.setSelected(i == 0);
        nMsgTv.setSelected(i == 1);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            if (f != null) ft.hide(f);
        }
        if (fragments[i] == null) {
            fragments[i] = i == 0 ? new PwLoginFragment() : new MsgLoginFragment();
            ft.add(R.id.ay_login_content_fl, fragments[i]);
        } else {
            ft.show(fragments[i]);
        }
        ft.commitAllowingStateLoss();
    }
}
