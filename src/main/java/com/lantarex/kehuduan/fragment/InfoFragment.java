package com.lantarex.kehuduan.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.activity.AboutUsActivity;
import com.lantarex.kehuduan.activity.CodeActivity;
import com.lantarex.kehuduan.activity.ContactActivity;
import com.lantarex.kehuduan.activity.CouponActivity;
import com.lantarex.kehuduan.activity.EditInfoActivity;
import com.lantarex.kehuduan.activity.InvitationActivity;
import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.kehuduan.activity.MessageActivity;
import com.lantarex.kehuduan.activity.MyCarActivity;
import com.lantarex.kehuduan.activity.MyWalletActivity;
import com.lantarex.kehuduan.activity.OrderActivity;
import com.lantarex.kehuduan.base.BaseFragment;
import com.lantarex.kehuduan.base.OnLoginComplete;
import com.lantarex.kehuduan.event.AddCarEvent;
import com.lantarex.kehuduan.event.EditInfoEvent;
import com.lantarex.kehuduan.event.LoginEvent;
import com.lantarex.kehuduan.event.MsgNotReadEvent;
import com.lantarex.kehuduan.net.bean.UnReadMsgBean;
import com.lantarex.kehuduan.net.bean.UserCarBean;
import com.lantarex.kehuduan.net.bean.UserInfoBean;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.rwq.jack.Utils.PictureUtil;
import com.rwq.jack.Utils.SPrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "My" tab: user card, default car, unread-message badge, and entries that mostly require login.
 */
public class InfoFragment extends BaseFragment {
    private static String TAG = "info";
    private LinearLayout nInfoLl;
    private ImageView mCarIv;
    private TextView mNameTv;
    private TextView mCarName;
    private LinearLayout nMyCar;
    private ImageView mImgIv;
    private LinearLayout nCodeLl;
    private LinearLayout nPeopleLl;
    private LinearLayout nOrderLl;
    private TextView nWaitPay;
    private TextView nWaitPlay;
    private TextView nWaitEva;
    private TextView nCancelTv;
    private LinearLayout nTicketLl;
    private LinearLayout nWalletLl;
    private LinearLayout nGiftLl;
    private LinearLayout nAboutLl;
    private TextView nExitLogin;
    private ImageView mMsgIv;

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        leftIv.setVisibility(View.GONE);
        rightIv.setImageResource(R.mipmap.icon_message);
        rightIv.setVisibility(View.VISIBLE);
        // The message screen opens only after login succeeds; cancelling leaves the tab unchanged.
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(MessageActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_info;
    }

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        // Looked up before loadData, which sets this badge's visibility.
        mMsgIv = (ImageView) FindViewById(R.id.com_title_msg_iv);
        initTitle("个人");
        // The unread count is requested here, after login, and on each MsgNotReadEvent.
        loadData();
        requestMsg();

    }

    //登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(LoginEvent event) {
        // Re-reads the stored user and car, shows the logout entry and refreshes the badge.
        Log.e("-->", "登录成功。。。。。。");
        loadData();
        nExitLogin.setVisibility(View.VISIBLE);
        requestMsg();
    }

    //修改个人信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EditInfoEvent event) {
        Log.e("-->", "修改个人信息成功。。。。。。");
        loadData();
    }

    //修改默认爱车信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(AddCarEvent event) {
        Log.e("-->", "设置默认爱车成功。。。。。。");
        loadData();
    }

    //有未读消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MsgNotReadEvent event) {
        Log.e("-->", "未读消息。。。。。。");
        requestMsg();
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "index/get-message":
                UnReadMsgBean bean = (UnReadMsgBean) result;
                if (bean.getCode() == SUCCESS) {
                    // The badge shows only for code 200 with data whose count string is not
                    // exactly "0". Any other response hides it.
                    if (bean.getData() == null || bean.getData().getCount().equals("0")) {
                        mMsgIv.setVisibility(View.INVISIBLE);
                    } else {
                        mMsgIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    mMsgIv.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Counts as logged out when user info is missing or the token is empty. Name, avatar and car
     * entry are reset, and the badge and logout are hidden. The logged-in branch never sets
     * nExitLogin; the LoginEvent handler shows it.
     */
    private void loadData() {
        UserInfoBean userInfoBean = getUserInfo();
        if (userInfoBean == null || getToken().isEmpty()) {
            mNameTv.setText("用户名");
            GlideCircle(R.drawable.circle_default_image, mImgIv);
            mMsgIv.setVisibility(View.INVISIBLE);
            nExitLogin.setVisibility(View.GONE);
            PictureUtil.Glide(R.mipmap.icon_add_car, mCarIv);
            mCarName.setText("点击添加爱车信息");
        } else {
            mNameTv.setText(userInfoBean.getUsername());
            GlideCircle(userInfoBean.getPoster(), mImgIv);
            UserCarBean userCarBean = getUserCar();
            // A car counts as set only when the stored bean has a name. The label joins brand and
            // name with no separator.
            if (userCarBean == null||userCarBean.getName()==null) {
                PictureUtil.Glide(R.mipmap.icon_add_car, mCarIv);
                mCarName.setText("点击添加爱车信息");
            } else {
                PictureUtil.Glide(userCarBean.getImage(), mCarIv);
                mCarName.setText(userCarBean.getBrand_name()+userCarBean.getName());
            }

        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ft_info_info_ll:
                // Every login-gated entry follows this pattern: onFinish opens the screen after
                // login, and onCancel does nothing.
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(EditInfoActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_my_car:
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        // Put into kingData before the start call so MyCarActivity can read it.
                        kingData.putData("IN_MY_CAR", "1");
                        startAnimActivity(MyCarActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            // ORDER_TYPE strings passed to OrderActivity: "0" all, "1" awaiting payment, "2"
            // awaiting wash, "3" awaiting review, "4" from the cancel entry. The mapping follows
            // the view ids, so changing one value changes which tab that entry opens.
            case R.id.ft_info_order_ll://全部
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        kingData.putData("ORDER_TYPE", "0");
                        startAnimActivity(OrderActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_wait_pay://待付款
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        kingData.putData("ORDER_TYPE", "1");
                        startAnimActivity(OrderActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_wait_play://待洗车
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        kingData.putData("ORDER_TYPE", "2");
                        startAnimActivity(OrderActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_wait_eva://待评价
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        kingData.putData("ORDER_TYPE", "3");
                        startAnimActivity(OrderActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_cancel_tv:
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        kingData.putData("ORDER_TYPE", "4");
                        startAnimActivity(OrderActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_people_ll://联系人
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        // Put into kingData before ContactActivity starts so that screen can read
                        // it.
                        kingData.putData("CONTACT_TYPE", "2");
                        startAnimActivity(ContactActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_ticket_ll://优惠卷
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(CouponActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_wallet_ll://我的钱包
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(MyWalletActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_gift_ll://赠送朋友
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(InvitationActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_code_ll://兑换码
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(CodeActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_info_about_ll://关于我们
                startAnimActivity(AboutUsActivity.class);
                break;
            case R.id.ft_info_exit_login://退出登录
                //删除token
                SPrefUtil.Function.removeData("TOKEN");
                // Both keys must be gone before loadData below runs, or it would still see a
                // logged-in user.
                SPrefUtil.Function.removeData("USER_INFO");
                //删除推送别名
                JPushInterface.deleteAlias(getActivity().getApplicationContext(), 1);
                // The login screen opens first. loadData then finds no token or user info, so this
                // tab shows the logged-out state behind it.
                startAnimActivity(LoginActivity.class);
                loadData();
                break;
        }
    }

    private void requestMsg() {
        // The reply comes back through onSuccess under the same "index/get-message" key. Any other
        // key in onSuccess is ignored.
        Post("index/get-message", new TokenParams(), UnReadMsgBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with register in init. Without it, events would still reach this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
