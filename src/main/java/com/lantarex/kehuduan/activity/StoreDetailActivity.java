/*
 * Shows one store's detail page and lets the user pick services to order. init reads STORE_ID from
 * kingData and getDetail posts "shop/detail". onSuccess then fills the banner, comment list,
 * wash-set list, shop-service list, tag grid and text fields from the returned StoreDetailsBean.
 * Tapping a row in either service list flips that bean's checked flag and calls countTotalPrice,
 * which rebuilds the shared count, price, id and selection fields. The buy button reads those
 * fields and, after login, stores them in kingData before opening CreateOrderActivity. A bottom
 * sheet converts the shop's coordinates for one of two map apps.
 */
package com.lantarex.kehuduan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.base.OnLoginComplete;
import com.lantarex.kehuduan.net.bean.StoreDetailsBean;
import com.lantarex.kehuduan.net.param.StoreDetailsParams;
import com.lantarex.kehuduan.utils.BDToGPS;
import com.lantarex.kehuduan.utils.OpenApp;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Utils.PixelUtil;
import com.rwq.jack.Utils.UltimateBar;
import com.rwq.jack.Widget.Gradationscroll.GradationScrollView;
import com.rwq.jack.Widget.NoScrollGridView;
import com.rwq.jack.Widget.NoScrollListView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
*
*门店详情
*
* */
public class StoreDetailActivity extends BaseActivity implements BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String> {
    private static String TAG = "store";
    private BGABanner mImgBanner;
    private List<String> imgList = new ArrayList<>();
    private TextView nNameTv, mMoreTv, nLookMore, mDistanceTv, mNumTv, mScoreTv, mAddressTv, mStatesTv, mTimeTv, nNavigationTv;
    private RatingBar mStarRb;
    private NoScrollListView mListLv, mTopLv, mBottomLv;
    private CommAdapter adapter;
    private NoScrollGridView mTypeGv;
    private TypeAdapter typeAdapter;
    /**
     * True while the intro text is limited to one line; the look-more click flips it after
     * swapping the label and arrow.
     */
    private boolean isSingleLine = true;
    private LinearLayout mTitleLl, nEvaLl, nCallLl, nWashLl;
    private TextView mChooseTv;
    private GradationScrollView mScrollSv;
    private CoverAdapter mTopAdapter;
    private CoverTwoAdapter mBottomAdapter;
    /**
     * "1" when a wash-set item with id "0" is selected, otherwise "0". It is rebuilt by
     * countTotalPrice.
     */
    private String isWash;//是否可以洗车
    /**
     * Comma-terminated shop-service ids such as "5,9,", rebuilt by countTotalPrice; wash-set ids
     * are never appended, and it stays null until the first row tap.
     */
    private StringBuffer ids;


    /**
     * Both totals are rebuilt from scratch by countTotalPrice; together at zero they mean nothing
     * is selected.
     */
    private double totalPrice;
    private int totalCount;
    private String shopId;
    /**
     * Last response; loadData, the navigation dialog and the buy handler all read it, so they rely
     * on onSuccess having run.
     */
    private StoreDetailsBean storeDetailsBean;
    private List<StoreDetailsBean.DataBean.CommentListBean> comment_list = new ArrayList<>();//评论
    private String storePhone;//电话
    /**
     * Built by splitting the shop's tips on commas; stays null when tips is empty, and then the
     * tag grid adapter is never created.
     */
    private List<String> tipsList;//门店标签
    /**
     * Rows of the top list; each bean's checked flag is the only record of whether it is selected.
     */
    private List<StoreDetailsBean.DataBean.ServiceBean.WashSetBean> washSetBeans;//上部分洗车LIST
    private List<StoreDetailsBean.DataBean.ServiceBean.WashSetBean> shopServices;


    /**
     * Checked beans from both lists, wash-set entries first, handed on as BOSE_LIST.
     */
    private List<StoreDetailsBean.DataBean.ServiceBean.WashSetBean> totalList;//总列表

    @Override
    protected void initTitleBarColor(int defaultColor, int colorValue) {
        new UltimateBar(this).setImmersionBar(false);
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        // The title bar starts transparent over the banner; the scroll listener set in
        // initTitleChange then paints mTitleLl.
        titleBg.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleTv.setTextColor(Color.WHITE);
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_store_detail;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("门店详情");
        initTitleChange();

        // With no id stored, no request is sent and the page keeps its empty layout.
        shopId = kingData.getData("STORE_ID");

        if (shopId != null){
            getDetail();
        }

    }

    /**
     * Maps the vertical scroll offset to the title background's alpha over the first 100dp,
     * keeping the same blue throughout.
     */
    private void initTitleChange() {
        //滚动100dp内标题背景逐渐变为不透明
        final int height = PixelUtil.dp2px(100);
        mScrollSv.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            /**
             * @param who
             * @param scrollX   滚动到的x
             * @param scrollY   滚动到的y
             * @param oldScrollX   上次滚动到的x
             * @param oldScrollY   上次滚动到的y
             */

            @Override
            public void onScrollChanged(GradationScrollView who, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY <= 0) {   //设置标题的背景颜色
                    mTitleLl.setBackgroundColor(Color.argb(0, 36, 139, 245));
                } else if (scrollY > 0 && scrollY <= height) { //滑动距离小于banner图的高度时，设置背景颜色透明度渐变
                    // Example with height 300px: scrollY 150 gives scale 0.5 and alpha 127.5,
                    // which the cast makes 127.
                    float scale = (float) scrollY / height;
                    float alpha = (255 * scale);
                    // Alpha is capped at 229 inside the 100dp range, so the bar only becomes fully
                    // opaque once the scroll passes it.
                    if (alpha > 229) {
                        mTitleLl.setBackgroundColor(Color.argb(229, 36, 139, 245));
                    } else {
                        mTitleLl.setBackgroundColor(Color.argb((int) alpha, 36, 139, 245));
                    }
                } else {    //滑动到banner下面设置普通颜色
                    mTitleLl.setBackgroundColor(Color.argb(255, 36, 139, 245));
                }
            }
        });

    }


    @Override
    public void onSuccess(String what, Object result) {
        // Only the "shop/detail" response is handled; other request names fall through to default.
        switch (what) {
            case "shop/detail":

                storeDetailsBean = (StoreDetailsBean) result;
                if (storeDetailsBean.getCode() == SUCCESS) {
                    //评论list
                    comment_list = storeDetailsBean.getData().getComment_list();

                    // comment_list is reassigned first because CommAdapter reads it by position
                    // once its count is set.
                    initList(comment_list.size());
                    //洗车
                    washSetBeans = storeDetailsBean.getData().getService().getWash_set();
                    shopServices = storeDetailsBean.getData().getService().getShop_service();

                    // The banner is set up only when there are images; imgList uses addAll, so a
                    // second successful response would append to the earlier images.
                    if (storeDetailsBean.getData().getShop().getBanner().size() > 0) {
                        imgList.addAll(storeDetailsBean.getData().getShop().getBanner());
                        initBanner();
                    }
                    //洗车
                    initTopList(washSetBeans.size());
                    initBottomList(shopServices.size());
                    storePhone = storeDetailsBean.getData().getShop().getTel();
                    loadData();
                    // The tips string is split on commas, so "a,b" becomes two tags.
                    String tips = storeDetailsBean.getData().getShop().getTips();
                    if (tips != null && tips.length() > 0) {
                        tipsList = Arrays.asList(tips.split(","));
                        initTypeList(tipsList.size());
                    }

                    break;
                } else {
                    ToastInfo(storeDetailsBean.getMsg());
                    break;

                }
            default:
                break;
        }
    }

    /**
     * The banner gets no tip texts, and this activity serves as both its item filler and its click
     * delegate.
     */
    private void initBanner() {
        mImgBanner.setData(imgList, null);
        mImgBanner.setAdapter(this);
        mImgBanner.setDelegate(this);
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // Loads each banner URL centre-cropped, showing default_image while loading and when
        // loading fails.
        Glide.with(this)
                .load(model)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .dontAnimate()
                .centerCrop()
                .into(itemView);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
    }

    /**
     * Creates the adapter on the first call and afterwards only updates its count; initTypeList,
     * initTopList and initBottomList follow the same pattern.
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new CommAdapter(size, R.layout.item_ay_more_comment);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
    }

    private void initTypeList(int size) {
        if (typeAdapter == null) {
            typeAdapter = new TypeAdapter(size, R.layout.item_ay_type);
            mTypeGv.setAdapter(typeAdapter);
        } else {
            typeAdapter.notifyDataSetChanged(size);
        }
    }

    private void loadData() {
        nNameTv.setText(storeDetailsBean.getData().getShop().getName());
        mMoreTv.setText(storeDetailsBean.getData().getShop().getIntro());
        mDistanceTv.setText(storeDetailsBean.getData().getShop().getDistance());
        mNumTv.setText("月销量" + storeDetailsBean.getData().getShop().getSale_num() + "笔");
        mScoreTv.setText(storeDetailsBean.getData().getShop().getStars() + "分");
        // The rating is parsed from the stars string, so a non-numeric value throws
        // NumberFormatException.
        mStarRb.setRating(Float.valueOf(storeDetailsBean.getData().getShop().getStars()));
        mAddressTv.setText(storeDetailsBean.getData().getShop().getAddress());
        // A server_status of "1" shows the accepting-orders text; any other value shows the paused
        // text.
        if (storeDetailsBean.getData().getShop().getServer_status().equals("1")) {
            mStatesTv.setText("正常接单");
        } else {
            mStatesTv.setText("暂停接单");
        }
        mTimeTv.setText(storeDetailsBean.getData().getShop().getWork_time());
    }

    @Override
    protected void onClickSet(int id) {
        switch (id) {
            case R.id.ay_store_look_more: //查看更多
                // Toggles the intro between one line and full height, swapping the button text and
                // its arrow icon.
                if (isSingleLine) {
                    mMoreTv.setSingleLine(false);
                    nLookMore.setText("收起更多");
                    Drawable arrow = getResources().getDrawable(R.mipmap.icon_close_more);
                    // setCompoundDrawables draws with the drawable's own bounds, so these must be
                    // set first or the icon would not appear.
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    nLookMore.setCompoundDrawables(null, null, arrow, null);
                } else {
                    mMoreTv.setSingleLine(true);
                    nLookMore.setText("查看更多");
                    Drawable arrow = getResources().getDrawable(R.mipmap.icon_look_more);
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    nLookMore.setCompoundDrawables(null, null, arrow, null);
                }
                isSingleLine = !isSingleLine;
                break;

            case R.id.ay_store_navigation_tv://导航
                showDialog();
                break;

            case R.id.ay_store_eva_ll://评论
                startAnimActivity(CommentActivity.class);
                break;

            case R.id.ay_store_call_ll://电话
                // Uses the phone number taken from the response in onSuccess.
                callPhone(storePhone, this);
                break;

            case R.id.ay_store_wash_ll://购买
                // Both totals stay zero only when nothing is selected, so any selection has run
                // countTotalPrice and set ids.
                if (totalCount == 0 && totalPrice == 0) {
                    ToastInfo("请选择服务项目");
                } else {
                    // onFinish runs once the user is logged in; cancelling login does nothing.
                    isLoginOk(new OnLoginComplete() {
                        @Override
                        public void onFinish() {
                            // Drops the trailing comma, so "5,9," becomes "5,9"; with only
                            // wash-set items chosen, ids is empty and "" is stored.
                            String serviceIds = ids.toString().length() > 0 ? ids.toString().substring(0, ids.toString().length() - 1) : "";
                            kingData.putData("IDS", serviceIds);//项目
                            kingData.putData("IS_WASH", isWash);//是否是洗车
                            // STORE_ID is overwritten with the id from the response for the order
                            // screen.
                            kingData.putData("STORE_ID", storeDetailsBean.getData().getShop().getId());//id
                            kingData.putData("STORE_NAME", storeDetailsBean.getData().getShop().getName());//门店名字
                            kingData.putData("BOSE_LIST", totalList);//服务
                            kingData.putData("BOSE_PRICE", totalPrice);//总价
                            startAnimActivity(CreateOrderActivity.class);

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
                break;
        }

    }

    /**
     * Builds a bottom sheet offering two map apps and a cancel button; each button closes the
     * sheet after acting.
     */
    public void showDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_bottom, null);
        TextView gao = (TextView) dialogView.findViewById(R.id.gao_tv);
        TextView bai = (TextView) dialogView.findViewById(R.id.bai_tv);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        gao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop's lat/lng strings are converted from GCJ-02 to WGS-84 before being
                // handed to the first map app, and only if its package is installed.
                double[] gps = BDToGPS.gcj2WGSExactly(Double.valueOf(storeDetailsBean.getData().getShop().getLat()), Double.valueOf(storeDetailsBean.getData().getShop().getLng()));
                if (OpenApp.isInstallByRead("com.autonavi.minimap")) {
                    OpenApp.goToNaviActivity(mActivity, "test", null, String.valueOf(gps[0]), String.valueOf(gps[1]), "1", "2");
                } else {
                    ToastInfo("请安装高德地图");
                }
                dialog.dismiss();
            }
        });

        bai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second app gets coordinates converted to BD-09, passed as "lat,lng" in a
                // geocoder URI.
                double[] latlng = BDToGPS.gcj2BD09(Double.valueOf(storeDetailsBean.getData().getShop().getLat()), Double.valueOf(storeDetailsBean.getData().getShop().getLng()));
                if (OpenApp.isInstallByRead("com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/geocoder?location=" + latlng[0] + "," + latlng[1]));
                    startActivity(intent);
                } else {
                    ToastInfo("请安装百度地图");
                }
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds comment_list rows by position; each row gets a fresh image grid whose taps open
     * PictureActivity.
     */
    private class CommAdapter extends KingAdapter {

        CommAdapter(int count, int layoutId) {
            super(count, layoutId);
        }

        @Override
        public void padData(final int position, Object tag) {
            CommViewHolder holder = (CommViewHolder) tag;
            final StoreDetailsBean.DataBean.CommentListBean listBean = comment_list.get(position);
            holder.mNameTv.setText(listBean.getUsername());

            GlideCircle(listBean.getPoster(), holder.mImgIv);
            holder.mStarRb.setRating(Float.valueOf(listBean.getStars()));
            holder.mCountTv.setText(listBean.getStars() + "分");
            holder.mTimeTv.setText(listBean.getCreated_time());
            holder.mCommTv.setText(listBean.getContent());
            //二级list
            holder.imgAdapter = new ImgAdapter(listBean.getImage().size(), R.layout.item_comment_img, position);
            holder.mGridGv.setAdapter(holder.imgAdapter);
            holder.mGridGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent(StoreDetailActivity.this, PictureActivity.class);
                    // The tapped index and the whole image list are passed so PictureActivity can
                    // start at the tapped picture.
                    intent.putExtra("position",pos);
                    intent.putExtra("list", (Serializable) listBean.getImage());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        }

        @Override
        public Object newHolder() {
            return new CommViewHolder();
        }
    }

    private class CommViewHolder {
        private ImgAdapter imgAdapter;
        private GridView mGridGv;
        private TextView mNameTv, mCommTv, mCountTv, mTimeTv;
        private RatingBar mStarRb;

        private ImageView mImgIv;
        private String TAG = "comm";
    }

    /**
     * mPosition is the comment's index in comment_list, while padData's position is the image
     * index within that comment.
     */
    private class ImgAdapter extends KingAdapter {

        private int mPosition;

        ImgAdapter(int count, int layoutId, int position) {
            super(count, layoutId);
            this.mPosition = position;

        }

        @Override
        public void padData(int position, Object tag) {
            ImgViewHolder holder = (ImgViewHolder) tag;
            //直接用到图片
            Glide(comment_list.get(mPosition).getImage().get(position),holder.mImgIv);

        }

        @Override
        public Object newHolder() {
            return new ImgViewHolder();
        }

    }

    private class ImgViewHolder {
        private ImageView mImgIv;
        private String TAG = "img";
    }

    /**
     * Shows one tipsList entry per grid cell.
     */
    private class TypeAdapter extends KingAdapter {

        TypeAdapter(int count, int layoutId) {
            super(count, layoutId);
        }

        @Override
        public void padData(int position, Object tag) {
            TypeViewHolder holder = (TypeViewHolder) tag;
            holder.mNameTv.setText(tipsList.get(position));
        }

        @Override
        public Object newHolder() {
            return new TypeViewHolder();
        }
    }

    private class TypeViewHolder {
        private TextView mNameTv;
        private String TAG = "type";
    }


    /**
     * Binds washSetBeans rows. The checkbox always mirrors the bean's flag, and a tap on the row
     * flips the flag rather than the view.
     */
    private class CoverAdapter extends KingAdapter {

        CoverAdapter(int count, int layoutId) {
            super(count, layoutId);
        }

        @Override
        public void padData(final int position, Object tag) {
            CoverViewHolder holder = (CoverViewHolder) tag;
            final StoreDetailsBean.DataBean.ServiceBean.WashSetBean setBean = washSetBeans.get(position);
            holder.mCheckCb.setChecked(setBean.getChecked());
            holder.mTitleTv.setText(setBean.getService_name());
            holder.mPriceTv.setText("¥" + setBean.getPrice());
            holder.mOutLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setBean.getChecked()) {
                        setBean.setChecked(false);
                    } else {
                        setBean.setChecked(true);
                    }
                    countTotalPrice();
                    // The refresh makes every row re-read getChecked, which is what updates the
                    // checkbox after the tap.
                    mTopAdapter.notifyDataSetChanged(washSetBeans.size());
                }
            });

        }

        @Override
        public Object newHolder() {
            return new CoverViewHolder();
        }
    }


    private class CoverViewHolder {
        private LinearLayout mOutLl;
        private CheckBox mCheckCb;
        private TextView mTitleTv, mPriceTv;
        private String TAG = "cover";
    }

    /**
     * Same toggle behaviour as CoverAdapter, but over shopServices and using the same row layout.
     */
    private class CoverTwoAdapter extends KingAdapter {

        CoverTwoAdapter(int count, int layoutId) {
            super(count, layoutId);
        }

        @Override
        public void padData(final int position, Object tag) {
            TwoViewHolder holder = (TwoViewHolder) tag;
            final StoreDetailsBean.DataBean.ServiceBean.WashSetBean service = shopServices.get(position);
            holder.mCheckCb.setChecked(service.getChecked());
            holder.mTitleTv.setText(service.getService_name());
            holder.mPriceTv.setText("¥" + service.getPrice());
            holder.mOutLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("-->", "===============" + service.getChecked());
                    if (service.getChecked()) {
                        service.setChecked(false);
                    } else {
                        service.setChecked(true);
                    }
                    countTotalPrice();
                    mBottomAdapter.notifyDataSetChanged(shopServices.size());
                }
            });

        }

        @Override
        public Object newHolder() {


            return new TwoViewHolder();
        }
    }


    private class TwoViewHolder {
        private LinearLayout mOutLl;
        private CheckBox mCheckCb;
        private TextView mTitleTv, mPriceTv;
        private String TAG = "cover";
    }

    /**
     * Builds the top list from washSetBeans, created once and then only recounted.
     */
    private void initTopList(int size) {
        if (mTopAdapter == null) {
            mTopAdapter = new CoverAdapter(size, R.layout.item_ay_store_cover);
            mTopLv.setAdapter(mTopAdapter);
        } else {
            mTopAdapter.notifyDataSetChanged(size);
        }
    }

    /**
     * Builds the bottom list from shopServices the same way.
     */
    private void initBottomList(int size) {
        if (mBottomAdapter == null) {
            mBottomAdapter = new CoverTwoAdapter(size, R.layout.item_ay_store_cover);
            mBottomLv.setAdapter(mBottomAdapter);
        } else {
            mBottomAdapter.notifyDataSetChanged(size);
        }
    }

    /**
     * Recomputes every derived field from both lists on each tap instead of adjusting by the
     * tapped row. Example: a wash item with id "0" at 25 and a service with id 7 at 10.5 give a
     * count of 2, a total of 35.5, isWash "1", ids "7," and both beans in totalList.
     */
    private void countTotalPrice() {
        ids = new StringBuffer();
        isWash = "0";
        totalCount = 0;
        totalPrice = 0;
        totalList = new ArrayList<>();
        // Wash-set items add to the count, price and totalList, but not to ids.
        for (int i = 0; i < washSetBeans.size(); i++) {
            if (washSetBeans.get(i).getChecked()) {
                totalCount++;
                totalPrice = totalPrice + Double.valueOf(washSetBeans.get(i).getPrice());
                totalList.add(washSetBeans.get(i));
                // Only a checked wash-set item whose id is "0" switches isWash to "1".
                if ("0".equals(washSetBeans.get(i).getId())) {
                    isWash = "1";
                }
            }
        }
        // The wash-set subtotal is rounded once, before any shop service is added.
        totalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        for (int i = 0; i < shopServices.size(); i++) {
            if (shopServices.get(i).getChecked()) {
                totalCount++;

                totalPrice = totalPrice + Double.valueOf(shopServices.get(i).getPrice());
                // Rounding to 2 places, half-up, happens after the wash-set sum and after each
                // shop service is added. Example: 0.1 + 0.2 = 0.30000000000000004 → 0.3.
                totalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                totalList.add(shopServices.get(i));
                // Only shop-service ids are collected, each followed by a comma.
                ids.append(shopServices.get(i).getId()).append(",");
            }
        }


        // For the example above the label reads "已选2项，共¥35.5".
        mChooseTv.setText("已选" + totalCount + "项，共¥" + totalPrice);
    }


    /**
     * Sends the shop id with the current latitude and longitude; the reply comes back through
     * onSuccess under "shop/detail".
     */
    private void getDetail() {
        Post("shop/detail", new StoreDetailsParams(shopId, getLocation().getLatitude(), getLocation().getLongitude()), StoreDetailsBean.class);
    }
}
