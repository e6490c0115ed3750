package com.lantarex.kehuduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.activity.CityActivity;
import com.lantarex.kehuduan.activity.DistrictActivity;
import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.kehuduan.activity.MainActivity;
import com.lantarex.kehuduan.activity.ResultActivity;
import com.lantarex.kehuduan.activity.SearchActivity;
import com.lantarex.kehuduan.activity.ShowWebActivity;
import com.lantarex.kehuduan.activity.SplashActivity;
import com.lantarex.kehuduan.activity.StoreDetailActivity;
import com.rwq.jack.Android.KingApplication;
import com.rwq.jack.Utils.SPrefUtil;

import org.junit.Test;

import java.time.Duration;

/** Jobs 11-14: home, city and district, search, the 门店 tab. */
public class FindWashTest extends AppTest {

    /** Launches the app as a returning user (location saved by the splash) and opens the main screen. */
    MainActivity main() {
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(splash, MainActivity.class);
    }

    static String text(Activity a, String id) {
        return ((TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
    }

    static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** Waits until the list shows count rows. */
    ListView list(Activity a, String id, int count) {
        ListView lv = (ListView) view(a, id);
        try {
            waitFor(() -> rows(lv) == count);
        } catch (AssertionError e) {
            throw new AssertionError(id + " has " + rows(lv) + " rows");
        }
        return lv;
    }

    /** A row's text view (for the rows of KingAdapter). */
    static String row(AdapterView<?> lv, int pos, String id) {
        View v = lv.getAdapter().getView(pos, null, lv);
        return ((TextView) v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()))).getText().toString();
    }

    void click(AdapterView<?> lv, int pos) {
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pull on the view: dy > 0 pulls down from its top, dy < 0 pulls up from its bottom. */
    void pull(View v, int dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void search(Activity a, String id, String words) {
        EditText et = (EditText) view(a, id);
        et.setText(words);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tab of the main screen as a tap on it does. */
    void tab(MainActivity main, int i) {
        ((ViewGroup) view(main, "ay_main_tab_ctl")).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end and pulls up there. */
    void pullUp(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        pull((View) lv.getParent(), -300);
    }

    @Test
    public void homeShowsCityBannersAndNearbyShops() {
        MainActivity main = main();
        assertEquals("西湖区", text(main, "ft_index_address_tv"));
        ListView shops = list(main, "ft_index_list_lv", 12);
        assertEquals("黄龙快洗中心", row(shops, 0, "it_store_name_tv"));
        server.data.shops.remove(11);
        pull(view(main, "ft_index_refresh_rv"), 300);
        list(main, "ft_index_list_lv", 11);
        click(shops, 0);
        assertEquals("3", KingApplication.getDataManager().getData("STORE_ID"));
        next(main, StoreDetailActivity.class);
        ViewGroup pager = (ViewGroup) ((ViewGroup) view(main, "ft_index_img_banner")).getChildAt(0);
        assertEquals(2, pager.getChildCount());
        pager.getChildAt(0).performClick();
        assertEquals("1", KingApplication.getDataManager().getData("STORE_ID"));
        next(main, StoreDetailActivity.class);
        pager.getChildAt(1).performClick();
        assertEquals("https://www.example.com/", KingApplication.getDataManager().getData("BANNER_URL"));
        next(main, ShowWebActivity.class);
        tap(main, "ft_index_recharge_tv");
        assertEquals("请登录", toast());
        next(main, LoginActivity.class);
        tap(main, "ft_index_search_ll");
        next(main, SearchActivity.class);
        tap(main, "ft_index_address_tv");
        next(main, CityActivity.class);
        tap(main, "ft_index_wash_car");
        assertEquals(View.VISIBLE, view(main, "ft_store_list_lv").getVisibility());
        assertEquals("洗车", text(main, "ft_store_type_tv"));
        list(main, "ft_store_list_lv", 3);
    }

    @Test
    public void districtChosenFromTheCityListUpdatesHomeAndStoreTabs() {
        MainActivity main = main();
        tap(main, "ft_index_address_tv");
        CityActivity city = next(main, CityActivity.class);
        assertEquals("杭州市", text(city, "ay_city_current_city"));
        AdapterView<?> hot = (AdapterView<?>) view(city, "ay_city_hot_gv");
        ListView cities = list(city, "ay_city_list_lv", 8);
        assertEquals(5, hot.getAdapter().getCount());
        View side = view(city, "ay_city_side_bar");
        long t = SystemClock.uptimeMillis();
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 18.5f / 27, 0));
        assertEquals("S", text(city, "ay_city_dialog_tv"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("FIRST " + cities.getFirstVisiblePosition() + " " + side.getHeight());
        View shanghai = hot.getAdapter().getView(3, null, hot);
        assertEquals("上海市", ((TextView) shanghai.findViewById(R.id.it_hot_name_tv)).getText().toString());
        shanghai.findViewById(R.id.it_hot_name_tv).performClick();
        DistrictActivity district = next(city, DistrictActivity.class);
        assertEquals("上海市", text(district, "com_title_title_tv"));
        ListView areas = list(district, "ay_district_list_lv", 3);
        assertEquals("徐汇区", row(areas, 1, "it_city_city_tv"));
        click(areas, 1);
        assertTrue(district.isFinishing());
        assertTrue(city.isFinishing());
        assertEquals("徐汇区", text(main, "ft_index_address_tv"));
        list(main, "ft_index_list_lv", 2);
        tab(main, 1);
        assertEquals("徐汇区", text(main, "ft_store_city_tv"));
        ListView shops = list(main, "ft_store_list_lv", 1);
        assertEquals("徐家汇洗车", row(shops, 0, "it_store_name_tv"));
    }

    @Test
    public void searchKeepsHistoryAndPagesResults() {
        MainActivity main = main();
        tap(main, "ft_index_search_ll");
        SearchActivity search = next(main, SearchActivity.class);
        search(search, "ay_search_edit_et", "洗车");
        ResultActivity result = next(search, ResultActivity.class);
        ListView shops = list(result, "ay_result_list_lv", 10);
        pullUp(shops);
        list(result, "ay_result_list_lv", 12);
        pullUp(shops);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        list(result, "ay_result_list_lv", 12);
        search(result, "ay_result_edit_et", "滨江");
        list(result, "ay_result_list_lv", 2);
        search(search, "ay_search_edit_et", "洗车");
        ListView history = list(search, "ay_search_list_lv", 2);
        assertEquals("洗车", row(history, 0, "it_city_city_tv"));
        assertEquals("滨江", row(history, 1, "it_city_city_tv"));
        search.finish();
        search = start(SearchActivity.class);
        history = list(search, "ay_search_list_lv", 2);
        assertEquals(1, history.getFooterViewsCount());
        click(history, 1);
        assertEquals("滨江", KingApplication.getDataManager().getData("KEY_WORDS"));
        assertEquals("滨江", row(history, 0, "it_city_city_tv"));
        tap(search, "ay_search_clear_tv");
        list(search, "ay_search_list_lv", 0);
        assertEquals(0, start(SearchActivity.class).<ListView>findViewById(R.id.ay_search_list_lv).getAdapter().getCount());
        search(result, "ay_result_edit_et", "没有这家店");
        waitFor(() -> view(result, "ay_result_no_date").getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void storeTabFiltersSortsPagesAndRefreshes() {
        MainActivity main = main();
        tab(main, 1);
        ListView shops = list(main, "ft_store_list_lv", 3);
        tap(main, "ft_store_city_out");
        assertEquals(View.VISIBLE, view(main, "ft_store_city_rl").getVisibility());
        ListView areas = list(main, "ft_store_city_lv", 7);
        click(areas, 0);
        assertEquals("全城", text(main, "ft_store_city_tv"));
        assertEquals(View.GONE, view(main, "ft_store_city_rl").getVisibility());
        list(main, "ft_store_list_lv", 10);
        pullUp(shops);
        list(main, "ft_store_list_lv", 12);
        tap(main, "ft_store_type_out");
        ListView tags = list(main, "ft_store_type_lv", 7);
        assertEquals("镀晶", row(tags, 4, "it_city_city_tv"));
        click(tags, 4);
        assertEquals("镀晶", text(main, "ft_store_type_tv"));
        list(main, "ft_store_list_lv", 3);
        tap(main, "ft_store_sort_out");
        ListView sorts = list(main, "ft_store_sort_lv", 3);
        click(sorts, 1);
        waitFor(() -> "未来科技城汽车美容".equals(row(shops, 1, "it_store_name_tv")));
        assertEquals("湖滨精洗", row(shops, 0, "it_store_name_tv"));
        click(sorts, 2);
        waitFor(() -> "西溪车美汇".equals(row(shops, 1, "it_store_name_tv")));
        server.data.shops.remove(5);
        pull((View) shops.getParent(), 300);
        list(main, "ft_store_list_lv", 2);
        click(areas, 3);
        click(tags, 6);
        waitFor(() -> view(main, "ft_store_no_date").getVisibility() == View.VISIBLE);
        assertEquals(0, shops.getAdapter().getCount());
    }
}
