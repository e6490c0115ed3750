/*
 * Lists the comments of the store whose id is in kingData under STORE_ID, with pull-to-refresh and
 * load-more. A refresh posts page 1 as "comment/index" and replaces commentBean; load-more posts
 * the next page as "comment/indexpage" and appends its rows to commentBean's list. Both adapters
 * read commentBean by index, so the rows on screen come from that one object. currentPage is the
 * shared page counter: getList resets it, getNextList raises it, and a failed page lowers it
 * again.
 */
package com.lantarex.kehuduan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.net.bean.CommentBean;
import com.lantarex.kehuduan.net.param.CommentParam;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.Widget.Refreshview.XRefreshView;

import java.io.Serializable;

public class CommentActivity extends BaseActivity {
    private static String TAG = "comment";
    private ListView mListLv;
    private XRefreshView mRefreshRv;
    private CommentBean commentBean;
    /**
     * Page number sent with the next request; page 1 is the first page.
     */
    private int currentPage = 1;
    private CommAdapter adapter;
    private String shop_id;

    @Override
    protected int loadLayout() {
        return R.layout.activity_comment;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("全部评论");
        shop_id = kingData.getData("STORE_ID");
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

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "comment/index":
                // Ending the refresh and re-enabling load-more lets paging start again after a
                // refresh.
                mRefreshRv.stopRefresh();
                mRefreshRv.setPullLoadEnable(true);
                // A failed answer keeps the shown list, and loading more waits for a refresh.
                if (((CommentBean) result).getCode() == SUCCESS) {
                    // Replacing commentBean drops any pages appended earlier, so the list starts
                    // again from page 1.
                    commentBean = (CommentBean) result;
                    if (commentBean.getData().getComment_list().size() > 0) {
                        showContent();
                        initList(commentBean.getData().getComment_list().size());
                    } else {
                        // Rows from an earlier load are cleared.
                        initList(0);
                        showNoData("没有更多评论", R.drawable.icon_nodata, null);
                    }
                } else {
                    mRefreshRv.setPullLoadEnable(false);
                    ToastInfo(((CommentBean) result).getMsg());
                }
                break;
            case "comment/indexpage":
                mRefreshRv.stopLoadMore();
                CommentBean bean = (CommentBean) result;
                if (bean.getCode() == SUCCESS) {
                    if (bean.getData().getComment_list().size() > 0) {
                        mRefreshRv.setPullLoadEnable(true);
                        // New rows are added to the list already held by commentBean, so the
                        // adapters see them; for example 10 rows plus a 10-row page gives
                        // initList(20).
                        commentBean.getData().getComment_list().addAll(bean.getData().getComment_list());
                        initList(commentBean.getData().getComment_list().size());
                    } else {
                        // An empty page turns load-more off; it is turned on again by the next
                        // first-page answer or the next non-empty page.
                        mRefreshRv.setPullLoadEnable(false);
                    }
                }else{
                    // The failed page is asked for again on the next pull.
                    currentPage--;
                    ToastInfo(bean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    private void initList(int size) {
        if (adapter == null) {
            //创建适配器
            adapter = new CommAdapter(size, R.layout.item_ay_more_comment);
            //给listview适配器赋值
            mListLv.setAdapter(adapter);
        } else {
            //刷新控件
            adapter.notifyDataSetChanged(size);
        }
    }

    //评论列表
    private void getList() {
        // Resetting here means each refresh asks for page 1 however far the user had paged.
        currentPage = 1;
        Post("comment/index", new CommentParam(shop_id, currentPage), CommentBean.class);
    }

    //评论下一页
    private void getNextList() {
        currentPage++;
        // The answer comes back to onSuccess under "comment/indexpage", which keeps page answers
        // apart from first-page answers.
        Post("comment/indexpage", "comment/index", new CommentParam(shop_id, currentPage), CommentBean.class);
    }

    private class CommAdapter extends KingAdapter {
        CommAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            final CommViewHolder viewHolder = (CommViewHolder) object;
            final CommentBean.DataBean.CommentListBean dataBean = commentBean.getData().getComment_list().get(position);
            viewHolder.mNameTv.setText(dataBean.getUsername());
            GlideCircle(dataBean.getPoster(), viewHolder.mImgIv);
            // The same stars value drives the rating bar and the score text, so "4" shows four
            // stars and "4分".
            viewHolder.mStarRb.setRating(Float.valueOf(dataBean.getStars()));
            viewHolder.mCountTv.setText(dataBean.getStars()+"分");
            viewHolder.mTimeTv.setText(dataBean.getCreated_time());
            viewHolder.mCommTv.setText(dataBean.getContent());
            // Each bind builds a new image adapter that is given this row's position, so it can
            // look up this comment's own image list.
            viewHolder.imgAdapter = new ImgAdapter(dataBean.getImage().size(), R.layout.item_comment_img, position);
            viewHolder.mGridGv.setAdapter(viewHolder.imgAdapter);
            viewHolder.mGridGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped image's index, not the comment row's;
                    // PictureActivity receives it together with the whole image list.
                    Intent intent = new Intent(CommentActivity.this, PictureActivity.class);
                    intent.putExtra("position", position);
                    // The list is passed as Serializable, so the cast fails at runtime if that
                    // list type is not Serializable.
                    intent.putExtra("list", (Serializable) dataBean.getImage());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
            });
        }

        @Override
        public Object newHolder() {
            return new CommViewHolder();
        }
    }

    private class ImgAdapter extends KingAdapter {
        /**
         * Index of the comment row whose images this adapter shows.
         */
        private int mPosition;

        ImgAdapter(int size, int layoutId, int position) {
            super(size, layoutId);
            this.mPosition = position;
        }

        @Override
        public void padData(int position, Object object) {
            ImgViewHolder viewHolder = (ImgViewHolder) object;
            // The row index selects the comment and the grid position selects the image within it.
            Glide(commentBean.getData().getComment_list().get(mPosition).getImage().get(position), viewHolder.mImgIv);
        }

        @Override
        public Object newHolder() {
            return new ImgViewHolder();
        }
    }

    //评论列表显示
    private class CommViewHolder {
        private ImageView mImgIv; //头像
        private TextView mNameTv; //昵称
        private RatingBar mStarRb; //星级
        private TextView mCountTv; //分数
        private TextView mTimeTv; //时间
        private TextView mCommTv; //评论
        private GridView mGridGv; //已经评论的图片
        private ImgAdapter imgAdapter; //图片适配器
        private String TAG = "comm";
    }

    private class ImgViewHolder {
        private ImageView mImgIv; //图片
        private String TAG = "img";
    }
}
