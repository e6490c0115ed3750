/*
 * Shows a list of the user's coupons for a coupon type passed in at creation, and lets a usable
 * coupon be chosen. newInstance stores the type in the arguments. init reads it, sets the
 * empty-state text and the buy button, and calls getList, which posts user/coupon with that type.
 * The reply comes back to onSuccess, which keeps the CouponBean in couponBean and sizes the list
 * through initList; the adapter and the click listener both read rows from couponBean by position.
 * Tapping a coupon with status 1 posts a StoreEvent and calls animFinsh.
 */
package com.lantarex.kehuduan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.activity.RechargeActivity;
import com.lantarex.kehuduan.base.BaseFragment;
import com.lantarex.kehuduan.event.StoreEvent;
import com.lantarex.kehuduan.net.bean.CouponBean;
import com.lantarex.kehuduan.net.param.CouponParam;
import com.rwq.jack.Android.KingAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CouponFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CouponFragment extends BaseFragment {
    private static String TAG = "coupon";
    private LinearLayout mNoDate;
    private ListView mListLv;
    private TextView nBuyTv;
    private TextView mTipsTv;
    /**
     * Bundle key shared by newInstance and init for the coupon type.
     */
    private static final String PARAM = "param";
    /**
     * Coupon type from the arguments; it decides the empty-state text and is sent with every list
     * request.
     */
    private String type;
    /**
     * Created by the first initList call and reused for later replies.
     */
    private CouponAdapter adapter;

    public CouponFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment with the given coupon type.
     * return A new instance of fragment CouponFragment.
     */
    public static Fragment newInstance(String type) {
        // Builds the fragment with the type in its arguments; a fragment made with the bare
        // constructor has no arguments for init to read.
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int loadLayout() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void init() {
        super.init();
        // type must not be null here, because switching on a null String throws a
        // NullPointerException.
        type = getArguments().getString(PARAM);
        Log.e("-->", "========" + type);
        // Type "1" shows the run-out tip together with the buy button, which onClickSet sends to
        // RechargeActivity; any other type shows a plain tip and hides the button.
        switch (type) {
            case "1":
                mTipsTv.setText("您没有优惠券啦,");
                nBuyTv.setVisibility(View.VISIBLE);
                break;
            default:
                mTipsTv.setText("没有优惠券");
                nBuyTv.setVisibility(View.GONE);
                break;
        }
        // The first request is sent after the texts are set; its result fills the list in
        // onSuccess.
        getList();
    }

    /**
     * Latest successful reply. Rows and row clicks both index into its data list by position.
     */
    private CouponBean couponBean;

    @Override
    public void onSuccess(String what, Object result) {
        // Keyed by request path, matching the "user/coupon" posted in getList.
        switch (what) {
            case "user/coupon":
                if (((CouponBean) result).getCode() == SUCCESS) {
                    couponBean = (CouponBean) result;
                    // Example: a reply with 3 coupons calls initList(3) and hides the empty view,
                    // while one with 0 coupons calls initList(0), so the adapter is told the list
                    // is empty, and shows the empty view.
                    if (couponBean.getData().size() > 0) {
                        initList(couponBean.getData().size());
                        mNoDate.setVisibility(View.GONE);
                    } else {
                        initList(0);
                        mNoDate.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed response leaves couponBean and the list as they were.
                    ToastInfo(((CouponBean) result).getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ft_coupon_buy_tv:
                startAnimActivity(RechargeActivity.class);
                break;
        }

    }


    private void initList(int size) {
        // The adapter is built once with the row layout; later replies only pass the new row
        // count. Rows are read from couponBean, so it must be updated before this call.
        if (adapter == null) {
            adapter = new CouponAdapter(size, R.layout.item_ft_coupon);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
        // Set again on every call, replacing the previous listener; it reads couponBean at click
        // time.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status "1" (usable) posts StoreEvent and calls animFinsh; used ("2") and expired
                // ("3") coupons ignore the tap.
                switch (couponBean.getData().get(position).getStatus()) {
                    case "1":
                        EventBus.getDefault().post(new StoreEvent());
                        animFinsh();
                        break;
                    case "2":
                    case "3":
                        break;
                }
            }
        });
    }

    private class CouponViewHolder {
        private String TAG = "coupon";
        private TextView mDecTv;
        private TextView mTimeTv;
        private LinearLayout mUseLl;
        private TextView mUsedTv;
        private LinearLayout mTitleBg;
    }

    private class CouponAdapter extends KingAdapter {

        CouponAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            CouponViewHolder viewHolder = (CouponViewHolder) object;
            // position indexes couponBean's data, so the count given to the adapter must match
            // that list's size.
            CouponBean.DataBean bean = couponBean.getData().get(position);
            viewHolder.mDecTv.setText(bean.getContent());
            viewHolder.mTimeTv.setText(bean.getEnd_time());
            // Status picks the row's look. "1" shows the use area on the normal ticket background;
            // "2" shows 已使用 (used) and "3" shows 已失效 (expired), both on the used background. Any
            // other status sets none of these views.
            switch (bean.getStatus()) {
                case "1":
                    viewHolder.mUseLl.setVisibility(View.VISIBLE);
                    viewHolder.mUsedTv.setVisibility(View.GONE);
                    viewHolder.mTitleBg.setBackgroundResource(R.mipmap.bg_ticket);
                    break;
                case "2":
                    viewHolder.mUseLl.setVisibility(View.GONE);
                    viewHolder.mUsedTv.setVisibility(View.VISIBLE);
                    viewHolder.mUsedTv.setText("已使用");
                    viewHolder.mTitleBg.setBackgroundResource(R.mipmap.bg_ticket_used);
                    break;
                case "3":
                    viewHolder.mUseLl.setVisibility(View.GONE);
                    viewHolder.mUsedTv.setVisibility(View.VISIBLE);
                    viewHolder.mUsedTv.setText("已失效");
                    viewHolder.mTitleBg.setBackgroundResource(R.mipmap.bg_ticket_used);
                    break;
            }
        }

        @Override
        public Object newHolder() {
            // Each row gets a fresh, empty holder for padData to fill.
            return new CouponViewHolder();
        }
    }

    public void getList() {
        // Sends the type as a CouponParam; the CouponBean reply is handled in onSuccess under the
        // same path.
        Post("user/coupon", new CouponParam(type), CouponBean.class);
    }
}
