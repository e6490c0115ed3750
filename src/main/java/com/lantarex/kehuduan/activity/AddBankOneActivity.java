/*
 * Collects a bank card for binding. The card number is looked up with user/get-bank-name, and an
 * SMS code is requested with login/verify (type 4) and shown as a 60-second countdown.
 * user/bond-bank sends the card once every field passes isInputError. A lookup records the number
 * it asked about in askedNum and copies it to bankNum on success, and isInputError refuses to
 * submit while the typed number differs from bankNum. A successful binding posts an AddBankEvent
 * and closes the screen.
 */
package com.lantarex.kehuduan.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.AddBankEvent;
import com.lantarex.kehuduan.net.bean.BankNameBean;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.param.BankNameParam;
import com.lantarex.kehuduan.net.param.BondBankCardParam;
import com.lantarex.kehuduan.net.param.VerifyParam;
import com.rwq.jack.Utils.CheckUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加银行卡: holder, card number (its bank comes from the server when the field is left or the
 * bank row is tapped), phone and SMS code (type 4), then user/bond-bank.
 */
public class AddBankOneActivity extends BaseActivity {
    private static String TAG = "add";
    private EditText mNameEt, mNumEt, mPhoneEt, mScEt;
    private TextView nBankTv, nScTv, nOkTv;

    private CountDownTimer timer;
    private String codePhone = "";
    /**
     * Seconds left on the countdown; onTick lowers it and onFinish resets it to 60.
     */
    private int time = 60;
    /** The card number the shown bank name belongs to. */
    private String bankNum, askedNum;

    @Override
    protected int loadLayout() {
        return R.layout.activity_add_bank_one;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("添加银行卡");
        mNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the card field starts a lookup only when it is non-empty and not already
                // the number whose bank is shown, so focusing in and out without edits sends
                // nothing.
                if (!hasFocus && !KingText(mNumEt).isEmpty() && !KingText(mNumEt).equals(bankNum)) getBankName();
            }
        });
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/get-bank-name":
                BankNameBean nameBean = (BankNameBean) result;
                if (nameBean.getCode() == SUCCESS) {
                    // Copy the asked number, not the field text, since the user may have edited
                    // the field while the request was out; isInputError then catches the mismatch.
                    bankNum = askedNum;
                    nBankTv.setText(nameBean.getData().getBank_name());
                } else {
                    // Clearing both on failure keeps a stale bank name from being paired with the
                    // number.
                    bankNum = null;
                    nBankTv.setText("");
                    ToastInfo(nameBean.getMsg());
                }
                break;
            case "login/verify":
                BaseBean codeBean = (BaseBean) result;
                if (codeBean.getCode() == SUCCESS) {
                    // The timer is created once and restarted on later sends; by then onClickSet
                    // has already reset time to 60 through onFinish.
                    if (timer == null) {
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long l) {
                                // Counts the label down from 59s; when it shows 获取验证码 again,
                                // onClickSet treats the timer as idle.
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
                    ToastInfo(codeBean.getMsg());
                }
                break;
            case "user/bond-bank":
                BaseBean bean = (BaseBean) result;
                ToastInfo(bean.getMsg());
                if (bean.getCode() == SUCCESS) {
                    EventBus.getDefault().post(new AddBankEvent());
                    animFinish();
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int id) {
        switch (id) {
            case R.id.ay_add_bank_tv:
                if (KingText(mNumEt).isEmpty()) ToastInfo("请输入银行卡号");
                else getBankName();
                break;
            case R.id.ay_add_sc_tv:
                if (!CheckUtil.isPhone(mPhoneEt)) return;
                // A code is requested only when no countdown is running (the label contains 验证码)
                // or the phone differs from the one last used. For example, changing the number
                // mid-countdown stops the timer and sends a new request.
                if (KingText(nScTv).contains("验证码") || !codePhone.equals(KingText(mPhoneEt))) {
                    if (timer != null) {
                        // onFinish is called by hand to reset time and the label, because
                        // CountDownTimer.cancel alone does not run onFinish.
                        timer.onFinish();
                        timer.cancel();
                    }
                    codePhone = KingText(mPhoneEt);
                    Post("login/verify", new VerifyParam(codePhone, "4"), BaseBean.class);
                } else {
                    ToastInfo("验证码已发送，请稍等");
                }
                break;
            case R.id.ay_add_ok_tv:
                if (isInputError()) return;
                // bankNum is sent rather than the field text; isInputError has just checked that
                // the two are equal.
                Post("user/bond-bank", new BondBankCardParam(bankNum, KingText(nBankTv), KingText(mNameEt),
                        KingText(mPhoneEt), KingText(mScEt)), BaseBean.class);
                break;
        }
    }

    private void getBankName() {
        askedNum = KingText(mNumEt);
        Post("user/get-bank-name", new BankNameParam(askedNum), BankNameBean.class);
    }

    private boolean isInputError() {
        if (KingText(mNameEt).isEmpty()) {
            ToastInfo("请输入持卡人姓名");
            return true;
        }
        if (KingText(mNumEt).isEmpty()) {
            ToastInfo("请输入银行卡号");
            return true;
        }
        // A typed number without a matching lookup starts one and blocks this submit; the user
        // taps again once the bank name arrives.
        if (!KingText(mNumEt).equals(bankNum)) {
            ToastInfo("请先获取开户银行");
            getBankName();
            return true;
        }
        if (!CheckUtil.isPhone(mPhoneEt)) return true;
        if (KingText(mScEt).isEmpty()) {
            ToastInfo("验证码不能为空");
            return true;
        }
        // The code must be exactly 6 characters; only the length is checked, not whether they are
        // digits.
        if (KingText(mScEt).length() != 6) {
            ToastInfo("验证码格式不对");
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the label after the screen is gone.
        if (timer != null) timer.cancel();
    }
}
