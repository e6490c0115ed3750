/*
 * Shows the user's messages as a paged, pull-to-refresh list and lets them mark every message as
 * read. init registers with EventBus and loads page 1. Pulling down reloads page 1 through
 * getList, and pulling up asks for the next page through getNextList. onSuccess picks the reply by
 * its tag. A page-1 reply replaces messageBean, a later page is appended to its list, and the
 * adapter is given only a row count, because padData and item clicks read rows straight from
 * messageBean. A successful mark-all-read, or a ReadMsgEvent, reloads page 1.
 */
package com.lantarex.kehuduan.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.MsgNotReadEvent;
import com.lantarex.kehuduan.event.ReadMsgEvent;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.bean.MessageBean;
import com.lantarex.kehuduan.net.param.MessageParam;
import com.lantarex.kehuduan.net.param.TokenParams;
import com.rwq.jack.Android.Dialog.CustomDialog;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Widget.Refreshview.XRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends BaseActivity {

    /**
     * Holds every row now shown. It stays null until the first successful page-1 reply.
     */
    private MessageBean messageBean;
    private ListView mListLv;
    private MessAdapter adapter;
    private XRefreshView mRefreshRv;
    /**
     * Page number sent in MessageParam. getList resets it to 1, and getNextList raises it before
     * posting. For example, with page 1 loaded, a pull up asks for 2, and a failed reply sets it
     * back to 1.
     */
    private int currentPage = 1;

    //日志
    private String TAG = "message";

    @Override
    protected int loadLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected void initTitleBar(RelativeLayout mLeft, TextView mLeftText, ImageView mLeftImg, TextView mTitle, ImageView mRightImg, TextView mRightText) {
        // The right title text does not post anything; it only opens a confirm dialog, and the
        // request is sent from there.
        mRightText.setText("全标为已读");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyDialog();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        //注册EventBus
        EventBus.getDefault().register(this);
        initTitle("消息通知");
        getList();
        // Both pulls start enabled. Load-more is turned off later by an empty next page or by a
        // failed page-1 reply.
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

    @Subscribe(threadMode = ThreadMode.MAIN)         //在ui线程执行
    public void onMoonEvent(ReadMsgEvent mReadMsgEvent) {
        Log.e("-->", "消息看完详情之后。。。。。。");
        // Reloads from page 1, so currentPage is reset, any appended pages are dropped and the red
        // dots come back from the server.
        getList();
    }


    @Override
    public void onSuccess(String mTag, Object obj) {
        switch (mTag) {
            case "message/index":
                // Both calls run whatever the result. The first ends the pull-down spinner, and
                // the second re-enables a load-more that an empty page had turned off.
                mRefreshRv.stopRefresh();
                mRefreshRv.setPullLoadEnable(true);
                // Replaces the whole list. Later pages are appended to this same object, so row
                // positions always index into it. A failed answer keeps the shown list, and
                // loading more waits for a refresh.
                if (((MessageBean) obj).getCode() == SUCCESS) {
                    messageBean = (MessageBean) obj;
                    if (messageBean.getData().getMessage_list().size() > 0) {
                        showContent();
                        initList(messageBean.getData().getMessage_list().size());
                    } else {
                        // Rows from an earlier load are cleared.
                        initList(0);
                        showNoData("没有消息", R.drawable.icon_nodata, null);
                    }
                } else {
                    mRefreshRv.setPullLoadEnable(false);
                    ToastInfo(((MessageBean) obj).getMsg());
                }
                break;
            case "message/indexpage":
                mRefreshRv.stopLoadMore();
                // The next page is handled under its own tag, so its rows are added to the current
                // list and do not replace it.
                MessageBean mMessageBeanNext = (MessageBean) obj;
                if (mMessageBeanNext.getCode() == SUCCESS) {
                    if (mMessageBeanNext.getData().getMessage_list().size() > 0) {
                        // Appending to the same list keeps positions continuous. With 10 rows
                        // shown and 10 more received, the adapter is told 20, and row 15 reads
                        // index 15 of messageBean.
                        mRefreshRv.setPullLoadEnable(true);
                        messageBean.getData().getMessage_list().addAll(mMessageBeanNext.getData().getMessage_list());
                        initList(messageBean.getData().getMessage_list().size());
                    } else {
                        // An empty page counts as the end. Pull-up stays off until a page-1 reply
                        // turns it back on, and that reply also resets currentPage.
                        mRefreshRv.setPullLoadEnable(false);
                    }
                } else {
                    // The failed page is asked for again on the next pull.
                    currentPage--;
                    ToastInfo(mMessageBeanNext.getMsg());
                }
                break;
            case "message/read":
                BaseBean mBaseBean = (BaseBean) obj;
                // On success the list is reloaded so the red dots clear. The TOKEN code shows the
                // message and opens LoginActivity.
                if (mBaseBean.getCode() == SUCCESS) {
                    getList();
                } else if (mBaseBean.getCode() == TOKEN) {
                    ToastInfo(mBaseBean.getMsg());
                    startAnimActivity(LoginActivity.class);
                } else {
                    ToastInfo(mBaseBean.getMsg());
                }
                break;
        }
    }


    /**
     * list处理
     */
    private void initList(int size) {
        // The adapter is built once. Later calls only pass the new row count.
        if (adapter == null) {
            adapter = new MessAdapter(size, R.layout.item_ay_mess);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
        // Set again on every call, replacing the previous listener. It reads messageBean at click
        // time, so it uses the current list.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                kingData.putData("WEB_TYPE", "2");
                kingData.putData("MESSAGE_ID", messageBean.getData().getMessage_list().get(position).getId());
                startAnimActivity(ShowWebActivity.class);
            }
        });
    }

    /**
     * 自定义的对话框
     */
    private void showMyDialog() {
        CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);
        ibuilder.setTitle("温馨提示");
        ibuilder.setMessage("是否将所有消息标记为已读");
        ibuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends only a TokenParams, with no message id. The reply comes back under
                        // the message/read tag.
                        Post("message/read", new TokenParams(), BaseBean.class);
                    }
                });
        ibuilder.setNegativeButton("取消", null);
        ibuilder.create().show();
    }

    /**
     * 获取我的消息
     */
    private void getList() {
        currentPage = 1;
        Post("message/index", new MessageParam(currentPage), MessageBean.class);
    }

    /**
     * 获取下一页
     */
    private void getNextList() {
        currentPage++;
        Post("message/indexpage", "message/index", new MessageParam(currentPage), MessageBean.class);
    }

    /*********************************************
     * 适配器和Holder
     **********************************************/

    private class MessAdapter extends KingAdapter {

        MessAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object holder) {
            MessViewHolder myViewHolder = (MessViewHolder) holder;
            MessageBean.DataBean.MessageListBean mListBean = messageBean.getData().getMessage_list().get(position);
            myViewHolder.mTitleTv.setText(mListBean.getTitle());
            myViewHolder.mTimeTv.setText(mListBean.getCreated_time());
            // The red dot is hidden only when is_read equals "1"; any other value shows it.
            if (mListBean.getIs_read().equals("1")) {
                myViewHolder.mStateIv.setVisibility(View.GONE);
            } else {
                myViewHolder.mStateIv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Object newHolder() {
            return new MessViewHolder();
        }
    }

    private class MessViewHolder {
        //日志
        private String TAG = "mess";
        private TextView mTitleTv,//消息标题
                mTimeTv;//时间
        private ImageView mStateIv;//小红点
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts MsgNotReadEvent when the user leaves by the back key.
        EventBus.getDefault().post(new MsgNotReadEvent());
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
