/*
 * Robolectric tests that drive the app's finding screens against a local test server whose data
 * each test edits: home, city and district picking, search with history, the 门店 tab's filters and
 * sorts, shop detail, comments and pictures. The helpers build on AppTest's start, next, view,
 * tap, waitFor and toast to launch activities, find views by id name and run the main looper. Most
 * gestures idle the looper afterwards, so posted work and listener calls finish before the next
 * assertion. The started helper consumes the activity's next started intent, so expected
 * navigations must be checked in the order they happened.
 */
package com.lantarex.kehuduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.activity.CityActivity;
import com.lantarex.kehuduan.activity.CommentActivity;
import com.lantarex.kehuduan.activity.CreateOrderActivity;
import com.lantarex.kehuduan.activity.DistrictActivity;
import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.kehuduan.activity.MainActivity;
import com.lantarex.kehuduan.activity.PictureActivity;
import com.lantarex.kehuduan.activity.ResultActivity;
import com.lantarex.kehuduan.activity.SearchActivity;
import com.lantarex.kehuduan.activity.ShowWebActivity;
import com.lantarex.kehuduan.activity.SplashActivity;
import com.lantarex.kehuduan.activity.StoreDetailActivity;
import com.lantarex.kehuduan.utils.BDToGPS;
import com.lantarex.server.StubServer;
import com.rwq.jack.Android.KingApplication;
import com.rwq.jack.Utils.SPrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Jobs 11-16: home, city and district, search, the 门店 tab, shop detail, comments and pictures. */
public class FindWashTest extends AppTest {

    /** Launches the app as a returning user (location saved by the splash) and opens the main screen. */
    MainActivity main() {
        // Clearing the first-start flag makes the splash skip the guide and move on to the main
        // screen after a delay; LaunchTest covers both paths.
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        SplashActivity splash = start(SplashActivity.class);
        // 1.5 s of looper time lets the splash's delayed jump fire, and the main screen is then
        // taken from the splash's started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(splash, MainActivity.class);
    }

    /**
     * Reads the shown text of the view found by id name; a view that is not a TextView fails with
     * ClassCastException.
     */
    String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Reads the value the app stored under key in the library's data manager, which is how the
     * tests see what a tap handed on to the next screen, such as STORE_ID or CHOOSE_CITY.
     */
    static String data(String key) {
        return KingApplication.getDataManager().getData(key);
    }

    /**
     * Counts data rows as the adapter count minus footer views, so 11 adapter entries with one
     * loading footer give 10. No adapter gives -1, which never equals a wanted count, so waits
     * keep polling until one is set.
     */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** Waits until the list shows count rows. */
    ListView list(Activity a, String id, int count) {
        ListView lv = (ListView) view(a, id);
        try {
            // On timeout the wait's AssertionError is replaced by one naming the id and the last
            // count, for example "ft_index_list_lv has 11 rows", which says more than a bare
            // failed wait.
            waitFor(() -> rows(lv) == count);
        } catch (AssertionError e) {
            throw new AssertionError(id + " has " + rows(lv) + " rows");
        }
        return lv;
    }

    /** The text of a view in a row. */
    static String row(AdapterView<?> lv, int pos, int id) {
        // Builds a fresh row view for pos from the adapter rather than reading an on-screen child,
        // so it also works for rows scrolled out of view or never laid out; id is an R.id
        // constant, not a name.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    void click(AdapterView<?> lv, int pos) {
        // Passes a freshly built row as the clicked view and pos as both position and row id, then
        // idles so the item listener and any work it posts finish.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pull on the view: dy > 0 pulls down from its top, dy < 0 pulls up from its bottom. */
    void pull(View v, int dy) {
        // Idles 100 ms first so earlier layout and loads settle before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // x is the horizontal middle. A downward pull starts 5 px below the top and an upward one
        // 5 px above the bottom, so on a 400 px view dy = -300 moves the finger from 395 to 95.
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        // Down, move and up share one downTime and are 50 ms apart, with a single move, so the
        // refresh view sees the whole dy as one jump.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void search(Activity a, String id, String words) {
        EditText et = (EditText) view(a, id);
        et.setText(words);
        // Sets the words before firing the keyboard's search action, so the editor listener reads
        // the new text, just as pressing search on the keyboard does.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tab of the main screen as a tap on it does. */
    void tab(MainActivity main, int i) {
        ((ViewGroup) view(main, "ay_main_tab_ctl")).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its top (dy > 0) or end and pulls there. */
    void pull(ListView lv, int dy) {
        // Selecting the first or last row first puts the list at the end the pull needs, since
        // load-more is only expected from the bottom; the gesture is then sent to the list's
        // parent view.
        lv.setSelection(dy > 0 ? 0 : lv.getCount() - 1);
        pull((View) lv.getParent(), dy);
    }

    @Test
    public void homeShowsCityBannersAndNearbyShops() {
        MainActivity main = main();
        // The district comes from the splash's location fix, and 12 nearby shops come from the
        // server data.
        assertEquals("西湖区", text(main, "ft_index_address_tv"));
        ListView shops = list(main, "ft_index_list_lv", 12);
        assertEquals("黄龙快洗中心", row(shops, 0, R.id.it_store_name_tv));
        // One shop is removed and the banners are cleared before a pull-down refresh, so the list
        // drops to 11 while the banner still shows its two pages.
        server.data.shops.remove(11);
        server.data.banners.clear(); // the banner keeps its pictures, and they still open
        pull(view(main, "ft_index_refresh_rv"), 300);
        list(main, "ft_index_list_lv", 11);
        // Clicking row 0 stores that shop's id and starts the detail screen.
        click(shops, 0);
        assertEquals("3", data("STORE_ID"));
        started(main, StoreDetailActivity.class);
        // The banner's first child holds one child per page, and each of the two pages opens a
        // different target.
        ViewGroup pager = (ViewGroup) ((ViewGroup) view(main, "ft_index_img_banner")).getChildAt(0);
        assertEquals(2, pager.getChildCount());
        pager.getChildAt(0).performClick();
        assertEquals("1", data("STORE_ID"));
        started(main, StoreDetailActivity.class);
        pager.getChildAt(1).performClick();
        assertEquals("https://www.example.com/", data("BANNER_URL"));
        started(main, ShowWebActivity.class);
        // Recharge without a login shows a toast and opens the login screen instead.
        tap(main, "ft_index_recharge_tv");
        assertEquals("请登录", toast());
        started(main, LoginActivity.class);
        tap(main, "ft_index_search_ll");
        started(main, SearchActivity.class);
        tap(main, "ft_index_address_tv");
        started(main, CityActivity.class);
        // The wash-car shortcut switches to the 门店 tab with the 洗车 type filter already applied,
        // giving 3 shops.
        tap(main, "ft_index_wash_car");
        assertEquals(View.VISIBLE, view(main, "ft_store_list_lv").getVisibility());
        assertEquals("洗车", text(main, "ft_store_type_tv"));
        list(main, "ft_store_list_lv", 3);
    }

    CityActivity cities(MainActivity main) {
        // Taps the home address and returns the city screen that the tap started.
        tap(main, "ft_index_address_tv");
        return next(main, CityActivity.class);
    }

    /** Picks the district at pos on the district screen the city screen opened. */
    void pickDistrict(CityActivity city, String title, int count, int pos) {
        // Takes the district screen the city screen started and checks that its title is the city.
        // After the click, both screens must be finishing, so control returns to the main screen
        // with the pick.
        DistrictActivity district = next(city, DistrictActivity.class);
        assertEquals(title, text(district, "com_title_title_tv"));
        click(list(district, "ay_district_list_lv", count), pos);
        assertTrue(district.isFinishing() && city.isFinishing());
    }

    @Test
    public void districtChosenFromTheCityListUpdatesHomeAndStoreTabs() {
        MainActivity main = main();
        CityActivity city = cities(main);
        // The current city is filled in from the splash's location fix.
        assertEquals("杭州市", text(city, "ay_city_current_city"));
        tap(city, "ay_city_current_city");
        // Hangzhou has 6 districts, and row 3 is expected to be 滨江区.
        pickDistrict(city, "杭州市", 6, 3);
        assertEquals("滨江区", text(main, "ft_index_address_tv"));
        // The 门店 tab shows the same chosen district and reloads its list for it.
        tab(main, 1);
        assertEquals("滨江区", text(main, "ft_store_city_tv"));
        list(main, "ft_store_list_lv", 2);
        tab(main, 0);
        CityActivity city2 = cities(main);
        AdapterView<?> hot = (AdapterView<?>) view(city2, "ay_city_hot_gv");
        // The city list and the 5-entry hot grid both load before anything is touched.
        ListView cities = list(city2, "ay_city_list_lv", 8);
        assertEquals(5, hot.getAdapter().getCount());
        // The click goes to the hot row's name view, where the listener sits. That stores the city
        // and opens the district screen, whose intent started then consumes.
        hot.getAdapter().getView(0, null, hot).findViewById(R.id.it_hot_name_tv).performClick();
        assertEquals("北京市", data("CHOOSE_CITY"));
        started(city2, DistrictActivity.class);
        View side = view(city2, "ay_city_side_bar");
        long t = SystemClock.uptimeMillis();
        // A down touch at 18.5/27 of the side bar's height is expected to pick S. The letter shows
        // in the dialog, and after 100 ms the city list has scrolled so that row 5 is first.
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 18.5f / 27, 0));
        assertEquals("S", text(city2, "ay_city_dialog_tv"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5, cities.getFirstVisiblePosition());
        click(cities, 5);
        pickDistrict(city2, "上海市", 3, 1);
        // Picking 徐汇区 updates both tabs, and each reloads its list with that district's shops.
        assertEquals("徐汇区", text(main, "ft_index_address_tv"));
        list(main, "ft_index_list_lv", 2);
        assertEquals("徐汇区", text(main, "ft_store_city_tv"));
        assertEquals("徐家汇洗车", row(list(main, "ft_store_list_lv", 1), 0, R.id.it_store_name_tv));
        // The city screen locates again; only it hears the fix, so the chosen city stays.
        CityActivity city3 = cities(main);
        // The label changing to 当前城市 shows the second location attempt has finished, yet the
        // stored choice is still Shanghai.
        waitFor(() -> "当前城市".equals(text(city3, "ay_city_location_tv")));
        assertEquals("上海市", data("CHOOSE_CITY"));
    }

    @Test
    public void withoutALocationFixACityIsChosenByHand() throws Exception {
        // Denying fine location makes the splash's fix fail, so home shows 定位失败 and the store tab
        // lists 10 shops with no district.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = main();
        assertEquals("定位失败", text(main, "ft_index_address_tv"));
        tab(main, 1);
        list(main, "ft_store_list_lv", 10);
        tab(main, 0);
        // The port is kept so that a new server can start on it later and the app's base address
        // stays valid.
        int port = server.getListeningPort();
        server.stop(); // the letters are touched with no city list
        CityActivity failed = cities(main);
        waitFor(() -> "网络错误".equals(toast()));
        View side = view(failed, "ay_city_side_bar");
        long t = SystemClock.uptimeMillis();
        // A touch near the top of the side bar while the list has no data must not crash the
        // screen.
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        server = StubServer.start(port);
        CityActivity city = cities(main);
        tap(city, "ay_city_current_city");
        // Tapping the current city with no fix stores no city.
        assertNull(data("CHOOSE_CITY"));
        click(list(city, "ay_city_list_lv", 8), 5);
        pickDistrict(city, "上海市", 3, 1);
        assertEquals("徐汇区", text(main, "ft_index_address_tv"));
        click(list(main, "ft_index_list_lv", 2), 0);
        StoreDetailActivity d = next(main, StoreDetailActivity.class);
        // The detail name fills only after the shop loads, which shows a shop opens without any
        // location fix.
        waitFor(() -> text(d, "ay_store_name_tv").length() > 0);
        tap(main, "ft_index_search_ll");
        SearchActivity search = next(main, SearchActivity.class);
        search(search, "ay_search_edit_et", "徐家汇");
        // A search from the hand-picked district finds the one matching shop.
        list(next(search, ResultActivity.class), "ay_result_list_lv", 1);
    }

    @Test
    public void searchKeepsHistoryAndPagesResults() {
        MainActivity main = main();
        tap(main, "ft_index_search_ll");
        SearchActivity search = next(main, SearchActivity.class);
        search(search, "ay_search_edit_et", "洗车");
        // After the first search, history holds an entry, and the history list shows one footer.
        assertEquals(1, ((ListView) view(search, "ay_search_list_lv")).getFooterViewsCount());
        ResultActivity result = next(search, ResultActivity.class);
        ListView shops = list(result, "ay_result_list_lv", 10);
        // A pull-up at the end loads page 2, so the results go from 10 to 12.
        pull(shops, -300);
        list(result, "ay_result_list_lv", 12);
        // Searching again from the result screen replaces its results and also adds the words to
        // history.
        search(result, "ay_result_edit_et", "滨江");
        list(result, "ay_result_list_lv", 2);
        search(search, "ay_search_edit_et", "洗车");
        // Repeating 洗车 moves it to the top instead of adding a duplicate, so history stays at two,
        // newest first.
        ListView history = list(search, "ay_search_list_lv", 2);
        assertEquals("洗车", row(history, 0, R.id.it_city_city_tv));
        assertEquals("滨江", row(history, 1, R.id.it_city_city_tv));
        search.finish();
        // A freshly started search screen reads the same history back, so history outlives the
        // activity.
        search = start(SearchActivity.class);
        history = list(search, "ay_search_list_lv", 2);
        assertEquals(1, history.getFooterViewsCount());
        // Clicking a history row searches its words and moves that row to the top.
        click(history, 1);
        assertEquals("滨江", data("KEY_WORDS"));
        assertEquals("滨江", row(history, 0, R.id.it_city_city_tv));
        // Clearing removes the rows and the footer, and another newly started search screen also
        // shows none.
        tap(search, "ay_search_clear_tv");
        assertEquals(0, list(search, "ay_search_list_lv", 0).getFooterViewsCount());
        assertEquals(0, start(SearchActivity.class).<ListView>findViewById(R.id.ay_search_list_lv).getAdapter().getCount());
        // The earlier result screen still searches; a query with no match shows its no-data view.
        search(result, "ay_result_edit_et", "没有这家店");
        list(result, "ay_result_list_lv", 0);
        assertEquals(View.VISIBLE, view(result, "ay_result_no_date").getVisibility());
    }

    @Test
    public void storeTabFiltersSortsPagesAndRefreshes() throws Exception {
        MainActivity main = main();
        tab(main, 1);
        // The tab filters by the located district and shows 3 shops.
        ListView shops = list(main, "ft_store_list_lv", 3);
        assertEquals("西湖区", text(main, "ft_store_city_tv"));
        tap(main, "ft_store_city_out");
        assertEquals(View.VISIBLE, view(main, "ft_store_city_rl").getVisibility());
        ListView areas = list(main, "ft_store_city_lv", 7);
        // Area row 0 is the whole city. The dropdown closes, and the list reloads to a first page
        // of 10, which becomes 12 after a pull-up.
        click(areas, 0);
        assertEquals("全城", text(main, "ft_store_city_tv"));
        assertEquals(View.GONE, view(main, "ft_store_city_rl").getVisibility());
        list(main, "ft_store_list_lv", 10);
        pull(shops, -300);
        list(main, "ft_store_list_lv", 12);
        tap(main, "ft_store_type_out");
        ListView tags = list(main, "ft_store_type_lv", 7);
        // Row 4 of the 7 tags is 镀晶, and choosing it narrows the list to 3 shops.
        assertEquals("镀晶", row(tags, 4, R.id.it_city_city_tv));
        click(tags, 4);
        assertEquals("镀晶", text(main, "ft_store_type_tv"));
        list(main, "ft_store_list_lv", 3);
        tap(main, "ft_store_sort_out");
        ListView sorts = list(main, "ft_store_sort_lv", 3);
        click(sorts, 1);
        // Each sort reloads the list asynchronously, so row 1 is polled until the new order
        // arrives before row 0 is checked.
        waitFor(() -> "未来科技城汽车美容".equals(row(shops, 1, R.id.it_store_name_tv)));
        assertEquals("湖滨精洗", row(shops, 0, R.id.it_store_name_tv));
        click(sorts, 2);
        waitFor(() -> "西溪车美汇".equals(row(shops, 1, R.id.it_store_name_tv)));
        int port = server.getListeningPort();
        server.stop(); // a refresh that fails keeps the shown shops, and they still open
        pull(shops, 300);
        waitFor(() -> "网络错误".equals(toast()));
        // A row from the list kept after the failed refresh still opens, here shop 2.
        click(shops, 1);
        assertEquals("2", data("STORE_ID"));
        server = StubServer.start(port);
        // A shop is removed and the list is refreshed with the tag and sort still set, giving 2
        // shops. The area and tag dropdown lists are then clicked without reopening them,
        // narrowing the list to 1 and then 0.
        server.data.shops.remove(5);
        pull(shops, 300);
        list(main, "ft_store_list_lv", 2);
        click(areas, 3);
        list(main, "ft_store_list_lv", 1);
        click(tags, 6);
        list(main, "ft_store_list_lv", 0);
        assertEquals(View.VISIBLE, view(main, "ft_store_no_date").getVisibility());
    }

    /** From the app's start to the detail of shop 1 through the home banner. */
    StoreDetailActivity detail() {
        MainActivity main = main();
        // Waiting for the home list lets the screen's loads finish before the banner's first page,
        // shop 1, is clicked.
        list(main, "ft_index_list_lv", 12);
        ((ViewGroup) ((ViewGroup) view(main, "ft_index_img_banner")).getChildAt(0)).getChildAt(0).performClick();
        StoreDetailActivity d = next(main, StoreDetailActivity.class);
        // The name field fills only once the shop has loaded, so callers can read the screen right
        // away.
        waitFor(() -> text(d, "ay_store_name_tv").length() > 0);
        return d;
    }

    /** Taps the row of a service list. */
    void choose(Activity a, String list, int pos) {
        ListView lv = (ListView) view(a, list);
        // Selection is toggled by clicking the row's it_cover_out_ll view, not by an item click,
        // and a second click deselects, as the rounding test shows.
        lv.getAdapter().getView(pos, null, lv).findViewById(R.id.it_cover_out_ll).performClick();
    }

    Intent started(Activity a, Class<?> type) {
        // Waits until something has started, then consumes that intent and checks its target
        // class; a later call sees the following start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    void installed(String pkg) {
        // Registers the package with the shadow package manager, so the app's check for an
        // installed map app finds it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void shopDetailChoosesServicesCallsNavigatesAndBuysBehindLogin() throws Exception {
        StoreDetailActivity d = detail();
        assertEquals("净途洗车(文三路店)", text(d, "ay_store_name_tv"));
        assertEquals("正常接单", text(d, "ay_store_states_tv"));
        assertEquals("767m", text(d, "ay_store_distance_tv"));
        assertEquals(3, ((AdapterView<?>) view(d, "ay_store_type_gv")).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) ((ViewGroup) view(d, "ay_store_img_banner")).getChildAt(0)).getChildCount());
        view(d, "ay_store_scroll_sv").scrollTo(0, 50);
        // Scrolling fades in the title bar's background: alpha is 127 at 50 px and fully opaque by
        // 150 px.
        assertEquals(127, Color.alpha(((ColorDrawable) view(d, "ay_store_title_ll").getBackground()).getColor()));
        view(d, "ay_store_scroll_sv").scrollTo(0, 150);
        assertEquals(255, Color.alpha(((ColorDrawable) view(d, "ay_store_title_ll").getBackground()).getColor()));
        TextView intro = (TextView) view(d, "ay_store_more_tv");
        // The intro starts folded to one line, and the toggle switches between unlimited lines and
        // one line.
        assertEquals(1, intro.getMaxLines());
        tap(d, "ay_store_look_more");
        assertEquals("收起更多", text(d, "ay_store_look_more"));
        assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
        tap(d, "ay_store_look_more");
        assertEquals(1, intro.getMaxLines());
        choose(d, "ay_store_top_lv", 0);
        choose(d, "ay_store_bottom_lv", 0);
        // One item from each list gives a 110.0 total, which later reaches order creation as
        // BOSE_PRICE.
        assertEquals("已选2项，共¥110.0", text(d, "ay_store_choose_tv"));
        tap(d, "ay_store_call_ll");
        // The call button opens the dialer with the shop's number rather than placing the call.
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88000001", dial.getDataString());
        tap(d, "ay_store_navigation_tv");
        // With no map app installed, choosing the first option shows a toast and closes the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.gao_tv).performClick();
        assertEquals("请安装高德地图", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        installed("com.autonavi.minimap");
        installed("com.baidu.BaiduMap");
        tap(d, "ay_store_navigation_tv");
        ShadowDialog.getLatestDialog().findViewById(R.id.gao_tv).performClick();
        // The expected addresses are built with the same converters from the shop's coordinates,
        // so they check that the app passes the converted point, not the formulas themselves.
        double[] wgs = BDToGPS.gcj2WGSExactly(30.2776, 120.1482), bd = BDToGPS.gcj2BD09(30.2776, 120.1482);
        assertEquals("androidamap://navi?sourceApplication=test&lat=" + wgs[0] + "&lon=" + wgs[1] + "&dev=1&style=2",
                shadowOf(d).getNextStartedActivity().getDataString());
        tap(d, "ay_store_navigation_tv");
        ShadowDialog.getLatestDialog().findViewById(R.id.bai_tv).performClick();
        assertEquals("baidumap://map/geocoder?location=" + bd[0] + "," + bd[1], shadowOf(d).getNextStartedActivity().getDataString());
        tap(d, "ay_store_wash_ll");
        assertEquals("请登录", toast());
        started(d, LoginActivity.class);
        login("13900000005");
        // After login, the same tap starts order creation and passes the chosen id, the wash flag
        // and the price.
        tap(d, "ay_store_wash_ll");
        started(d, CreateOrderActivity.class);
        assertEquals("101", data("IDS"));
        assertEquals("1", data("IS_WASH"));
        assertEquals("110.0", data("BOSE_PRICE"));
    }

    @Test
    public void selectionTotalIsRoundedToCents() {
        // Shop 1 gets two cheap services. 0.10 + 0.20 as doubles is 0.30000000000000004, so the
        // expected 0.3 checks that the total is rounded to cents.
        server.data.shop("1").services = List.of(new String[]{"擦窗", "0.10"}, new String[]{"香薰", "0.20"});
        StoreDetailActivity d = detail();
        choose(d, "ay_store_bottom_lv", 0);
        choose(d, "ay_store_bottom_lv", 1);
        assertEquals("已选2项，共¥0.3", text(d, "ay_store_choose_tv"));
        choose(d, "ay_store_top_lv", 0);
        // Adding the top item gives 30.3, so that item costs 30.
        assertEquals("已选3项，共¥30.3", text(d, "ay_store_choose_tv"));
        choose(d, "ay_store_bottom_lv", 0);
        choose(d, "ay_store_bottom_lv", 1);
        choose(d, "ay_store_top_lv", 0);
        // Clicking each item again deselects it and brings the total back to zero, and ordering
        // with nothing chosen only shows a toast.
        assertEquals("已选0项，共¥0.0", text(d, "ay_store_choose_tv"));
        tap(d, "ay_store_wash_ll");
        assertEquals("请选择服务项目", toast());
    }

    @Test
    public void coordinatesConvertAsKnownPoints() {
        // Both converters are checked at one fixed point, the WGS result to 1e-6 and the other to
        // 1e-9.
        double[] wgs = BDToGPS.gcj2WGSExactly(39.915, 116.404), bd = BDToGPS.gcj2BD09(39.915, 116.404);
        assertEquals(39.91359571849836, wgs[0], 1e-6);
        assertEquals(116.39775550083061, wgs[1], 1e-6);
        assertEquals(39.92133699351021, bd[0], 1e-9);
        assertEquals(116.41036949371029, bd[1], 1e-9);
    }

    @Test
    public void allCommentsPageAndOpenTheTappedPicture() {
        StoreDetailActivity d = detail();
        // The detail screen shows 3 comments before the full list is opened.
        list(d, "ay_store_list_lv", 3);
        tap(d, "ay_store_eva_ll");
        CommentActivity c = next(d, CommentActivity.class);
        assertEquals("全部评论", text(c, "com_title_title_tv"));
        ListView comments = list(c, "ay_comment_list_lv", 10);
        assertEquals("孙先生", row(comments, 0, R.id.it_comm_name_tv));
        // A pull-up loads page 2 (10 to 12), and a pull-down resets to the first 10.
        pull(comments, -300);
        list(c, "ay_comment_list_lv", 12);
        pull(comments, 300);
        list(c, "ay_comment_list_lv", 10);
        server.stop(); // a refresh that fails keeps the shown comments
        pull(comments, 300);
        waitFor(() -> "网络错误".equals(toast()));
        assertEquals("孙先生", row(comments, 0, R.id.it_comm_name_tv));
        // Row 0's picture grid has 2 pictures, and clicking the second opens the picture pager on
        // index 1 of 2.
        AdapterView<?> pics = comments.getAdapter().getView(0, null, comments).findViewById(R.id.it_comm_grid_gv);
        assertEquals(2, pics.getAdapter().getCount());
        click(pics, 1);
        ViewPager pager = (ViewPager) view(next(c, PictureActivity.class), "ay_pic_view_vp");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
