/*
 * Wallet screen: shows the member's balance, lets them pick a bank card, request an SMS code and
 * submit a withdrawal. Requests go out through Post, and every reply comes back to onSuccess keyed
 * by the same path string, so each request method pairs with one case there. The chosen card
 * arrives as a ChooseBankEvent over EventBus, which is why the screen registers in init and
 * unregisters in onDestroy. A withdrawal needs the card id from that event, a six-character code
 * and an amount, and a successful one fetches the balance again.
 */
package com.lantarex.kehuduan.activity;

import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.base.OnLoginComplete;
import com.lantarex.kehuduan.event.ChooseBankEvent;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.UserInfoBean;
import com.lantarex.kehuduan.net.bean.UserMember;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.lantarex.kehuduan.net.param.VerifyParam;
import com.lantarex.kehuduan.net.param.WithDrawParam;
import com.lantarex.kehuduan.widget.CashierInputFilter;
import com.rwq.jack.Widget.FlycoTableLayout.CommonTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWalletActivity extends BaseActivity {
    private static String TAG = "my";

    //My_Wallet
    private LinearLayout mMoneyLl;//余额
    private TextView mWithdrawTv;//提现账户
    private EditText mScEt;//输入验证码

    private TextView nScTv;//获取验证码
    private LinearLayout nDetailLl;//账户明细
    private LinearLayout nWithdrawLl;//提现账户（在该页面用于银行卡）
    private EditText mMoneyEt;//输入提现金额
    private TextView nOkTv;//确认提现

    private TextView mMoneyTv;//界面余额
    private TextView mTipsTv;//余额下方提示
    /**
     * Balance text from the last successful user/getmember reply; here it is only used to build
     * the balance label.
     */
    private String money;

    private CommonTabLayout mTabCt; //提现


    /**
     * Created on the first successful code request and reused for later ones; onDestroy cancels
     * it.
     */
    private CountDownTimer timer;
    /**
     * Phone number the last code was requested for, compared with phone to refuse a second request
     * while the countdown is still running.
     */
    private String codePhone = "";
    /**
     * Seconds left on the resend countdown; each tick takes one off and it goes back to 60 when
     * the timer finishes or is reset by hand.
     */
    private int time = 60;
    private String phone;
    /**
     * Card id from the last ChooseBankEvent; while it is null or empty, isInputError blocks the
     * withdrawal.
     */
    private String bankId;

    @Override
    protected int loadLayout() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        //向右的按钮
        rightTv.setText("银行卡");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card list opens only after isLoginOk reports a logged-in user; cancelling
                // the login does nothing.
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        // BANK_TYPE goes through kingData to MyBankActivity; the withdraw-account
                        // row passes "2" instead, so the two ways in can be told apart.
                        kingData.putData("BANK_TYPE", "1");
                        startAnimActivity(MyBankActivity.class);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        //注册事件
        EventBus.getDefault().register(this);
        //只允许输入小数点后两位
        InputFilter[] filters = {new CashierInputFilter()};
        mMoneyEt.setFilters(filters);

        initTitle("我的钱包");

        //获取用户手机
        UserInfoBean infoBean = getUserInfo();
        if (infoBean != null) {
            phone = infoBean.getPhone();
        }
        // Loads the balance as soon as the screen opens.
        getInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ChooseBankEvent e) {
        Log.e("-->", "选择完银行卡后。。。。。。");
        bankId = e.getBankId();
        mWithdrawTv.setText(e.getBankName());
    }

    @Override
    public void onSuccess(String what, Object entity) {
        BaseBean baseBean;
        switch (what) {
            case "login/verify"://获取验证码并启动计时
                baseBean = (BaseBean) entity;
                if (baseBean.getCode() == SUCCESS) {
                    //启动定时
                    if (timer == null) {
                        // 60 s in total with a tick each second: the label counts down from about
                        // 59s, and onFinish then restores the idle label and time.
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
                        // Restarts the existing timer; the manual onFinish call in onClickSet has
                        // already put time back to 60.
                        timer.start();
                    }
                } else {
                    ToastInfo(baseBean.getMsg());
                }
                break;
            case "user/withdraw"://确认提现
                baseBean = (BaseBean) entity;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());

                    // The balance is refreshed before the withdrawal-record screen opens, so it is
                    // current when the user comes back.
                    getInfo();//刷新

                    startAnimActivity(WithDrawActivity.class);
                } else
                    ToastInfo(baseBean.getMsg());
                break;
            case "user/getmember"://获取个人信息
                UserMember userMemBean = (UserMember) entity;
                if (userMemBean.getCode() == SUCCESS) {
                    money = userMemBean.getData().getMoney();
                    mMoneyTv.setText("¥" + money);
                    mTipsTv.setText("(24小时内到账)");

                } else {
                    ToastInfo(userMemBean.getMsg());
                }
                break;
        }
    }


    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_my_detail_ll://账户明细
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(AccountDetailActivity.class);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.ay_my_withdraw_ll://提现账户
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        kingData.putData("BANK_TYPE", "2");
                        startAnimActivity(MyBankActivity.class);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.ay_my_sc_tv://获取验证码
                //首先判断电话号码是否为空
                if (phone == null || phone.isEmpty()) {
                    ToastInfo("获取手机号失败");
                    return;
                }

                //判断验证码是否已发送
                if (!KingText(nScTv).contains("验证码")) {
                    if (codePhone.equals(phone)) {
                        ToastInfo("验证码已发送，请稍等");
                        return;
                    }
                }


                //关闭定时器
                if (timer != null) {
                    // Calling onFinish directly resets time to 60 and the label, and cancel then
                    // stops further ticks, so the next start counts from 60 again.
                    timer.onFinish();
                    timer.cancel();
                }

                codePhone = phone;
                getCode();

                break;
            case R.id.ay_my_ok_tv://确认提现
                // The checks run in this order: card, then code, then amount. Only the first
                // failure is shown.
                if (!isInputError()) {
                    if (!KingText(mMoneyEt).isEmpty()) {
                        withdraw(KingText(mMoneyEt));
                    } else {
                        ToastInfo("请输入提现金额");
                    }
                }
                break;
        }
    }


    private boolean isInputError() {
        if (bankId == null || bankId.isEmpty()) {
            ToastInfo("请选择提现到的银行卡");
            return true;
        }

        if (KingText(mScEt).isEmpty()) {
            ToastInfo("验证码不能为空");
            return true;
        }
        // Only the length is checked here, e.g. "12345" fails and "abcdef" passes.
        if (KingText(mScEt).length() != 6) {
            ToastInfo("验证码格式不对");
            return true;
        }
        return false;
    }

    private void getCode() {
        // The reply is handled in the login/verify case, which starts the countdown only when the
        // code is SUCCESS.
        Post("login/verify", new VerifyParam(phone, "5"), BaseBean.class);
    }

    /*获取个人信息*/
    private void getInfo() {
        Post("user/getmember", new TokenParams(), UserMember.class);
    }

    /*确认提现*/
    private void withdraw(String num) {
        // Sends the card id, the typed code, the amount exactly as entered (already limited by
        // CashierInputFilter) and a fixed "1".
        Post("user/withdraw", new WithDrawParam(bankId, KingText(mScEt), num, "1"), BaseBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the countdown so its callbacks no longer write to this screen's views.
        if (timer != null) timer.cancel();
    }
}
