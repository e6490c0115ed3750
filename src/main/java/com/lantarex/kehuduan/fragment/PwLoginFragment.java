/*
 * Signs a user in with a phone number and password. The login button first validates the two
 * fields, then posts them under the key "login/index", and onSuccess handles the answer for that
 * key. On success it stores the token, user info, car and contact data, sets the user id as the
 * JPush alias, posts a LoginEvent on EventBus and finishes. The other two buttons open the
 * forgot-password and register screens.
 */
package com.lantarex.kehuduan.fragment;

import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.activity.ForgetPwdActivity;
import com.lantarex.kehuduan.activity.RegisterActivity;
import com.lantarex.kehuduan.base.BaseFragment;
import com.lantarex.kehuduan.event.LoginEvent;
import com.lantarex.kehuduan.net.bean.LoginBean;
import com.lantarex.kehuduan.net.param.LoginParam;
import com.rwq.jack.Utils.CheckUtil;
import com.rwq.jack.Utils.Encrypt;

import org.greenrobot.eventbus.EventBus;

public class PwLoginFragment extends BaseFragment{

    private EditText mPhoneEt,mPwdEt;
    private TextView nForgetTv,nLoginTv,nRegisterTv;

    private static String TAG = "pw";

    @Override
    protected int loadLayout() {
        return R.layout.fragment_pw_login;
    }

    @Override
    protected void init() {
        super.init();
    }



    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "login/index":     //登录接口
                LoginBean loginBean = (LoginBean)result;
                // Any code other than SUCCESS only shows the server's message, and nothing is
                // stored.
                if(loginBean.getCode() == SUCCESS){
                    ToastInfo(loginBean.getMsg());
                    saveToken(loginBean.getData().getToken());
                    saveUserInfo(loginBean.getData().getUser_info());
                    saveUserCar(loginBean.getData().getUser_car());
                    saveUserContact(loginBean.getData().getUser_contact());
                    // Sequence number 1 tags this alias call, and the alias is the user id as
                    // text, so id 42 becomes "42". The saves above run before the event below is
                    // posted, so LoginEvent subscribers run after the login data is stored.
                    JPushInterface.setAlias(getActivity().getApplicationContext(),1,String.valueOf(loginBean.getData().getUser_info().getId()));

                    EventBus.getDefault().post(new LoginEvent());

                    animFinsh();
                }else {
                    ToastInfo(loginBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.ft_pw_forget_tv:  //忘记密码
                startAnimActivity(ForgetPwdActivity.class);
                break;
            case R.id.ft_pw_login_tv:   //登录
                // The request is sent only when the phone number and password pass every check.
                if (!isInputError()){
                    login();
                }
                break;
            case R.id.ft_pw_register_tv:    //注册
                startAnimActivity(RegisterActivity.class);
                break;
        }
    }

    //验证手机号和密码的输入
    private boolean isInputError(){
        // Starts as an error and is cleared only when every check passes. A phone number that
        // fails CheckUtil.isPhone makes this return true without any toast from this method.
        boolean isError = true;
        if (CheckUtil.isPhone(mPhoneEt)){
            if (KingText(mPwdEt).isEmpty()){
                ToastInfo("密码不能为空");
            }else if (KingText(mPwdEt).length()<6||KingText(mPwdEt).length()>16){
                ToastInfo("密码的长度为6到16位之间");
            }else {
                isError = false;
            }
        }
        return isError;
    }

    //登录
    private void login(){
        // The password is sent as the MD5 hash of its text, not as typed, and the third parameter
        // is left null.
        Post("login/index",new LoginParam(KingText(mPhoneEt),Encrypt.MD5(KingText(mPwdEt)),null),LoginBean.class);
    }
}
