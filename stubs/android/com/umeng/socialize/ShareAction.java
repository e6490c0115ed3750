// Stand-in for the Umeng share SDK: open() shows a share board (a light Dialog listing the
// platforms of setDisplayList; a tap goes to the ShareBoardlistener). No platform app shares here:
// share() reports onError when the platform's app is missing, onCancel otherwise.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private ShareBoardlistener boardListener;
    private UMShareListener callback;
    private SHARE_MEDIA[] display = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private Dialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /**
     * The web page is ignored here; in the SDK withMedia sets the content that share() sends.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        display = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void open() {
        board = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        board.setTitle("分享到");
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final SHARE_MEDIA m : display) {
            final SnsPlatform p = new SnsPlatform();
            p.mShowWord = m == SHARE_MEDIA.WEIXIN ? "微信" : m == SHARE_MEDIA.WEIXIN_CIRCLE ? "微信朋友圈" : "QQ";
            TextView item = new TextView(activity);
            item.setText(p.mShowWord);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 30, 0, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    boardListener.onclick(p, m);
                }
            });
            list.addView(item);
        }
        board.setContentView(list);
        board.show();
    }

    public void close() {
        if (board != null) board.dismiss();
    }

    public void share() {
        // With no callback nothing happens, and onResult is never called; the SDK shares whether
        // or not a callback is set and reports a completed share through onResult.
        if (callback == null) return;
        callback.onStart(platform);
        if (UMShareAPI.get(activity).isInstall(activity, platform)) {
            callback.onCancel(platform);
        } else {
            callback.onError(platform, new Throwable("没有安装应用"));
        }
    }
}
