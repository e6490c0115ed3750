/*
 * Shows the about text: init sets the title and posts index/abourt with no parameters, and
 * onSuccess, called with the parsed AboutBean, puts data.content into the content view or shows
 * the server's message as a toast.
 */
package com.lantarex.kehuduan.activity;

import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.net.bean.AboutBean;

/**
 * 关于我们: the text from index/abourt.
 */
public class AboutUsActivity extends BaseActivity {
    private static String TAG = "about";
    private TextView mContentTv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("关于我们");
        Post("index/abourt", null, AboutBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        AboutBean bean = (AboutBean) result;
        // Any code other than SUCCESS leaves the view empty and only shows msg.
        if (bean.getCode() == SUCCESS) {
            mContentTv.setText(bean.getData().getContent());
        } else {
            ToastInfo(bean.getMsg());
        }
    }
}
