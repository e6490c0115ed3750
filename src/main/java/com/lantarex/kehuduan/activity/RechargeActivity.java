/*
 * Shows the recharge packages fetched from "user/recharge-center" in a grid and lets the user pick
 * one to pay for. On load the first package is checked and its intro and price fill the text
 * views. Tapping another cell moves the checked flag and redraws the grid. The buy action passes
 * the chosen id to the payment screen through kingData. A PaySuccessEvent posted on EventBus
 * closes this screen; registration in init is paired with unregistration in onDestroy.
 */
package com.lantarex.kehuduan.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.PaySuccessEvent;
import com.lantarex.kehuduan.net.bean.RechargeListBean;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.lantarex.kehuduan.wxapi.WXPayEntryActivity;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Widget.NoScrollGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:充值界面
 */
public class RechargeActivity extends BaseActivity {

    private static String TAG = "recharge";

    @Override
    protected int loadLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void init() {
        super.init();
        // Registered before any payment starts, so a PaySuccessEvent posted while the payment
        // screen is open reaches onMoonEvent.
        EventBus.getDefault().register(this);
        mGridGv.setFocusable(false);
        initTitle("充值");
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PaySuccessEvent event) {
        Log.e("-->","支付成功。。。。。。");
        animFinish();
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_recharge_buy_tv:
                // chooseId stays null when the server returned no packages, since only a loaded,
                // non-empty list sets it.
                if (chooseId == null || chooseId.isEmpty()) {
                    ToastInfo("请选择充值数量");
                    return;
                }
                // The payment type and card id travel through kingData rather than the Intent, so
                // both must be set before the payment screen starts.
                kingData.putData("PAY_TYPE", "2");
                kingData.putData("CARD_ID", chooseId);
                startAnimBottomActivity(WXPayEntryActivity.class);
                break;
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        switch (url) {
            case "user/recharge-center"://充值中心
                listBean = (RechargeListBean) obj;
                if (listBean.getCode() == SUCCESS) {
                    // An empty list leaves the grid without an adapter and nothing chosen.
                    if (listBean.getData().getList().size() > 0) {
                        // The first package is preselected so a buy tap works without a prior
                        // choice; e.g. with three packages, index 0 is checked and its id becomes
                        // chooseId.
                        listBean.getData().getList().get(0).setCheck(true);
                        chooseId = listBean.getData().getList().get(0).getId();
                        mDecTv.setText(listBean.getData().getList().get(0).getIntro());
                        mMoneyTv.setText("¥" + listBean.getData().getList().get(0).getPrice());
                        initList(listBean.getData().getList().size());
                    }
                } else {
                    ToastInfo(listBean.getMsg());

                }
                break;
        }
    }

    private RechargeListBean listBean;
    private MoneyAdapter adapter;

    /**
     * Builds the adapter on the first call and afterwards only passes it the new count; the click
     * listener is set again on every call, replacing the previous one.
     */
    private void initList(int num) {
        if (adapter == null) {
            adapter = new MoneyAdapter(num, R.layout.item_ay_money_gv);
            mGridGv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(num);
        }
        mGridGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the cell that is already checked does nothing. Otherwise every flag is
                // cleared before the tapped one is set, so one package stays checked; e.g. with
                // index 0 checked, tapping index 2 unchecks 0, checks 2 and takes its id, intro
                // and price.
                if (!listBean.getData().getList().get(i).isCheck()) {
                    for (int j = 0; j < listBean.getData().getList().size(); j++) {
                        listBean.getData().getList().get(j).setCheck(false);
                    }
                    listBean.getData().getList().get(i).setCheck(true);
                    chooseId = listBean.getData().getList().get(i).getId();
                    mDecTv.setText(listBean.getData().getList().get(i).getIntro());
                    mMoneyTv.setText("¥" + listBean.getData().getList().get(i).getPrice());
                    // Redraws all cells so the old selection loses its highlight.
                    initList(listBean.getData().getList().size());
                }
            }
        });
    }

    private TextView nBuyTv;
    private TextView mDecTv;
    private TextView mMoneyTv;
    private NoScrollGridView mGridGv;

    private class MoneyAdapter extends KingAdapter {
        MoneyAdapter(int num, int r_layout) {
            super(num, r_layout);
        }

        @Override
        public Object newHolder() {
            return new MoneyViewHolder();
        }

        @Override
        public void padData(int position, Object holderObject) {
            MoneyViewHolder holder = (MoneyViewHolder) holderObject;
            // Cells read straight from listBean, so they follow the check flags the click handler
            // last set.
            RechargeListBean.DataBean.ListBean info = listBean.getData().getList().get(position);
            holder.mNumTv.setText(info.getCount() + "张");
            holder.mPriceTv.setText("售价：" + info.getPrice() + "元");
            // A checked cell gets the btn_main_color background with white text; the others get
            // bg_line_main with main_color text.
            if (info.isCheck()) {
                holder.mOutLl.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_main_color));
                holder.mNumTv.setTextColor(Color.WHITE);
                holder.mPriceTv.setTextColor(Color.WHITE);
            } else {
                holder.mOutLl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_line_main));
                holder.mNumTv.setTextColor(getResources().getColor(R.color.main_color));
                holder.mPriceTv.setTextColor(getResources().getColor(R.color.main_color));
            }
        }
    }

    private class MoneyViewHolder {
        private String TAG = "money";
        private TextView mNumTv;
        private TextView mPriceTv;
        private LinearLayout mOutLl;
    }

    private void getList() {
        Post("user/recharge-center", new TokenParams(), RechargeListBean.class);
    }
    private String chooseId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
