/*
 * Receives JPush broadcasts, logs each action with a dump of its extras, and turns a received
 * notification into an order refresh. For a notification-received action, processCustomMessage
 * reads the JSON extras. When that JSON's "check" field is "1", it posts an OrderRefreshEvent on
 * the default EventBus carrying "order_id". Every other action is only logged. printBundle builds
 * the logged text, reading each known key with the getter that matches its stored type.
 */
package com.lantarex.kehuduan.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lantarex.kehuduan.event.OrderRefreshEvent;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "-->";

    @Override
    public void onReceive(Context context, Intent intent) {

        // An exception thrown anywhere below is caught by the empty handler, so handling of this
        // broadcast simply stops there.
        try {
            Bundle bundle = intent.getExtras();
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // This runs before the logging chain, so a notification is processed even though the
            // NOTIFICATION_RECEIVED branch further down also matches it and only logs.
            if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                processCustomMessage(context, bundle);
            }

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver111111] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // NOTIFICATION_ID and CONNECTION_CHANGE are read with getInt and getBoolean because
            // they are not stored as strings, and getString on them would not give their value.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA adds nothing to the dump, and the loop moves on to the
                // next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    // Each top-level JSON field becomes its own line, e.g. EXTRA
                    // {"check":"1","order_id":"42"} yields one line ending [check - 1] and one
                    // ending [order_id - 42].
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON drops only the EXTRA lines; the other keys are still
                    // appended.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * 收到通知时解析附加数据，check 为 "1" 时发送订单刷新事件
     *
     * @param context
     * @param bundle
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.e(TAG, "=============json" + extras);
        String check;
        String orderId;
        try {
            // If EXTRA is missing or not valid JSON, this throws, and the method logs and returns
            // without posting.
            JSONObject extrasJson = new JSONObject(extras);
            // optString yields an empty string for an absent key, so a payload without order_id
            // still posts an event whose id is empty.
            check = extrasJson.optString("check");
            orderId = extrasJson.optString("order_id");
        } catch (Exception e) {
            Log.e(TAG, "=============Unexpected: extras is not a valid json", e);
            return;
        }
        // Only the exact string "1" posts: {"check":"1","order_id":"42"} posts
        // OrderRefreshEvent("42"), while {"check":"0"} or a missing check posts nothing.
        if("1".equals(check)){
            EventBus.getDefault().post(new OrderRefreshEvent(orderId));
        }
    }
}
