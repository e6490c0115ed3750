// Stand-in for the maker's framework: base screen. Binds View fields to ids by name
// (ay_<TAG>_<rest>), wires the common title bar, and offers toasts, anims, Glide, an empty state,
// picture picking and CallServer posts answered through xCallback.
package com.rwq.jack.Android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rwq.jack.Android.Base.CutActivity;
import com.rwq.jack.Internet.user_interface.xCallback;
import com.rwq.jack.Internet.user_method.CallServer;
import com.rwq.jack.Utils.PictureUtil;
import com.rwq.jack.Utils.PixelUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public abstract class KingActivity extends FragmentActivity implements View.OnClickListener, xCallback {
    private static final int PICK = 0x4b1;
    protected Context mContext;
    protected Activity mActivity;
    private TextView titleTv;
    private View titleBg, noData;
    private int picMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        initTitleBarColor(Color.TRANSPARENT, 0);
        setContentView(loadLayout());
        View root = findViewById(android.R.id.content);
        bind(this, KingActivity.class, root, "ay_", this);
        View[] t = titleViews(root);
        if (t != null) {
            titleBg = t[0];
            titleTv = (TextView) t[3];
            t[2].setOnClickListener(v -> onBackPressed());
            initTitleBar((RelativeLayout) t[0], (TextView) t[1], (ImageView) t[2], (TextView) t[3], (ImageView) t[4], (TextView) t[5]);
        }
        init();
    }

    protected abstract int loadLayout();

    protected void init() {
    }

    protected void initTitleBarColor(int color, int alpha) {
    }

    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
    }

    protected void onClickSet(int viewId) {
    }

    protected void onPicResult(ArrayList<String> paths, ArrayList<String> currentPaths) {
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

    public void initTitle(String title) {
        if (titleTv != null) titleTv.setText(title);
    }

    public void ToastInfo(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public String KingText(TextView tv) {
        return tv.getText().toString().trim();
    }

    public void startAnimActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
        anim("in_from_right", "out_to_left");
    }

    public void animFinish() {
        finish();
        anim("in_from_left", "out_to_right");
    }

    public void startAnimBottomActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
        anim("in_from_bottom", "");
    }

    public void animBottomFinish() {
        finish();
        anim("", "out_to_bottom");
    }

    private void anim(String in, String out) {
        overridePendingTransition(getResources().getIdentifier(in, "anim", getPackageName()),
                getResources().getIdentifier(out, "anim", getPackageName()));
    }

    public void Glide(Object model, ImageView iv) {
        PictureUtil.Glide(model, iv);
    }

    public void GlideCircle(Object model, ImageView iv) {
        PictureUtil.GlideCircle(model, iv);
    }

    public void callPhone(String phone, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void showNoData(String text, int img, View.OnClickListener listener) {
        noData = noData((ViewGroup) findViewById(android.R.id.content), noData, titleBg, text, img, listener);
    }

    public void showContent() {
        if (noData != null) noData.setVisibility(View.GONE);
    }

    public void openSingleCutPic(Context context) {
        context.startActivity(new Intent(context, CutActivity.class));
    }

    public void openMultiPicture(int max) {
        picMax = max;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK || resultCode != RESULT_OK || data == null) return;
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) uris.add(data.getData());
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (paths.size() >= picMax) break;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                File f = File.createTempFile("pic", ".jpg", getCacheDir());
                try (OutputStream out = new FileOutputStream(f)) {
                    in.transferTo(out);
                }
                paths.add(f.getPath());
            } catch (Exception e) {
                Log.e("KingActivity", "picture " + uri + ": " + e);
            }
        }
        onPicResult(paths, new ArrayList<>(paths));
    }

    public void Post(String url, Object params, Class<?> cls) {
        CallServer.Post(url, params, cls, this);
    }

    public void Post(String what, String url, Object params, Class<?> cls) {
        CallServer.Post(what, url, params, cls, this);
    }

    /** Sets the View fields named m/n + Capital of target (and its superclasses below stop) to the views with ids prefix + TAG + _words; n fields get the listener. */
    static void bind(Object target, Class<?> stop, View root, String prefix, View.OnClickListener listener) {
        Object tag = null;
        for (Class<?> c = target.getClass(); c != stop && tag == null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("TAG");
                f.setAccessible(true);
                tag = f.get(target);
            } catch (Exception ignored) {
            }
        }
        for (Class<?> c = target.getClass(); c != stop; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                String n = f.getName();
                if (!View.class.isAssignableFrom(f.getType()) || !n.matches("[mn][A-Z].*")) continue;
                String name = prefix + tag + n.substring(1).replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
                int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
                View v = id == 0 ? null : root.findViewById(id);
                if (v == null) {
                    Log.w("KingBind", "no view " + name + " for " + c.getSimpleName() + "." + n);
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, v);
                    if (n.charAt(0) == 'n' && listener != null) v.setOnClickListener(listener);
                } catch (Exception e) {
                    Log.w("KingBind", name + ": " + e);
                }
            }
        }
    }

    /** The common title bar views (bg, left tv, left iv, title, right iv, right tv), or null without one. */
    static View[] titleViews(View root) {
        String[] names = {"bg_rl", "left_tv", "left_iv", "title_tv", "right_iv", "right_tv"};
        View[] views = new View[names.length];
        for (int i = 0; i < names.length; i++) {
            int id = root.getResources().getIdentifier("com_title_" + names[i], "id", root.getContext().getPackageName());
            views[i] = id == 0 ? null : root.findViewById(id);
        }
        return views[0] == null ? null : views;
    }

    /** Shows (building it on first use) an empty-state view filling host below the title bar. */
    static View noData(ViewGroup host, View view, View title, String text, int img, View.OnClickListener listener) {
        Context c = host.getContext();
        if (view == null) {
            LinearLayout ll = new LinearLayout(c);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER);
            ll.setBackgroundColor(Color.WHITE);
            ll.setClickable(true);
            ll.addView(new ImageView(c));
            TextView tv = new TextView(c);
            tv.setPadding(0, PixelUtil.dp2px(10), 0, 0);
            tv.setTextColor(Color.GRAY);
            ll.addView(tv);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            lp.topMargin = title == null ? 0 : title.getBottom() > 0 ? title.getBottom() : PixelUtil.dp2px(48);
            host.addView(ll, lp);
            view = ll;
        }
        ((ImageView) ((ViewGroup) view).getChildAt(0)).setImageResource(img);
        ((TextView) ((ViewGroup) view).getChildAt(1)).setText(text);
        view.setOnClickListener(listener);
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
