/*
 * Lists the user's cars and lets them add, edit or pick one. user/carlist is requested from init
 * and again after each AddCarEvent or DelCarEvent. inType, read from kingData as IN_MY_CAR,
 * decides what a tap does. With "1" the car is stored as EDIT_CAR with CAR_TYPE "2" and
 * AddCarActivity opens. With "2" a ChooseCarEvent carrying brand, model and id is posted and the
 * screen closes. The add button opens the same AddCarActivity with CAR_TYPE "1", so that value
 * tells the two modes apart.
 */
package com.lantarex.kehuduan.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.AddCarEvent;
import com.lantarex.kehuduan.event.ChooseCarEvent;
import com.lantarex.kehuduan.event.DelCarEvent;
import com.lantarex.kehuduan.net.bean.UserCarBean;
import com.lantarex.kehuduan.net.bean.UserCarListBean;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.rwq.jack.Android.KingAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCarActivity extends BaseActivity {
    private LinearLayout mEmptyLl;
    private ListView mListLv;
    private TextView nAddTv;

    private CarAdapter adapter;
    /**
     * Replaced only when a reply has cars. After an empty reply it keeps the old rows, but the
     * adapter is given 0, so none of them are read.
     */
    private List<UserCarBean> carBeanList;

    /**
     * Read once in init. A value other than "1" or "2" makes taps do nothing.
     */
    private String inType;

    //日志
    private static String TAG = "my";

    @Override
    protected int loadLayout() {
        return R.layout.activity_my_car;
    }

    @Override
    protected void init() {
        super.init();
        //注册EventBus
        EventBus.getDefault().register(this);
        inType = kingData.getData("IN_MY_CAR");
        initTitle("我的爱车");
        getCars();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)         //在ui线程执行
    public void onMoonEvent(AddCarEvent mAddCarEvent) {
        Log.e("-->", "默认爱车。。。。。。");
        // Reloads so a change made through AddCarActivity is shown.
        getCars();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)         //在ui线程执行
    public void onMoonEvent(DelCarEvent mDelCarEvent) {
        Log.e("-->", "删除爱车。。。。。。");
        // Reloads so a deleted car leaves the list.
        getCars();
    }

    @Override
    public void onSuccess(String mTag, Object obj) {
        switch (mTag) {
            case "user/carlist":
                UserCarListBean mUserCarListBean = (UserCarListBean) obj;
                if (mUserCarListBean.getCode() == SUCCESS) {
                    if (mUserCarListBean.getData().getUser_car().size() > 0) {
                        mEmptyLl.setVisibility(View.GONE);
                        carBeanList = mUserCarListBean.getData().getUser_car();
                        initCarList(carBeanList.size());
                    } else {
                        mEmptyLl.setVisibility(View.VISIBLE);
                        // Called with 0 so rows from an earlier load are cleared once the last
                        // car is gone.
                        initCarList(0);
                    }
                } else {
                    // A failed reply keeps the list and the empty view as they were.
                    ToastInfo(mUserCarListBean.getMsg());
                }
                break;
        }
    }


    /**
     * list处理
     */
    private void initCarList(int size) {
        // The adapter is built once. Later loads only pass the new row count.
        if (adapter == null) {
            adapter = new CarAdapter(size, R.layout.item_ay_car);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
        // Set again on each load, and reads carBeanList at tap time.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (inType) {
                    case "1":
                        // CAR_TYPE "2" with EDIT_CAR set opens AddCarActivity on the tapped car.
                        kingData.putData("CAR_TYPE", "2");
                        kingData.putData("EDIT_CAR", carBeanList.get(position));
                        startAnimActivity(AddCarActivity.class);
                        break;
                    case "2":
                        EventBus.getDefault().post(new ChooseCarEvent(carBeanList.get(position).getBrand_name(), carBeanList.get(position).getName(), carBeanList.get(position).getId()));
                        animFinish();
                        break;
                }

            }
        });
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_my_add_tv:
                // CAR_TYPE "1" opens AddCarActivity with no car attached.
                kingData.putData("CAR_TYPE", "1");
                startAnimActivity(AddCarActivity.class);
                break;
        }
    }

    /**
     * 获取我的爱车
     */
    private void getCars() {
        Post("user/carlist", new TokenParams(), UserCarListBean.class);
    }

    /*********************************************
     * 适配器和Holder
     **********************************************/

    private class CarAdapter extends KingAdapter {

        CarAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object holder) {
            CarViewHolder myViewHolder = (CarViewHolder) holder;
            UserCarBean mUserCarBean = carBeanList.get(position);
            Glide(mUserCarBean.getImage(), myViewHolder.mImgIv);
            myViewHolder.mNameTv.setText(mUserCarBean.getBrand_name());
            myViewHolder.mTypeTv.setText(mUserCarBean.getName());
            // Plate number and registration time are shown behind fixed labels.
            myViewHolder.mPlateTv.setText("车牌号码：" + mUserCarBean.getPlate_num());
            myViewHolder.mTimeTv.setText("上牌时间：" + mUserCarBean.getRegister_time());
            // The default badge is hidden only when is_default equals "0"; any other value shows
            // it.
            if(mUserCarBean.getIs_default().equals("0")){
                myViewHolder.mDefaultTv.setVisibility(View.GONE);
            }else {
                myViewHolder.mDefaultTv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Object newHolder() {
            return new CarViewHolder();
        }
    }

    private class CarViewHolder {
        private ImageView mImgIv;
        private TextView mNameTv,//品牌名称
                mTypeTv,//车型名称
                mPlateTv,//车牌号
                mTimeTv,//上牌时间
                mDefaultTv;//默认
        //日志
        private String TAG = "car";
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
