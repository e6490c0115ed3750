/*
 * Collects a text review, a star rating and picked photos for an order, and posts them as
 * "comment/add". On success it posts a CommentEvent and closes. Picker results arrive in
 * onPicResult, which refills mPaths. Both the photo grid and the submit step read mPaths, so it is
 * the one source for the selected images.
 */
package com.lantarex.kehuduan.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.CommentEvent;
import com.lantarex.kehuduan.net.bean.BaseBean;
import com.lantarex.kehuduan.net.param.EvaluateParam;
import com.rwq.jack.Android.KingAdapter;
import com.rwq.jack.KingConfig;
import com.rwq.jack.Widget.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class EvaluateActivity extends BaseActivity {
    private static String TAG = "evaluate";

    private EditText mContentEt;
    private ImageView nAddIv;
    private RatingBar mStarRb;
    private NoScrollGridView mGridGv;
    private Button nSubmitBt;

    private ImgAdapter adapter;
    /**
     * File paths of the picked images. The adapter reads them by position and submit turns each
     * into a File, so the list is refilled in place rather than replaced.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    /**
     * Last "current" list from the picker, handed to KingConfig.mSelectPhoto before the picker
     * opens; it stays null until the first pick result.
     */
    private ArrayList<String> mCurrentPaths;
    /**
     * Starts at 5, so a review sent without touching the bar carries five stars.
     */
    private int currentStar = 5;
    private String order_id,shop_id;

    @Override
    protected int loadLayout() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("评价");
        order_id = kingData.getData("ORDER_ID");
        shop_id = kingData.getData("STORE_ID");
        mStarRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates a fractional rating, for example 3.5 becomes 3.
                currentStar = (int) rating;
            }
        });
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "comment/add":
                BaseBean bean = (BaseBean) result;
                // Both branches toast the server message; only success notifies subscribers and
                // closes the screen.
                if(bean.getCode() == SUCCESS){
                    ToastInfo(bean.getMsg());
                    EventBus.getDefault().post(new CommentEvent());
                    animFinish();
                }else{
                    ToastInfo(bean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.ay_evaluate_add_iv:
                KingConfig.mSelectPhoto = mCurrentPaths;
                // The selection comes back through onPicResult.
                openMultiPicture(3);
                break;
            case R.id.ay_evaluate_submit_bt:
                // The File array is built before the text check; with no photos picked, an empty
                // array is sent.
                File[] images = new File[mPaths.size()];
                for (int i = 0; i < mPaths.size(); i++) {
                    images[i]=new File(mPaths.get(i));
                }
                if(KingText(mContentEt) == null || KingText(mContentEt).isEmpty()){
                    ToastInfo("请输入评论");
                }else{
                    Post("comment/add",new EvaluateParam(KingText(mContentEt),currentStar,shop_id,images,order_id),BaseBean.class);
                }
                break;
        }
    }

    @Override
    protected void onPicResult(ArrayList<String> mPicPaths, ArrayList<String> currentPaths) {
        super.onPicResult(mPicPaths,currentPaths);

        mCurrentPaths = currentPaths;
        // The list is cleared and refilled instead of reassigned, because the adapter's padData
        // reads this same mPaths object.
        mPaths.clear();
        mPaths.addAll(mPicPaths);
        initList(mPaths.size());
    }

    /**
     * The adapter is created once with the first count. Later picks only pass the new size, since
     * padData pulls paths straight from mPaths.
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new ImgAdapter(size, R.layout.item_ay_sale_img);
            mGridGv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
    }

    private class ImgViewHolder {
        private ImageView mImgIv;
        private String TAG = "sale";
    }

    private class ImgAdapter extends KingAdapter {
        ImgAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            ImgViewHolder viewHolder = (ImgViewHolder) object;
            // Loads the image for this grid position from mPaths into the holder's view.
            Glide(mPaths.get(position), viewHolder.mImgIv);
        }

        @Override
        public Object newHolder() {
            return new ImgViewHolder();
        }
    }
}
