/*
 * Logs a user in with a phone number and an SMS code. Tapping the code button checks the phone
 * number, stores it in codePhone and posts "login/verify". A successful reply starts a 60-second
 * countdown, which it shows on that button by changing time through the shared timer. Tapping
 * login checks the phone and a 6-character code, then posts "login/index". A successful login
 * saves the token, user info, default car and contact, sets the push alias to the user id, posts a
 * LoginEvent and calls animFinsh.
 */
package com.lantarex.kehuduan.fragment;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.activity.RegisterActivity;
import com.lantarex.kehuduan.base.BaseFragment;
import com.lantarex.kehuduan.event.LoginEvent;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.LoginBean;
import com.lantarex.kehuduan.net.param.LoginParam;
import com.lantarex.kehuduan.net.param.VerifyParam;
import com.rwq.jack.Utils.CheckUtil;

import org.greenrobot.eventbus.EventBus;

public class MsgLoginFragment extends BaseFragment {

    private static String TAG = "msg";

    private EditText mPhoneEt;
    private EditText mScEt;
    private TextView nScTv;
    private TextView nLoginTv;
    private TextView nRegisterTv;

    private CountDownTimer timer;
    /**
     * Phone number the last code was requested for; a new click for the same number is refused
     * while the countdown runs.
     */
    private String codePhone = "";
    /**
     * Seconds left shown on the button: onTick lowers it about once a second from 60, so the first
     * tick shows "59s后重新发送", and onFinish puts it back to 60.
     */
    private int time = 60;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_msg_login;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "login/verify":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    // The timer is built once, on the first successful verify, and reused; later
                    // successes only restart it.
                    if (timer == null) {
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                time--;
                                nScTv.setText(time + "s后重新发送");
                            }

                            @Override
                            public void onFinish() {
                                time = 60;
                                nScTv.setText("获取验证码");
                            }
                        }.start();
                    } else {
                        timer.start();
                    }
                } else {
                    // On a failed verify no countdown starts and the button keeps its idle label.
                    ToastInfo(baseBean.getMsg());
                }
                break;
            case "login/index":
                LoginBean loginBean = (LoginBean) result;
                if (loginBean.getCode() == SUCCESS) {
                    ToastInfo(loginBean.getMsg());
                    /**
                     * 存储 token
                     */
                    saveToken(loginBean.getData().getToken());
                    /**
                     * user_info
                     * 存储个人的 user信息
                     */
                    saveUserInfo(loginBean.getData().getUser_info());
                    /**
                     * user_car
                     * 存储个人的 用户 默认车辆
                     */
                    saveUserCar(loginBean.getData().getUser_car());
                    /**
                     * 存储个人的 门店紧急联系人 信息
                     */
                    saveUserContact(loginBean.getData().getUser_contact());
                    /**
                     * 极光推送 设置别名
                     */
                    JPushInterface.setAlias(getActivity()
                            .getApplicationContext(), 1, String.valueOf(loginBean
                            .getData()
                            .getUser_info()
                            .getId()));
                    // The LoginEvent goes out after all login data is saved, so subscribers that
                    // reload see the new token.
                    EventBus.getDefault().post(new LoginEvent());
                    animFinsh();
                } else {
                    ToastInfo(loginBean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ft_msg_sc_tv:// 获取验证码
                if (CheckUtil.isPhone(mPhoneEt)) {
                    // The label holds "验证码" only in its idle state "获取验证码"; during a countdown it
                    // reads like "42s后重新发送". A click while counting down for the same number is
                    // refused, but a different number goes through.
                    if (!(KingText(nScTv).contains("验证码")) &&
                            codePhone.equals(KingText(mPhoneEt))) {
                        ToastInfo("验证码已发送，请稍等");
                        return;
                    }
                    // Calling onFinish directly resets time to 60 and the idle label before
                    // cancel, so the next start counts from 60 again.
                    if (timer != null) {
                        timer.onFinish();
                        timer.cancel();
                    }
                    // The number is recorded before the request, so it is remembered even if the
                    // verify reply fails.
                    codePhone = KingText(mPhoneEt);
                    getCode();
                }
                break;
            case R.id.ft_msg_login_tv:// 登录
                if (!isInputError()) {
                    login();
                }
                break;
            case R.id.ft_msg_register_tv:// 注册
                startAnimActivity(RegisterActivity.class);
                break;
        }
    }

    private void getCode() {
        Post("login/verify", new VerifyParam(KingText(mPhoneEt), "1"), BaseBean.class);
    }

    private void login() {
        Post("login/index", new LoginParam(KingText(mPhoneEt), null, KingText(mScEt)), LoginBean.class);
    }

    /**
     * Returns true when input is unusable, and toasts why for the code checks. The phone check
     * comes first, then the code: an empty code and a code such as "12345" (not exactly 6
     * characters) both give true.
     */
    private boolean isInputError() {
        if (CheckUtil.isPhone(mPhoneEt)) {
            if (KingText(mScEt).isEmpty()) {
                ToastInfo("验证码不能为空");
            } else {
                if (KingText(mScEt).length() == 6) {
                    return false;
                } else {
                    ToastInfo("验证码格式不对");
                }
            }
        }
        return true;
    }
}
