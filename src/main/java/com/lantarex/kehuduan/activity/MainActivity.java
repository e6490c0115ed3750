/*
 * Hosts three tabs (首页, 门店, 个人) in one container. Each fragment is added on its first selection
 * and is hidden or shown afterwards, never recreated. Over EventBus, CityChooseEvent stores city
 * codes that are used only when the store fragment is first built, and StoreEvent switches to the
 * store tab and then posts WashStoreEvent. Registration in init is paired with unregister in
 * onDestroy. Back must be pressed twice within one second to exit.
 */
package com.lantarex.kehuduan.activity;

import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.CityChooseEvent;
import com.lantarex.kehuduan.event.StoreEvent;
import com.lantarex.kehuduan.event.WashStoreEvent;
import com.lantarex.kehuduan.fragment.IndexFragment;
import com.lantarex.kehuduan.fragment.InfoFragment;
import com.lantarex.kehuduan.fragment.StoreFragment;
import com.rwq.jack.Utils.UltimateBar;
import com.rwq.jack.Widget.FlycoTableLayout.CommonTabLayout;
import com.rwq.jack.Widget.FlycoTableLayout.listener.CustomTabEntity;
import com.rwq.jack.Widget.FlycoTableLayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    private static String TAG = "main";

    /**
     * texts, pIconsSelect and pIcons are read by the same index, so they must keep the same length
     * and order.
     */
    private String[] texts = {"首页", "门店", "个人"};
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    public CommonTabLayout mTabCtl;
    private int[] pIconsSelect = {R.drawable.tab_icon1_select, R.drawable.tab_icon2_select, R.drawable.tab_icon3_select};
    private int[] pIcons = {R.drawable.tab_icon1_normal, R.drawable.tab_icon2_normal, R.drawable.tab_icon3_normal};

    private IndexFragment indexFragment;
    private StoreFragment storeFragment;
    private InfoFragment infoFragment;

    //关闭应用
    private long[] mHits = new long[2];

    /**
     * Saved from CityChooseEvent and used only by StoreFragment.newInstance on first creation.
     * Later events do not reach an existing store fragment from here.
     */
    private String city_code,ad_code,currentDistrict;


    @Override
    protected int loadLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initTitleBarColor(int colorId, int alpha) {
        // Ignores both arguments and applies the immersion bar setting instead of a colored title
        // bar.
        new UltimateBar(this).setImmersionBar(false);
    }

    @Override
    protected void init() {
        super.init();
        // Registered before any tab is built, so city and store events are received from the
        // start.
        EventBus.getDefault().register(this);
        addTab();
        setSelectTab(0);
        // Starts BDAutoUpdateSDK's silent update check.
        BDAutoUpdateSDK.silenceUpdateAction(this, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(StoreEvent event){
        Log.e("-->", "切换到门店。。。。。。");
        // Same path as a user tap: highlight tab 1, then add or show the store fragment.
        mTabCtl.setCurrentTab(1);
        setSelectTab(1);
        // The 门店 tab registers for WashStoreEvent when it is first shown.
        getSupportFragmentManager().executePendingTransactions();
        EventBus.getDefault().post(new WashStoreEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CityChooseEvent event){
        Log.e("-->", "选择完城市Main。。。。。。");
        city_code = event.getCityCode();
        ad_code = event.getAdCode();
        currentDistrict = event.getDistrict();
    }

    private void addTab() {
        for (int i = 0; i < texts.length; i++) {
            // Copies the loop index into a final local so each anonymous tab entity keeps its own
            // index.
            final int index = i;
            tabs.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return texts[index];
                }

                @Override
                public int getTabSelectedIcon() {
                    return pIconsSelect[index];
                }

                @Override
                public int getTabUnselectedIcon() {
                    return pIcons[index];
                }

            });
        }
        //加载Tab数据源
        mTabCtl.setTabData(tabs);
        mTabCtl.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // setSelectTab sets the current tab again, so a tap and an event leave the same
                // state.
                mTabCtl.setCurrentTab(i);
                setSelectTab(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    /**
     * Hides every created fragment, then adds the chosen one if it is new or shows it if not. For
     * example, selecting 1 first adds the store fragment; selecting 0 later hides the store
     * fragment and adds or shows the index one.
     */
    public void setSelectTab(int i) {
        mTabCtl.setCurrentTab(i);
        FragmentManager fm = getSupportFragmentManager();
        // 碎片开启事务
        FragmentTransaction ft = fm.beginTransaction();
        // 隐藏所有view
        hideFragment(ft);
        // An index other than 0–2 commits with every fragment hidden.
        switch (i) {
            case 0:
                if (indexFragment == null) {
                    indexFragment = new IndexFragment();
                    ft.add(R.id.ay_main_content_fl, indexFragment);
                } else {
                    ft.show(indexFragment);
                }
                break;
            case 1:
                if (storeFragment == null) {
                    storeFragment = StoreFragment.newInstance(city_code,ad_code,currentDistrict);
                    ft.add(R.id.ay_main_content_fl, storeFragment);
                } else {
                    ft.show(storeFragment);
                }
                break;
            case 2:
                if (infoFragment == null) {
                    infoFragment = new InfoFragment();
                    ft.add(R.id.ay_main_content_fl, infoFragment);
                } else {
                    ft.show(infoFragment);
                }
                break;
        }
        // 提交事务
        ft.commitAllowingStateLoss();
    }

    // 隐藏所有的Fragment
    private void hideFragment(FragmentTransaction ft) {
        // Only fragments already created are hidden; a null one was never added.
        if (indexFragment != null) {
            ft.hide(indexFragment);
        }
        if (storeFragment != null) {
            ft.hide(storeFragment);
        }
        if (infoFragment != null) {
            ft.hide(infoFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // mHits is a window of the last two press times: shift left, then append now. With presses
        // at 5000 and 5600 ms, mHits[0]=5000 ≥ 5600−1000, so the app exits; at 5000 and 6200 ms it
        // only toasts.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
            // Clears LOGIN_TYPE from kingData before finishing.
            kingData.remove("LOGIN_TYPE");
            finish();
        } else {
            Toast.makeText(mContext, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in init, so the bus drops this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
