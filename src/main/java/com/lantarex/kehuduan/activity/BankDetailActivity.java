/*
 * Shows one bank card's name and number and unbinds it after the user confirms in a dialog. init
 * decodes the card from JSON in kingData. The dialog's confirm button posts user/del-bank with the
 * card id, and a successful reply posts UnBindEvent so listeners can refresh before the screen
 * closes.
 */
package com.lantarex.kehuduan.activity;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.UnBindEvent;
import com.lantarex.kehuduan.net.bean.BankBean;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.param.UnBindParam;
import com.lantarex.kehuduan.utils.JackKey;
import com.rwq.jack.Android.Dialog.CustomDialog;
import com.rwq.jack.Utils.GsonUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 银行卡详情
 */


public class BankDetailActivity extends BaseActivity {
    /**
     * Shows the card that MyBankActivity stored under BANK_DETAIL and unbinds it.
     */
    private static String TAG = "bank";

    private TextView mNameTv, mNumTv;
    private Button nUnbindBt;
    private BankBean.DataBean.BankListBean bank;

    @Override
    protected int loadLayout() {
        return R.layout.activity_bank_detail;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("银行卡详情");
        // The card comes as a JSON string in kingData and is decoded to the list item type; its id
        // is used later for the unbind request.
        bank = (BankBean.DataBean.BankListBean) GsonUtil.Str2Bean(kingData.getData(JackKey.BANK_DETAIL),
                BankBean.DataBean.BankListBean.class);
        mNameTv.setText(bank.getBank_name());
        mNumTv.setText(bank.getBank_num());
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_bank_unbind_bt:
                CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);
                ibuilder.setTitle("温馨提示");
                ibuilder.setMessage("是否解绑该银行卡");
                ibuilder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is dismissed before the request goes out; the reply
                                // arrives in onSuccess under the same path.
                                Post("user/del-bank", new UnBindParam(bank.getId()), BaseBean.class);
                            }
                        });
                // A null listener leaves cancelling to the dialog itself, so nothing is sent.
                ibuilder.setNegativeButton("取消", null);
                ibuilder.create().show();
                break;
        }
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/del-bank":
                BaseBean bean = (BaseBean) result;
                // The server message is shown on success and on failure; only success notifies
                // listeners and closes the screen.
                ToastInfo(bean.getMsg());
                if (bean.getCode() == SUCCESS) {
                    EventBus.getDefault().post(new UnBindEvent());
                    animFinish();
                }
                break;
        }
    }
}
