/*
 * Tests the order flow end to end under Robolectric: the confirm screen, order list tabs and
 * paging, order details, the payment sheet on both payment routes, evaluation, and refresh after a
 * push. ready() runs the splash, logs in and posts a contact and a default car through the server
 * API; order() posts an order directly, and server.setOrderStatus moves it between statuses 1 to
 * 5, whose labels the tests show as unpaid, paid, to evaluate, cancelled and completed. Screens
 * get their input ids from the KingData manager (STORE_ID, ORDER_ID, ORDER_TYPE, PAY_TYPE,
 * CARD_ID), so a test puts them there before starting a screen and reads back what a screen
 * leaves. Helpers find views by resource-id name, build adapter rows on demand and send synthetic
 * swipes to the refresh view.
 */
package com.lantarex.kehuduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lantarex.kehuduan.activity.*;
import com.lantarex.kehuduan.event.CommentEvent;
import com.lantarex.kehuduan.wxapi.WXPayEntryActivity;
import com.lantarex.server.Data;
import com.rwq.jack.Android.KingApplication;
import com.rwq.jack.Android.KingData;
import com.rwq.jack.Utils.SPrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Jobs 17-22: confirm order, order lists and details, payment sheet, evaluation, push refresh. */
public class OrdersTest extends AppTest {
    /**
     * The app's shared data manager; tests write screen inputs here before starting a screen and
     * read the ids a tapped row or button leaves behind.
     */
    private final KingData kd = KingApplication.getDataManager();

    /** Saves the location as a later start does, logs in, and gives the user a contact and a default car. */
    private void ready(String phone) throws Exception {
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        start(SplashActivity.class);
        login(phone);
        // The contact and car are posted with the token login stored, so they belong to the
        // logged-in user.
        post("user/contact", "token", token(), "name", "张三", "phone", "13900000001");
        // is_default "1" marks the car as the default; the confirm screen fills it in only after a
        // later login, as the second confirm test shows.
        post("user/add-car", "token", token(), "car_brand_id", "1", "name", "A4L", "plate_num", "浙A12345", "register_time", "2020-01-01", "is_default", "1");
    }

    private String token() {
        // Returns an empty string when no token is stored.
        return SPrefUtil.Function.getData("TOKEN", "");
    }

    /** An order made at the stand-in as the confirm screen makes it; its id. */
    private String order(String shop, String ids) throws IOException {
        // is_wash "1" adds the wash, and ids is a comma-separated list of service ids, where ""
        // means wash only; the new id is read as the last order, so this depends on orders being
        // appended.
        post("order/make", "token", token(), "shop_id", shop, "name", "张三", "phone", "13900000001", "is_wash", "1", "service_str", ids);
        return server.data.orders.get(server.data.orders.size() - 1).id;
    }

    private String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private View in(View row, String id) {
        return row.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private String text(View row, String id) {
        return ((TextView) in(row, id)).getText().toString();
    }

    private boolean shown(Activity a, String id) {
        return view(a, id).getVisibility() == View.VISIBLE;
    }

    /** Row i of the list; taps its child with the id, or the row itself (null). */
    private View row(Activity a, String list, int i, String id) {
        ListView lv = (ListView) view(a, list);
        // Waits only until row i exists, not for an exact count.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
        View r = lv.getAdapter().getView(i, null, lv);
        if (id == null) lv.performItemClick(r, i, i);
        else if (!id.isEmpty()) in(r, id).performClick();
        waitFor(() -> true);
        return r;
    }

    private int count(Activity a, String list) {
        AdapterView<?> lv = (AdapterView<?>) view(a, list);
        // Returns 0 while no adapter is set, so callers can poll before the first load.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private <T extends Activity> T started(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    private void waitToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Shop 1's detail screen: ticks its wash and the service rows, then buys. */
    private CreateOrderActivity buy(boolean wash, int... services) {
        // Set before the screen is started so the detail screen opens shop 1.
        kd.putData("STORE_ID", "1");
        StoreDetailActivity store = start(StoreDetailActivity.class);
        // Row 0 of the top list is the wash; services index rows of the bottom list, and each tick
        // is a click on the row's it_cover_out_ll.
        if (wash) row(store, "ay_store_top_lv", 0, "it_cover_out_ll");
        for (int i : services) row(store, "ay_store_bottom_lv", i, "it_cover_out_ll");
        tap(store, "ay_store_wash_ll");
        return started(store, CreateOrderActivity.class);
    }

    private OrderDetailsActivity details(String id) {
        kd.putData("ORDER_ID", id);
        OrderDetailsActivity d = start(OrderDetailsActivity.class);
        // A non-empty order number is taken as the sign that the order has loaded.
        waitFor(() -> text(d, "ay_order_num_code").length() > 0);
        return d;
    }

    /**
     * Sends down, two moves and up at x 50, 10 ms apart; from 300 to 20 gives y 300, about 206.7,
     * 20 and 20, an upward drag used to load the next page, while 20 to 300 pulls down to refresh.
     */
    private void swipe(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {from, from + (to - from) / 3, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0));
    }

    /**
     * A wash-only order costs ¥30.0 as one line; with the free wash coupon the total is ¥0.00, so
     * creating it finishes the confirm screen, opens the details directly and stores the order as
     * status 2.
     */
    @Test
    public void confirmOrderWithChosenContactCarAndCouponOpensThePaidOrder() throws Exception {
        ready("13800000017");
        CreateOrderActivity create = buy(true);
        assertEquals("¥30.0", text(create, "ay_create_pay_tv"));
        assertEquals(1, count(create, "ay_create_indent_lv"));

        tap(create, "ay_create_contact_ll");
        ContactActivity contact = next(create, ContactActivity.class);
        row(contact, "ay_contact_list_lv", 0, "it_people_choose_ll");
        assertEquals("张三", text(create, "ay_create_name_tv"));
        tap(create, "ay_create_car_ll");
        MyCarActivity car = next(create, MyCarActivity.class);
        row(car, "ay_my_list_lv", 0, null);
        assertEquals("奥迪(A4L)", text(create, "ay_create_car_info"));
        tap(create, "ay_create_choose_ll");
        ChooseCouponActivity coupon = started(create, ChooseCouponActivity.class);
        row(coupon, "ay_choose_list_lv", 0, null);
        assertEquals("免费洗车券", text(create, "ay_create_coupon_tv"));
        assertEquals("¥0.00", text(create, "ay_create_pay_tv"));

        tap(create, "ay_create_create_tv");
        waitFor(create::isFinishing);
        OrderDetailsActivity d = next(create, OrderDetailsActivity.class);
        waitFor(() -> text(d, "ay_order_num_code").length() > 0);
        assertEquals(2, server.data.orders.get(0).status);
        assertEquals("奥迪(A4L) 浙A12345", text(d, "ay_order_car_tv"));
        assertEquals("已购买成功，您直接前往商家出示二维码即可消费", text(d, "ay_order_state_tv"));
    }

    @Test
    public void confirmOrderRulesDefaultsContactCheckAndCouponTotal() throws Exception {
        ready("13800000027");
        // Without the wash, the coupon chooser stays hidden, and with no contact chosen the create
        // tap only gives the choose-contact toast and stores no order.
        CreateOrderActivity create = buy(false, 0);
        assertEquals(View.GONE, view(create, "ay_create_choose_ll").getVisibility());
        tap(create, "ay_create_create_tv");
        assertEquals("请选择联系人", toast());
        assertTrue(server.data.orders.isEmpty());

        login("13800000027"); // now the default contact and car are kept
        create = buy(true, 0);
        assertEquals("张三", text(create, "ay_create_name_tv"));
        assertEquals("奥迪(A4L)", text(create, "ay_create_car_info"));
        assertEquals("¥110.0", text(create, "ay_create_pay_tv"));
        tap(create, "ay_create_choose_ll");
        row(started(create, ChooseCouponActivity.class), "ay_choose_list_lv", 0, null);
        // The coupon takes 30 off the 110, the wash's price, so 80 is shown and stored, and the
        // order stays unpaid at status 1.
        assertEquals("¥80.00", text(create, "ay_create_pay_tv"));
        tap(create, "ay_create_create_tv");
        waitFor(create::isFinishing);
        assertEquals(80.0, server.data.orders.get(0).money, 0);
        assertEquals(1, server.data.orders.get(0).status);
    }

    @Test
    public void orderListTabsPagingRowActionsAndFolding() throws Exception {
        ready("13800000018");
        String[] w = new String[10];
        // Ten wash-only orders at shop 3 plus one shop-1 order with four services; the status
        // changes below give each of the first five rows a different state.
        for (int i = 0; i < 10; i++) w[i] = order("3", "");
        String big = order("1", "101,102,103,104");
        server.setOrderStatus(w[9], 2);
        server.setOrderStatus(w[8], 3);
        server.setOrderStatus(w[6], 5);
        kd.putData("ORDER_TYPE", "0");
        OrderActivity orders = start(OrderActivity.class);
        String lv = "ft_order_list_lv";
        waitFor(() -> count(orders, lv) == 10);
        // newest first: big (unpaid), w9 (paid), w8 (washed), w7 (unpaid), w6 (done)
        String[] states = {"待付款", "待处理", "待评价", "待付款", "已完成"};
        String[] actions = {"cancel pay", "quit", "eva", "cancel pay", "del"};
        for (int i = 0; i < 5; i++) {
            View r = row(orders, lv, i, "");
            assertEquals(states[i], text(r, "it_order_state_tv"));
            // A button must be visible exactly when its name is in that row's action string; the
            // message i + b names the row and the button that failed.
            for (String b : new String[]{"cancel", "pay", "quit", "eva", "del"})
                assertEquals(i + b, actions[i].contains(b), in(r, "it_order_" + b + "_tv").getVisibility() == View.VISIBLE);
        }
        View r = row(orders, lv, 0, "");
        // Wash plus four services makes five items; the row shows three until more is tapped, then
        // five.
        assertEquals("已选5项目", text(r, "it_order_choose_tv"));
        ListView little = (ListView) in(r, "it_order_list_lv");
        assertEquals(3, little.getAdapter().getCount());
        in(r, "it_order_more_ll").performClick();
        assertEquals(5, little.getAdapter().getCount());
        // Rebuilding the row keeps it unfolded, so the fold state belongs to the adapter and not
        // to the view.
        r = row(orders, lv, 0, ""); // drawn again, the row stays unfolded
        little = (ListView) in(r, "it_order_list_lv");
        assertEquals(5, little.getAdapter().getCount());
        assertEquals("点击收起", text(r, "it_order_more_tv"));
        in(r, "it_order_more_ll").performClick();
        assertEquals(3, little.getAdapter().getCount());
        assertEquals("查看更多", text(r, "it_order_more_tv"));

        View list = view(orders, "ft_order_refresh_rv");
        ((ListView) view(orders, lv)).setSelection(9);
        waitFor(() -> true);
        swipe(list, 300, 20);
        waitFor(() -> count(orders, lv) == 11);

        // Row 3 is w7, unpaid; pay stores its id and PAY_TYPE "1" and opens the payment sheet.
        row(orders, lv, 3, "it_order_pay_tv");
        assertEquals(w[7], kd.getData("ORDER_ID"));
        assertEquals("1", kd.getData("PAY_TYPE"));
        started(orders, WXPayEntryActivity.class);
        row(orders, lv, 2, "it_order_eva_tv");
        started(orders, EvaluateActivity.class);
        // Quitting the paid w9 refunds it to the balance and shows it as cancelled.
        row(orders, lv, 1, "it_order_quit_tv");
        waitFor(() -> state(orders, 1).equals("已取消"));
        assertTrue(ShadowToast.showedToast("退款成功，款项已退回余额"));
        row(orders, lv, 0, "it_order_cancel_tv");
        waitFor(() -> state(orders, 0).equals("已取消"));
        assertEquals("订单已取消", toast());
        row(orders, lv, 0, "it_order_del_tv");
        // After the big order at row 0 is deleted, w9 moves to row 0 and w8, to evaluate, to row
        // 1.
        waitFor(() -> state(orders, 1).equals("待评价"));
        assertEquals("订单已删除", toast());
        assertNull(server.data.order(big));

        ((ViewGroup) view(orders, "ay_order_tab_ct")).getChildAt(4).performClick();
        waitFor(() -> count(orders, lv) == 1);
        row(orders, lv, 0, "it_order_out_ll");
        assertEquals(w[9], kd.getData("ORDER_ID"));
        started(orders, OrderDetailsActivity.class);
        server.setOrderStatus(w[7], 4);
        swipe(list, 20, 300);
        waitFor(() -> count(orders, lv) == 2);
    }

    private String state(Activity a, int i) {
        // Rebuilds row i of the order list and returns its state label.
        return text(row(a, "ft_order_list_lv", i, ""), "it_order_state_tv");
    }

    /**
     * For each status 1 to 5 a new details screen checks the state text, the buttons, the check
     * area (statuses 2, 3 and 5) and the checked label (3 and 5); it then decodes the QR code,
     * follows the shop link, deletes, refunds a paid order and checks what happens when the
     * session has ended.
     */
    @Test
    public void orderDetailsStatusActionsAndQrCode() throws Exception {
        ready("13800000019");
        String id = order("1", "101");
        String[] states = {"待付款", "已购买成功，您直接前往商家出示二维码即可消费", "待评价", "订单已取消", "订单已完成"};
        String[] actions = {"cancel_tv pay_now", "quit_tv", "eva_tv", "del_tv", "del_tv"};
        for (int s = 1; s <= 5; s++) {
            server.setOrderStatus(id, s);
            OrderDetailsActivity d = details(id);
            assertEquals(states[s - 1], text(d, "ay_order_state_tv"));
            for (String b : new String[]{"cancel_tv", "pay_now", "quit_tv", "eva_tv", "del_tv"})
                assertEquals(s + b, actions[s - 1].contains(b), shown(d, "ay_order_" + b));
            assertEquals(s == 2 || s == 3 || s == 5, shown(d, "ay_order_checking_ll"));
            assertEquals(s == 3 || s == 5 ? "已验核" : "未验核", text(d, "ay_order_is_checked"));
        }
        OrderDetailsActivity d = details(id);
        Bitmap qr = ((BitmapDrawable) ((ImageView) view(d, "ay_order_qr_code")).getDrawable()).getBitmap();
        // Reads the bitmap as ARGB ints with a row stride of its width, the layout
        // RGBLuminanceSource takes.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The QR text is "qdxc_" followed by the order's check code on the server.
        assertEquals("qdxc_" + server.data.order(id).check_code, code);
        assertEquals("¥110.00", text(d, "ay_order_pay_tv"));
        // Wash plus service 101 gives two lines and ¥110.00.
        assertEquals(2, count(d, "ay_order_list_lv"));

        tap(d, "ay_order_store_ll");
        assertEquals("1", kd.getData("STORE_ID"));
        next(d, StoreDetailActivity.class);
        tap(d, "ay_order_del_tv");
        waitFor(d::isFinishing);
        assertNull(server.data.order(id));

        String paid = order("1", "");
        server.setOrderStatus(paid, 2);
        OrderDetailsActivity refunded = details(paid);
        tap(refunded, "ay_order_quit_tv");
        waitToast("退款成功，款项已退回余额");
        assertEquals(4, server.data.order(paid).status);
        waitFor(() -> text(refunded, "ay_order_state_tv").equals("订单已取消"));
        assertTrue(shown(refunded, "ay_order_del_tv") && !shown(refunded, "ay_order_quit_tv") && !shown(refunded, "ay_order_checking_ll"));

        // The session ends elsewhere: a reload fails and the loaded order stays usable.
        server.data.user("13800000019").token = "ended";
        // The details screen reloads on this event; with the ended token the reload fails, and the
        // order already on screen still opens its shop.
        EventBus.getDefault().post(new CommentEvent());
        waitToast("登录已失效，请重新登录");
        tap(refunded, "ay_order_store_ll");
        next(refunded, StoreDetailActivity.class);
        // Clears the toast record so the next wait cannot match the toast that is already shown.
        ShadowToast.reset();
        // This screen's own load fails with the ended token, so no order arrives and tapping the
        // shop starts nothing.
        OrderDetailsActivity none = start(OrderDetailsActivity.class);
        waitToast("登录已失效，请重新登录");
        tap(none, "ay_order_store_ll");
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void orderListKeepsItsRowsAndPagesWhenARequestFails() throws Exception {
        ready("13800000022");
        // Eleven orders fill one page of ten and leave one for the next page.
        for (int i = 0; i < 11; i++) order("3", "");
        kd.putData("ORDER_TYPE", "0");
        OrderActivity orders = start(OrderActivity.class);
        String lv = "ft_order_list_lv";
        waitFor(() -> count(orders, lv) == 10);
        View list = view(orders, "ft_order_refresh_rv");
        Data.User user = server.data.user("13800000022");
        String token = user.token;
        user.token = "ended";
        ((ListView) view(orders, lv)).setSelection(9);
        waitFor(() -> true);
        swipe(list, 300, 20);
        // A failed page load opens the login screen; a failed pull-down refresh later only toasts,
        // and in both cases the rows already loaded stay.
        started(orders, LoginActivity.class);
        user.token = token;
        swipe(list, 300, 20);
        waitFor(() -> count(orders, lv) == 11);
        user.token = "ended";
        ((ListView) view(orders, lv)).setSelection(0);
        waitFor(() -> true);
        swipe(list, 20, 300);
        waitToast("登录已失效，请重新登录");
        // Row 10, loaded from the second page, is still there after the failed refresh.
        assertEquals("待付款", state(orders, 10));

        user.token = token;
        ((ViewGroup) view(orders, "ay_order_tab_ct")).getChildAt(1).performClick();
        waitFor(() -> count(orders, lv) == 10);
        // Cancelling the first order on tab 1 makes it the one row on tab 4, which is then deleted
        // until the tab is empty.
        row(orders, lv, 0, "it_order_cancel_tv");
        ((ViewGroup) view(orders, "ay_order_tab_ct")).getChildAt(4).performClick();
        waitFor(() -> count(orders, lv) == 1);
        row(orders, lv, 0, "it_order_del_tv");
        waitToast("订单已删除");
        waitFor(() -> count(orders, lv) == 0);
    }

    private ActivityController<WXPayEntryActivity> sheet(Activity from) {
        // Builds the payment sheet from the intent queued on from and runs it through setup; the
        // controller is returned so results can be sent with newIntent.
        return Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    private Intent wxResult(int errCode) {
        // An intent with the extras a payment reply carries, sent to the sheet with newIntent;
        // errCode 0 leads to success in the test below.
        return new Intent(app, WXPayEntryActivity.class).putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode);
    }

    @Test
    public void paymentSheetReportsUnpaidAndOnlyTestPaymentSucceeds() throws Exception {
        ready("13800000020");
        String id = order("1", "101");
        OrderDetailsActivity d = details(id);
        tap(d, "ay_order_pay_now");
        WXPayEntryActivity pay = sheet(d).get();
        // On this route ay_pay_zhi_ll closes the sheet and reports a failed payment.
        tap(pay, "ay_pay_zhi_ll");
        assertTrue(pay.isFinishing());
        waitToast("支付失败");

        tap(d, "ay_order_pay_now");
        ActivityController<WXPayEntryActivity> wx = sheet(d);
        tap(wx.get(), "ay_pay_wei_ll");
        waitToast("获取订单中...");
        // Sending the sheet's own started intent back to it is handled as a cancelled payment, and
        // the order stays unpaid.
        wx.newIntent(shadowOf(wx.get()).getNextStartedActivity());
        assertEquals("取消支付", toast());
        assertTrue(wx.get().isFinishing());
        assertEquals(1, server.data.order(id).status);

        tap(d, "ay_order_pay_now");
        wx = sheet(d);
        server.setOrderStatus(id, 2); // the payment notice, test only
        wx.newIntent(wxResult(0));
        assertEquals("支付成功", toast());
        PaySucActivity suc = next(wx.get(), PaySucActivity.class);
        // Paying an order shows a plain back button, while the recharge route in the Alipay test
        // shows the back-to-home label.
        assertEquals("返回", ((TextView) view(suc, "ay_pay_back_bt")).getText().toString());
        waitFor(() -> shown(d, "ay_order_quit_tv"));
    }

    /** Test code alone makes Alipay answer other than unpaid. */
    @Implements(PayTask.class)
    public static class AnsweringPayTask {
        /**
         * Static so a test sets the reply before each tap; it replaces the SDK's result string.
         */
        static String answer;

        @Implementation
        public String pay(String orderInfo, boolean showLoading) {
            // The order info and the loading flag are ignored; only the preset answer is returned.
            return answer;
        }
    }

    @Test
    @Config(shadows = AnsweringPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void alipayResultStatusDecidesTheSheetOutcome() throws Exception {
        ready("13800000030");
        // PAY_TYPE "2" with a card id puts the sheet on the recharge route.
        kd.putData("PAY_TYPE", "2");
        kd.putData("CARD_ID", server.data.cards.get(0).id);
        AnsweringPayTask.answer = "resultStatus={8000};memo={处理中};result={}";
        WXPayEntryActivity pay = start(WXPayEntryActivity.class);
        tap(pay, "ay_pay_zhi_ll");
        // resultStatus 8000 gives the still-confirming toast and no new screen, and the recharge
        // is already stored with paytype "1".
        waitToast("支付结果确认中");
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("1", server.data.recharges.get(0).paytype);
        // resultStatus 9000 with response code 10000 is the answer that leads to the success toast
        // and screen.
        AnsweringPayTask.answer = "resultStatus={9000};memo={};result={{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}}";
        pay = start(WXPayEntryActivity.class);
        tap(pay, "ay_pay_zhi_ll");
        waitToast("支付成功");
        assertEquals("返回首页", ((TextView) view(next(pay, PaySucActivity.class), "ay_pay_back_bt")).getText().toString());
    }

    @Test
    public void evaluateWithStarsTextAndPickedPhotosFinishesTheOrder() throws Exception {
        ready("13800000021");
        String id = order("1", "");
        server.setOrderStatus(id, 3);
        OrderDetailsActivity d = details(id);
        tap(d, "ay_order_eva_tv");
        EvaluateActivity eva = next(d, EvaluateActivity.class);
        tap(eva, "ay_evaluate_submit_bt");
        // Submitting with no text is rejected before any request is sent.
        assertEquals("请输入评论", toast());

        tap(eva, "ay_evaluate_add_iv");
        Intent pick = shadowOf(eva).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Two URIs in ClipData stand for a multi-photo pick, and the grid shows one cell for each.
        ClipData photos = ClipData.newRawUri("", photo("a"));
        photos.addItem(new ClipData.Item(photo("b")));
        Intent chosen = new Intent();
        chosen.setClipData(photos);
        shadowOf(eva).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals(2, count(eva, "ay_evaluate_grid_gv"));
        ((RatingBar) view(eva, "ay_evaluate_star_rb")).setRating(4);
        type(eva, "ay_evaluate_content_et", "洗得很干净");
        tap(eva, "ay_evaluate_submit_bt");
        waitFor(eva::isFinishing);
        assertEquals("评价成功", toast());
        // A saved evaluation moves the order to status 5 and stores the stars and both images; the
        // open details screen then shows it completed.
        assertEquals(5, server.data.order(id).status);
        Data.Comment c = server.data.comments.get(server.data.comments.size() - 1);
        assertEquals(4, c.stars);
        assertEquals(2, c.images.size());
        waitFor(() -> "订单已完成".equals(text(d, "ay_order_state_tv")));
    }

    private Uri photo(String name) throws IOException {
        // Writes an 8x8 PNG into the cache dir and returns its file URI, so the picker result
        // points to a real image.
        File f = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private void push(String extra) {
        // Sends the push notification broadcast with the package as its category, a notification
        // id and the JSON extra the app reads.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1).putExtra("cn.jpush.android.EXTRA", extra));
        waitFor(() -> true);
        // Sleeping 300 ms of real time between two looper waits gives work off the main thread
        // time to post its result back.
        SystemClock.sleep(300);
        waitFor(() -> true);
    }

    @Test
    public void pushWithCheckOneRefreshesTheOrderOnScreen() throws Exception {
        ready("13800000022");
        String id = order("1", "");
        server.setOrderStatus(id, 2);
        OrderDetailsActivity d = details(id);
        assertEquals("未验核", text(d, "ay_order_is_checked"));
        server.setOrderStatus(id, 3); // washed and checked by the shop
        // Neither check "0" for this order, nor check "1" for another order id, nor a body that is
        // not JSON refreshes the screen.
        push("{\"check\":\"0\",\"order_id\":\"" + id + "\"}");
        push("{\"check\":\"1\",\"order_id\":\"9999\"}");
        push("not json");
        assertEquals("未验核", text(d, "ay_order_is_checked"));
        // check given as the JSON number 1 with the matching id reloads the order, which now shows
        // as checked and waiting for evaluation.
        push("{\"check\":1,\"order_id\":\"" + id + "\"}");
        waitFor(() -> "已验核".equals(text(d, "ay_order_is_checked")));
        assertEquals("待评价", text(d, "ay_order_state_tv"));
    }
}
