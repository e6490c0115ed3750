/*
 * Subclasses the Umeng WeChat callback activity, adding nothing of its own.
 */
package com.lantarex.kehuduan.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
