/*
 * Runs the launch screen. It requests storage and location permission, gives the install a random
 * id stored under UUID, and then shows either a welcome layout for 1.5 seconds or, on first
 * launch, a three-page guide. The ISFIRST preference picks the branch and is set to false whenever
 * MainActivity is opened from here. On the guide, the enter button appears on the last page and
 * opens MainActivity only after location permission is granted (isAgree) and a successful fix has
 * been saved (isLocation). A successful fix is written to kingData as both the located city and
 * the chosen city.
 */
package com.lantarex.kehuduan.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.net.bean.LocationBean;
import com.rwq.jack.Android.Dialog.CustomDialog;
import com.rwq.jack.Utils.SPrefUtil;
import com.rwq.jack.Utils.UltimateBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SplashActivity extends BaseActivity {
    private static String TAG = "splash";

    private RxPermissions rxPermission;
    private ViewPager mGuideVp;
    private LinearLayout mIndicatorLl;

    private BasePagerAdapter pagerAdapter;
    private ArrayList<View> views;

    private int tempPosition = -1;


    private ImageView mOneIv, mTwoIv, mThreeIv;
    private Button nEnterBt;

    private boolean isFinish, isAgree;

    private boolean isLocation = false;

    /**
     * Fires once after the welcome delay. isFinish is set when back is pressed, and it stops this
     * handler from opening MainActivity after the user has left.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinish) {
                SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
                startAnimActivity(MainActivity.class);
                finish();
            }
        }
    };
    /**
     * One guide page per image. Its length sets the page count and the index of the last page,
     * where the enter button is shown.
     */
    private int[] images = {
            R.mipmap.one,
            R.mipmap.two,
            R.mipmap.three
    };

    @Override
    protected int loadLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initTitleBarColor(int primary, int secondary) {
        // Overrides the base colouring, so the primary and secondary colours passed in are ignored
        // here.
        new UltimateBar(this).setImmersionBar(false);
    }

    @Override
    protected void init() {
        super.init();
        // Permission is requested first, because a granted location permission is what starts
        // locating.
        applyPermissions();

        String savedUuid = kingData.getData("UUID");
        if (savedUuid == null || savedUuid.isEmpty()) {
            // A random UUID with its four dashes removed, leaving 32 hex characters. It is
            // generated only when none is stored, so it stays the same across launches.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            Log.e("-->", "==============生成一个唯一标识=====" + uuid);
            kingData.putData("UUID", uuid);
        } else {
            Log.e("-->", "=====已经有唯一标识了===" + savedUuid);
        }

        // ISFIRST defaults to true, so a fresh install takes the guide branch.
        if (!SPrefUtil.Function.getData(SPrefUtil.Key.ISFIRST, true)) {
            // The welcome layout replaces the splash layout, so the guide pager is not shown on
            // this path.
            setContentView(View.inflate(mContext, R.layout.activity_welcome, null));
            mIndicatorLl.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(0, 1500);
        } else {
            mIndicatorLl.setVisibility(View.VISIBLE);
            // Highlights the first dot before any page change arrives.
            setImg(0);
            views = new ArrayList<>();
            for (int i = 0; i < images.length; i++) {
                // Plain ImageViews. BasePagerAdapter sets their background images as pages are
                // created.
                views.add(new ImageView(mContext));
            }
            pagerAdapter = new BasePagerAdapter(views);
            mGuideVp.setAdapter(pagerAdapter);
            mGuideVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    setImg(position);

                    // With three images the button shows only on page 2, and it hides again if the
                    // user swipes back.
                    if (position == images.length - 1) {
                        nEnterBt.setVisibility(View.VISIBLE);
                    } else {
                        nEnterBt.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }


    private void setImg(int position) {
        // Positions outside 0 to 2 leave the dots unchanged. There are three dots, one for each
        // image.
        if (position >= 0) {
            switch (position) {
                case 0:
                    mOneIv.setImageResource(R.drawable.bga_banner_point_enabled);
                    mTwoIv.setImageResource(R.drawable.bga_banner_point_disabled);
                    mThreeIv.setImageResource(R.drawable.bga_banner_point_disabled);
                    break;
                case 1:
                    mOneIv.setImageResource(R.drawable.bga_banner_point_disabled);
                    mTwoIv.setImageResource(R.drawable.bga_banner_point_enabled);
                    mThreeIv.setImageResource(R.drawable.bga_banner_point_disabled);
                    break;
                case 2:
                    mOneIv.setImageResource(R.drawable.bga_banner_point_disabled);
                    mTwoIv.setImageResource(R.drawable.bga_banner_point_disabled);
                    mThreeIv.setImageResource(R.drawable.bga_banner_point_enabled);
                    break;
            }
        }
    }

    private void applyPermissions() {
        if (rxPermission == null) {
            rxPermission = new RxPermissions(this);
        }
        // requestEach emits one Permission per name, so accept runs separately for storage and for
        // location.
        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Log.e("-->", permission.name + " is granted.");
                            // Only a location grant sets isAgree and starts locating. A storage
                            // grant is only logged.
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
                                startLocation();
                                isAgree = true;
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied but still askable: this is only logged. The enter button asks
                            // again through applyPermissions while isAgree is false.
                            Log.e("-->", permission.name + " is denied. More info should be provided.");
                        } else {
                            // Denied with no further prompt allowed, so the dialog offers this
                            // app's settings page instead. This branch runs for either permission.
                            Log.e("-->", permission.name + " is denied.");
                            CustomDialog.Builder builder = new CustomDialog.Builder(SplashActivity.this);
                            builder.setTitle("友情提示");
                            builder.setMessage("app缺少权限，请点击设置权限打开所需权限");
                            builder.setNegativeButton("取消", null);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, 0);
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash without setting ISFIRST to false, so if the guide was on screen
        // it appears again on the next launch.
        finish();
        isFinish = true;
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_splash_enter_bt:
                // Three outcomes. Permission plus a fix lets the user in, permission without a fix
                // restarts locating and shows a toast, and no permission requests it again.
                if (isAgree) {
                    if (isLocation) {
                        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
                        startAnimActivity(MainActivity.class);
                        finish();
                    } else {
                        startLocation();
                        ToastInfo("正在获取定位信息");
                    }
                } else
                    applyPermissions();
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // One fix is enough: the shared client drops this screen, so later fixes (the city
            // screen locates again) leave the chosen city alone. The enter button starts again.
            stopLocation();
            // Error code 0 is success. Only then is isLocation set and the enter button unlocked.
            if (aMapLocation.getErrorCode() == 0) {
                LocationBean bean = new LocationBean();
                bean.setContent(aMapLocation);
                isLocation = true;
                saveLocation(bean);
                kingData.putData("CITY_CODE", bean.getCity_code());
                kingData.putData("LOCATION_CITY", bean.getCity());
                // The located city is also written as the chosen city, so CHOOSE_CITY_CODE, which
                // SearchActivity reads, starts as the user's own city.
                kingData.putData("CHOOSE_CITY_CODE", bean.getCity_code());
                kingData.putData("CHOOSE_CITY", bean.getCity());
                Log.e("-->", "==========" + bean.getCity_code() + ":===" + bean.getAd_code());
                Log.e("-->", bean.toString());
            } else {
                // On failure only the display name gets a failure text. The stored city codes keep
                // their previous values.
                kingData.putData("LOCATION_CITY", "定位失败");
            }
        }
    }

    class BasePagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<View>();

        BasePagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so comparing identity matches each key
            // to its view.
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Removes the same view instance added in instantiateItem. The views stay in the list and
         * are reused when the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            final int count = getCount();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // position % count equals position here, because there are as many views as images
            // (three). For example, page 1 gets images[1].
            view.setBackgroundResource(images[position % count]);
            view.setLayoutParams(params);
            // Added at index 0 and returned as its own key, matching isViewFromObject.
            container.addView(view, 0);
            return views.get(position);
        }
    }


}
