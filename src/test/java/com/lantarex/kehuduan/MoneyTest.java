/*
 * Drives the app's money screens under Robolectric and checks both what they show and what ends up
 * in the server object's data. main() logs in with the shared phone, marks first launch as done,
 * and runs the splash until it opens the main screen. Most tests then switch to tab 2 to reach the
 * wallet and coupon entries. Helpers find views by resource-id name, wait for lists to reach an
 * exact size, and build or tap adapter rows. addCard and the bill setup in the last test write
 * records straight into server.data so the screens load them.
 */
package com.lantarex.kehuduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarex.kehuduan.activity.AccountDetailActivity;
import com.lantarex.kehuduan.activity.AddBankOneActivity;
import com.lantarex.kehuduan.activity.BankDetailActivity;
import com.lantarex.kehuduan.activity.CouponActivity;
import com.lantarex.kehuduan.activity.MainActivity;
import com.lantarex.kehuduan.activity.MyBankActivity;
import com.lantarex.kehuduan.activity.MyWalletActivity;
import com.lantarex.kehuduan.activity.RechargeActivity;
import com.lantarex.kehuduan.activity.SplashActivity;
import com.lantarex.kehuduan.activity.WithDrawActivity;
import com.lantarex.kehuduan.wxapi.WXPayEntryActivity;
import com.lantarex.server.Data;
import com.rwq.jack.Android.KingApplication;
import com.rwq.jack.Utils.SPrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 27-31: recharge, coupons, the wallet and withdrawal, bank cards, account details. */
public class MoneyTest extends AppTest {
    /**
     * Every test here uses this number to log in and to look up the server user and its
     * verification codes.
     */
    private static final String PHONE = "13900000008";

    /** Logs in, then starts the app as on a later launch and returns its main screen. */
    private MainActivity main() throws Exception {
        login(PHONE);
        // Stored before the splash is started, so the flag is already set when the splash runs.
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        SplashActivity splash = start(SplashActivity.class);
        // Runs the main-looper tasks due within 1.5 s, which lets the splash move on to the main
        // screen that next() then picks up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(splash, MainActivity.class);
    }

    /** Taps the view and returns the screen it opens (login-only entries ask the server first). */
    private <T extends Activity> T open(Activity from, String id, Class<T> type) {
        tap(from, id);
        // Polls until an activity start is queued on from, because the start can follow an
        // asynchronous reply and a plain next() could find nothing yet.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /**
     * Clicks child i of the tab layout and drains the main looper so the fragment switch is done
     * before the caller goes on; returns main so calls can be chained.
     */
    private MainActivity tab(MainActivity main, int i) {
        ((ViewGroup) view(main, "ay_main_tab_ctl")).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Waits for an adapter whose count equals count exactly, so a call also checks the list size;
     * count 0 is used for empty lists.
     */
    private AbsListView list(Activity a, String id, int count) {
        AbsListView l = (AbsListView) view(a, id);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == count);
        return l;
    }

    /**
     * Builds a fresh row with a null convertView and looks up the child by resource name, so the
     * text is the adapter's binding for position i.
     */
    private String rowText(AbsListView l, int i, String id) {
        View row = l.getAdapter().getView(i, null, l);
        return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", app.getPackageName()))).getText().toString();
    }

    private void tapRow(AbsListView l, int i) {
        // Position and id are both i, and the looper is drained so the click's effects (finishing,
        // starting a screen, text changes) are in place before asserts.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /**
     * Changes only the first character, '1' to '2' and anything else to '1', so the result has the
     * same length but never equals code, e.g. 123456 becomes 223456 and 512345 becomes 112345.
     */
    private static String wrong(String code) {
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    private Data.User user() {
        return server.data.user(PHONE);
    }

    /**
     * Adds a card owned by the test user with a fresh id, skipping the add-card screen; only the
     * number and bank name are set.
     */
    private void addCard(String num) {
        Data.Bank b = new Data.Bank();
        b.id = server.data.id();
        b.user = user().id;
        b.bank_num = num;
        b.bank_name = "中国建设银行";
        server.data.bankCards.add(b);
    }

    /**
     * The grid offers three options with the first selected at ¥99.00; tapping option 1 switches
     * the amount and description to ¥188.00, then buying opens the payment sheet, where
     * ay_pay_zhi_ll ends in the payment-failed toast.
     */
    @Test
    public void rechargeChoosesACardAndOpensThePaymentSheet() throws Exception {
        RechargeActivity r = open(main(), "ft_index_recharge_tv", RechargeActivity.class);
        AbsListView grid = list(r, "ay_recharge_grid_gv", 3);
        assertEquals("¥99.00", text(r, "ay_recharge_money_tv"));
        // White text on it_money_num_tv marks the selected cell, and row 0 starts selected.
        assertEquals(Color.WHITE, ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.it_money_num_tv)).getCurrentTextColor());
        tapRow(grid, 1);
        assertEquals("¥188.00", text(r, "ay_recharge_money_tv"));
        assertEquals("10张洗车券，普通洗车可用，有效期一年", text(r, "ay_recharge_dec_tv"));
        assertEquals("10张", rowText(grid, 1, "it_money_num_tv"));
        assertEquals(Color.WHITE, ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.it_money_num_tv)).getCurrentTextColor());
        // After the tap, row 0 is no longer white, so selection moves to the new cell and is not
        // added to it.
        assertFalse(Color.WHITE == ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.it_money_num_tv)).getCurrentTextColor());
        tap(r, "ay_recharge_buy_tv");
        WXPayEntryActivity pay = next(r, WXPayEntryActivity.class);
        // The recharge screen passes the route and the chosen option through the data manager; the
        // CARD_ID of "2" matches the card later stored on the recharge record.
        assertEquals("2", KingApplication.getDataManager().getData("PAY_TYPE"));
        assertEquals("2", KingApplication.getDataManager().getData("CARD_ID"));
        tap(pay, "ay_pay_zhi_ll");
        waitToast("支付失败");
        assertEquals(1, server.data.recharges.size());
        assertEquals("2", server.data.recharges.get(0).card);
        // The failed payment still leaves one recharge record, unpaid, and the recharge screen
        // stays open.
        assertFalse(server.data.recharges.get(0).paid);
        assertFalse(r.isFinishing());
    }

    /**
     * Tapping the single unused coupon closes the coupon screen and leaves the main screen on tab
     * 1 with StoreFragment visible.
     */
    @Test
    public void anUnusedCouponLeadsToTheStoreTab() throws Exception {
        MainActivity main = tab(main(), 2);
        CouponActivity c = open(main, "ft_info_ticket_ll", CouponActivity.class);
        AbsListView unused = list(c, "ft_coupon_list_lv", 1);
        assertEquals("普通洗车一次", rowText(unused, 0, "it_coupon_dec_tv"));
        tapRow(unused, 0);
        assertTrue(c.isFinishing());
        assertEquals(1, ((com.rwq.jack.Widget.FlycoTableLayout.CommonTabLayout) view(main, "ay_main_tab_ctl")).getCurrentTab());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.isVisible() && f.getClass().getSimpleName().equals("StoreFragment")));
    }

    @Test
    public void couponTabsShowUsedExpiredAndTheBuyLink() throws Exception {
        MainActivity main = main();
        // Marking the only coupon status "2" and adding an expired status-"1" coupon leaves the
        // unused tab empty and puts one row in each of the used and expired tabs.
        Data.Coupon first = server.data.coupons.get(0);
        first.status = "2";
        Data.Coupon old = new Data.Coupon();
        old.id = server.data.id();
        old.user = first.user;
        old.content = "过期洗车";
        old.end_time = "2000-01-01";
        old.status = "1";
        server.data.coupons.add(old);
        CouponActivity c = open(main, "ft_index_ticket_tv", CouponActivity.class);
        list(c, "ft_coupon_list_lv", 0);
        View noData = c.findViewById(R.id.ft_coupon_no_date);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("您没有优惠券啦,", ((TextView) noData.findViewById(R.id.ft_coupon_tips_tv)).getText().toString());
        // Pass 0 opens the used tab and pass 1 the expired tab; getFragments().get(i + 1) counts
        // on the fragments being in tab order with the unused tab at index 0.
        for (int i = 0; i < 2; i++) {
            tap(c, i == 0 ? "ay_coupon_used_tv" : "ay_coupon_expired_tv");
            View root = c.getSupportFragmentManager().getFragments().get(i + 1).getView();
            AbsListView l = (AbsListView) root.findViewById(R.id.ft_coupon_list_lv);
            waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1);
            assertEquals(i == 0 ? "已使用" : "已失效", rowText(l, 0, "it_coupon_used_tv"));
            assertEquals(View.GONE, root.findViewById(R.id.ft_coupon_buy_tv).getVisibility());
            tapRow(l, 0);
            // Unlike an unused coupon, tapping a used or expired one keeps the coupon screen open.
            assertFalse(c.isFinishing());
        }
        tap(c, "ay_coupon_unused_tv");
        // The buy link sits inside the empty-list view of the unused tab and opens the recharge
        // screen.
        noData.findViewById(R.id.ft_coupon_buy_tv).performClick();
        next(c, RechargeActivity.class);
    }

    @Test
    public void walletWithdrawsToAChosenCard() throws Exception {
        MainActivity main = tab(main(), 2);
        user().money = 100;
        addCard("6227001234567890123");
        MyWalletActivity w = open(main, "ft_info_wallet_ll", MyWalletActivity.class);
        waitFor(() -> text(w, "ay_my_money_tv").equals("¥100.00"));
        MyBankActivity bank = open(w, "ay_my_withdraw_ll", MyBankActivity.class);
        AbsListView cards = list(bank, "ay_my_list_lv", 1);
        tapRow(cards, 0);
        assertTrue(bank.isFinishing());
        assertEquals("中国建设银行", text(w, "ay_my_withdraw_tv"));
        type(w, "ay_my_money_et", "30.5");
        tap(w, "ay_my_sc_tv");
        // The countdown label shows the code request went through; a second tap during the
        // countdown only gives the please-wait toast.
        waitFor(() -> text(w, "ay_my_sc_tv").equals("59s后重新发送"));
        tap(w, "ay_my_sc_tv");
        assertEquals("验证码已发送，请稍等", toast());
        // Withdrawal codes are read with type "5", while the card-binding tests use type "4".
        type(w, "ay_my_sc_et", server.lastCode(PHONE, "5"));
        tap(w, "ay_my_ok_tv");
        waitToast("提现申请已提交");
        next(w, WithDrawActivity.class);
        // The balance of 100 minus the 30.5 withdrawn gives 69.5, shown as ¥69.50 and stored on
        // the user.
        waitFor(() -> text(w, "ay_my_money_tv").equals("¥69.50"));
        assertEquals(69.5, user().money, 0.001);
    }

    /**
     * Submitting checks, in this order, the chosen card, an empty code, the code format, an empty
     * amount, the balance, and only then the code on the server.
     */
    @Test
    public void withdrawalChecksInOrder() throws Exception {
        MainActivity main = tab(main(), 2);
        user().money = 10;
        addCard("6227001234567890123");
        MyWalletActivity w = open(main, "ft_info_wallet_ll", MyWalletActivity.class);
        EditText money = (EditText) view(w, "ay_my_money_et");
        // The field keeps "0.23" from 0,0,1,.,2,3,4, so a second leading zero, a digit right after
        // a lone 0 and a third decimal digit are dropped; 12..345 below keeps "12.34", dropping
        // the second point too.
        for (String s : new String[]{"0", "0", "1", ".", "2", "3", "4"}) money.getText().append(s);
        assertEquals("0.23", money.getText().toString());
        money.setText("");
        for (String s : new String[]{"1", "2", ".", ".", "3", "4", "5"}) money.getText().append(s);
        assertEquals("12.34", money.getText().toString());
        tap(w, "ay_my_ok_tv");
        assertEquals("请选择提现到的银行卡", toast());
        tapRow(list(open(w, "ay_my_withdraw_ll", MyBankActivity.class), "ay_my_list_lv", 1), 0);
        tap(w, "ay_my_ok_tv");
        assertEquals("验证码不能为空", toast());
        type(w, "ay_my_sc_et", "123");
        tap(w, "ay_my_ok_tv");
        assertEquals("验证码格式不对", toast());
        // A six-digit code passes the format check, so clearing the amount next brings up the
        // empty-amount check.
        type(w, "ay_my_sc_et", "123456");
        money.setText("");
        tap(w, "ay_my_ok_tv");
        assertEquals("请输入提现金额", toast());
        type(w, "ay_my_money_et", "12.34");
        // 12.34 is more than the balance of 10, so the server answers with the
        // insufficient-balance toast.
        tap(w, "ay_my_ok_tv");
        waitToast("余额不足");
        type(w, "ay_my_money_et", "5");
        tap(w, "ay_my_sc_tv");
        waitFor(() -> server.lastCode(PHONE, "5") != null);
        type(w, "ay_my_sc_et", wrong(server.lastCode(PHONE, "5")));
        tap(w, "ay_my_ok_tv");
        waitToast("验证码错误");
        // A wrong code leaves the balance at 10 and no withdrawal screen is started.
        assertEquals(10, user().money, 0.001);
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    /**
     * Covers the whole card life cycle: empty list, binding through the add screen with a type "4"
     * code, the list row, the detail screen, and unbinding after a confirm dialog.
     */
    @Test
    public void bankCardIsAddedListedOpenedAndUnbound() throws Exception {
        MyWalletActivity w = open(tab(main(), 2), "ft_info_wallet_ll", MyWalletActivity.class);
        MyBankActivity bank = open(w, "com_title_right_tv", MyBankActivity.class);
        list(bank, "ay_my_list_lv", 0);
        assertEquals(View.VISIBLE, view(bank, "ay_my_no_date").getVisibility());
        AddBankOneActivity add = open(bank, "ay_my_add_bt", AddBankOneActivity.class);
        type(add, "ay_add_name_et", "张三");
        type(add, "ay_add_num_et", "6222021234567890");
        tap(add, "ay_add_bank_tv");
        // Tapping the bank field looks the bank up from the card number and fills it in.
        waitFor(() -> text(add, "ay_add_bank_tv").equals("中国工商银行"));
        type(add, "ay_add_phone_et", PHONE);
        tap(add, "ay_add_sc_tv");
        waitFor(() -> server.lastCode(PHONE, "4") != null);
        type(add, "ay_add_sc_et", server.lastCode(PHONE, "4"));
        tap(add, "ay_add_ok_tv");
        waitToast("绑定成功");
        assertTrue(add.isFinishing());
        AbsListView cards = list(bank, "ay_my_list_lv", 1);
        // The list row shows only the last three digits of 6222021234567890, while the detail
        // screen shows the full number.
        assertEquals("890", rowText(cards, 0, "it_bank_num_tv"));
        assertEquals("中国工商银行", rowText(cards, 0, "it_bank_name_tv"));
        tapRow(cards, 0);
        BankDetailActivity d = next(bank, BankDetailActivity.class);
        assertEquals("中国工商银行", text(d, "ay_bank_name_tv"));
        assertEquals("6222021234567890", text(d, "ay_bank_num_tv"));
        // The removed card is held so it can be put back with the same id, which makes the first
        // unbind fail with the card-not-found toast.
        Data.Bank card = server.data.bankCards.remove(0);
        tap(d, "ay_bank_unbind_bt");
        // Presses the dialog's confirm button; the unbind request is sent only after this.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitToast("银行卡不存在");
        assertFalse(d.isFinishing());
        server.data.bankCards.add(card);
        tap(d, "ay_bank_unbind_bt");
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitToast("解绑成功");
        assertTrue(d.isFinishing());
        list(bank, "ay_my_list_lv", 0);
        assertTrue(server.data.bankCards.isEmpty());
    }

    /**
     * Starts the add-card screen directly after login, without the main screen.
     */
    @Test
    public void addingACardNeedsAKnownBankAndTheRightCode() throws Exception {
        login(PHONE);
        AddBankOneActivity add = start(AddBankOneActivity.class);
        type(add, "ay_add_name_et", "张三");
        type(add, "ay_add_num_et", "6999991234567890");
        tap(add, "ay_add_bank_tv");
        waitToast("无法识别该银行卡，请核对卡号");
        // A number that cannot be matched to a bank leaves the bank field empty.
        assertEquals("", text(add, "ay_add_bank_tv"));
        type(add, "ay_add_phone_et", PHONE);
        type(add, "ay_add_sc_et", "123456");
        tap(add, "ay_add_ok_tv");
        assertEquals("请先获取开户银行", toast());
        // Submitting with no bank also starts a new lookup, so the lookup-failed toast shows
        // again; with a known number, the same submit fills in the bank name.
        waitToast("无法识别该银行卡，请核对卡号");
        type(add, "ay_add_num_et", "6225881234567890");
        tap(add, "ay_add_ok_tv");
        waitFor(() -> text(add, "ay_add_bank_tv").equals("招商银行"));
        tap(add, "ay_add_sc_tv");
        waitFor(() -> server.lastCode(PHONE, "4") != null);
        type(add, "ay_add_sc_et", wrong(server.lastCode(PHONE, "4")));
        tap(add, "ay_add_ok_tv");
        waitToast("验证码错误");
        assertFalse(add.isFinishing());
        // A wrong code keeps the add screen open and stores no card.
        assertTrue(server.data.bankCards.isEmpty());
    }

    @Test
    public void accountDetailsListTheBalanceRecords() throws Exception {
        MainActivity main = tab(main(), 2);
        // Adds a +20.00 refund bill and a -5.00 withdrawal bill whose time strings differ only in
        // the day digit, 1 for "+" and 2 for "-".
        for (String m : new String[]{"+20.00", "-5.00"}) {
            Data.Bill b = new Data.Bill();
            b.user = user().id;
            b.title = m.startsWith("+") ? "订单退款" : "提现到中国建设银行(0123)";
            b.money = m;
            b.time = "2024-01-0" + (m.startsWith("+") ? 1 : 2) + " 10:00:00";
            server.data.bills.add(b);
        }
        MyWalletActivity w = open(main, "ft_info_wallet_ll", MyWalletActivity.class);
        AccountDetailActivity d = open(w, "ay_my_detail_ll", AccountDetailActivity.class);
        AbsListView l = list(d, "ay_account_list_lv", 2);
        assertEquals(View.GONE, view(d, "ay_account_no_date").getVisibility());
        // The bill with the later time comes first, so row 0 is the withdrawal and row 1 the
        // refund.
        assertEquals("-5.00", rowText(l, 0, "it_bill_money_tv"));
        assertEquals("订单退款", rowText(l, 1, "it_bill_title_tv"));
    }
}
