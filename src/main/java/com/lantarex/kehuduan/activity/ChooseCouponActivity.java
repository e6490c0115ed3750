/*
 * Fetches the coupons usable for an order and returns the one the user taps. init posts
 * order/choose-coupon with a token parameter; a non-empty list is shown through CouponAdapter, and
 * an empty list shows a no-data view instead. A tap posts CouponEvent with that coupon's id and
 * name and closes the screen.
 */
package com.lantarex.kehuduan.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.CouponEvent;
import com.lantarex.kehuduan.net.bean.CouponBean;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.rwq.jack.Android.KingAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择优惠券页面
 */


public class ChooseCouponActivity extends BaseActivity {

    private ListView mListLv;
    private CouponBean couponBean;
    private CouponAdapter adapter;
    private static String TAG = "choose";

    @Override
    protected int loadLayout() {
        return R.layout.activity_choose_coupon;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("选择优惠券");
        Post("order/choose-coupon", new TokenParams(), CouponBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "order/choose-coupon":
                couponBean = (CouponBean) result;
                if (couponBean.getCode() == SUCCESS) {
                    // An empty list is a success too, but shows the no-data view rather than the
                    // list.
                    if (couponBean.getData().size() > 0) {
                        showContent();
                        initList(couponBean.getData().size());
                    } else {
                        showNoData("没有可用优惠券", R.drawable.icon_nodata, null);
                    }
                } else {
                    ToastInfo(couponBean.getMsg());
                }
                break;
        }
    }

    private void initList(int size) {
        if (adapter == null) {
            adapter = new CouponAdapter(size, R.layout.item_ay_coupon_order);
            mListLv.setAdapter(adapter);
        } else {
            // The adapter is built only once; later calls just pass the new size.
            adapter.notifyDataSetChanged(size);
        }
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes couponBean's data directly, since the rows are built from that
                // list in the same order.
                EventBus.getDefault().post(new CouponEvent(couponBean.getData().get(position).getId(),couponBean.getData().get(position).getName()));
                animFinish();
            }
        });
    }

    private class CouponAdapter extends KingAdapter {
        CouponAdapter(int dataSize, int layoutId) {
            super(dataSize, layoutId);
        }

        @Override
        public void padData(int position, Object holderObject) {
            CouponViewHolder holder = (CouponViewHolder) holderObject;
            // Each row shows the coupon's content and its end time, read from the latest reply.
            CouponBean.DataBean dataBean = couponBean.getData().get(position);
            holder.mDecTv.setText(dataBean.getContent());
            holder.mTimeTv.setText(dataBean.getEnd_time());
        }

        @Override
        public Object newHolder() {
            return new CouponViewHolder();
        }
    }

    private class CouponViewHolder {
        private String TAG = "coupon";
        private LinearLayout mTitleBg;
        private TextView mDecTv;
        private TextView mTimeTv;
    }
}
