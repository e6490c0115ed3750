/*
 * Base for the app's fragments that gives them the same preference-backed storage of token, user
 * info, car, contact and location that BaseActivity offers, under identical keys, so data saved
 * from an activity is read back in a fragment and the reverse. Getters parse the stored JSON with
 * GsonUtil into the bean types. isLoginOk checks for a saved token, verifies it at
 * user/checktoken, and either calls the supplied OnLoginComplete or shows a message and opens
 * LoginActivity. Unlike BaseActivity, it holds no location client.
 */
package com.lantarex.kehuduan.base;

import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.LocationBean;
import com.lantarex.kehuduan.net.bean.UserCarBean;
import com.lantarex.kehuduan.net.bean.UserContactBean;
import com.lantarex.kehuduan.net.bean.UserInfoBean;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.rwq.jack.Android.KingApplication;
import com.rwq.jack.Android.KingData;
import com.rwq.jack.Android.KingFragment;
import com.rwq.jack.Internet.user_interface.xCallback;
import com.rwq.jack.Internet.user_method.CallServer;
import com.rwq.jack.Utils.GsonUtil;
import com.rwq.jack.Utils.SPrefUtil;

public abstract class BaseFragment extends KingFragment {
    protected static final int TOKEN = 2001;
    /**
     * Compared with the code of server replies here and in subclasses such as the coupon list.
     */
    protected static final int SUCCESS = 200;

    protected KingData kingData = KingApplication.getDataManager();

    public BaseFragment() {

    }

    /**
     * 保存Token；
     */
    public void saveToken(String token) {
        SPrefUtil.Function.putData("TOKEN", token);
    }

    /**
     * 得到Token；
     */
    public String getToken() {
        // Falls back to the empty string given here when nothing is saved under TOKEN.
        return SPrefUtil.Function.getData("TOKEN", "");
    }

    /**
     * 保存用户信息；
     */
    public void saveUserInfo(UserInfoBean userBean) {
        SPrefUtil.Function.putData("USER_INFO", userBean);
    }

    /**
     * 得到用户信息；
     */
    public UserInfoBean getUserInfo() {
        return (UserInfoBean) GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_INFO"), UserInfoBean.class);
    }

    /**
     * 保存用户汽车信息；
     */
    public void saveUserCar(UserCarBean userCarBean) {
        SPrefUtil.Function.putData("USER_CAR", userCarBean);
    }

    /**
     * 得到用户汽车信息；
     */
    public UserCarBean getUserCar() {
        return (UserCarBean) GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_CAR"), UserCarBean.class);
    }

    /**
     * 保存用户联系人信息
     */
    public void saveUserContact(UserContactBean contactBean) {
        SPrefUtil.Function.putData("USER_CONTACT", contactBean);
    }

    /**
     * 得到用户联系人信息；
     */
    public UserContactBean getUserContact() {
        return (UserContactBean) GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("USER_CONTACT"), UserContactBean.class);
    }

    /**
     * 保存定位信息
     */
    public void saveLocation(LocationBean bean) {
        SPrefUtil.Function.putData("LOCATION", bean);
    }

    /**
     * 得到定位信息；with nothing saved, an empty one (no coordinates, no city).
     */
    public LocationBean getLocation() {
        LocationBean bean = (LocationBean) GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("LOCATION"), LocationBean.class);
        return bean != null ? bean : new LocationBean();
    }


    /**
     * 判断是否得到token；
     */
    public void isLoginOk(final OnLoginComplete loginComplete) {
        // Reads TOKEN with an empty-string fallback; only a non-empty value is sent to the server
        // for checking.
        if (SPrefUtil.Function.getData("TOKEN", "") != null && !SPrefUtil.Function.getData("TOKEN", "").isEmpty()) {
            CallServer.Post("user/checktoken", new TokenParams(), BaseBean.class, new xCallback() {
                @Override
                public void onSuccess(String what, Object result) {
                    BaseBean baseBean = (BaseBean) result;
                    // Only code 200 runs onFinish. Otherwise the server's message is shown and the
                    // login screen opens, and loginComplete is never called.
                    if (baseBean.getCode() == SUCCESS) {
                        loginComplete.onFinish();
                    } else {
                        ToastInfo(baseBean.getMsg());
                        startAnimActivity(LoginActivity.class);
                    }
                }

                @Override
                public void onStart(String what) {

                }

                @Override
                public void onFinished(String what) {

                }
            });
        } else {
            // With no saved token, the user is told to log in (请登录) and LoginActivity opens
            // without contacting the server.
            ToastInfo("请登录");
            startAnimActivity(LoginActivity.class);
        }
    }

}
