/*
 * Lists shops near the stored location that match a search keyword, with pull-to-refresh and paged
 * loading. init reads the location and keyword from kingData and requests page 1. A refresh
 * repeats that request, while loading more asks for the next page. onSuccess replaces the list on
 * a first-page reply and appends on a later page; both then pass the new count to the adapter,
 * whose cells read from shopBean. currentPage is shared by both requests and is reset, advanced or
 * stepped back so it matches what was loaded. Submitting a search from the edit box also posts a
 * HistoryStoreBean on EventBus.
 */
package com.lantarex.kehuduan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.net.bean.HistoryStoreBean;
import com.lantarex.kehuduan.net.bean.LocationBean;
import com.lantarex.kehuduan.net.bean.ShopBean;
import com.lantarex.kehuduan.net.bean.ShopListBean;
import com.lantarex.kehuduan.net.param.ShopParam;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Widget.Refreshview.XRefreshView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * description:搜索结果界面
 */
public class ResultActivity extends BaseActivity{

    private static String TAG = "result";
    @Override
    protected int loadLayout() {
        return R.layout.activity_result;
    }

    @Override
    protected void init() {
        super.init();
        // The location is read once, so every request from this screen uses the same coordinates.
        locationBean = getLocation();
        keyWords = kingData.getData("KEY_WORDS");
        getList();
        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){

            @Override
            public void onRefresh() {
                getList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getNextList();
            }
        });
        mEditEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search key triggers a query; returning false leaves other actions to
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWords = KingText(mEditEt);
                    HistoryStoreBean store = new HistoryStoreBean(locationBean.getLatitude(),locationBean.getLongitude(),kingData.getData("CHOOSE_CITY_CODE"),keyWords);
                    // The search is posted as a HistoryStoreBean to any EventBus subscriber before
                    // the list reloads from page 1.
                    EventBus.getDefault().post(store);
                    getList();
                    return true;
                }
                return false;
            }

        });
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_result_back_iv:
                animFinish();
                break;
        }
    }

    private ShopBean shopBean;
    private List<ShopListBean> shop_list;
    @Override
    public void onSuccess(String url, Object obj) {
        switch (url) {
            case "shop/index"://店铺列表

                // Both outcomes stop the refresh spinner and re-enable loading more, which an
                // earlier empty page may have turned off.
                mRefreshRv.stopRefresh();
                mRefreshRv.setPullLoadEnable(true);
                if(((ShopBean) obj).getCode()==SUCCESS){
                    shopBean = (ShopBean) obj;
                    shop_list = shopBean.getData().getShop_list();
                    if(shop_list.size()>0){
                        mNoDate.setVisibility(View.GONE);
                        initList(shopBean.getData().getShop_list().size());
                    }else{
                        // initList(0) still runs so the adapter drops its old rows while the
                        // no-data view shows.
                        initList(0);
                        mNoDate.setVisibility(View.VISIBLE);
                    }
                }else{
                    // The shown list stays, and loading more waits for a refresh.
                    mRefreshRv.setPullLoadEnable(false);
                    ToastInfo(((ShopBean) obj).getMsg());
                }
                break;
            case "shop/indexpage":
                mRefreshRv.stopLoadMore();
                ShopBean bean = (ShopBean) obj;
                if(bean.getCode()==SUCCESS){
                    if(bean.getData().getShop_list().size()>0){
                        mRefreshRv.setPullLoadEnable(true);
                        // New rows are appended to shopBean's list; e.g. 10 shown plus 10 returned
                        // makes the adapter show 20.
                        shopBean.getData().getShop_list().addAll(bean.getData().getShop_list());
                        initList(shopBean.getData().getShop_list().size());
                    }else{
                        // An empty page means no more results, so loading more stays off until a
                        // refresh.
                        mRefreshRv.setPullLoadEnable(false);
                    }
                }else{
                    // The failed page is asked for again on the next pull.
                    currentPage--;
                    ToastInfo(bean.getMsg());
                }
                break;
        }
    }

    private StoreAdapter mStoreAdapter;

    /**
     * Creates the adapter once and afterwards just passes it the new row count; the click listener
     * is set again on every call.
     */
    private void initList(int num) {
        if (mStoreAdapter == null) {
            mStoreAdapter = new StoreAdapter(num, R.layout.item_ft_store_list);
            mListLv.setAdapter(mStoreAdapter);
        } else {
            mStoreAdapter.notifyDataSetChanged(num);
        }
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's image and id are placed in kingData before the detail screen
                // starts.
                kingData.putData("STORE_IMG",shop_list.get(i).getImage());
                kingData.putData("STORE_ID",shopBean.getData().getShop_list().get(i).getId());
                startAnimActivity(StoreDetailActivity.class);
            }
        });
    }

    private class StoreAdapter extends KingAdapter {
        StoreAdapter(int num, int r_layout) {
            super(num, r_layout);
        }

        @Override
        public Object newHolder() {
            return new StoreViewHolder();
        }

        @Override
        public void padData(int position, Object holderObject) {
            StoreViewHolder holder = (StoreViewHolder) holderObject;
            ShopListBean info = shopBean.getData().getShop_list().get(position);
            Glide(shopBean.getData().getShop_list().get(position).getImage(), holder.mImgIv);
            holder.mNameTv.setText(info.getName());
            // Float.valueOf needs the stars value to parse as a number; "4.5" fills four and a
            // half stars and the label reads 4.5分.
            holder.mStarRb.setRating(Float.valueOf(info.getStars()));
            holder.mCountTv.setText(info.getStars() + "分");
            holder.mSaleTv.setText("月销量" + info.getSale_num());
            holder.mAddressTv.setText(info.getAddress());
            holder.mDistanceTv.setText(info.getDistance());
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
     * Opens clazz with the id, coordinates and name as string extras and the shop as a
     * Serializable inside a bundle.
     */
    private void startTargetActivity(Class clazz, String id, String lat, String lng, String name, ShopListBean shop) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("shop",shop);
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("id", id);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("name", name);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private LocationBean locationBean;
    private void getList() {
        // Page numbering starts at 1, and every fresh load or search restarts there.
        currentPage = 1;
        Post("shop/index",new ShopParam(locationBean.getLatitude(),locationBean.getLongitude(),kingData.getData("CHOOSE_CITY_CODE"),null,null,currentPage,keyWords,null),ShopBean.class);
    }

    private void getNextList() {
        // The page is advanced before the request and onSuccess steps it back on failure; e.g.
        // asking for page 3 and failing leaves currentPage at 2.
        currentPage++;
        // The reply is handled by the "shop/indexpage" case of onSuccess, which appends rows
        // rather than replacing them.
        Post("shop/indexpage","shop/index",new ShopParam(locationBean.getLatitude(),locationBean.getLongitude(),kingData.getData("CHOOSE_CITY_CODE"),null,null,currentPage,keyWords,null),ShopBean.class);
    }
    private int currentPage;
    private String keyWords;

    private EditText mEditEt;
    private ImageView nBackIv;
    private ListView mListLv;
    private XRefreshView mRefreshRv;
    private LinearLayout mNoDate;
}
