/*
 * Shows the order confirmation for the services chosen earlier: init pulls the service list,
 * total, wash flag, service ids and store details out of kingData, and fills contact and car from
 * the user's cached data. The user can swap contact, car or coupon, and each choice comes back as
 * an EventBus event handled by an onMoonEvent overload, which updates both the view and the field
 * later sent with the order. Submitting checks that a contact is set, then posts order/make with
 * those fields. Registration happens in init and removal in onDestroy, so the handlers run only
 * while the screen exists.
 */
package com.lantarex.kehuduan.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.base.OnLoginComplete;
import com.lantarex.kehuduan.event.ChooseCarEvent;
import com.lantarex.kehuduan.event.ChooseContactEvent;
import com.lantarex.kehuduan.event.CouponEvent;
import com.lantarex.kehuduan.net.bean.OrderBean;
import com.lantarex.kehuduan.net.bean.StoreDetailsBean;
import com.lantarex.kehuduan.net.bean.UserCarBean;
import com.lantarex.kehuduan.net.bean.UserContactBean;
import com.lantarex.kehuduan.net.param.OrderMakeParam;
import com.lantarex.kehuduan.widget.NoDoubleClickListener;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Utils.GsonUtil;
import com.rwq.jack.Widget.NoScrollListView;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单页面
 */
public class CreateOrderActivity extends BaseActivity {

    private static String TAG = "create";

    private LinearLayout nContactLl, nCarLl, nStoreLl;
    private ImageView mStoreIcon;
    private TextView mStoreName, mNameTv, mPhoneTv, mCarInfo, mCreateTv, mPayTv, mPriceTv,
            mCouponTv;

    private NoScrollListView mIndentLv;

    private LinearLayout mChooseLl;

    /**
     * These fields are what order/make sends; carId and coupon_id stay null unless cached data or
     * an event supplies them.
     */
    private String peopleName, peoplePhone, isWash, ids, carId, coupon_id;

    private List<StoreDetailsBean.DataBean.ServiceBean.WashSetBean> washSetBeans;

    /**
     * price is the list total passed in as "BOSE_PRICE"; totalPrice starts equal to it and is
     * recomputed only when a coupon is picked.
     */
    private double price;
    private double totalPrice;

    @Override
    protected int loadLayout() {
        return R.layout.activity_creat_order;
    }

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        initTitle("确认订单");
        washSetBeans = (List<StoreDetailsBean.DataBean.ServiceBean.WashSetBean>)
                GsonUtil.Str2Bean(kingData.getData("BOSE_LIST"),
                        StoreDetailsBean.DataBean.ServiceBean.WashSetBean.class);
        isWash = kingData.getData("IS_WASH");
        ids = kingData.getData("IDS");
        // Double.valueOf throws if the stored total is missing or not a number, so the previous
        // screen must store a numeric string here.
        price = Double.valueOf(kingData.getData("BOSE_PRICE"));
        totalPrice = price;
        // The coupon row is offered only for wash orders ("1"); isWash must not be null here or
        // equals throws.
        if (isWash.equals("1")) {
            mChooseLl.setVisibility(View.VISIBLE);
        } else {
            mChooseLl.setVisibility(View.GONE);
        }
        // Plain double concatenation, so 30 shows as ¥30.0, unlike the two-decimal form used after
        // a coupon.
        mPayTv.setText("¥" + totalPrice);
        mPriceTv.setText("¥" + price);
        /*-------门店信息如下-------*/
        GlideCircle(kingData.getData("STORE_IMG"), mStoreIcon);
        mStoreName.setText(kingData.getData("STORE_NAME"));
        /*-------维保订单列表如下-------*/
        if (washSetBeans != null && washSetBeans.size() > 0) {
            initList(washSetBeans.size());
        }
        /*-------获取用户缓存的联系人信息-------*/
        UserContactBean userContactBean = getUserContact();
        // A cached contact counts only if it has a name; otherwise both fields stay null and
        // submitting asks the user to choose one.
        if (userContactBean != null && userContactBean.getName() != null) {
            peopleName = userContactBean.getName();
            peoplePhone = userContactBean.getPhone();
            mNameTv.setText(peopleName);
            mPhoneTv.setText(peoplePhone);
        }
        /*-------获取用户缓存的爱车信息-------*/
        UserCarBean userCarBean = getUserCar();
        // A cached car is used only when it has an id; its label reads brand(name), so brand "A"
        // and name "B" show "A(B)".
        if (userCarBean != null && userCarBean.getId() != null) {
            carId = userCarBean.getId();
            mCarInfo.setText(userCarBean.getBrand_name() + "(" + userCarBean.getName() + ")");
        }
        mCreateTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onMultiClick(View v) {
                Log.e("-->","===================");
                // Only the contact is required; a missing car or coupon is posted as null.
                if (!isInputError()) {
                    Post("order/make", new OrderMakeParam(kingData.getData("STORE_ID"), coupon_id,
                            carId, peopleName, peoplePhone, isWash, ids), OrderBean.class);
                }
            }
        });

        mChooseLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The coupon chooser opens from isLoginOk's onFinish callback; onCancel is empty,
                // so declining leaves this screen as it is.
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(ChooseCouponActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /*选择车辆信息之后，会调一下这个方法*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ChooseCarEvent event) {
        Log.e("-->", "选择我的爱车信息之后。。。。。。");
        mCarInfo.setText(event.getBrand_name() + "(" + event.getName() + ")");
        carId = event.getCarId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CouponEvent event) {
        Log.e("-->", "选择优惠券之后。。。。。。");
        coupon_id = event.getId();
        mCouponTv.setText(event.getName());
        mCouponTv.setTextColor(getResources().getColor(R.color.main_text));
        // Instead of reading a discount from the event, the total is rebuilt from the service
        // list, skipping entries whose id is "0": prices "20" with id "3" and "15" with id "0"
        // give 20, shown as ¥20.00.
        totalPrice = 0;
        for (int i = 0; i < washSetBeans.size(); i++) {
            if (!washSetBeans.get(i).getId().equals("0")) {
                totalPrice += Double.valueOf(washSetBeans.get(i).getPrice());
            }
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        mPayTv.setText("¥" + df.format(totalPrice));
    }

    /*选择联系人信息之后，会调一下这个方法*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ChooseContactEvent event) {
        Log.e("-->", "选择联系人之后。。。。。。");
        peopleName = event.getName();
        peoplePhone = event.getPhone();
        mNameTv.setText(peopleName);
        mPhoneTv.setText(peoplePhone);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "order/make":
                OrderBean bean = (OrderBean) result;
                if (bean.getCode() == SUCCESS) {
                    // The new order id is handed to OrderDetailsActivity through kingData before
                    // this screen closes and the details screen opens.
                    kingData.putData("ORDER_ID", bean.getData().getOrder_id());
                    animFinish();
                    startAnimActivity(OrderDetailsActivity.class);
                } else if (bean.getCode() == TOKEN) {
                    ToastInfo(bean.getMsg());
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(bean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_create_contact_ll:
                // Each key is set before its chooser starts so that screen can read how it was
                // opened; the choice returns as an event handled above.
                kingData.putData("CONTACT_TYPE", "1");
                startAnimActivity(ContactActivity.class);
                break;
            case R.id.ay_create_car_ll:
                kingData.putData("IN_MY_CAR", "2");
                startAnimActivity(MyCarActivity.class);
                break;
            case R.id.ay_create_create_tv:
                ToastInfo("点击");
                break;
        }
    }

    private boolean isInputError() {
        if (peopleName == null || peopleName.isEmpty()) {
            ToastInfo("请选择联系人");
            return true;
        }
        // Both checks give the same message because name and phone arrive together from one chosen
        // contact.
        if (peoplePhone == null || peoplePhone.isEmpty()) {
            ToastInfo("请选择联系人");
            return true;
        }
        return false;
    }

    /**
     * The first call creates the adapter; later calls only pass a new size, and padData indexes
     * washSetBeans by position, so the size must not exceed that list.
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new ServiceAdapter(size, R.layout.item_ay_create_indent);
            mIndentLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
    }

    private class ServiceViewHolder {
        private TextView mNameTv, mPriceTv;
        private String TAG = "service";
    }

    private ServiceAdapter adapter;

    private class ServiceAdapter extends KingAdapter {

        ServiceAdapter(int size, int layout) {
            super(size, layout);
        }

        @Override
        public void padData(int position, Object holder) {
            ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
            StoreDetailsBean.DataBean.ServiceBean.WashSetBean appointBean = washSetBeans.get(position);

            viewHolder.mNameTv.setText(appointBean.getService_name());
            viewHolder.mPriceTv.setText("¥" + appointBean.getPrice());
        }

        @Override
        public Object newHolder() {
            return new ServiceViewHolder();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in init, so EventBus stops delivering to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
