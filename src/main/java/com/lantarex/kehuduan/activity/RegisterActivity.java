/*
 * Registers a new account with a phone number, the password typed twice and an SMS code. On start
 * it fetches the client IP from "index/get-ip" for use in the register request. Requesting a code
 * posts to "login/verify" and, on success, starts a 60-second countdown shown on the code button.
 * The button text and codePhone together decide whether another code may be requested. The finish
 * button validates the inputs and posts the MD5 of both password fields with the code, the stored
 * UUID and the IP.
 */
package com.lantarex.kehuduan.activity;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.IpBean;
import com.lantarex.kehuduan.net.param.RegisterParam;
import com.lantarex.kehuduan.net.param.VerifyParam;
import com.rwq.jack.Utils.CheckUtil;
import com.rwq.jack.Utils.Encrypt;

/**
 * description:注册界面
 */
public class RegisterActivity extends BaseActivity{

    private static String TAG = "register";

    @Override
    protected int loadLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("注册");
        getIp();
    }

    @Override
    public void onSuccess(String url, Object obj) {
        switch (url) {
            case "index/get-ip"://获取IP
                IpBean ipBean = (IpBean) obj;
                if(ipBean.getCode()==SUCCESS){
                    // ip is set only here, so the register request carries null if this call
                    // failed or has not answered yet.
                    ip = ipBean.getData().getIp();
                }else{
                    ToastInfo(ipBean.getMsg());
                }
                break;
            case "login/register"://注册
                BaseBean bean = (BaseBean) obj;
                if(bean.getCode()==SUCCESS){
                    ToastInfo("注册成功");
                    animFinish();
                }else{
                    ToastInfo(bean.getMsg());
                }
                break;
            case "login/verify"://获取验证码
                BaseBean baseBean = (BaseBean) obj;
                if(baseBean.getCode()==SUCCESS){
                    // One timer is created and then reused; start() restarts it from the full 60
                    // seconds.
                    if(timer==null){
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long l) {
                                // time is counted separately from the timer's own remaining
                                // millis; the first tick shows 59s.
                                time--;
                                nScTv.setText(time+"s后重新发送");
                            }

                            @Override
                            public void onFinish() {
                                // Resetting to 60 lets the next countdown start from the full
                                // count, and the restored text containing 验证码 lets the button send
                                // again.
                                time = 60;
                                nScTv.setText("获取验证码");
                            }
                        }.start();
                    }else{
                        timer.start();
                    }
                }else{
                    ToastInfo(baseBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_register_finish_tv:
                if(isInputError())return;
                register(KingText(mScEt));
                break;
            case R.id.ay_register_sc_tv://获取验证码
                if(!CheckUtil.isPhone(mPhoneEt))return;
                // A new code is allowed when the button shows its idle text containing 验证码, or
                // when the phone number differs from the one last sent to; e.g. during a countdown
                // for one number, editing the number and tapping again sends at once.
                if(KingText(nScTv).contains("验证码")||!codePhone.equals(KingText(mPhoneEt))){
                    if(timer!=null){
                        // onFinish is called by hand to reset the text and time to 60 before
                        // cancel stops further ticks.
                        timer.onFinish();
                        timer.cancel();
                    }
                    // codePhone is stored before the request; if the send fails, the button keeps
                    // its idle text and a retry is allowed.
                    codePhone = KingText(mPhoneEt);
                    getCode();
                }else{
                    ToastInfo("验证码已发送，请稍等");
                }
                break;

        }
    }

    private TextView nBackTv;
    private CountDownTimer timer;
    private String codePhone = "";
    private int time=60;
    private ImageView nBackIv;
    private TextView nFinishTv;
    private EditText mPhoneEt;
    private EditText mPwdEt;
    private EditText mRePwd;
    private EditText mScEt;
    private TextView nScTv;

    private void getIp() {
        Post("index/get-ip",null, IpBean.class);
    }

    private void getCode() {

        Post("login/verify",new VerifyParam(KingText(mPhoneEt),"2"),BaseBean.class);
    }
    private String ip;
    private void register(String code) {
        Post("login/register",new RegisterParam(KingText(mPhoneEt),Encrypt.MD5(KingText(mPwdEt)),Encrypt.MD5(KingText(mRePwd)),code,null,kingData.getData("UUID"),ip),BaseBean.class);
    }

    private boolean isInputError() {
        if(!CheckUtil.isPhone(mPhoneEt))return true;
        if(KingText(mPwdEt).isEmpty()){
            ToastInfo("密码不能为空");
            return true;
        }
        // Accepted lengths run from 6 to 16 characters inclusive.
        if(KingText(mPwdEt).length()<6||KingText(mPwdEt).length()>16){
            ToastInfo("密码长度至少为6个字符");
            return true;
        }
        if(!KingText(mPwdEt).equals(KingText(mRePwd))){
            ToastInfo("两次输入的密码不一致");
            return true;
        }
        if(KingText(mScEt).isEmpty()){
            ToastInfo("验证码不能为空");
            return true;
        }
        // Only the length is checked here: the code must be exactly six characters.
        if(KingText(mScEt).length()!=6){
            ToastInfo("验证码格式不对");
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would go on updating this closed screen.
        if (timer != null) timer.cancel();
    }
}
