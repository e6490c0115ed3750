/*
 * Lists the user's bank cards and lets them add one, open one or pick one for another screen. The
 * list comes from user/bank-list when init runs, and again after each AddBankEvent or UnBindEvent.
 * bankType, read from kingData as BANK_TYPE, decides what a tap does. With "1" the card is stored
 * for BankDetailActivity. With "2" a ChooseBankEvent carrying the bank name and id is posted and
 * the screen closes. The add button opens AddBankOneActivity.
 */
package com.lantarex.kehuduan.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.AddBankEvent;
import com.lantarex.kehuduan.event.ChooseBankEvent;
import com.lantarex.kehuduan.event.UnBindEvent;
import com.lantarex.kehuduan.net.bean.BankBean;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.rwq.jack.Android.KingAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBankActivity extends BaseActivity {

    private LinearLayout mNoDate;
    private Button nAddBt;
    private ListView mListLv;
    private BankBean bankBean;
    /**
     * Replaced on each successful reply. The adapter and the click listener both read rows from it
     * by position.
     */
    private List<BankBean.DataBean.BankListBean> bankListBeans;
    private BankAdapter adapter;
    /**
     * Read once in init. A value other than "1" or "2" makes taps do nothing.
     */
    private String bankType;

    //日志
    private static String TAG = "my";

    @Override
    protected int loadLayout() {
        return R.layout.activity_my_bank;
    }

    @Override
    protected void init() {
        super.init();
        //注册EventBus
        EventBus.getDefault().register(this);
        initTitle("添加银行卡");
        bankType = kingData.getData("BANK_TYPE");
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)         //在ui线程执行
    public void onMoonEvent(AddBankEvent mAddBankEvent) {
        Log.e("-->", "绑定银行卡后。。。。。。");
        // Reloads so a newly bound card appears.
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)         //在ui线程执行
    public void onMoonEvent(UnBindEvent mUnBindEvent) {
        Log.e("-->", "解绑银行卡后。。。。。。");
        // Reloads so an unbound card disappears.
        getList();
    }

    @Override
    public void onSuccess(String mTag, Object obj) {
        switch (mTag) {
            case "user/bank-list":
                bankBean = (BankBean) obj;
                if (bankBean.getCode() == SUCCESS) {
                    bankListBeans = bankBean.getData().getBank_list();
                    if (bankListBeans.size() > 0) {
                        mNoDate.setVisibility(View.GONE);
                        initList(bankListBeans.size());
                    } else {
                        mNoDate.setVisibility(View.VISIBLE);
                        // Passing 0 clears rows left by an earlier load once the last card is
                        // gone.
                        initList(0);
                    }
                } else {
                    // A failed reply keeps the list already shown.
                    ToastInfo(bankBean.getMsg());
                }
                break;
        }
    }


    /**
     * list处理
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new BankAdapter(size, R.layout.item_ay_my_bank);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
        // Set again on each load, replacing the previous listener, and reads bankListBeans at tap
        // time.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (bankType) {
                    case "1":
                        kingData.putData("BANK_DETAIL", bankListBeans.get(position));
                        startAnimActivity(BankDetailActivity.class);
                        break;
                    case "2":
                        EventBus.getDefault().post(new ChooseBankEvent(bankListBeans.get(position).getBank_name(), bankListBeans.get(position).getId()));
                        animFinish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_my_add_bt:
                startAnimActivity(AddBankOneActivity.class);
                break;
        }
    }

    /**
     * 获取银行卡列表
     */
    private void getList() {
        Post("user/bank-list", new TokenParams(), BankBean.class);
    }

    /*********************************************
     * 适配器和Holder
     **********************************************/

    private class BankAdapter extends KingAdapter {

        BankAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object holder) {
            BankViewHolder myViewHolder = (BankViewHolder) holder;
            BankBean.DataBean.BankListBean mBankListBean = bankListBeans.get(position);
            myViewHolder.mNameTv.setText(mBankListBean.getBank_name());
            // Shows only the last three characters of the card number. For "12345678" (length 8)
            // that is substring(5, 8), giving "678".
            myViewHolder.mNumTv.setText(mBankListBean.getBank_num().substring(mBankListBean.getBank_num().length() - 3, mBankListBean.getBank_num().length()));
        }

        @Override
        public Object newHolder() {
            return new BankViewHolder();
        }
    }

    private class BankViewHolder {
        private TextView mNameTv,mNumTv;
        //日志
        private String TAG = "bank";
    }

    /*********************************************
     * 生命周期
     **********************************************/
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销注册
        EventBus.getDefault().unregister(this);
    }
}
