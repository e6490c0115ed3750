/*
 * Lists the types of one car model and returns the chosen one to the add-car screen. The model id
 * and name come from kingData, and index/car-type is posted with the id. The grouped reply is
 * flattened into carTypeBeans, with the first entry of each group flagged, so the adapter can show
 * the group's output_name header only above that entry. A tap posts TypeEvent with a composed full
 * name and closes the screen.
 */
package com.lantarex.kehuduan.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.TypeEvent;
import com.lantarex.kehuduan.net.bean.CarTypeBean;
import com.lantarex.kehuduan.net.param.CarTypeParam;
import com.rwq.jack.Android.KingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 汽车款型
 */


public class CarTypeActivity extends BaseActivity {

    private ListView mTypeLv;
    private TypeAdapter adapter;
    private List<CarTypeBean.DataBean.CarListBean> carTypeBeans = new ArrayList<>();
    private static String TAG = "car";

    @Override
    protected int loadLayout() {
        return R.layout.activity_car_type;
    }

    @Override
    protected void init() {
        super.init();
        // Both values are read from kingData, where the model chooser leaves them; the name
        // becomes the screen title.
        String modelId = kingData.getData("CAR_MODEL_ID");
        String modelName = kingData.getData("CAR_MODEL_NAME");
        initTitle(modelName);

        getCarType(modelId);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "index/car-type":
                CarTypeBean carTypeBean = (CarTypeBean) result;
                if (carTypeBean.getCode() == SUCCESS) {
                    for (int i = 0; i < carTypeBean.getData().size(); i++) {
                        for (int j = 0; j < carTypeBean.getData().get(i).getCar_list().size(); j++) {
                            CarTypeBean.DataBean.CarListBean carListBean = carTypeBean.getData().get(i).getCar_list().get(j);
                            // Marks group starts in the flat list: for groups of sizes 2 and 3,
                            // positions 0 and 2 are flagged and the other three are not.
                            if (j == 0) {
                                carListBean.setFirst(true);
                            } else {
                                carListBean.setFirst(false);
                            }
                            carTypeBeans.add(carListBean);
                        }
                    }
                    // carTypeBeans grows on each successful reply; the adapter is created once and
                    // later only told the new size.
                    initList(carTypeBeans.size());
                } else {
                    ToastInfo(carTypeBean.getMsg());
                }
                break;
        }
    }

    private void initList(int size) {
        if (adapter == null) {
            adapter = new TypeAdapter(size, R.layout.item_ay_model);
            mTypeLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
        mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The posted name joins year_name, "款", type_name and name, so parts X, Y and Z
                // give X款YZ; the row text leaves out type_name.
                String modelName = carTypeBeans.get(position).getYear_name() + "款" + carTypeBeans.get(position).getType_name() + carTypeBeans.get(position).getName();
                EventBus.getDefault().post(new TypeEvent(carTypeBeans.get(position).getId(), modelName));
                animFinish();
            }
        });
    }

    public void getCarType(String id) {
        Post("index/car-type", new CarTypeParam(id), CarTypeBean.class);
    }


    private class TypeAdapter extends KingAdapter {
        TypeAdapter(int size, int layout) {
            super(size, layout);
        }

        @Override
        public void padData(int position, Object holderObject) {
            ModelViewHolder holder = (ModelViewHolder) holderObject;
            // Only flagged rows show the header, and other rows hide it, since holders are reused
            // between rows.
            if (carTypeBeans.get(position).isFirst()) {
                holder.mLineName.setText(carTypeBeans.get(position).getOutput_name());
                holder.mLineName.setVisibility(View.VISIBLE);
            } else {
                holder.mLineName.setVisibility(View.GONE);
            }
            holder.mModelName.setText(carTypeBeans.get(position).getYear_name() + "款" + carTypeBeans.get(position).getName());
        }

        @Override
        public Object newHolder() {
            return new ModelViewHolder();
        }
    }

    private class ModelViewHolder {
        private String TAG = "model";
        private TextView mLineName;
        private TextView mModelName;
    }
}
