/*
 * Order details screen: fetches one order by the ORDER_ID found in kingData and redraws the whole
 * screen from each reply. The order status decides which action buttons appear and whether the
 * check section is shown. The check code is drawn as a QR image, and the service rows come from a
 * KingAdapter that reads the stored reply. Payment, comment and check events from EventBus trigger
 * a fresh fetch. Cancel and delete both send order/del, which posts CancelOrDelEvent and closes
 * the screen; refund sends order/cancel and reloads in place.
 */
package com.lantarex.kehuduan.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.CancelOrDelEvent;
import com.lantarex.kehuduan.event.CommentEvent;
import com.lantarex.kehuduan.event.OrderRefreshEvent;
import com.lantarex.kehuduan.event.PaySuccessEvent;
import com.lantarex.kehuduan.event.QuitOrderEvent;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.OrderDetailsBean;
import com.lantarex.kehuduan.net.param.OrderCancelParam;
import com.lantarex.kehuduan.net.param.OrderDetailsParam;
import com.lantarex.kehuduan.net.param.QuitOrderParam;
import com.lantarex.kehuduan.wxapi.WXPayEntryActivity;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Utils.PictureUtil;
import com.rwq.jack.Utils.PixelUtil;
import com.rwq.jack.Widget.NoScrollListView;
import com.rwq.jack.ZxingCode.zxing.encode.EncodingHandler;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailsActivity extends BaseActivity {
    private static String TAG = "order";
    private LinearLayout nStoreLl;//点击跳转区

    //Order_details
    private TextView mStateTv;//订单状态
    private TextView mCarTv;//车辆信息
    private NoScrollListView mListLv;//项目
    private TextView mPayTv;//金额
    private TextView mNameTv;//姓名
    private TextView mPhoneTv;//车主手机
    private TextView mNumTv;//订单编号
    private TextView mTimeTv;//提交时间
    private ImageView mIconIv;//商家图标
    private TextView mStoreName;//商家名字
    private TextView mIsChecked;//是否已核验
    private TextView mNumCode;//核验码
    private ImageView mOkIv;//已核验icon
    private ImageView mQrCode;//二维码

    private TextView nCancelTv;//取消订单按钮
    private TextView nPayNow;//立即付款
    private TextView nEvaTv;//评价
    private TextView nDelTv;//删除订单
    private TextView nQuitTv;//退款

    private LinearLayout nCheckingLl;//显示核验部分

    /**
     * Read once in init; every request and the OrderRefreshEvent filter use it.
     */
    private String orderId;
    /**
     * Created on the first successful load and reused by later ones; see initList.
     */
    private ServiceAdapter adapter;
    private OrderDetailsBean detailsBean;

    @Override
    protected int loadLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void init() {
        super.init();
        //注册事件
        EventBus.getDefault().register(this);

        initTitle("订单详情");
        orderId = kingData.getData("ORDER_ID");


        getDetails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PaySuccessEvent e) {
        Log.e("-->", "支付成功。。。。。。");
        getDetails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderRefreshEvent e) {
        Log.e("-->", "核验成功。。。。。。");
        // Reloads only when the event names this order; check events for other orders are ignored.
        if (orderId.equals(e.getOrderId())) {
            getDetails();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CommentEvent e) {
        Log.e("-->", "评价过后。。。。。。");
        // Any comment event reloads this order, whichever order it was for.
        getDetails();
    }


    @Override
    public void onSuccess(String what, Object entity) {
        BaseBean bean;
        switch (what) {
            case "order/info"://订单详情
                // Kept in a field because the adapter and click handlers read from it; it must be
                // assigned before initList so rows see the new list. A failed answer keeps it.
                bean = (BaseBean) entity;
                if (bean.getCode() == SUCCESS) {
                    detailsBean = (OrderDetailsBean) entity;
                    OrderDetailsBean.DataBean data = detailsBean.getData();
                    // The row count is the size of order_service, so an empty list gives zero
                    // rows.
                    initList(detailsBean.getData().getOrder_service().size());
                    mPayTv.setText("¥" + detailsBean.getData().getMoney());
                    mCarTv.setText(detailsBean.getData().getCar_info());

                    //根据订单状态设置订单详情状态
                    switch (data.getStatus()) {
                        case 1://待付款
                            //待付款显示 取消、立即付款
                            nCancelTv.setVisibility(View.VISIBLE);
                            nPayNow.setVisibility(View.VISIBLE);

                            nEvaTv.setVisibility(View.GONE);
                            nDelTv.setVisibility(View.GONE);
                            nQuitTv.setVisibility(View.GONE);

                            //隐藏核验
                            nCheckingLl.setVisibility(View.GONE);

                            mStateTv.setText("待付款");
                            break;
                        case 2://待处理
                            //处理中显示 退款
                            mStateTv.setText("已购买成功，您直接前往商家出示二维码即可消费");
                            nCheckingLl.setVisibility(View.VISIBLE);

                            nCancelTv.setVisibility(View.GONE);
                            nPayNow.setVisibility(View.GONE);
                            nEvaTv.setVisibility(View.GONE);
                            nDelTv.setVisibility(View.GONE);
                            nQuitTv.setVisibility(View.VISIBLE);

                            break;
                        case 3://待评价
                            //评价订单显示评价
                            mStateTv.setText("待评价");

                            nCancelTv.setVisibility(View.GONE);
                            nPayNow.setVisibility(View.GONE);
                            nEvaTv.setVisibility(View.VISIBLE);
                            nDelTv.setVisibility(View.GONE);
                            nQuitTv.setVisibility(View.GONE);

                            nCheckingLl.setVisibility(View.VISIBLE);

                            break;
                        case 4://已取消
                            //取消订单显示 删除
                            mStateTv.setText("订单已取消");
                            nCancelTv.setVisibility(View.GONE);
                            nPayNow.setVisibility(View.GONE);
                            nEvaTv.setVisibility(View.GONE);
                            nDelTv.setVisibility(View.VISIBLE);
                            nQuitTv.setVisibility(View.GONE);

                            nCheckingLl.setVisibility(View.GONE);
                            break;
                        case 5://已完成
                            //完成订单显示 删除
                            mStateTv.setText("订单已完成");
                            nCancelTv.setVisibility(View.GONE);
                            nPayNow.setVisibility(View.GONE);
                            nEvaTv.setVisibility(View.GONE);
                            nDelTv.setVisibility(View.VISIBLE);
                            nQuitTv.setVisibility(View.GONE);

                            nCheckingLl.setVisibility(View.VISIBLE);
                            break;
                    }

                    mNameTv.setText(data.getName());
                    mPhoneTv.setText(data.getPhone());
                    mNumTv.setText(data.getOrder_num());
                    mTimeTv.setText(data.getCreated_time());
                    mStoreName.setText(data.getShop_name());
                    mNumCode.setText(data.getCheck_code());

                    // Only 0 and 1 change the text; any other value keeps what was shown before.
                    if (data.getIs_check() == 0)
                        mIsChecked.setText("未验核");
                    if (data.getIs_check() == 1) {
                        mIsChecked.setText("已验核");
                        mOkIv.setVisibility(View.VISIBLE);
                    }

                    PictureUtil.GlideCircle(data.getShop_image(), mIconIv);
                    // The QR content is the check code with a fixed prefix, e.g. code 123456
                    // encodes qdxc_123456.
                    create2Code("qdxc_" + data.getCheck_code(), mQrCode);
                } else
                    ToastInfo(bean.getMsg());
                break;
            case "order/del"://删除订单
                bean = (BaseBean) entity;
                if (bean.getCode() == SUCCESS) {
                    ToastInfo(bean.getMsg());
                    // Posted before closing, so subscribers learn that the order is gone.
                    EventBus.getDefault().post(new CancelOrDelEvent());
                    animFinish();
                } else {
                    ToastInfo(bean.getMsg());
                }
                break;
            case "order/cancel"://退单
                bean = (BaseBean) entity;
                if (bean.getCode() == SUCCESS) {
                    ToastInfo(bean.getMsg());
                    // The screen stays open and reloads the refunded order; other screens learn
                    // of it through QuitOrderEvent.
                    EventBus.getDefault().post(new QuitOrderEvent());
                    getDetails();
                } else {
                    ToastInfo(bean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_order_store_ll://跳转到商家详情
                // Needs a loaded detailsBean; it is null until an order/info answer succeeds.
                if (detailsBean == null) break;
                kingData.putData("STORE_ID", detailsBean.getData().getShop_id());
                kingData.putData("STORE_IMG", detailsBean.getData().getShop_image());
                startAnimActivity(StoreDetailActivity.class);
                break;
            case R.id.ay_order_cancel_tv://取消订单
                // Cancelling an unpaid order sends the same order/del request as deleting one.
                cancelOrDelOrder();


                break;
            case R.id.ay_order_pay_now://立即付款
                // PaySucActivity reads PAY_TYPE, and "1" gives its button the plain back label.
                kingData.putData("PAY_TYPE", "1");
                // The payment screen takes the order id from kingData, so it is refreshed here
                // before launching.
                kingData.putData("ORDER_ID", orderId);
                startAnimBottomActivity(WXPayEntryActivity.class);
                break;
            case R.id.ay_order_del_tv://删除按钮
                cancelOrDelOrder();

                break;
            case R.id.ay_order_eva_tv://评论按钮
                kingData.putData("ORDER_ID", orderId);
                // The shop id comes from the loaded detailsBean.
                kingData.putData("STORE_ID", detailsBean.getData().getShop_id());
                startAnimActivity(EvaluateActivity.class);
                break;
            case R.id.ay_order_quit_tv://退款
                // Sends order/cancel; the order/cancel case in onSuccess handles the reply.
                quitOrder();
                break;
        }
    }

    /**
     * The first load creates the adapter and attaches it. Later loads only pass the new row count,
     * and the rows then read fresh data from detailsBean.
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new ServiceAdapter(size, R.layout.item_ay_create_indent);
            mListLv.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged(size);
    }

    /**
     * Row holder made by newHolder; padData casts the holder it is given back to this type.
     */
    private class ServiceViewHolder {
        private String TAG = "service";
        private TextView mNameTv;
        private TextView mPriceTv;
    }

    private class ServiceAdapter extends KingAdapter {

        ServiceAdapter(int count, int layoutId) {
            super(count, layoutId);
        }

        @Override
        public void padData(int position, Object viewHolder) {
            ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
            OrderDetailsBean.DataBean.OrderServiceBean oBean =
                    detailsBean.getData().getOrder_service().get(position);

            holder.mNameTv.setText(oBean.getService_name());
            holder.mPriceTv.setText("¥" + oBean.getPrice());
        }

        @Override
        public Object newHolder() {
            return new ServiceViewHolder();
        }
    }


    /**
     * 生成二维码------------
     */
    private Bitmap create2Code(String content, ImageView imageView) {
        Bitmap bt = null;
        try {
            bt = EncodingHandler.create2Code(content, PixelUtil.dp2px(162));
            imageView.setImageBitmap(bt);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bt;
    }

    /**
     * 取消或者删除订单
     */
    private void cancelOrDelOrder() {
        // Both the cancel button and the delete button use this request.
        Post("order/del", new OrderCancelParam(orderId), BaseBean.class);
    }

    /**
     * 退订
     */
    private void quitOrder() {
        Post("order/cancel", new QuitOrderParam(orderId), BaseBean.class);
    }

    /**
     * 启动界面就请求订单详情
     */

    private void getDetails() {
        // Each reply lands in the order/info case of onSuccess and rebuilds the screen.
        Post("order/info", new OrderDetailsParam(orderId), OrderDetailsBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so events no longer reach a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

}
