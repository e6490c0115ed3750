/*
 * Robolectric tests of start-up. On a first start the splash shows a three-page guide whose dots
 * follow the page; its enter button opens the main screen and clears the first-start flag. On
 * later starts the splash jumps to the main screen after a delay. The main screen is then checked
 * for its three tab labels and for needing two back presses to finish.
 */
package com.lantarex.kehuduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarex.kehuduan.activity.MainActivity;
import com.lantarex.kehuduan.activity.SplashActivity;
import com.rwq.jack.Utils.SPrefUtil;

import org.junit.Test;

import java.time.Duration;

/** Job 1: the guide on the first start, the welcome screen later, the main screen and its tabs. */
public class LaunchTest extends AppTest {

    private int shownRes(SplashActivity a, String id) {
        // Returns the resource id the shown drawable was created from, which tells which dot image
        // an indicator holds.
        return shadowOf(((ImageView) view(a, id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsTheGuideThenTheMainScreen() {
        SplashActivity splash = start(SplashActivity.class);
        ViewPager pager = (ViewPager) view(splash, "ay_splash_guide_vp");
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.bga_banner_point_enabled, shownRes(splash, "ay_splash_one_iv"));
        // Moving to the last page enables the third dot, disables the first and shows the enter
        // button.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.bga_banner_point_enabled, shownRes(splash, "ay_splash_three_iv"));
        assertEquals(R.drawable.bga_banner_point_disabled, shownRes(splash, "ay_splash_one_iv"));
        assertEquals(View.VISIBLE, view(splash, "ay_splash_enter_bt").getVisibility());
        // Idling first lets the page change's callbacks finish before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(splash, "ay_splash_enter_bt");
        MainActivity main = next(splash, MainActivity.class);
        assertFalse(SPrefUtil.Function.getData(SPrefUtil.Key.ISFIRST, true));
        assertEquals("西湖区", ((TextView) view(main, "ft_index_address_tv")).getText().toString());
        android.widget.ListView shops = (android.widget.ListView) view(main, "ft_index_list_lv");
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
    }

    @Test
    public void laterStartShowsTheWelcomeAndMainScreenTabs() {
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        SplashActivity splash = start(SplashActivity.class);
        // Nothing starts at once; the jump comes only after the delay.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = next(splash, MainActivity.class);
        for (String tab : new String[]{"首页", "门店", "个人"}) {
            assertTrue(tab, hasText(main.getWindow().getDecorView(), tab));
        }
        // The first back press leaves the activity open, and only the second finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly;
     * MessagesTest also uses it for dialogs and screens.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
