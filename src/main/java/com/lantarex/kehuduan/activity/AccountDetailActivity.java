/*
 * Lists the balance's records. init posts user/bill with a TokenParams, and onSuccess stores the
 * returned list in the field list and tells the adapter how many rows there are. BillAdapter then
 * reads each row back from that same field. The adapter is built on the first answer and only
 * given the new count on later ones, so list must be replaced before notifyDataSetChanged is
 * called.
 */
package com.lantarex.kehuduan.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.net.bean.BillBean;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.rwq.jack.Android.KingAdapter;

import java.util.List;

/**
 * 账户明细: the balance's records from user/bill.
 */
public class AccountDetailActivity extends BaseActivity {
    private static String TAG = "account";
    private ListView mListLv;
    private LinearLayout mNoDate;
    private List<BillBean.DataBean> list;
    private BillAdapter adapter;

    @Override
    protected int loadLayout() {
        return R.layout.activity_account_detail;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("账户明细");
        Post("user/bill", new TokenParams(), BillBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        BillBean bean = (BillBean) result;
        if (bean.getCode() != SUCCESS) {
            ToastInfo(bean.getMsg());
            return;
        }
        list = bean.getData();
        // A null data list counts as zero rows, which shows the empty-state layout instead of the
        // list; for example 3 records hide mNoDate.
        int size = list == null ? 0 : list.size();
        mNoDate.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        if (adapter == null) {
            adapter = new BillAdapter(size, R.layout.item_ay_account);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
    }

    /**
     * Holds one row's three text views; newHolder creates it and padData sets their text.
     */
    private class BillViewHolder {
        private String TAG = "bill";
        private TextView mTitleTv, mTimeTv, mMoneyTv;
    }

    private class BillAdapter extends KingAdapter {
        BillAdapter(int count, int layoutId) {
            super(count, layoutId);
        }

        @Override
        public Object newHolder() {
            return new BillViewHolder();
        }

        @Override
        public void padData(int position, Object holder) {
            BillViewHolder h = (BillViewHolder) holder;
            // The adapter's count was taken from this same list in the same onSuccess call, so
            // position stays below list.size().
            BillBean.DataBean b = list.get(position);
            h.mTitleTv.setText(b.getTitle());
            h.mTimeTv.setText(b.getCreate_time());
            h.mMoneyTv.setText(b.getMoney());
        }
    }
}
