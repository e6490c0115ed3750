/*
 * Lists the car models of the brand picked earlier, using the brand id and name read from
 * kingData. A single index/car-line request is sent from init. The grouped reply is flattened into
 * carBeans, and the first car of each group is flagged so its group name is shown as a header only
 * once. Tapping a row stores the model id and name and opens CarTypeActivity. A later TypeEvent
 * closes this screen. EventBus is registered in init and unregistered in onDestroy.
 */
package com.lantarex.kehuduan.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.TypeEvent;
import com.lantarex.kehuduan.net.bean.ModelBean;
import com.lantarex.kehuduan.net.param.ModelParam;
import com.rwq.jack.Android.KingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModelChooseActivity extends BaseActivity {

    private ListView mListLv;

    private ModelBean modelBean;
    /**
     * Flat list of every model across all groups. Adapter positions and click positions index into
     * it.
     */
    private List<ModelBean.DataBean.CarListBean> carBeans = new ArrayList<>();
    private ModelAdapter adapter;

    //日志
    private String TAG = "model";

    @Override
    protected int loadLayout() {
        return R.layout.activity_model_choose;
    }

    @Override
    protected void init() {
        super.init();
        //注册EventBus
        EventBus.getDefault().register(this);
        initTitle(kingData.getData("CAR_BRAND_NAME"));
        getCarModel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)         //在ui线程执行
    public void onMoonEvent(TypeEvent mTypeEvent) {
        Log.e("-->", "选择完。。。。。。");
        // A TypeEvent finishes this screen, so it does not stay behind the screens opened from it.
        animFinish();
    }

    @Override
    public void onSuccess(String mTag, Object obj) {
        switch (mTag) {
            case "index/car-line":
                modelBean = (ModelBean) obj;
                if (modelBean.getCode() == SUCCESS) {
                    // Flattens the groups in order. Groups of 3 and 2 cars give 5 rows, flagged
                    // first at indexes 0 and 3. A reply whose code is not SUCCESS adds nothing and
                    // shows nothing.
                    for (int i = 0; i < modelBean.getData().size(); i++) {
                        for (int j = 0; j < modelBean.getData().get(i).getCar_list().size(); j++) {
                            ModelBean.DataBean.CarListBean car = modelBean.getData().get(i).getCar_list().get(j);
                            if (j == 0) {
                                car.setFirst(true);
                            } else {
                                car.setFirst(false);
                            }
                            carBeans.add(car);
                        }
                    }
                    initList(carBeans.size());
                }
                break;
        }
    }


    /**
     * list处理
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new ModelAdapter(size, R.layout.item_ay_model);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped model's id and name in kingData before CarTypeActivity opens.
                kingData.putData("CAR_MODEL_ID", carBeans.get(position).getId());
                kingData.putData("CAR_MODEL_NAME", carBeans.get(position).getName());
                startAnimActivity(CarTypeActivity.class);
            }
        });
    }

    /**
     * 获取车型
     */
    public void getCarModel() {
        Post("index/car-line", new ModelParam(kingData.getData("CAR_BRAND_ID")), ModelBean.class);
    }


    /*********************************************
     * 适配器和Holder
     **********************************************/

    private class ModelAdapter extends KingAdapter {

        ModelAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object holder) {
            ModelViewHolder myViewHolder = (ModelViewHolder) holder;
            // Visibility is set both ways, so whether the header shows depends only on this car's
            // flag.
            if (carBeans.get(position).isFirst()) {
                myViewHolder.mLineName.setText(carBeans.get(position).getLine_name());
                myViewHolder.mLineName.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.mLineName.setVisibility(View.GONE);
            }
            // The row text joins the group's line name and the model name with no separator.
            myViewHolder.mModelName.setText(carBeans.get(position).getLine_name() + carBeans.get(position).getName());
        }

        @Override
        public Object newHolder() {
            return new ModelViewHolder();
        }
    }

    private class ModelViewHolder {
        //日志
        private String TAG = "model";
        private TextView mLineName,//线系名称
                mModelName;//车型名称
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
