/*
 * Lists shops for a city and district, filtered by a service type and ordered by a chosen sort.
 * Three drop-down panels (district, type, sort) sit above a pull-to-refresh list. init reads the
 * city code, district code and district name from the arguments and falls back to the stored
 * location. It then requests the district list ("index/area") and the first shop page
 * ("shop/index"), and onSuccess routes each answer by its key. The codes, sortChoose, typeChoose
 * and currentPage are shared by every request: each filter change or EventBus event calls getList,
 * which restarts at page 1, while load-more advances the page through "shop/indexpage".
 */
package com.lantarex.kehuduan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.activity.StoreDetailActivity;
import com.lantarex.kehuduan.base.BaseFragment;
import com.lantarex.kehuduan.event.CityChooseEvent;
import com.lantarex.kehuduan.event.WashStoreEvent;
import com.lantarex.kehuduan.net.bean.AreaBean;
import com.lantarex.kehuduan.net.bean.LocationBean;
import com.lantarex.kehuduan.net.bean.ShopBean;
import com.lantarex.kehuduan.net.bean.ShopListBean;
import com.lantarex.kehuduan.net.bean.Sort;
import com.lantarex.kehuduan.net.bean.TipsListBean;
import com.lantarex.kehuduan.net.param.AreaParam;
import com.lantarex.kehuduan.net.param.ShopParam;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Widget.Refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreFragment extends BaseFragment {

    public static String TAG = "store";
    private View nTypeV,nSortV,nBackV;
    private LinearLayout nTypeOut,nSortOut,nCityOut,mNoDate;
    private RelativeLayout nTypeRl,nSortRl,nCityRl;

    //城市
    private TextView mCityTv;
    private ImageView mCityIv;
    private ListView mCityLv;
    private CityAdapter mCityAdapter;
    /**
     * The three flags record which panel is open. onClickSet reads them to toggle a panel and to
     * close the others, and only the show and hide methods change them.
     */
    private boolean cityIsShow;

    //类型
    private TextView mTypeTv;
    private ImageView mTypeIv;
    private ListView mTypeLv;
    private boolean typeIsShow;

    //排序
    private TextView mSortTv;
    private ImageView mSortIv;
    private ListView mSortLv;
    private boolean sortIsShow;

    //下拉刷新
    private XRefreshView mRefreshRv;

    private ListView mListLv;
    private StoreAdapter mStoreAdapter;

    private TypeAdapter mTypeAdapter;
    private SortAdapter mSortAdapter;

    /**
     * initData fills this once with three fixed entries, ids "0" to "2". The sort adapter and its
     * click handler both index into it by row.
     */
    private List<Sort> sorts = new ArrayList<>();
    private Sort sort;

    private LocationBean locationBean;
    private AreaBean areaBean;
    private ShopBean shopBean;
    /**
     * Holds the shops currently shown. Each first page replaces it, each further page extends it,
     * and StoreAdapter reads it row by row.
     */
    private List<ShopListBean> shop_list;
    /**
     * Holds the service types from the latest first-page answer, which fill the type panel.
     */
    private List<TipsListBean> tipsListBeans;

    private String sortChoose,typeChoose;//排序ID,服务类型名称

    private String currentDistrict;

    private String cityCode;
    private String adCode;//区域代码

    /**
     * Page number of the last shop request. getList resets it to 1, getNextList adds one before
     * asking, and a failed further page takes that one back.
     */
    private int currentPage = 1;

    //获取实例，传入城市代码、区域代码和区县名
    public static StoreFragment newInstance(String cityCode,String adCode,String district){
        // init reads these three values back, so this is how the starting city and district are
        // passed in.
        StoreFragment fragment = new StoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("city_code",cityCode);
        bundle.putString("ad_code",adCode);
        bundle.putString("district",district);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_store;
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        leftIv.setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        super.init();
        // The registration here is undone in onDestroy. Both onMoonEvent methods receive their
        // events on the main thread.
        EventBus.getDefault().register(this);
        initTitle("门店");
        //得到传过来的ID(区域ID、城市ID)

        currentDistrict = getArguments().getString("district");
        cityCode = getArguments().getString("city_code");
        adCode = getArguments().getString("ad_code");

        // initData must run before initSortList so the sort panel is built with its three rows.
        initData();

        initSortList(sorts.size());

        // Must be set before the first request, because getList and getNextList read latitude and
        // longitude from it.
        locationBean = getLocation();
        // A district name from the arguments wins and keeps the passed codes. Only without one do
        // the stored location's codes replace them. If neither is present, the passed codes stay
        // and the label is left unchanged.
        if (currentDistrict != null&&!currentDistrict.isEmpty()){
            mCityTv.setText(currentDistrict);
        }else if (locationBean!=null&&locationBean.getCity()!=null){
            cityCode = locationBean.getCity_code();
            adCode = locationBean.getAd_code();
            mCityTv.setText(locationBean.getDistrict());
        }

        //请求网络
        //获取城市的列表
        getCity(cityCode);
        getList(cityCode,adCode);

        // Both pull directions start enabled, and onSuccess switches load-more off when a page
        // fails or comes back empty.
        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);

        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down fetches page 1 again with the current filters.
                getList(cityCode,adCode);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // A pull-up asks for the page after currentPage.
                getNextList(cityCode,adCode);
            }
        });
    }

    //更改区域
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CityChooseEvent event){
        Log.e("-->","选择完城市。。。。。。");

        // A new city keeps the chosen type and sort. The district list is fetched again because it
        // belongs to the city.
        cityCode = event.getCityCode();//城市ID
        adCode = event.getAdCode();//区域代码
        mCityTv.setText(event.getDistrict());
        getCity(cityCode);
        getList(cityCode,adCode);
    }

    //首页点击洗车
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(WashStoreEvent event){
        Log.e("-->","首页点击洗车。。。。。。");

        // Only the type filter changes here; city, district and sort stay as they were.
        typeChoose = "洗车";
        mTypeTv.setText("洗车");
        getList(cityCode,adCode);
    }


    private void initData() {
        // The ids are the values sent as the sort parameter, and the titles are the labels shown
        // in the panel.
        sort = new Sort("0","默认排序");
        sorts.add(sort);
        sort = new Sort("1","评分最高");
        sorts.add(sort);
        sort = new Sort("2","离我最近");
        sorts.add(sort);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "index/area"://获取城市列表
                // A failed answer keeps the listed districts.
                if (((AreaBean) result).getCode() == SUCCESS){
                    areaBean = (AreaBean) result;
                    initCityList(areaBean.getData().size());
                }else {
                    ToastInfo(((AreaBean) result).getMsg());
                }
                break;
            case "shop/index"://获取门店的列表
                // The refresh indicator stops on every first-page answer, whether it succeeded or
                // not.
                mRefreshRv.stopRefresh();
                mRefreshRv.setPullLoadEnable(true);
                // A failed answer keeps the shown shops, and loading more waits for a refresh.
                if (((ShopBean) result).getCode() == SUCCESS){
                    shopBean = (ShopBean) result;
                    shop_list = shopBean.getData().getShop_list();
                    tipsListBeans = shopBean.getData().getTips_list();
                    // A missing or empty list clears the rows through initList(0) and shows the
                    // no-data view instead.
                    if (shop_list != null && shop_list.size()>0){
                        mNoDate.setVisibility(View.GONE);
                        initList(shopBean.getData().getShop_list().size());
                    }else {
                        initList(0);
                        mNoDate.setVisibility(View.VISIBLE);
                    }

                    // The type panel is rebuilt from each successful first-page answer, so its
                    // rows follow the latest results. An empty answer leaves it with no rows.
                    if (tipsListBeans != null && tipsListBeans.size()>0){
                        initTypeList(tipsListBeans.size());
                    }else {
                        initTypeList(0);
                    }
                }else {
                    mRefreshRv.setPullLoadEnable(false);
                    ToastInfo(((ShopBean) result).getMsg());
                }

                break;
            case "shop/indexpage"://分页获取门店的列表
                mRefreshRv.stopLoadMore();
                ShopBean bean = (ShopBean) result;
                if (bean.getCode() == SUCCESS){
                    // A further page with no shops marks the end, so load-more is switched off.
                    // Otherwise its shops are appended to shop_list and the row count grows: 10
                    // shown plus 10 new gives initList(20).
                    if (bean.getData().getShop_list().size()>0){
                        mRefreshRv.setPullLoadEnable(true);
                        shop_list.addAll(bean.getData().getShop_list());
                        initList(shop_list.size());
                    }else {
                        mRefreshRv.setPullLoadEnable(false);
                    }

                }else {
                    // The failed page is asked for again on the next pull.
                    currentPage--;
                    ToastInfo(bean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            // Opening one panel first closes any other open one, so at most one is shown at a
            // time. Tapping the header of the open panel closes it.
            case R.id.ft_store_city_out:
                if (!cityIsShow){
                    if (sortIsShow){
                        hideSort();
                    }
                    if (typeIsShow){
                        hideType();
                    }
                    showCity();
                }else {
                    hideCity();
                }
                break;
            case R.id.ft_store_type_out:
                if (!typeIsShow){
                    if (cityIsShow){
                        hideCity();
                    }
                    if (sortIsShow){
                        hideSort();
                    }
                    showType();
                }else {
                    hideType();
                }
                break;
            case R.id.ft_store_sort_out:
                if (!sortIsShow){
                    if (cityIsShow){
                        hideCity();
                    }
                    if (typeIsShow){
                        hideType();
                    }
                    showSort();
                }else {
                    hideSort();
                }
                break;
            // Each of these three views closes only its own panel.
            case R.id.ft_store_back_v:
                hideCity();
                break;
            case R.id.ft_store_type_v:
                hideType();
                break;
            case R.id.ft_store_sort_v:
                hideSort();
                break;
        }
    }

    private void initList(int size){
        // The adapter is built once; later calls only pass it the new row count.
        if (mStoreAdapter == null){
            mStoreAdapter = new StoreAdapter(size, R.layout.item_ft_store_list);
            mListLv.setAdapter(mStoreAdapter);
        }else {
            mStoreAdapter.notifyDataSetChanged(size);
        }
        // The click handler is set again on each call. It takes the image and id by row position
        // from the latest first-page answer's shop list and stores them in kingData before
        // starting StoreDetailActivity.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                kingData.putData("STORE_IMG",shopBean.getData().getShop_list().get(position).getImage());
                kingData.putData("STORE_ID",shopBean.getData().getShop_list().get(position).getId());
                startAnimActivity(StoreDetailActivity.class);
            }
        });
    }

    private void initCityList(int size){
        if (mCityAdapter == null){
            mCityAdapter = new CityAdapter(size, R.layout.item_ft_city_choose);
            mCityLv.setAdapter(mCityAdapter);
        }else {
            mCityAdapter.notifyDataSetChanged(size);
        }
        mCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 clears the district code, so no district code is sent. Any other row takes
                // that row's area_id: row 3 sends getData().get(3).getArea_id().
                if (i != 0){
                    adCode = areaBean.getData().get(i).getArea_id();
                }else {
                    adCode=null;
                }

                mCityTv.setText(areaBean.getData().get(i).getName());
                // A district change fetches page 1 again with the current type and sort.
                getList(cityCode,adCode);
                hideCity();
            }
        });
    }

    private void initTypeList(int size){
        if (mTypeAdapter == null){
            mTypeAdapter = new TypeAdapter(size, R.layout.item_ft_city_choose);
            mTypeLv.setAdapter(mTypeAdapter);
        }else {
            mTypeAdapter.notifyDataSetChanged(size);
        }
        mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The type is sent by its name, not by an id, the same way the WashStoreEvent
                // handler sets it.
                typeChoose=tipsListBeans.get(i).getName();

                mTypeTv.setText(tipsListBeans.get(i).getName());
                getList(cityCode,adCode);
                hideType();
            }
        });
    }

    private void initSortList(int size){
        if (mSortAdapter == null){
            mSortAdapter = new SortAdapter(size, R.layout.item_ft_city_choose);
            mSortLv.setAdapter(mSortAdapter);
        }else {
            mSortAdapter.notifyDataSetChanged(size);
        }
        mSortLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The sort is sent by its id: row 2 sends "2" and shows "离我最近" as the label.
                sortChoose = sorts.get(i).getId();

                mSortTv.setText(sorts.get(i).getTitle());
                getList(cityCode,adCode);
                hideSort();
            }
        });
    }

    /**
     * Rows come from areaBean, so its data size must match the count given to initCityList.
     */
    private class CityAdapter extends KingAdapter{
        CityAdapter(int num, int layoutId) {
            super(num, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            CityViewHolder viewHolder = (CityViewHolder)object;
            AreaBean.DataBean bean = areaBean.getData().get(position);
            viewHolder.mCityTv.setText(bean.getName());
        }
        @Override
        public Object newHolder() {
            return new CityViewHolder();
        }
    }

    private class CityViewHolder{
        private String TAG = "city";
        private TextView mCityTv;
    }

    private class TypeAdapter extends KingAdapter{
        TypeAdapter(int num, int layoutId) {
            super(num, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            TypeViewHolder viewHolder = (TypeViewHolder)object;
            TipsListBean bean = tipsListBeans.get(position);
            viewHolder.mCityTv.setText(bean.getName());
        }
        @Override
        public Object newHolder() {
            return new TypeViewHolder();
        }
    }

    private class TypeViewHolder{
        private String TAG = "city";
        private TextView mCityTv;
    }

    private class SortAdapter extends KingAdapter{
        SortAdapter(int num, int layoutId) {
            super(num, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            SortViewHolder viewHolder = (SortViewHolder)object;
            viewHolder.mCityTv.setText(sorts.get(position).getTitle());
        }
        @Override
        public Object newHolder() {
            return new SortViewHolder();
        }
    }

    private class SortViewHolder{
        private String TAG = "city";
        private TextView mCityTv;
    }

    /**
     * Closing sets the arrow back to down, resets the label colour and clears the flag that
     * onClickSet checks.
     */
    private void hideCity(){
        nCityRl.setVisibility(View.GONE);
        mCityIv.setImageResource(R.mipmap.arrow_down);
        mCityTv.setTextColor(Color.parseColor("#333333"));
        cityIsShow = false;
    }

    /**
     * Opening sets the flag, turns the arrow up and changes the label colour before the panel
     * becomes visible.
     */
    private void showCity(){
        cityIsShow = true;
        mCityIv.setImageResource(R.mipmap.arrow_up);
        mCityTv.setTextColor(Color.parseColor("#248bf5"));
        nCityRl.setVisibility(View.VISIBLE);
    }

    private void hideType(){
        nTypeRl.setVisibility(View.GONE);
        mTypeIv.setImageResource(R.mipmap.arrow_down);
        mTypeTv.setTextColor(Color.parseColor("#333333"));
        typeIsShow = false;
    }

    private void showType(){
        typeIsShow = true;
        mTypeIv.setImageResource(R.mipmap.arrow_up);
        mTypeTv.setTextColor(Color.parseColor("#248bf5"));
        nTypeRl.setVisibility(View.VISIBLE);
    }

    private void hideSort(){
        nSortRl.setVisibility(View.GONE);
        mSortIv.setImageResource(R.mipmap.arrow_down);
        mSortTv.setTextColor(Color.parseColor("#333333"));
        sortIsShow = false;
    }

    private void showSort(){
        sortIsShow = true;
        mSortIv.setImageResource(R.mipmap.arrow_up);
        mSortTv.setTextColor(Color.parseColor("#248bf5"));
        nSortRl.setVisibility(View.VISIBLE);
    }

    private class StoreAdapter extends KingAdapter{
        StoreAdapter(int num, int layoutId) {
            super(num, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            StoreViewHolder viewHolder = (StoreViewHolder)object;
            // Rows index into shop_list, so after a further page the list and the row count grow
            // together.
            ShopListBean shopListBean = shop_list.get(position);

            Glide(shopListBean.getImage(),viewHolder.mImgIv);
            viewHolder.mNameTv.setText(shopListBean.getName());
            // The same stars value drives both the rating bar and the score text, which adds the
            // suffix "分".
            viewHolder.mStarRb.setRating(Float.valueOf(shopListBean.getStars()));
            viewHolder.mCountTv.setText(shopListBean.getStars()+"分");
            viewHolder.mSaleTv.setText("月销量"+shopListBean.getSale_num()+"笔");
            viewHolder.mAddressTv.setText(shopListBean.getAddress());
            viewHolder.mDistanceTv.setText(shopListBean.getDistance());
        }
        @Override
        public Object newHolder() {
            return new StoreViewHolder();
        }
    }

    private class StoreViewHolder{
        private String TAG = "store";

        private ImageView mImgIv;
        private TextView mNameTv;
        private RatingBar mStarRb;
        private TextView mCountTv;
        private TextView mSaleTv;
        private TextView mAddressTv;
        private TextView mDistanceTv;
    }

    //获取城市列表
    private void getCity(String cityCode){
        Post("index/area",new AreaParam(cityCode),AreaBean.class);
    }

    //获取门店列表
    private void getList(String cityCode,String adCode){
        // Every filter change, refresh or event starts again from page 1, so its answer replaces
        // the list rather than extending it.
        currentPage = 1;
        // sortChoose and typeChoose stay null until a choice is made, so the first request carries
        // neither a sort nor a type.
        ShopParam shopParam = new ShopParam(locationBean.getLatitude(),locationBean.getLongitude(),cityCode,adCode,sortChoose,currentPage,null,typeChoose);
        Post("shop/index",shopParam,ShopBean.class);
    }

    //分页获取门店
    private void getNextList(String cityCode,String adCode){
        // The page is advanced before the request, and onSuccess takes it back if the answer
        // fails. If page 2 fails, currentPage returns to 1.
        currentPage++;
        ShopParam shopParam = new ShopParam(locationBean.getLatitude(),locationBean.getLongitude(),cityCode,adCode,sortChoose,currentPage,null,typeChoose);
        // onSuccess handles "shop/indexpage" by appending to the shown list instead of replacing
        // it.
        Post("shop/indexpage","shop/index",shopParam,ShopBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in init, so the fragment stops receiving events once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
