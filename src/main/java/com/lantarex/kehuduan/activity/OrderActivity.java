/*
 * Order list screen with five status tabs above a single OrderFragment. The starting tab comes
 * from ORDER_TYPE in kingData and is used both to select the tab and to create the fragment. Later
 * tab taps do not swap fragments; they post an OrderEvent carrying the tab position for the
 * fragment to pick up.
 */
package com.lantarex.kehuduan.activity;

import com.lantarex.kehuduan.R;
import com.lantarex.kehuduan.base.BaseActivity;
import com.lantarex.kehuduan.event.OrderEvent;
import com.lantarex.kehuduan.fragment.OrderFragment;
import com.rwq.jack.Widget.FlycoTableLayout.CommonTabLayout;
import com.rwq.jack.Widget.FlycoTableLayout.listener.CustomTabEntity;
import com.rwq.jack.Widget.FlycoTableLayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class OrderActivity extends BaseActivity {
    private static String TAG = "order";

    private CommonTabLayout mTabCt;


    /**
     * Tab positions 0 to 4 follow this order, and those positions are the values that ORDER_TYPE
     * and OrderEvent carry.
     */
    protected String[] mTitles = {"全部", "待付款", "待处理", "待评价", "已取消"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();


    @Override
    protected int loadLayout() {
        return R.layout.activity_order;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("订单");
        initView();

        /*获取传入的下标，设置选中并打开对应页面*/
        String index = kingData.getData("ORDER_TYPE");

        // ORDER_TYPE must be a numeric string; Integer.valueOf throws NumberFormatException on
        // null or non-digit text.
        mTabCt.setCurrentTab(Integer.valueOf(index));

        // The same raw string goes to the fragment, so the fragment and the selected tab start on
        // the same position.
        getSupportFragmentManager().beginTransaction().add(R.id.ay_order_fragment_fl, OrderFragment.newInstance(index)).commit();
    }

    private void initView() {
        for (int i = 0; i < mTitles.length; i++) {
            final int index = i;
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return mTitles[index];
                }

                @Override
                public int getTabSelectedIcon() {
                    // No icon resource is set for either state, so the tabs show text only.
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        mTabCt.setTabData(mTabEntities);
        mTabCt.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabCt.setCurrentTab(position);
                /*传递到Fragment*/
                EventBus.getDefault().post(new OrderEvent(position));

            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

}
