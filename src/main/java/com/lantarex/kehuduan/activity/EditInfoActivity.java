/*
 * Edits the user's nickname and avatar: init shows the cached user info and registers a callback
 * on the cropper so a cropped image becomes the pending avatar. Saving checks the nickname, then
 * posts user/edit with the image file and the name. On success the returned user is cached, an
 * EditInfoEvent is posted and the screen closes.
 */
package com.lantarex.kehuduan.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.EditInfoEvent;
import com.lantarex.kehuduan.net.bean.UserBean;
import com.lantarex.kehuduan.net.bean.UserInfoBean;
import com.lantarex.kehuduan.net.param.EditInfoParam;
import com.rwq.jack.Android.Base.CutActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心---编辑个人信息
 */
public class EditInfoActivity extends BaseActivity {

    private static String TAG = "edit";

    private LinearLayout nHeaderLl;
    private Button nSaveBt;

    private UserInfoBean dataBean;

    private ImageView mHeaderIv;

    private EditText mNickEt;

    private File imageFile;

    @Override
    protected int loadLayout() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("个人中心");
        dataBean = getUserInfo();
        if (dataBean != null) {
            GlideCircle(dataBean.getPoster(), mHeaderIv);
            mNickEt.setText(dataBean.getUsername());
        }
        // The callback is static on CutActivity, so it is set each time this screen starts; onPost
        // closes the cropper, keeps the file for the next save and previews it.
        CutActivity.setCallback(new CutActivity.OnPostFile() {
            @Override
            public void onPost(File file, Activity activity) {
                activity.finish();
                imageFile = file;
                GlideCircle(imageFile, mHeaderIv);
            }
        });
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/edit":
                UserBean userBean = (UserBean) result;
                if (userBean.getCode() == SUCCESS) {
                    dataBean = userBean.getData();
                    // The server's returned user replaces the cached one before EditInfoEvent is
                    // posted for any subscriber.
                    saveUserInfo(dataBean);
                    EventBus.getDefault().post(new EditInfoEvent());
                    ToastInfo(userBean.getMsg());
                    animFinish();
                } else if (userBean.getCode() == TOKEN) {
                    ToastInfo(userBean.getMsg());
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(userBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_edit_header_ll:
                openSingleCutPic(mContext);
                break;
            case R.id.ay_edit_save_bt:
                if (!isInputError()) {
                    // imageFile is still null if the user never cropped a picture, and it is
                    // passed on as it is.
                    modifyInfo(imageFile, KingText(mNickEt));
                }
                break;
        }
    }

    public boolean isInputError() {
        boolean isError = false;
        // Only an exactly empty nickname is rejected; returning true blocks the save.
        if (KingText(mNickEt).equals("")) {
            ToastInfo("请输入昵称");
            isError = true;
        }
        return isError;
    }

    /**
     * 修改个人信息
     */
    private void modifyInfo(File img, String name) {
        Post("user/edit", new EditInfoParam(img, name), UserBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cropper's callback is static: it lets go of this closed screen.
        CutActivity.setCallback(null);
    }
}
