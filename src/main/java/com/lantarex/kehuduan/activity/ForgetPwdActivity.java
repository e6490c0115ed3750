/*
 * Resets a password by phone number. It requests an SMS code with "login/verify" type "3" and runs
 * a 60-second resend countdown on the code button. It then checks the inputs and posts
 * "login/changepwd" with MD5 hashes of both password fields. Together, codePhone and the button's
 * label decide whether another code request is allowed.
 */
package com.lantarex.kehuduan.activity;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.param.ForgetPwdParam;
import com.lantarex.kehuduan.net.param.VerifyParam;
import com.rwq.jack.Utils.CheckUtil;
import com.rwq.jack.Utils.Encrypt;

public class ForgetPwdActivity extends BaseActivity {
    private static String TAG = "forget";

    private TextView nScTv, nFinishTv;
    private EditText mPhoneEt,mScEt,mPwdEt,mRepwdEt;
    /**
     * Number the last code was requested for. It starts empty, so the first valid tap always sends
     * a request.
     */
    private String codePhone = "";
    private CountDownTimer timer;
    /**
     * Seconds left in the countdown display; onFinish resets it to 60.
     */
    private int time = 60;

    @Override
    protected int loadLayout() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("忘记密码");
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "login/verify":
                BaseBean bean = (BaseBean) result;
                if(bean.getCode() == SUCCESS){
                    // The timer is created on the first successful request and reused afterwards;
                    // start() restarts the full 60 s.
                    if(timer == null){
                        timer = new CountDownTimer(60000,1000) {
                            @Override
                            public void onTick(long l) {
                                // Ticks come about once a second, so the first tick shows
                                // "59s后重新发送", then 58, and so on.
                                time--;
                                nScTv.setText(time+"s"+"后重新发送");
                            }

                            @Override
                            public void onFinish() {
                                time = 60;
                                nScTv.setText("获取验证码");
                            }
                        }.start();
                    }else{
                        timer.start();
                    }
                }else{
                    ToastInfo(bean.getMsg());
                }
                break;
            case "login/changepwd":
                BaseBean baseBean = (BaseBean) result;
                if(baseBean.getCode() == SUCCESS){
                    ToastInfo("修改密码成功");
                    animFinish();
                }else{
                    ToastInfo(baseBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.ay_forget_sc_tv:
                if(CheckUtil.isPhone(mPhoneEt)){
                    // While counting down, the label lacks "验证码", so taps with the same number are
                    // refused. A different number, or a finished countdown, lets a new request
                    // through.
                    if(!KingText(nScTv).contains("验证码") && codePhone.equals(KingText(mPhoneEt))){
                        ToastInfo("验证码已发送，请稍等");
                    }else{
                        if(timer != null){
                            // Calling onFinish by hand resets time and the label before cancel
                            // stops the ticks, so the next countdown starts again from 60.
                            timer.onFinish();
                            timer.cancel();
                        }
                        // Recorded before the request is sent, so it holds even if the server
                        // rejects the request.
                        codePhone = KingText(mPhoneEt);
                        getCode();
                    }
                }
                break;
            case R.id.ay_forget_finish_tv:
                if(!isInputError()){
                    modifyPwd();
                }
                break;
        }
    }

    /**检验输入数据的合法性*/
    private boolean isInputError() {
        // Returns true (error) unless the phone passes. It then checks, in order: password empty,
        // length outside 6–16, the two passwords differ, code empty, code not exactly 6
        // characters. Only when every check passes does it return false.
        if (CheckUtil.isPhone(mPhoneEt)) {
            if (KingText(mPwdEt).isEmpty()) {
                ToastInfo("密码不能为空");
            } else if (KingText(mPwdEt).length() < 6 || KingText(mPwdEt).length() > 16) {
                ToastInfo("密码长度至少为6个字符");
            } else if (!KingText(mPwdEt).equals(KingText(mRepwdEt))) {
                ToastInfo("两次输入的密码不一致");
            } else if (KingText(mScEt).isEmpty()) {
                ToastInfo("验证码不能为空");
            } else if (KingText(mScEt).length() != 6) {
                ToastInfo("验证码格式不对");
            } else {
                return false;
            }
        }
        return true;
    }

    private void getCode(){
        Post("login/verify",new VerifyParam(KingText(mPhoneEt),"3"),BaseBean.class);
    }

    private void modifyPwd(){
        // Both password fields are MD5-hashed here, so the param holds hashes and not the typed
        // text.
        Post("login/changepwd",new ForgetPwdParam(KingText(mPhoneEt),KingText(mScEt),
                Encrypt.MD5(KingText(mPwdEt)),Encrypt.MD5(KingText(mRepwdEt))),BaseBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would go on updating this closed screen.
        if (timer != null) timer.cancel();
    }
}
