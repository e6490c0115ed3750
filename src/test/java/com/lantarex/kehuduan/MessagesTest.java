/*
 * Robolectric tests of the message list reached from the 个人 tab, run against the test server,
 * whose messages and user tokens the tests edit directly. Each test registers a phone, adds unread
 * messages, logs in, opens the tab and taps the title icon. The helpers then render rows as a
 * string in which * marks an unread dot, drive pull-down and pull-up gestures, and fetch a
 * message's page over HTTP. Changing a user's token on the server makes the app's next request
 * fail as a lost login, which exercises the error paths and recovery.
 */
package com.lantarex.kehuduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.kehuduan.activity.MainActivity;
import com.lantarex.kehuduan.activity.MessageActivity;
import com.lantarex.kehuduan.activity.ShowWebActivity;
import com.lantarex.kehuduan.activity.SplashActivity;
import com.lantarex.server.Data;
import com.rwq.jack.Utils.SPrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Job 32: messages from the 个人 tab: list, paging, unread dots, mark all read, a message's page, the badge. */
public class MessagesTest extends AppTest {
    /**
     * One phone number serves both tests; register and login take it, and the user and token are
     * looked up by it on the server.
     */
    private static final String PHONE = "13900000932";

    /** Gives the phone's user n more unread messages at the stand-in (registering gives one). */
    private void messages(int n) {
        // Titles 消息1 to 消息n get rising ids from the server data, and the tests expect the list to
        // start with the highest one.
        for (int i = 1; i <= n; i++) {
            Data.Message m = new Data.Message();
            m.id = server.data.id();
            m.user = server.data.user(PHONE).id;
            m.title = "消息" + i;
            m.content = "内容" + i;
            m.time = "2024-05-01";
            m.is_read = "0";
            server.data.messages.add(m);
        }
    }

    /** Launches the app and opens the 个人 tab. */
    private MainActivity personalTab() {
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = next(splash, MainActivity.class);
        tab(main, 2);
        return main;
    }

    private void tab(MainActivity main, int i) {
        ((ViewGroup) view(main, "ay_main_tab_ctl")).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view with this id (hidden tabs hold the same ids). */
    private View shown(Activity a, String id) {
        // Resolves the id name to a numeric id and returns the first shown match in a depth-first
        // walk, since hidden tabs hold views with the same id.
        return find(a.getWindow().getDecorView(), a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static View find(View v, int id) {
        // isShown needs the view and every ancestor to be visible, so a view inside a hidden tab
        // is skipped even when it is itself visible.
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    private <T extends Activity> T opened(Activity from, Class<T> type) {
        // Waits until the activity has started something, since the start can follow a network
        // reply.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** The 个人 tab's unread badge. */
    private View badge(MainActivity main) {
        // The badge is found among the siblings of the shown title's right icon, so it belongs to
        // the visible 个人 tab.
        return ((View) shown(main, "com_title_right_iv").getParent()).findViewById(R.id.com_title_msg_iv);
    }

    private static ListView list(MessageActivity m) {
        return m.findViewById(R.id.ay_message_list_lv);
    }

    private static String rows(MessageActivity m) {
        ListView lv = list(m);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Each row becomes its title, prefixed by * when the unread dot is visible, joined by
            // commas, for example "*消息11,消息10,*消息9"; with no adapter the result is empty.
            sb.append(row.findViewById(R.id.it_mess_state_iv).getVisibility() == View.VISIBLE ? "*" : "");
            sb.append(((TextView) row.findViewById(R.id.it_mess_title_tv)).getText()).append(i + 1 < lv.getAdapter().getCount() ? "," : "");
        }
        return sb.toString();
    }

    private static int count(MessageActivity m) {
        return list(m).getAdapter() == null ? -1 : list(m).getAdapter().getCount();
    }

    /** A finger pull on the refresh view: dy > 0 pulls down, dy < 0 pulls up. */
    private void pull(MessageActivity m, int dy) {
        list(m).setSelection(dy > 0 ? 0 : count(m) - 1); // the user first scrolls to that end
        shadowOf(Looper.getMainLooper()).idle();
        View rv = m.findViewById(R.id.ay_message_refresh_rv);
        long t = SystemClock.uptimeMillis();
        // The finger starts 20 px from the top for a pull-down or at 380 px for a pull-up, then
        // moves in quarter, half and full steps 20 ms apart; with dy = -200 it goes 380, 330, 280,
        // 180.
        int y = dy > 0 ? 20 : 380;
        int[] ys = {y, y + dy / 4, y + dy / 2, y + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String get(String url) throws Exception {
        // A plain GET of the page the web view was given; try-with-resources closes the response
        // after the body is read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void readMessagesFromThePersonalTab() throws Exception {
        // Registering adds one welcome message, so 11 added make 12: 10 on page 1 and 2 more after
        // a pull-up.
        register(PHONE);
        messages(11);
        login(PHONE);
        MainActivity main = personalTab();
        View badge = badge(main);
        // The badge appears once the unread count has loaded.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        shown(main, "com_title_right_iv").performClick();
        MessageActivity msg = opened(main, MessageActivity.class);
        assertEquals("消息通知", ((TextView) msg.findViewById(R.id.com_title_title_tv)).getText().toString());
        waitFor(() -> count(msg) == 10);
        assertTrue(rows(msg), rows(msg).startsWith("*消息11,*消息10,"));
        pull(msg, -200);
        waitFor(() -> count(msg) == 12);
        assertTrue(rows(msg), rows(msg).endsWith("*消息1,*欢迎注册"));

        ListView lv = list(msg);
        // Row 1 is 消息10. After coming back from its page, the refreshed list shows it without a
        // dot while its neighbours keep theirs.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        ShowWebActivity web = next(msg, ShowWebActivity.class);
        assertEquals("消息详情", ((TextView) web.findViewById(R.id.com_title_title_tv)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.ay_show_web_wv)).getLastLoadedUrl();
        // The page address carries the user's token as a query parameter, and fetching it returns
        // that message's content.
        assertTrue(url, url.startsWith(server.url() + "view/message-info?token="));
        assertTrue(get(url).contains("内容10"));
        String token = server.data.user(PHONE).token; // the page's address holds it; the log doesn't
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(token)));
        web.findViewById(R.id.com_title_left_iv).performClick();
        waitFor(() -> count(msg) == 10 && rows(msg).startsWith("*消息11,消息10,*消息9"));

        msg.findViewById(R.id.com_title_right_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(LaunchTest.hasText(dialog.getWindow().getDecorView(), "是否将所有消息标记为已读"));
        // Confirming marks every message read on the server and clears all dots, and back on the
        // tab the badge becomes INVISIBLE.
        tapText(dialog.getWindow().getDecorView(), "确定");
        waitFor(() -> !rows(msg).contains("*"));
        assertTrue(server.data.messages.stream().allMatch(x -> "1".equals(x.is_read)));
        msg.findViewById(R.id.com_title_left_iv).performClick();
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);
    }

    /** Paging and refresh, cancel, the empty list, a lost login, and a banner's web page on the same screen. */
    @Test
    public void pagingRefreshEmptyListLostLoginAndBannerPage() throws Exception {
        register(PHONE);
        messages(10);
        login(PHONE);
        MainActivity main = personalTab();
        shown(main, "com_title_right_iv").performClick();
        MessageActivity msg = opened(main, MessageActivity.class);
        waitFor(() -> count(msg) == 10);
        String token = server.data.user(PHONE).token;
        // With a changed token on the server, the next refresh fails as a lost login and shows the
        // toast.
        server.data.user(PHONE).token = "gone";
        pull(msg, 200);
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
        server.data.user(PHONE).token = token;
        pull(msg, -200); // the refresh failed: loading more waits for the next one
        assertEquals(10, count(msg));
        pull(msg, 200);
        // There is no count change to wait for, so half a second of wall time lets the successful
        // refresh finish.
        long refreshed = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > refreshed);
        pull(msg, -200);
        // Page 2 holds only the 11th message: the 10 added plus the welcome.
        waitFor(() -> count(msg) == 11);
        pull(msg, -200); // page 3 is empty: loading more stops until a refresh
        long settle = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settle);
        // A refresh resets to page 1 and lets load-more work again, which brings back the 11th.
        pull(msg, 200);
        waitFor(() -> count(msg) == 10);
        pull(msg, -200);
        waitFor(() -> count(msg) == 11);

        msg.findViewById(R.id.com_title_right_tv).performClick();
        // Cancelling closes the dialog and leaves every message unread.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && server.data.messages.stream().allMatch(x -> "0".equals(x.is_read)));

        // With no messages on the server, a refresh shows the empty text and an empty adapter.
        server.data.messages.clear();
        pull(msg, 200);
        waitFor(() -> LaunchTest.hasText(msg.getWindow().getDecorView(), "没有消息"));
        assertEquals(0, count(msg));

        // Mark-all-read with a lost token sends the user to login with the same toast.
        server.data.user(PHONE).token = "gone";
        msg.findViewById(R.id.com_title_right_tv).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        opened(msg, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());

        tab(main, 0);
        // Back on the home tab, the banner's second page opens its web address under the title 详情.
        ViewPager banners = (ViewPager) ((ViewGroup) shown(main, "ft_index_img_banner")).getChildAt(0);
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        banners.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        banners.getChildAt(1).performClick();
        ShowWebActivity web = next(main, ShowWebActivity.class);
        assertEquals("详情", ((TextView) web.findViewById(R.id.com_title_title_tv)).getText().toString());
        assertEquals("https://www.example.com/", shadowOf((WebView) web.findViewById(R.id.ay_show_web_wv)).getLastLoadedUrl());
    }
}
