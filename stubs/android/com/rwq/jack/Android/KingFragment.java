// Stand-in for the maker's framework: base fragment, as KingActivity with ids ft_<TAG>_<rest>; its view
// is built and init() runs once per instance.
package com.rwq.jack.Android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rwq.jack.Internet.user_interface.xCallback;
import com.rwq.jack.Internet.user_method.CallServer;
import com.rwq.jack.Utils.PictureUtil;

public abstract class KingFragment extends Fragment implements View.OnClickListener, xCallback {
    protected Activity mActivity;
    private FrameLayout root;
    private TextView titleTv;
    private View titleBg, noData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root != null) {
            if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
            return root;
        }
        mActivity = getActivity();
        root = new FrameLayout(mActivity);
        root.addView(inflater.inflate(loadLayout(), root, false));
        KingActivity.bind(this, KingFragment.class, root, "ft_", this);
        View[] t = KingActivity.titleViews(root);
        if (t != null) {
            titleBg = t[0];
            titleTv = (TextView) t[3];
            t[2].setOnClickListener(v -> animFinsh());
            initTitleBar((RelativeLayout) t[0], (TextView) t[1], (ImageView) t[2], (TextView) t[3], (ImageView) t[4], (TextView) t[5]);
        }
        init();
        return root;
    }

    protected abstract int loadLayout();

    protected void init() {
    }

    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
    }

    protected void onClickSet(int viewId) {
    }

    @Override
    public void onClick(View v) {
        onClickSet(v.getId());
    }

    @Override
    public void onStart(String what) {
    }

    @Override
    public void onSuccess(String what, Object result) {
    }

    @Override
    public void onFinished(String what) {
    }

    public View FindViewById(int id) {
        return root.findViewById(id);
    }

    public void initTitle(String title) {
        if (titleTv != null) titleTv.setText(title);
    }

    public void ToastInfo(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public String KingText(TextView tv) {
        return tv.getText().toString().trim();
    }

    public void startAnimActivity(Class<?> cls) {
        ((KingActivity) mActivity).startAnimActivity(cls);
    }

    public void startAnimBottomActivity(Class<?> cls) {
        ((KingActivity) mActivity).startAnimBottomActivity(cls);
    }

    public void animFinsh() {
        ((KingActivity) mActivity).animFinish();
    }

    public void Glide(Object model, ImageView iv) {
        PictureUtil.Glide(model, iv);
    }

    public void GlideCircle(Object model, ImageView iv) {
        PictureUtil.GlideCircle(model, iv);
    }

    public void showNoData(String text, int img, View.OnClickListener listener) {
        noData = KingActivity.noData(root, noData, titleBg, text, img, listener);
    }

    public void showContent() {
        if (noData != null) noData.setVisibility(View.GONE);
    }

    public void Post(String url, Object params, Class<?> cls) {
        CallServer.Post(url, params, cls, this);
    }

    public void Post(String what, String url, Object params, Class<?> cls) {
        CallServer.Post(what, url, params, cls, this);
    }
}
