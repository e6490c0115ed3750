package com.lantarex.kehuduan.fragment;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.activity.CityActivity;
import com.lantarex.kehuduan.activity.CouponActivity;
import com.lantarex.kehuduan.activity.InvitationActivity;
import com.lantarex.kehuduan.activity.RechargeActivity;
import com.lantarex.kehuduan.activity.SearchActivity;
import com.lantarex.kehuduan.activity.ShowWebActivity;
import com.lantarex.kehuduan.activity.StoreDetailActivity;
import com.lantarex.kehuduan.base.BaseFragment;
import com.lantarex.kehuduan.base.OnLoginComplete;
import com.lantarex.kehuduan.event.CityChooseEvent;
import com.lantarex.kehuduan.event.StoreEvent;
import com.lantarex.kehuduan.net.bean.IndexBean;
import com.lantarex.kehuduan.net.bean.LocationBean;
import com.lantarex.kehuduan.net.bean.ShopListBean;
import com.lantarex.kehuduan.net.param.IndexParam;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Utils.PixelUtil;
import com.rwq.jack.Widget.Gradationscroll.GradationScrollView;
import com.rwq.jack.Widget.NoScrollListView;
import com.rwq.jack.Widget.Refreshview.XRefreshView;
import com.rwq.jack.Widget.Refreshview.XScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab: shows the located or chosen city, a banner and the store list from "index/index". It
 * is its own banner adapter and click delegate, so banner callbacks index into bannerList by
 * position.
 */
public class IndexFragment extends BaseFragment implements BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String> {
    private static String TAG = "index";
    private LinearLayout mBgLl;
    private XScrollView mScrollSv;
    private LinearLayout nSearchLl;
    private TextView nAddressTv;
    private BGABanner mImgBanner;
    private TextView nTicketTv;
    private TextView nInvitationTv;
    private TextView nRechargeTv;
    private LinearLayout mNoStore;
    private XRefreshView mRefreshRv;
    private TextView nWashCar;
    private NoScrollListView mListLv;
    private StoreAdapter mStoreAdapter;
    private LocationBean locationBean;
    private String cityCode;
    private List<IndexBean.DataBean.BannerBean> bannerList;
    private List<ShopListBean> shopListBeans;
    private List<String> imgList;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_index;
    }

    @Override
    protected void init() {
        super.init();
        // Keeps the embedded list from taking focus, so filling it does not pull the scroll view
        // away from the top.
        mListLv.setFocusable(false);
        // Paired with unregister in onDestroy. EventBus throws if the same object registers twice,
        // so init must not run again before onDestroy.
        EventBus.getDefault().register(this);
        locationBean = getLocation();
        // Without a located city no request is sent here, and cityCode stays null until a
        // CityChooseEvent sets it.
        if (locationBean == null || locationBean.getCity() == null) {
            nAddressTv.setText("定位失败");
        } else {
            cityCode = locationBean.getCity_code();
            nAddressTv.setText(locationBean.getDistrict());
            getIndex(cityCode);
        }
        initTitleChange();

        // Paging is off; pull-down reloads the whole page for the current cityCode.
        mRefreshRv.setPullLoadEnable(false);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getIndex(cityCode);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });
    }

    private void initTitleChange() {
        final int height = PixelUtil.dp2px(150.0F);
        mScrollSv.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The header colour fades in with scroll. With y at half of height, scale is 0.5
                // and alpha is 127. Alpha is capped at 229 (reached near 90% of height) and
                // becomes fully opaque 255 only once y passes height.
                if (y <= 0) {
                    mBgLl.setBackgroundColor(Color.argb(0, 36, 139, 245));
                } else if (y > 0 && y <= height) {
                    float scale = (float) y / height;
                    float alpha = (255 * scale);
                    if (alpha > 229) {
                        mBgLl.setBackgroundColor(Color.argb(229, 36, 139, 245));
                    } else {
                        mBgLl.setBackgroundColor(Color.argb((int) alpha, 36, 139, 245));
                    }
                } else {
                    mBgLl.setBackgroundColor(Color.argb(255, 36, 139, 245));
                }
            }
        });
    }

    //重要的方法，接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CityChooseEvent event) {
        // Delivered on the main thread, so views are touched directly. Storing cityCode makes
        // later pull-to-refresh use the chosen city.
        Log.e("-->", "选择完城市。。。。。。");
        nAddressTv.setText(event.getDistrict());
        cityCode = event.getCityCode();
        getIndex(cityCode);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "index/index"://首页加载
                // Stopped before the code check so the refresh indicator also ends on server
                // errors.
                mRefreshRv.stopRefresh();
                IndexBean indexBean = (IndexBean) result;
                if (indexBean.getCode() == SUCCESS) {
                    shopListBeans = indexBean.getData().getShop();
                    // The adapter count must equal shopListBeans.size(), because padData and the
                    // item click index into this list. Zero hides all rows and shows the
                    // empty-store view.
                    if (shopListBeans.size() > 0) {
                        mNoStore.setVisibility(View.GONE);
                        initList(shopListBeans.size());
                    } else {
                        mNoStore.setVisibility(View.VISIBLE);
                        initList(0);
                    }
                    // An empty banner list leaves the banner showing its previous images, and
                    // bannerList the banners they stand for.
                    if (indexBean.getData().getBanner().size() > 0) {
                        bannerList = indexBean.getData().getBanner();
                        imgList = new ArrayList<>();
                        // imgList keeps bannerList order, so a banner position maps back to the
                        // same BannerBean.
                        for (int i = 0; i < bannerList.size(); i++) {
                            imgList.add(bannerList.get(i).getImage());
                        }
                        initBanner();
                    }
                } else {
                    ToastInfo(indexBean.getMsg());
                }
                break;
        }
    }

    /**
     * Data, adapter and delegate are set again on every successful load. No captions are passed.
     */
    private void initBanner() {
        mImgBanner.setData(imgList, null);
        mImgBanner.setAdapter(this);
        mImgBanner.setDelegate(this);
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // The same placeholder covers both loading and failure; dontAnimate skips the fade-in.
        Glide.with(this).load(model).placeholder(R.drawable.default_image).error(R.drawable.default_image).dontAnimate()
                .centerCrop().into(itemView);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        // Only url_type "1" (store) and "2" (web page) act; any other value ignores the tap.
        // kingData is filled before the start call so the next screen can read it.
        switch (bannerList.get(position).getUrl_type()) {
            case "1"://商店
                kingData.putData("STORE_ID", bannerList.get(position).getShop_id());
                kingData.putData("STORE_IMG", bannerList.get(position).getImage());
                startAnimActivity(StoreDetailActivity.class);
                break;
            case "2"://网址
                kingData.putData("WEB_TYPE", "4");
                kingData.putData("BANNER_URL", bannerList.get(position).getUrl());
                startAnimActivity(ShowWebActivity.class);
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ft_index_wash_car:
                // Posts an empty StoreEvent; this fragment does nothing else for the tap.
                EventBus.getDefault().post(new StoreEvent());
                break;
            case R.id.ft_index_recharge_tv://充钱
                // onFinish runs only once login is confirmed; cancelling does nothing.
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(RechargeActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_index_ticket_tv://优惠卷
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(CouponActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_index_invitation_tv://邀请有奖
                isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(InvitationActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ft_index_address_tv://选择地址
                startAnimActivity(CityActivity.class);
                break;
            case R.id.ft_index_search_ll://搜索店铺
                startAnimActivity(SearchActivity.class);
                break;
        }
    }

    private void initList(int size) {
        // The adapter is created once. Later loads only change its count, and rows read the
        // current shopListBeans.
        if (mStoreAdapter == null) {
            mStoreAdapter = new StoreAdapter(size, R.layout.item_ft_store_list);
            mListLv.setAdapter(mStoreAdapter);
        } else {
            mStoreAdapter.notifyDataSetChanged(size);
        }
        // Replaced on each load; it reads shopListBeans at tap time, so it always uses the latest
        // list.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                kingData.putData("STORE_IMG", shopListBeans.get(position).getImage());
                kingData.putData("STORE_ID", shopListBeans.get(position).getId());
                startAnimActivity(StoreDetailActivity.class);
            }
        });
    }

    /**
     * Row binder: KingAdapter is given the row count and layout, and padData fills one row from
     * shopListBeans.
     */
    private class StoreAdapter extends KingAdapter {

        StoreAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            StoreViewHolder viewHolder = (StoreViewHolder) object;
            ShopListBean bean = shopListBeans.get(position);
            Glide(bean.getImage(), viewHolder.mImgIv);
            viewHolder.mNameTv.setText(bean.getName());
            // Stars drive both the rating bar and the "分" label, so the value must parse as a
            // float.
            viewHolder.mStarRb.setRating(Float.valueOf(bean.getStars()));
            viewHolder.mCountTv.setText(bean.getStars() + "分");
            viewHolder.mSaleTv.setText("月销量" + bean.getSale_num() + "笔");
            viewHolder.mAddressTv.setText(bean.getAddress());
            viewHolder.mDistanceTv.setText(bean.getDistance());
        }

        @Override
        public Object newHolder() {
            return new StoreViewHolder();
        }
    }

    private class StoreViewHolder {
        private String TAG = "store";
        private ImageView mImgIv;
        private TextView mNameTv;
        private RatingBar mStarRb;
        private TextView mCountTv;
        private TextView mSaleTv;
        private TextView mAddressTv;
        private TextView mDistanceTv;
    }

    /**
     * Sends the located coordinates even when city_code comes from a chosen city.
     */
    private void getIndex(String city_code) {
        Post("index/index", new IndexParam(getLocation().getLatitude(), getLocation().getLongitude(), city_code), IndexBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
