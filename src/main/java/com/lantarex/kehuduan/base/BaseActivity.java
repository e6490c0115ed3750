/*
 * Base for the app's activities that keeps the login session and cached profile data in shared
 * preferences and drives a location client handed out by BaseApplication. Each save method writes
 * one object under a fixed key (TOKEN, USER_INFO, USER_CAR, USER_CONTACT, LOCATION), and its
 * matching getter parses the stored JSON back with GsonUtil, so each pair must keep using the same
 * key. isLoginOk checks the saved token locally, then with the server, and either runs the
 * caller's continuation or sends the user to LoginActivity. startLocation and stopLocation are
 * meant to be paired, so that the activity does not stay registered on the client.
 */
package com.lantarex.kehuduan.base;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.LocationBean;
import com.lantarex.kehuduan.net.bean.UserCarBean;
import com.lantarex.kehuduan.net.bean.UserContactBean;
import com.lantarex.kehuduan.net.bean.UserInfoBean;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.rwq.jack.Android.KingActivity;
import com.rwq.jack.Android.KingApplication;
import com.rwq.jack.Android.KingData;
import com.rwq.jack.Internet.user_interface.xCallback;
import com.rwq.jack.Internet.user_method.CallServer;
import com.rwq.jack.Utils.GsonUtil;
import com.rwq.jack.Utils.SPrefUtil;

public abstract class BaseActivity extends KingActivity implements AMapLocationListener {
    protected static final int TOKEN = 2001;
    /**
     * Response code that counts as success; isLoginOk compares BaseBean.getCode() against it.
     */
    protected static final int SUCCESS = 200;
    // data manager
    protected KingData kingData = KingApplication.getDataManager();
    protected AMapLocationClient mClient;

    public BaseActivity() {
        // Uses whatever client BaseApplication.getLocClient returns when the activity is
        // constructed, rather than building its own.
        mClient = BaseApplication.getLocClient();
    }

    protected void startLocation() {
        // The listener is set before starting, so fixes are delivered to this activity's
        // onLocationChanged.
        mClient.setLocationListener(this);
        mClient.startLocation();
    }

    protected void stopLocation() {
        // Undoes startLocation by removing this activity as listener and then stopping updates.
        mClient.unRegisterLocationListener(this);
        mClient.stopLocation();
    }

    /**
     * Does nothing by default; subclasses that call startLocation override this to receive each
     * AMapLocation.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }

    public void saveLocation(LocationBean bean) {
        // BaseFragment uses the same LOCATION key, so a location saved here is what its
        // getLocation reads, and the reverse.
        SPrefUtil.Function.putData("LOCATION", bean);
    }

    public LocationBean getLocation() {
        // Reads the JSON string saveLocation stored under "LOCATION" and parses it back into a
        // LocationBean; with nothing saved, an empty one (no coordinates, no city).
        LocationBean bean = (LocationBean) GsonUtil.Str2Bean((String) SPrefUtil.Function.getData("LOCATION"), LocationBean.class);
        return bean != null ? bean : new LocationBean();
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
        // The second argument is the fallback when no token is stored, so callers test for
        // emptiness rather than null.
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
     * 判断是否得到token；
     */
    public void isLoginOk(final OnLoginComplete loginComplete) {
        // Only a non-empty saved token is checked with the server. With none, the user goes
        // straight to the login screen, and loginComplete is not called on either failing path.
        if (SPrefUtil.Function.getData("TOKEN", "") != null && !SPrefUtil.Function.getData("TOKEN", "").isEmpty()) {
            // The reply arrives in onSuccess as a BaseBean; onStart and onFinished do nothing
            // here.
            CallServer.Post("user/checktoken", new TokenParams(), BaseBean.class, new xCallback() {
                @Override
                public void onSuccess(String what, Object result) {
                    BaseBean baseBean = (BaseBean) result;
                    // Code 200 means the server accepted the token, so the caller's pending action
                    // runs. Any other code shows the server's message and opens LoginActivity.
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
            ToastInfo("请登录");
            startAnimActivity(LoginActivity.class);
        }
    }

}
