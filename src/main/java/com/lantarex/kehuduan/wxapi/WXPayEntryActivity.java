/*
 * Lets the user pay an order or recharge a card with Alipay or WeChat Pay. init reads PAY_TYPE
 * from kingData and keeps the matching id. A click calls toGoPay, which posts a request whose
 * first argument is the tag that onSuccess switches on. A successful reply starts aliPay, whose
 * result returns through mHandler, or wxPay, whose result returns through onNewIntent and onResp.
 * Both success paths open PaySucActivity, post PaySuccessEvent and close the screen.
 */
package com.lantarex.kehuduan.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.kehuduan.activity.PaySucActivity;
import com.lantarex.kehuduan.alipy.PayResult;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.PaySuccessEvent;
import com.lantarex.kehuduan.net.bean.AlipayBean;
import com.lantarex.kehuduan.net.bean.WxBean;
import com.lantarex.kehuduan.net.param.PayParam;
import com.lantarex.kehuduan.net.param.RechargeParam;
import com.lantarex.kehuduan.utils.JackKey;
import com.rwq.jack.Utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * These are message codes for mHandler: SDK_PAY_FLAG carries the Alipay result string, and
     * SDK_CHECK_FLAG carries a check result to show.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private LinearLayout nZhiLl;
    private LinearLayout nWeiLl;
    private LinearLayout nPmoneyLl;
    private TextView nCancelTv;
    private View nExitV;
    private static String TAG = "pay";
    private IWXAPI msgApi;
    /**
     * Public and static, so it keeps the app id of the latest WeChat order after this screen
     * closes and can be read from other classes.
     */
    public static String appId;
    private String orderId;
    private String cardId;
    private String payType;

    @Override
    protected int loadLayout() {
        return R.layout.activity_wx_pay;
    }

    @Override
    protected void init() {
        super.init();
        msgApi = WXAPIFactory.createWXAPI(this, null);
        payType = kingData.getData(JackKey.PAY_TYPE);
        // Only "1" and "2" set an id; any other value leaves both null, and toGoPay then posts
        // nothing.
        switch (payType) {
            case "1":
                orderId = kingData.getData(JackKey.ORDER_ID);
                break;
            case "2":
                cardId = kingData.getData(JackKey.CARD_ID);
                break;
        }
    }

    private void toGoPay(int payWay) {
        switch (payType) {
            case "1":
                // payWay 1 is Alipay and 2 is WeChat, and the second PayParam field repeats it, so
                // a click on the WeChat row posts "order/paywei" with PayParam(orderId, "2").
                if (payWay == 1) {
                    Post("order/payali", "order/pay", new PayParam(orderId, "1"), AlipayBean.class);
                } else if (payWay == 2) {
                    Post("order/paywei", "order/pay", new PayParam(orderId, "2"), WxBean.class);
                }
                break;
            case "2":
                if (payWay == 1) {
                    Post("user/rechargeali", "user/recharge", new RechargeParam(cardId, "1"), AlipayBean.class);
                } else if (payWay == 2) {
                    Post("user/rechargewei", "user/recharge", new RechargeParam(cardId, "2"), WxBean.class);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String what, Object result) {
        // Dispatches on the tag passed as the first argument to Post. SUCCESS starts the matching
        // SDK, TOKEN sends the user to LoginActivity, and any other code shows the server message.
        switch (what) {
            case "order/payali": {
                AlipayBean bean = (AlipayBean) result;
                if (bean.getCode() == SUCCESS) {
                    aliPay(bean);
                } else if (bean.getCode() == TOKEN) {
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(bean.getMsg());
                }

            }
            break;
            case "order/paywei": {
                WxBean wxBean = (WxBean) result;
                if (wxBean.getCode() == SUCCESS) {
                    wxPay(wxBean);
                } else if (wxBean.getCode() == TOKEN) {
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(wxBean.getMsg());
                }

            }
            break;
            case "user/rechargeali":
                AlipayBean alipayBean = (AlipayBean) result;
                if (alipayBean.getCode() == SUCCESS) {
                    aliPay(alipayBean);
                } else if (alipayBean.getCode() == TOKEN) {
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(alipayBean.getMsg());
                }
                break;
            case "user/rechargewei":
                WxBean rechargeBean = (WxBean) result;
                if (rechargeBean.getCode() == SUCCESS) {
                    wxPay(rechargeBean);
                } else if (rechargeBean.getCode() == TOKEN) {
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(rechargeBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_pay_exit_v:
                animBottomFinish();
                break;
            case R.id.ay_pay_wei_ll:
                toGoPay(2);
                break;
            // Unlike the WeChat row, this one calls animBottomFinish straight after posting the
            // request.
            case R.id.ay_pay_zhi_ll:
                toGoPay(1);
                animBottomFinish();
                break;
            case R.id.ay_pay_cancel_tv:
                animBottomFinish();
                break;
        }

    }

    private void aliPay(AlipayBean alipayBean) {
        // The signed order string from the server reply is passed unchanged to PayTask.
        final String payInfo = alipayBean.getData().getJava();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口
                String result = alipay.pay(payInfo, true);

                // PayTask.pay blocks until Alipay returns, so it runs on a worker thread. The
                // result goes back through mHandler, which runs on the thread that built the
                // activity, where UI calls are allowed.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        new Thread(payRunnable).start();
    }

    private void wxPay(WxBean wxBean) {
        // Hands any WeChat response in the launch intent to onReq or onResp before the new request
        // is sent.
        msgApi.handleIntent(getIntent(), this);
        // msgApi was created with a null app id in init, so the id from the server is registered
        // here before sendReq.
        msgApi.registerApp(wxBean.getData().getAppid());
        appId = wxBean.getData().getAppid();
        sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Every PayReq field is copied from the server reply; none is computed on the device.
        PayReq request = new PayReq();
        request.appId = wxBean.getData().getAppid();
        request.partnerId = wxBean.getData().getPartnerid();
        request.prepayId = wxBean.getData().getPrepayid();
        request.packageValue = wxBean.getData().getPackageX();
        request.nonceStr = wxBean.getData().getNoncestr();
        request.timeStamp = wxBean.getData().getTimestamp();
        request.sign = wxBean.getData().getSign();
        ToastInfo("获取订单中...");
        msgApi.sendReq(request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // WeChat returns the payment result in a new intent, and storing it with setIntent and
        // passing it to handleIntent is how onResp gets called.
        super.onNewIntent(intent);
        setIntent(intent);
        msgApi.handleIntent(intent, this);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string. Status "9000" is success, "8000" leaves the
                    // screen open while the result is confirmed, and any other status is shown as
                    // failure and closes the screen.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        startAnimActivity(PaySucActivity.class);
                        ToastUtil.ToastInfo("支付成功");
                        EventBus.getDefault().post(new PaySuccessEvent());
                        animBottomFinish();
                    } else {
                        // 判断resultStatus 为“8000”则代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.ToastInfo("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败
                            ToastUtil.ToastInfo("支付失败");
                            animBottomFinish();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever msg.obj holds and closes the screen.
                    ToastUtil.ToastInfo("检查结果为：" + msg.obj);
                    animBottomFinish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5 为微信支付的回调类型
        if (baseResp.getType() == 5) {

            // errCode 0 is success, -1 is failure and -2 is cancellation; any other code is
            // ignored and the screen stays open.
            if (baseResp.errCode == 0) {
                startAnimActivity(PaySucActivity.class);
                ToastUtil.ToastInfo("支付成功");
                EventBus.getDefault().post(new PaySuccessEvent());
                animBottomFinish();
            } else if (baseResp.errCode == -1) {
                ToastInfo("支付失败");
                animBottomFinish();
            } else if (baseResp.errCode == -2) {
                ToastInfo("取消支付");
                animBottomFinish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes with the same animation as the cancel button instead of the default finish.
        animBottomFinish();
    }
}
