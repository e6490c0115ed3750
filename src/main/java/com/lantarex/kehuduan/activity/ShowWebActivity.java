/*
 * Shows one web page in a WebView and takes its title and address from the WEB_TYPE value in
 * kingData. Type 1 is the more-intro page for the STORE_SPEAK id, type 2 is a message detail page
 * addressed with the user's token, and type 4 is a banner's own URL. Links open inside the same
 * view. Leaving a message page posts a ReadMsgEvent on the EventBus.
 */
package com.lantarex.kehuduan.activity;

import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.ReadMsgEvent;
import com.rwq.jack.Internet.user_method.CallServer;

import org.greenrobot.eventbus.EventBus;

public class ShowWebActivity extends BaseActivity {
    private static String TAG = "show";
    private String type;

    private String showUrl;
    private String title;

    private WebView mWebWv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_show_web;
    }

    @Override
    protected void init() {
        super.init();
        // Types 1, 2 and 4 are handled. Any other value leaves title and showUrl null.
        type = kingData.getData("WEB_TYPE");
        switch (type) {
            case "1":
                title = "更多说明";
                showUrl = CallServer.getUrl("view/more-intro") + "?id=" + kingData.getData("STORE_SPEAK");
                break;
            case "2":
                title = "消息详情";
                // The token and message id are added as query parameters, so the request carries
                // both in the URL itself.
                showUrl = CallServer.getUrl("view/message-info") + "?token=" + getToken()
                        + "&message_id=" + kingData.getData("MESSAGE_ID");
                break;
            case "4":
                title = "详情";
                showUrl = kingData.getData("BANNER_URL");
                break;
        }
        Log.e("-->", "==========" + title);
        initTitle(title);
        showWeb(showUrl);
    }

    private void showWeb(String url) {
        mWebWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every link keeps navigation in this WebView. Links starting
                // with http are loaded here, and any other scheme is not opened at all.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        WebSettings s = mWebWv.getSettings();
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport with overview mode scales pages laid out for wider screens down to the
        // screen's width.
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        s.setSavePassword(true); // 是否应该保存密码 ( 不过对于 WebView 来说可能会无效 )
        s.setSaveFormData(true); // 设置 WebView 是否应该保存表单数据
        s.setGeolocationEnabled(true); // 启用地理定位
        s.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/"); // 设置定位的数据库路径
        s.setDomStorageEnabled(true); // 启用 DOM 存储 API
        mWebWv.requestFocus();
        mWebWv.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only message pages (type 2) notify subscribers when the user backs out. The event is
        // posted after the activity has begun finishing.
        switch (type) {
            case "2":
                EventBus.getDefault().post(new ReadMsgEvent());
                break;
        }
    }
}
