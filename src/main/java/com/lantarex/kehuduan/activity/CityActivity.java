/*
 * Shows a city picker: init registers for events, starts a location request and posts
 * "index/city", and the answer fills a hot-city grid and a letter-indexed list while a location
 * fix fills the current-city row. Tapping a hot city, a list row or the located city puts
 * CHOOSE_CITY and CHOOSE_CITY_CODE into kingData and opens DistrictActivity. A CityChooseEvent
 * closes the page. cityBean is shared state: the list click handler and the hot-city adapter both
 * read it by index, so it must be set by onSuccess before either is used.
 */
package com.lantarex.kehuduan.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.CityChooseEvent;
import com.lantarex.kehuduan.net.bean.CityBean;
import com.lantarex.kehuduan.net.bean.LocationBean;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Widget.NoScrollGridView;
import com.rwq.jack.Widget.Sortlistview.CharacterParser;
import com.rwq.jack.Widget.Sortlistview.SideBar;
import com.rwq.jack.Widget.Sortlistview.SortAdapter;
import com.rwq.jack.Widget.Sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityActivity extends BaseActivity {
    private ListView mListLv; //listview
    private String TAG = "city";
    /**
     * datas and firsts are parallel lists: entry i of firsts is the first_letter of the group that
     * holds city name i, and filledData reads both by the same index.
     */
    private ArrayList<String> datas = new ArrayList<>();
    private ArrayList<String> firsts = new ArrayList<>();
    private TextView mDialogTv;
    private SideBar mSideBar;
    private SortAdapter sortAdapter;
    private CharacterParser characterParser;
    private NoScrollGridView mHotGv;
    private HotCityAdapter hotCityAdapter;
    private CityBean cityBean;
    private TextView nCurrentCity;
    private TextView mLocationTv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_city;
    }

    @Override
    protected void init() {
        super.init();
        // Paired with the unregister in onDestroy, so onMoonEvent is only called while this page
        // exists.
        EventBus.getDefault().register(this);
        initTitle("定位");
        characterParser = CharacterParser.getInstance();
        //先定位
        startLocation();
        // The location result comes back through onLocationChanged and the city list through
        // onSuccess under the key "index/city"; these two paths do not depend on each other.
        getCity();
        mSideBar.setTextView(mDialogTv);
        //设置右侧[A-Z]快速导航栏触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s, int index) {
                //该字母首次出现的位置
                int position = sortAdapter == null ? -1 : sortAdapter.getPositionForSection(s.charAt(0));
                // -1 (no list yet, or no row has that letter) leaves the list where it is.
                if (position != -1) {
                    // getPositionForSection gives the first row whose sort letter matches the
                    // touched one, so that row is scrolled into view.
                    mListLv.setSelection(position);
                }
            }
        });
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                for (int i = 0; i < cityBean.getData().getCity_list().size(); i++) {
                    for (int j = 0; j < cityBean.getData().getCity_list().get(i).getCar_list().size(); j++) {
                        SortModel sortModel = (SortModel) sortAdapter.getItem(position);
                        if (sortModel.getName().equals(cityBean.getData().getCity_list().get(i).getCar_list().get(j).getName())){
                            kingData.putData("CHOOSE_CITY", cityBean.getData().getCity_list().get(i).getCar_list().get(j).getName());
                            kingData.putData("CHOOSE_CITY_CODE", cityBean.getData().getCity_list().get(i).getCar_list().get(j).getCodeX());
                            startAnimActivity(DistrictActivity.class);
                        }
                    }
                }
            }
        });
    }

    /**
     * 选择城市
     *
     * @param mEvent
     * @Subscribe(threadMode = ThreadMode.MAIN) 必须加 不然会报bug
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CityChooseEvent mEvent) {
        // Any CityChooseEvent posted while registered closes this page; MAIN thread mode makes it
        // safe to touch the UI here.
        Log.e("-->", "城市列表选择完城市。。。。。。");
        animFinish();
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "index/city":
                cityBean = (CityBean) result;
                if (cityBean.getCode() == SUCCESS) {
                    // The grid is sized from the hot_city count; padData then reads each hot city
                    // from cityBean by position, which is why cityBean is assigned first.
                    initGrid(cityBean.getData().getHot_city().size());
                    for (int i = 0; i < cityBean.getData().getCity_list().size(); i++) {
                        for (int j = 0; j < cityBean.getData().getCity_list().get(i).getCar_list().size(); j++) {
                            // Groups are flattened in order; for example groups A{安庆, 安阳} and
                            // B{北京} give datas [安庆, 安阳, 北京] and firsts [A, A, B].
                            datas.add(cityBean.getData().getCity_list().get(i).getCar_list().get(j).getName());
                            firsts.add(cityBean.getData().getCity_list().get(i).getFirst_letter());
                        }
                    }
                    //排序
                    sortAdapter = new SortAdapter(this, filledData(datas, firsts));
                    mListLv.setAdapter(sortAdapter);
                } else {
                    // On a non-success code only the server message is shown and no list is built.
                    ToastInfo(cityBean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_city_current_city:
                // These values come from the location that onLocationChanged saved with
                // saveLocation; without a saved fix there is no city to open.
                if (getLocation().getCity() == null) break;
                // getLocation returns what onLocationChanged stored with saveLocation, so the name
                // and code match the last good fix.
                kingData.putData("CHOOSE_CITY", getLocation().getCity());
                kingData.putData("CHOOSE_CITY_CODE", getLocation().getCity_code());
                startAnimActivity(DistrictActivity.class);
                break;
        }
    }

    //热门城市
    public void initGrid(int size) {
        // The first call creates the adapter and binds it; later calls only refresh it with the
        // new row count.
        if (hotCityAdapter == null) {
            //创建适配器
            hotCityAdapter = new HotCityAdapter(size, R.layout.item_choose_hot_city);
            //给listview适配器赋值
            mHotGv.setAdapter(hotCityAdapter);
        } else {
            //刷新控件
            hotCityAdapter.notifyDataSetChanged(size);
        }
    }

    //为listview填充数据
    private List<SortModel> filledData(ArrayList<String> data, ArrayList<String> firstLetters) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(data.get(i));
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(data.get(i));
            // Only the first character of the pinyin decides the group: 北京 gives "beijing", so "B"
            // matches [A-Z] and the row takes the server's first_letter for that group; a name
            // whose pinyin starts with a digit or symbol goes under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(firstLetters.get(i));
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    //热门城市
    private class HotCityAdapter extends KingAdapter {
        HotCityAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            if (object != null) {
                final HotViewHolder viewHolder = (HotViewHolder) object;
                // position runs from zero up to the hot_city size passed to initGrid, so it
                // indexes the same list.
                final CityBean.DataBean.HotCityBean hotCityBean = cityBean.getData().getHot_city().get(position);
                viewHolder.mNameTv.setText(hotCityBean.getName());
                viewHolder.mNameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        kingData.putData("CHOOSE_CITY", hotCityBean.getName());
                        kingData.putData("CHOOSE_CITY_CODE", hotCityBean.getCodeX());
                        startAnimActivity(DistrictActivity.class);
                    }
                });
            }
        }

        @Override
        public Object newHolder() {
            return new HotViewHolder();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means the fix succeeded; any other code is treated as a failed
            // location.
            if (aMapLocation.getErrorCode() == 0) {
                LocationBean locationBean = new LocationBean();
                locationBean.setContent(aMapLocation);
                mLocationTv.setText("当前城市");
                nCurrentCity.setText(locationBean.getCity());
                // Stored so onClickSet can read the same city and code back when the current-city
                // row is tapped.
                saveLocation(locationBean);
                kingData.putData("CITY_CODE", locationBean.getCity_code());
                kingData.putData("LOCATION_CITY", locationBean.getCity());
                Log.e("-->", "==========" + locationBean.getCity_code() + ":===" + locationBean.getAd_code());
                // Location is stopped after the first answer either way, so the row shows a single
                // result.
                stopLocation();
            }else{
                stopLocation();
                mLocationTv.setText("定位失败");
                // On failure LOCATION_CITY holds the failure text rather than a city name, so
                // readers of that key get that text.
                kingData.putData("LOCATION_CITY", "定位失败");
            }

        }
    }

    /**
     * 热门城市
     */
    private class HotViewHolder {
        private String TAG = "hot";
        private TextView mNameTv;
    }

    //所有城市列表
    private void getCity() {
        // No parameters are sent; the reply comes back to onSuccess under "index/city".
        Post("index/city", null, CityBean.class);
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in init so the bus does not keep this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
