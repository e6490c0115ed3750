/*
 * Builds an invite link from the user's id and opens a share board limited to WeChat friends,
 * WeChat Moments and QQ. When a platform is chosen, the board listener checks that its app is
 * installed before sharing. A shared UMShareListener toasts the outcome with a platform label.
 * onActivityResult forwards results to UMShareAPI so the SDK can deliver those callbacks.
 */
package com.lantarex.kehuduan.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class InvitationActivity extends BaseActivity {
    private static String TAG = "invitation";

    private ImageView nSendIv;

    private String shareUrl = "";
    /**
     * Label shared by all three callbacks. For a platform outside the three cases it keeps the
     * value from an earlier callback, and it is null before any has run.
     */
    private String platformName;
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Maps the platform to the label used in the toast.
            switch (platform) {
                case QQ://qq好友
                    platformName = "QQ好友";
                    break;
                case WEIXIN://微信
                    platformName = "微信好友";
                    break;
                case WEIXIN_CIRCLE://朋友圈
                    platformName = "朋友圈";
                    break;
            }

            Toast.makeText(InvitationActivity.this, platformName + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            switch (platform) {
                case QQ://qq好友
                    platformName = "QQ好友";
                    break;
                case WEIXIN://微信
                    platformName = "微信好友";
                    break;
                case WEIXIN_CIRCLE://朋友圈
                    platformName = "朋友圈";
                    break;
            }
            Toast.makeText(InvitationActivity.this, platformName + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            switch (platform) {
                case QQ://qq好友
                    platformName = "QQ好友";
                    break;
                case WEIXIN://微信
                    platformName = "微信好友";
                    break;
                case WEIXIN_CIRCLE://朋友圈
                    platformName = "朋友圈";
                    break;
            }
            Toast.makeText(InvitationActivity.this, platformName + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected int loadLayout() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("分享");
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.ay_invitation_send_iv:
                // With a null or empty id, the link ends with an empty id parameter.
                if(getUserInfo().getId() != null && !getUserInfo().getId().isEmpty()){
                    shareUrl = "https://app.example/share/index?id="+getUserInfo().getId();
                }else{
                    shareUrl = "https://app.example/share/index?id=";
                }
                sharedWeb(shareUrl);
                break;
        }
    }

    private void sharedWeb(String url) {
        UMWeb web = new UMWeb(url);
        // Falls back to "" so the title and description never read "null".
        String district = getLocation().getDistrict() != null ? getLocation().getDistrict() : "";
        web.setTitle("送你一张免费洗车券，" + district + "加盟门店都能免费洗车。");
        UMImage image = new UMImage(this, R.mipmap.ic_launcher);
        web.setThumb(image);
        web.setDescription("本洗车券由蓝鲸车服免费赠送，中国车主都在用的洗车APP入驻" + district + "，千万现金洗车券免费送。");
        // Final so the anonymous board listener can close it or set the chosen platform on it.
        final ShareAction shareAction = new ShareAction(this);
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Moments is checked against the WEIXIN install as well, since both share through
                // the WeChat app.
                if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (!UMShareAPI.get(mContext).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                        // Closes the board and returns, so no share is attempted without the app.
                        shareAction.close();
                        ToastInfo("请先安装微信");
                        return;
                    }
                } else if (share_media == SHARE_MEDIA.QQ) {
                    if (!UMShareAPI.get(mContext).isInstall(mActivity, SHARE_MEDIA.QQ)) {
                        shareAction.close();
                        ToastInfo("请先安装QQ");
                        return;
                    }
                }
                // The platform is set only after the user picks one; share() then runs with the
                // web media and callback set below.
                shareAction.setPlatform(share_media);
                shareAction.share();
            }
        });
        // open() shows the board with just the three listed platforms; sharing starts only from
        // the click callback above.
        shareAction.withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .open();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share SDK receive the result of the share app it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
