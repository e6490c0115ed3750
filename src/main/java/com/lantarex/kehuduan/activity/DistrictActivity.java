/*
 * Lists the areas of the city picked earlier and returns the chosen one: init reads the city name
 * and code from kingData, titles the screen with the name and posts index/area with the code. The
 * reply fills the list after its first entry is dropped. A tap posts a CityChooseEvent carrying
 * the city plus the tapped area's id and name, then closes the screen.
 */
package com.lantarex.kehuduan.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.CityChooseEvent;
import com.lantarex.kehuduan.net.bean.AreaBean;
import com.lantarex.kehuduan.net.param.AreaParam;
import com.rwq.jack.Android.KingAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择城市---区域
 */
public class DistrictActivity extends BaseActivity {

    private static String TAG = "district";

    private ListView mListLv;

    private AreaBean areaBean;

    private List<AreaBean.DataBean> dataBeans;

    private String cityName, cityCode;

    @Override
    protected int loadLayout() {
        return R.layout.activity_district;
    }

    @Override
    protected void init() {
        super.init();
        cityName = kingData.getData("CHOOSE_CITY");
        cityCode = kingData.getData("CHOOSE_CITY_CODE");
        if (cityName != null && !cityName.isEmpty()) {
            initTitle(cityName);
        }
        // The city code from kingData is the only request parameter; the list appears only once
        // the reply arrives in onSuccess.
        getCity(cityCode);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "index/area":
                areaBean = (AreaBean) result;
                if (areaBean.getCode() == SUCCESS) {
                    dataBeans = areaBean.getData();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        // The first entry of the server list is removed before display, so a reply
                        // of four areas shows three; the size passed on is read after the removal.
                        dataBeans.remove(0);
                        initCityList(areaBean.getData().size());
                    } else {
                        // An empty or missing list still creates the adapter, with zero rows.
                        initCityList(0);
                    }
                } else {
                    ToastInfo(areaBean.getMsg());
                }
                break;
        }
    }

    /*城市列表*/
    private CityAdapter mCityAdapter;

    private class CityViewHolder {
        private TextView mCityTv;
        private String TAG = "city";
    }

    private class CityAdapter extends KingAdapter {
        CityAdapter(int size, int layout) {
            super(size, layout);
        }

        @Override
        public void padData(int position, Object holder) {
            CityViewHolder viewHolder = (CityViewHolder) holder;
            AreaBean.DataBean dataBean = areaBean.getData().get(position);
            viewHolder.mCityTv.setText(dataBean.getName());
        }

        @Override
        public Object newHolder() {
            return new CityViewHolder();
        }
    }

    private void initCityList(int size) {
        if (mCityAdapter == null) {
            mCityAdapter = new CityAdapter(size, R.layout.item_ay_city_choose);
            mListLv.setAdapter(mCityAdapter);
        } else {
            mCityAdapter.notifyDataSetChanged(size);
        }
        // The listener is set again on each call; position indexes dataBeans, the trimmed list, so
        // row n maps to entry n+1 of the server's reply.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new CityChooseEvent(cityName, cityCode,
                        dataBeans.get(position).getArea_id(), dataBeans.get(position).getName()));
                animFinish();
            }
        });
    }

    private void getCity(String code) {
        Post("index/area", new AreaParam(code), AreaBean.class);
    }
}
