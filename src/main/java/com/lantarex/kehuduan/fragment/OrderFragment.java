/*
 * Shows a paged list of orders of one type, with pull-to-refresh and load-more. init reads the
 * type from the arguments set by newInstance, registers on EventBus, loads page 1 and wires the
 * refresh view. Replies arrive in onSuccess by request name: "order/list" replaces the list,
 * "order/listpage" appends to the same orderListBean, and cancel, delete and quit replies reload
 * page 1. OrderAdapter draws each order from orderListBean with buttons chosen by status, plus a
 * nested LittleAdapter of service items that folds down to 3 rows. Comment, type-switch,
 * cancel/delete, quit and payment events also reload page 1. onDestroy unregisters from EventBus.
 */
package com.lantarex.kehuduan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.activity.EvaluateActivity;
import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.kehuduan.activity.OrderDetailsActivity;
import com.lantarex.kehuduan.base.BaseFragment;
import com.lantarex.kehuduan.event.CancelOrDelEvent;
import com.lantarex.kehuduan.event.CommentEvent;
import com.lantarex.kehuduan.event.OrderEvent;
import com.lantarex.kehuduan.event.PaySuccessEvent;
import com.lantarex.kehuduan.event.QuitOrderEvent;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.OrderListBean;
import com.lantarex.kehuduan.net.param.OrderCancelParam;
import com.lantarex.kehuduan.net.param.OrderParam;
import com.lantarex.kehuduan.net.param.QuitOrderParam;
import com.lantarex.kehuduan.wxapi.WXPayEntryActivity;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Widget.NoScrollListView;
import com.rwq.jack.Widget.Refreshview.XRefreshView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseFragment {

    private static String TAG = "order";
    /**
     * Bundle key under which newInstance stores the order type and init reads it back.
     */
    private static final String PARAM = "param";

    private XRefreshView mRefreshRv;
    private ListView mListLv;

    /**
     * 1-based page last requested: getList sets it to 1 and getNextList raises it by one.
     */
    private int currentPage;
    /**
     * 订单类型
     */
    private String type;

    /**
     * Holds the current list; pages loaded later are appended into its list, and both the row
     * click and OrderAdapter index into it.
     */
    private OrderListBean orderListBean;
    private OrderAdapter adapter;

    /**
     * init reads the type from these arguments, so the fragment gets its type only when it is
     * created here.
     */
    public static Fragment newInstance(String param) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putString(PARAM, param);
        orderFragment.setArguments(args);
        return orderFragment;
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_order;
    }

    @Override
    protected void init() {
        super.init();
        // Registered before the first load so no event is missed; onDestroy does the matching
        // unregister.
        EventBus.getDefault().register(this);
        type = getArguments().getString(PARAM);
        Log.e("-->", "========" + type);
        // The first page is requested before the refresh listener is set; its reply comes back
        // through onSuccess.
        getList();

        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getNextList();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CommentEvent commentEvent) {
        Log.e("-->", "评论完成后。。。。。。");
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderEvent orderEvent) {
        Log.e("-->", "切换订单状态之后。。。。。。");
        // A type switch changes the type this fragment requests, and reloads from page 1.
        type = String.valueOf(orderEvent.getType());
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CancelOrDelEvent cancelOrDelEvent) {
        Log.e("-->", "取消或删除订单之后。。。。。。");
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(QuitOrderEvent quitOrderEvent) {
        Log.e("-->", "退单之后。。。。。。");
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PaySuccessEvent paySuccessEvent) {
        Log.e("-->", "支付成功。。。。。。");
        getList();
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "order/list":
                // Refresh ends for every list response. A failed one keeps the shown list, and
                // loading more waits for a refresh.
                mRefreshRv.stopRefresh();
                mRefreshRv.setPullLoadEnable(true);
                if (((OrderListBean) result).getCode() == SUCCESS) {
                    orderListBean = (OrderListBean) result;
                    // For an empty list the no-data view is shown, and earlier rows are cleared.
                    if (orderListBean.getData().getList().size() > 0) {
                        showContent();
                        initList(orderListBean.getData().getList().size());
                    } else {
                        initList(0);
                        showNoData("没有订单", R.mipmap.icon_nodata, null);
                    }
                } else {
                    mRefreshRv.setPullLoadEnable(false);
                    ToastInfo(((OrderListBean) result).getMsg());
                }
                break;
            // Appends a later page to orderListBean, which an earlier successful "order/list"
            // reply set.
            case "order/listpage":
                mRefreshRv.stopLoadMore();
                OrderListBean pageBean = (OrderListBean) result;
                if (pageBean.getCode() == SUCCESS) {
                    // An empty page means there is nothing more, so load-more is turned off until
                    // the next refresh turns it back on.
                    if (pageBean.getData().getList().size() > 0) {
                        mRefreshRv.setPullLoadEnable(true);
                        orderListBean.getData().getList().addAll(pageBean.getData().getList());
                        initList(orderListBean.getData().getList().size());
                    } else {
                        mRefreshRv.setPullLoadEnable(false);
                    }
                } else if (pageBean.getCode() == TOKEN) {
                    currentPage--;
                    startAnimActivity(LoginActivity.class);
                    ToastInfo(pageBean.getMsg());
                } else {
                    currentPage--;
                    ToastInfo(pageBean.getMsg());
                }
                break;
            // This request serves both the cancel and the delete buttons; success reloads from
            // page 1.
            case "order/del":// 取消订单
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    getList();
                } else if (baseBean.getCode() == TOKEN) {
                    startAnimActivity(LoginActivity.class);
                    ToastInfo(baseBean.getMsg());
                } else {
                    ToastInfo(baseBean.getMsg());
                }
                break;
            // Quit replies are handled the same way as cancel ones: success reloads, TOKEN opens
            // login, other codes only toast.
            case "order/cancel":// 退单操作
                BaseBean quitBean = (BaseBean) result;
                if (quitBean.getCode() == SUCCESS) {
                    ToastInfo(quitBean.getMsg());
                    getList();
                } else if (quitBean.getCode() == TOKEN) {
                    startAnimActivity(LoginActivity.class);
                    ToastInfo(quitBean.getMsg());
                } else {
                    ToastInfo(quitBean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the adapter once with the given row count and later only tells it the new count. The
     * row click listener is set again on each call and reads orderListBean when tapped, so it
     * follows the latest list.
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new OrderAdapter(size, R.layout.item_order_type);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order id is handed over through kingData before the detail screen starts.
                kingData.putData("ORDER_ID", orderListBean.getData().getList().get(position).getId());
                startAnimActivity(OrderDetailsActivity.class);
            }
        });
    }

    /**
     * KingAdapter is given a row count and an item layout; padData fills one holder per index and
     * newHolder makes the holder.
     */
    private class OrderAdapter extends KingAdapter {

        OrderAdapter(int size, int resItemId) {
            super(size, resItemId);
        }

        @Override
        public void padData(final int index, Object holder) {
            final OrderViewHolder viewHolder = (OrderViewHolder) holder;
            // The row's data is read from orderListBean at bind time, so appended pages are drawn
            // without copying.
            final OrderListBean.DataBean.ListBean listBean = orderListBean.getData().getList().get(index);

            // Status "1" shows cancel and pay, "2" quit, "3" evaluate, "4" and "5" delete; each
            // case sets the label and all five buttons. Any other status sets no label or buttons.
            switch (listBean.getStatus()) {
                case "1":
                    viewHolder.mStateTv.setText("待付款");
                    viewHolder.mCancelTv.setVisibility(View.VISIBLE);
                    viewHolder.mPayTv.setVisibility(View.VISIBLE);
                    viewHolder.mEvaTv.setVisibility(View.GONE);
                    viewHolder.mDelTv.setVisibility(View.GONE);
                    viewHolder.mQuitTv.setVisibility(View.GONE);
                    break;
                case "2":
                    viewHolder.mStateTv.setText("待处理");
                    viewHolder.mCancelTv.setVisibility(View.GONE);
                    viewHolder.mPayTv.setVisibility(View.GONE);
                    viewHolder.mEvaTv.setVisibility(View.GONE);
                    viewHolder.mDelTv.setVisibility(View.GONE);
                    viewHolder.mQuitTv.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    viewHolder.mStateTv.setText("待评价");
                    viewHolder.mCancelTv.setVisibility(View.GONE);
                    viewHolder.mPayTv.setVisibility(View.GONE);
                    viewHolder.mEvaTv.setVisibility(View.VISIBLE);
                    viewHolder.mDelTv.setVisibility(View.GONE);
                    viewHolder.mQuitTv.setVisibility(View.GONE);
                    break;
                case "4":
                    viewHolder.mStateTv.setText("已取消");
                    viewHolder.mCancelTv.setVisibility(View.GONE);
                    viewHolder.mPayTv.setVisibility(View.GONE);
                    viewHolder.mEvaTv.setVisibility(View.GONE);
                    viewHolder.mDelTv.setVisibility(View.VISIBLE);
                    viewHolder.mQuitTv.setVisibility(View.GONE);
                    break;
                case "5":
                    viewHolder.mStateTv.setText("已完成");
                    viewHolder.mCancelTv.setVisibility(View.GONE);
                    viewHolder.mPayTv.setVisibility(View.GONE);
                    viewHolder.mEvaTv.setVisibility(View.GONE);
                    viewHolder.mDelTv.setVisibility(View.VISIBLE);
                    viewHolder.mQuitTv.setVisibility(View.GONE);
                    break;
            }
            viewHolder.mStoreName.setText(listBean.getName());
            viewHolder.mMoneyTv.setText("¥" + listBean.getMoney());

            GlideCircle(listBean.getImage(), viewHolder.mImgIv);

            // With more than 3 services the nested list shows 3 rows unless the order is open: 5
            // services give 3 rows closed and 5 open. The open flag lives on listBean, so it
            // survives rebinding.
            if (listBean.getOrder_service().size() > 3) {
                viewHolder.littleAdapter = new LittleAdapter(listBean.getOrder_service(),
                        listBean.isOpen() ? listBean.getOrder_service().size() : 3, R.layout.item_order_little);
                if (listBean.isOpen()) {
                    viewHolder.mMoreLl.setVisibility(View.VISIBLE);
                    viewHolder.mMoreTv.setText("点击收起");
                    viewHolder.mMoreIv.setImageResource(R.mipmap.order_little_up);
                } else {
                    viewHolder.mMoreLl.setVisibility(View.VISIBLE);
                    viewHolder.mMoreTv.setText("查看更多");
                    viewHolder.mMoreIv.setImageResource(R.mipmap.order_little_down);
                }
            } else {
                // With 3 or fewer services every row is shown and the expand bar is hidden, so its
                // toggle cannot be reached.
                viewHolder.littleAdapter = new LittleAdapter(listBean.getOrder_service(),
                        listBean.getOrder_service().size(), R.layout.item_order_little);
                viewHolder.mMoreLl.setVisibility(View.GONE);
            }

            // A new LittleAdapter is made on every bind, replacing the holder's old one.
            viewHolder.mListLv.setAdapter(viewHolder.littleAdapter);
            // The count covers all services, whether or not the list is folded.
            viewHolder.mChooseTv.setText("已选" + listBean.getOrder_service().size() + "项目");

            // Collapses to 3 rows or expands to all through countNotify, then flips the flag on
            // listBean and updates the label and arrow to match.
            viewHolder.mMoreLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listBean.isOpen()) {
                        viewHolder.littleAdapter.countNotify(3);
                        listBean.setOpen(false);
                        viewHolder.mMoreTv.setText("查看更多");
                        viewHolder.mMoreIv.setImageResource(R.mipmap.order_little_down);
                    } else {
                        viewHolder.littleAdapter.countNotify(-1);
                        listBean.setOpen(true);
                        viewHolder.mMoreTv.setText("点击收起");
                        viewHolder.mMoreIv.setImageResource(R.mipmap.order_little_up);
                    }
                }
            });

            viewHolder.mCancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 取消订单
                    cancelOrder(listBean.getId());
                }
            });
            viewHolder.mPayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 支付
                    // PAY_TYPE and the order id are put into kingData before the payment screen
                    // starts.
                    kingData.putData("PAY_TYPE", "1");
                    kingData.putData("ORDER_ID", listBean.getId());
                    startAnimBottomActivity(WXPayEntryActivity.class);
                }
            });
            viewHolder.mEvaTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 评价
                    kingData.putData("ORDER_ID", listBean.getId());
                    kingData.putData("STORE_ID", listBean.getShop_id());
                    startAnimActivity(EvaluateActivity.class);
                }
            });
            // Delete posts the same "order/del" request as cancel.
            viewHolder.mDelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 删除
                    cancelOrder(listBean.getId());
                }
            });
            viewHolder.mQuitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 退单
                    quitOrder(listBean.getId());
                }
            });
            // Tapping any service row opens the whole order's detail screen.
            viewHolder.mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    kingData.putData("ORDER_ID", listBean.getId());
                    startAnimActivity(OrderDetailsActivity.class);
                }
            });
            // The outer row and the store header both open the same detail screen.
            viewHolder.mOutLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kingData.putData("ORDER_ID", listBean.getId());
                    startAnimActivity(OrderDetailsActivity.class);
                }
            });
            viewHolder.mStoreLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kingData.putData("ORDER_ID", listBean.getId());
                    startAnimActivity(OrderDetailsActivity.class);
                }
            });
        }

        @Override
        public Object newHolder() {
            return new OrderViewHolder();
        }
    }

    /**
     * Views of one order row, plus the nested service adapter that padData replaces on each bind.
     */
    private class OrderViewHolder {
        private String TAG = "order";

        private LinearLayout mOutLl;
        private TextView mStateTv;
        private LinearLayout mStoreLl;
        private ImageView mImgIv;
        private TextView mStoreName;
        private NoScrollListView mListLv;
        private LinearLayout mMoreLl;
        private ImageView mMoreIv;
        private TextView mMoreTv;
        private TextView mChooseTv;
        private TextView mMoneyTv;
        private TextView mCancelTv;
        private TextView mPayTv;
        private TextView mEvaTv;
        private TextView mDelTv;
        private TextView mQuitTv;

        private LittleAdapter littleAdapter;
    }

    /**
     * Shows the first `size` entries of one order's service list.
     */
    private class LittleAdapter extends KingAdapter {

        private List<OrderListBean.DataBean.ListBean.OrderServiceBean> serviceBeans;

        LittleAdapter(List<OrderListBean.DataBean.ListBean.OrderServiceBean> serviceBeans, int size, int resItemId) {
            super(size, resItemId);
            this.serviceBeans = serviceBeans;
        }

        /**
         * -1 means show every service; any other value is used as the row count. For a list of 5,
         * countNotify(-1) shows 5 rows and countNotify(3) shows 3.
         */
        void countNotify(int size) {
            if (size == -1) {
                notifyDataSetChanged(serviceBeans.size());
            } else {
                notifyDataSetChanged(size);
            }
        }

        @Override
        public void padData(int index, Object holder) {
            LittleViewHolder viewHolder = (LittleViewHolder) holder;
            // index stays below the count given to KingAdapter, which never exceeds the list size.
            OrderListBean.DataBean.ListBean.OrderServiceBean serviceBean = serviceBeans.get(index);
            viewHolder.mNameTv.setText(serviceBean.getService_name());
            viewHolder.mPriceTv.setText("¥" + serviceBean.getPrice());
        }

        @Override
        public Object newHolder() {
            return new LittleViewHolder();
        }
    }

    /**
     * Views of one service row: its name and price.
     */
    private class LittleViewHolder {
        private String TAG = "little";

        private TextView mNameTv;
        private TextView mPriceTv;

        private LittleViewHolder() {
        }
    }

    // ===============================相互交互===============================
    private void getList() {
        // Every full reload starts again from page 1.
        currentPage = 1;
        Post("order/list", new OrderParam(currentPage, type), OrderListBean.class);
    }

    private void getNextList() {
        // The page number goes up before the request and is lowered again if the request fails,
        // so the next pull asks for the same page.
        currentPage++;
        Post("order/listpage", "order/list", new OrderParam(currentPage, type), OrderListBean.class);
    }

    /**
     * Posts "order/del" for an order id; the reply is handled in onSuccess.
     */
    private void cancelOrder(String orderId) {
        Post("order/del", new OrderCancelParam(orderId), BaseBean.class);
    }

    /**
     * Posts "order/cancel" for an order id; the reply is handled in onSuccess.
     */
    private void quitOrder(String orderId) {
        Post("order/cancel", new QuitOrderParam(orderId), BaseBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in init so events stop reaching this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
