/*
 * Drives the app's account screens under Robolectric against a stub server: registration, password
 * and SMS login, password reset, the login gate on the 个人 tab, logout, profile editing, about,
 * redeem codes and invitations. Each test moves through the screens with the inherited helpers
 * start, next, tap, type and waitFor, and checks the results through toasts and server.data. Timed
 * behaviour, such as the 60-second resend countdown and the splash delay, runs by idling the main
 * looper for set durations.
 */
package com.lantarex.kehuduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarex.kehuduan.activity.AboutUsActivity;
import com.lantarex.kehuduan.activity.CodeActivity;
import com.lantarex.kehuduan.activity.CouponActivity;
import com.lantarex.kehuduan.activity.EditInfoActivity;
import com.lantarex.kehuduan.activity.ForgetPwdActivity;
import com.lantarex.kehuduan.activity.InvitationActivity;
import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.kehuduan.activity.MainActivity;
import com.lantarex.kehuduan.activity.RegisterActivity;
import com.lantarex.kehuduan.activity.SplashActivity;
import com.lantarex.server.StubServer;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.rwq.jack.Android.Base.CutActivity;
import com.rwq.jack.Android.KingApplication;
import com.rwq.jack.Utils.Encrypt;
import com.rwq.jack.Utils.SPrefUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** Jobs 2-10: register, password and SMS login, reset password, login gate, logout, profile, about, invite. */
public class AccountsTest extends AppTest {
    /**
     * The default test number; server.lastCode and server.data.user look up codes and accounts by
     * it.
     */
    static final String PHONE = "13800000001";

    /** Starts the app (a later start) and opens its 个人 tab. */
    private MainActivity mine() {
        // Marks the app as launched before, so the splash takes the path for a later start.
        SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
        SplashActivity splash = start(SplashActivity.class);
        // Advances the main looper by 1.5 s so the splash's delayed move to MainActivity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = next(splash, MainActivity.class);
        ((ViewGroup) view(main, "ay_main_tab_ctl")).getChildAt(2).performClick();
        // Runs the pending main-thread work so the tab switch has taken effect before callers look
        // at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String text(Activity a, String id) {
        // Reads a TextView's current text by its resource name.
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Taps the entry and waits for the screen it starts (left for next()); returns its class name. */
    private String opens(Activity a, String id) {
        tap(a, id);
        // peek leaves the intent in the queue, so next() can still take it afterwards.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
    }

    private void answered(String msg) {
        // Polls until the latest toast equals msg; used for replies that arrive after a server
        // round trip.
        waitFor(() -> msg.equals(toast()));
    }

    @Test
    public void registerWithCodeCountdownAndResendGuard() {
        MainActivity main = mine();
        // Before login, the profile entry sends the user to LoginActivity and shows a toast.
        assertEquals(LoginActivity.class.getName(), opens(main, "ft_info_info_ll"));
        assertEquals("请登录", toast());
        LoginActivity login = next(main, LoginActivity.class);
        tap(login, "ft_pw_register_tv");
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, "ay_register_phone_et", PHONE);
        tap(reg, "ay_register_sc_tv");
        // Waits both for the code to reach the server and for the countdown's first tick;
        // registration codes use purpose "2".
        waitFor(() -> server.lastCode(PHONE, "2") != null && text(reg, "ay_register_sc_tv").equals("59s后重新发送"));
        String code = server.lastCode(PHONE, "2");
        // A second tap during the countdown must not request a new code.
        tap(reg, "ay_register_sc_tv");
        assertEquals("验证码已发送，请稍等", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds later the label reads 49s, that is 59 minus 10.
        assertEquals("49s后重新发送", text(reg, "ay_register_sc_tv"));
        // The server still holds the same code, which shows the guarded tap sent nothing.
        assertEquals(code, server.lastCode(PHONE, "2"));
        // Another 50 s ends the 60-second countdown, and the label goes back to 获取验证码.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("获取验证码", text(reg, "ay_register_sc_tv"));
        tap(reg, "ay_register_sc_tv");
        waitFor(() -> text(reg, "ay_register_sc_tv").equals("59s后重新发送"));
        // Reads the code again, because the resend replaced the old one.
        code = server.lastCode(PHONE, "2");
        type(reg, "ay_register_pwd_et", "123456");
        type(reg, "ay_register_re_pwd", "123456");
        type(reg, "ay_register_sc_et", code);
        tap(reg, "ay_register_finish_tv");
        answered("注册成功");
        assertTrue(reg.isFinishing());
        // The server stores the MD5 of the password, not the text itself.
        assertEquals(Encrypt.MD5("123456"), server.data.user(PHONE).password);
    }

    @Test
    public void registerChecksAndServerRefusals() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        // Each row is phone, password, repeated password, code and the expected toast. The rows
        // follow the order in which the app checks the fields, so each row makes one more field
        // valid.
        String[][] cases = {
                {"", "", "", "", "请输入手机号"},
                {"1380000", "", "", "", "请输入正确的手机号"},
                {PHONE, "", "", "", "密码不能为空"},
                {PHONE, "12345", "12345", "", "密码长度至少为6个字符"},
                {PHONE, "123456", "654321", "", "两次输入的密码不一致"},
                {PHONE, "123456", "123456", "", "验证码不能为空"},
                {PHONE, "123456", "123456", "12345", "验证码格式不对"}};
        for (String[] c : cases) {
            type(reg, "ay_register_phone_et", c[0]);
            type(reg, "ay_register_pwd_et", c[1]);
            type(reg, "ay_register_re_pwd", c[2]);
            type(reg, "ay_register_sc_et", c[3]);
            tap(reg, "ay_register_finish_tv");
            // These checks are local, so toast() is read at once without waiting.
            assertEquals(c[4], toast());
        }
        // Every field is valid, but no code was requested for this number, so the submit is
        // refused.
        type(reg, "ay_register_sc_et", "000000");
        tap(reg, "ay_register_finish_tv");
        answered("请先获取验证码");
        tap(reg, "ay_register_sc_tv");
        waitFor(() -> server.lastCode(PHONE, "2") != null);
        String code = server.lastCode(PHONE, "2");
        // Picks a six-digit code that differs from the real one, whatever the real one is.
        type(reg, "ay_register_sc_et", code.equals("000000") ? "000001" : "000000");
        tap(reg, "ay_register_finish_tv");
        answered("验证码错误");
        // Neither refusal created the account.
        assertNull(server.data.user(PHONE));
        // Registers a second number first, so asking for a code for it gets the already-registered
        // reply.
        register("13800000002");
        type(reg, "ay_register_phone_et", "13800000002");
        tap(reg, "ay_register_sc_tv");
        answered("该手机号已注册");
    }

    @Test
    public void passwordLoginShowsTheUserOnTheMineTab() throws Exception {
        register(PHONE);
        MainActivity main = mine();
        // While logged out, the logout entry is hidden.
        assertEquals(View.GONE, view(main, "ft_info_exit_login").getVisibility());
        // LoginActivity is started directly, while the already open MainActivity must show the
        // result once login finishes.
        LoginActivity login = start(LoginActivity.class);
        type(login, "ft_pw_phone_et", PHONE);
        type(login, "ft_pw_pwd_et", "123456");
        tap(login, "ft_pw_login_tv");
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        // The token saved in preferences must match the server's record for this user.
        assertEquals(server.data.user(PHONE).token, SPrefUtil.Function.getData("TOKEN"));
        // The JPush alias is set to the user's id.
        assertEquals(server.data.user(PHONE).id, JPushInterface.getAlias());
        // The tab that was already open must now show the logged-in user's name.
        assertEquals("用户0001", text(main, "ft_info_name_tv"));
        assertEquals(View.VISIBLE, view(main, "ft_info_exit_login").getVisibility());
    }

    @Test
    public void smsLoginAndItsRefusals() throws Exception {
        String other = "13800000002";
        register(PHONE);
        register(other);
        MainActivity main = mine();
        // Any entry that needs login opens LoginActivity; the wallet is used here.
        opens(main, "ft_info_wallet_ll");
        LoginActivity login = next(main, LoginActivity.class);
        // Switches to the SMS-code tab.
        tap(login, "ay_login_msg_tv");
        type(login, "ft_msg_phone_et", "13899999999");
        tap(login, "ft_msg_sc_tv");
        // An unknown number is refused before any code is sent.
        answered("该手机号未注册");
        type(login, "ft_msg_phone_et", PHONE);
        tap(login, "ft_msg_sc_tv");
        waitFor(() -> text(login, "ft_msg_sc_tv").equals("59s后重新发送"));
        tap(login, "ft_msg_sc_tv");
        assertEquals("验证码已发送，请稍等", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("49s后重新发送", text(login, "ft_msg_sc_tv"));
        // another number gets its own code and a fresh countdown
        type(login, "ft_msg_phone_et", other);
        tap(login, "ft_msg_sc_tv");
        waitFor(() -> text(login, "ft_msg_sc_tv").equals("59s后重新发送"));
        // SMS login codes use purpose "1"; this reads the code sent to the second number.
        String code = server.lastCode(other, "1");
        // Local checks: an empty code, then one that is too short.
        for (String[] c : new String[][]{{"", "验证码不能为空"}, {"123", "验证码格式不对"}}) {
            type(login, "ft_msg_sc_et", c[0]);
            tap(login, "ft_msg_login_tv");
            assertEquals(c[1], toast());
        }
        // A wrong six-digit code goes to the server and is refused there.
        type(login, "ft_msg_sc_et", code.equals("000000") ? "000001" : "000000");
        tap(login, "ft_msg_login_tv");
        answered("验证码错误");
        type(login, "ft_msg_sc_et", code);
        tap(login, "ft_msg_login_tv");
        waitFor(login::isFinishing);
        // The tab shows the second account, so the code logged in that number and not the first
        // one.
        assertEquals("用户0002", text(main, "ft_info_name_tv"));
        assertEquals(server.data.user(other).token, SPrefUtil.Function.getData("TOKEN"));
        // the code tab is kept for the next login; a used code is refused
        LoginActivity again = start(LoginActivity.class);
        // The kept choice shows as the selected state of the tab view.
        assertTrue(view(again, "ay_login_msg_tv").isSelected());
        type(again, "ft_msg_phone_et", other);
        type(again, "ft_msg_sc_et", code);
        tap(again, "ft_msg_login_tv");
        answered("验证码已失效，请重新获取");
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        register(PHONE);
        LoginActivity login = start(LoginActivity.class);
        tap(login, "ft_pw_forget_tv");
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, "ay_forget_phone_et", PHONE);
        tap(forget, "ay_forget_sc_tv");
        // The reset code uses purpose "3" and is typed only after the mismatch check below.
        waitFor(() -> text(forget, "ay_forget_sc_tv").equals("59s后重新发送"));
        type(forget, "ay_forget_pwd_et", "654321");
        type(forget, "ay_forget_repwd_et", "654320");
        tap(forget, "ay_forget_finish_tv");
        assertEquals("两次输入的密码不一致", toast());
        type(forget, "ay_forget_repwd_et", "654321");
        type(forget, "ay_forget_sc_et", server.lastCode(PHONE, "3"));
        tap(forget, "ay_forget_finish_tv");
        answered("修改密码成功");
        assertTrue(forget.isFinishing());
        type(login, "ft_pw_phone_et", PHONE);
        type(login, "ft_pw_pwd_et", "123456");
        tap(login, "ft_pw_login_tv");
        // The old password no longer works.
        answered("密码错误");
        type(login, "ft_pw_pwd_et", "12345");
        tap(login, "ft_pw_login_tv");
        // Five characters fail the local 6-to-16 length check before any request is made.
        assertEquals("密码的长度为6到16位之间", toast());
        type(login, "ft_pw_pwd_et", "654321");
        tap(login, "ft_pw_login_tv");
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
    }

    @Test
    public void loginGateOnEveryLoginOnlyEntry() throws Exception {
        // Each row is the entry id, the screen it must open once logged in and, for order entries,
        // the ORDER_TYPE value it must store.
        String[][] entries = {{"ft_info_info_ll", "EditInfoActivity"}, {"ft_info_my_car", "MyCarActivity"},
                {"ft_info_order_ll", "OrderActivity", "0"}, {"ft_info_wait_pay", "OrderActivity", "1"},
                {"ft_info_wait_play", "OrderActivity", "2"}, {"ft_info_wait_eva", "OrderActivity", "3"},
                {"ft_info_cancel_tv", "OrderActivity", "4"}, {"ft_info_people_ll", "ContactActivity"},
                {"ft_info_ticket_ll", "CouponActivity"}, {"ft_info_wallet_ll", "MyWalletActivity"},
                {"ft_info_gift_ll", "InvitationActivity"}, {"ft_info_code_ll", "CodeActivity"}, {"com_title_right_iv", "MessageActivity"},
                {"ft_index_recharge_tv", "RechargeActivity"}, {"ft_index_ticket_tv", "CouponActivity"}, {"ft_index_invitation_tv", "InvitationActivity"}};
        MainActivity main = mine();
        View tab = view(main, "ft_info_exit_login");
        while (tab.findViewById(R.id.com_title_right_iv) == null) tab = (View) tab.getParent();
        // The message icon sits in the tab's title bar, found by walking up the parents from a
        // view inside the tab.
        View message = tab.findViewById(R.id.com_title_right_iv);
        // Round 0 runs logged out, where every entry must open LoginActivity; round 1 runs after
        // login, where each entry must open its own screen.
        for (int round = 0; round < 2; round++) {
            for (String[] e : entries) {
                // Ids starting with com belong to the shared title bar, so they are clicked
                // through the message view found above.
                if (e[0].startsWith("com")) message.performClick(); else view(main, e[0]).performClick();
                waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
                // get, unlike peek, removes the intent, so the next entry's wait sees only its own
                // start.
                String name = shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
                // The entry id is the failure message, so a failing row names itself.
                assertEquals(e[0], round == 0 ? ".activity.LoginActivity" : ".activity." + e[1], name);
                // ORDER_TYPE is read from the app's data manager, so each order entry must store
                // its value before opening OrderActivity.
                if (round == 1 && e.length > 2) assertEquals(e[2], KingApplication.getDataManager().getData("ORDER_TYPE"));
            }
            // Stops after round 1, so login runs only once.
            if (round > 0) break;
            // Only the toast from the last logged-out entry is still there to check.
            assertEquals("请登录", toast());
            login(PHONE);
        }
        // Revokes the token on the server only; the app still holds the old one.
        server.data.user(PHONE).token = "gone";
        // Clears the queued intents so that opens() sees only the next start.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(LoginActivity.class.getName(), opens(main, "ft_info_ticket_ll"));
        // A token the server rejects also leads to login, with a different toast.
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void logoutFromTheMineTab() throws Exception {
        login(PHONE);
        MainActivity main = mine();
        assertEquals("用户0001", text(main, "ft_info_name_tv"));
        assertEquals(View.VISIBLE, view(main, "ft_info_exit_login").getVisibility());
        // Logging out itself opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), opens(main, "ft_info_exit_login"));
        // The name goes back to the placeholder and the logout entry hides again.
        assertEquals("用户名", text(main, "ft_info_name_tv"));
        assertEquals(View.GONE, view(main, "ft_info_exit_login").getVisibility());
        // The token is removed from preferences and the JPush alias is cleared.
        assertNull(SPrefUtil.Function.getData("TOKEN"));
        assertNull(JPushInterface.getAlias());
    }

    @Test
    public void editProfileWithCroppedAvatar() throws Exception {
        login(PHONE);
        MainActivity main = mine();
        opens(main, "ft_info_info_ll");
        EditInfoActivity edit = next(main, EditInfoActivity.class);
        assertEquals("用户0001", text(edit, "ay_edit_nick_et"));
        // A nickname of only a space counts as empty.
        type(edit, "ay_edit_nick_et", " ");
        tap(edit, "ay_edit_save_bt");
        assertEquals("请输入昵称", toast());
        ImageView header = (ImageView) view(edit, "ay_edit_header_iv");
        // Waits for Glide to load the current avatar and keeps it, to tell it apart from the
        // cropped image later.
        waitFor(() -> header.getDrawable() instanceof GlideDrawable);
        Drawable online = header.getDrawable();
        tap(edit, "ay_edit_header_ll");
        // The header opens CutActivity, which starts a picker for a result.
        CutActivity cut = next(edit, CutActivity.class);
        // Copies a test image into the cache to serve as the picked file.
        File png = new File(app.getCacheDir(), "pick.png");
        try (InputStream in = StubServer.class.getResourceAsStream("img/shop1.png")) {
            Files.copy(in, png.toPath());
        }
        // Returns the copied file as the result of the picker that CutActivity started.
        shadowOf(cut).receiveResult(shadowOf(cut).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // CutActivity finishes once it has the picked image.
        assertTrue(cut.isFinishing());
        // The preview shows the cropped file, not the placeholder.
        waitFor(() -> header.getDrawable() instanceof GlideDrawable && header.getDrawable() != online);
        type(edit, "ay_edit_nick_et", "洗车达人");
        tap(edit, "ay_edit_save_bt");
        answered("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("洗车达人", text(main, "ft_info_name_tv"));
        // The uploaded avatar is stored under up/ as a .jpg; the assertion message shows the
        // actual path.
        assertTrue(server.data.user(PHONE).poster, server.data.user(PHONE).poster.matches("up/.*\\.jpg"));
        // Opened before the token is revoked, so its save is sent with a stale token.
        EditInfoActivity stale = start(EditInfoActivity.class);
        server.data.user(PHONE).token = "gone";
        tap(stale, "ay_edit_save_bt");
        answered("登录已失效，请重新登录");
        // The rejected save also sends the user on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUsAndRedeemCode() throws Exception {
        MainActivity main = mine();
        opens(main, "ft_info_about_ll");
        AboutUsActivity about = next(main, AboutUsActivity.class);
        // The about text is fetched and must match the server's text exactly.
        waitFor(() -> text(about, "ay_about_content_tv").equals(server.data.about));
        assertEquals("关于我们", text(about, "com_title_title_tv"));
        // About needs no login, but the redeem code entry does.
        login(PHONE);
        opens(main, "ft_info_code_ll");
        CodeActivity code = next(main, CodeActivity.class);
        assertEquals("兑换码", text(code, "com_title_title_tv"));
        tap(code, "ay_code_ok_bt");
        // An empty code is refused locally.
        assertEquals("请输入兑换码", toast());
        type(code, "ay_code_code_et", "XC8888");
        tap(code, "ay_code_ok_bt");
        answered("兑换成功，优惠券已放入您的账户");
        assertTrue(code.isFinishing());
        opens(main, "ft_info_ticket_ll");
        AbsListView unused = (AbsListView) view(next(main, CouponActivity.class), "ft_coupon_list_lv");
        // Waits until the coupon list holds two entries after the redemption.
        waitFor(() -> unused.getAdapter() != null && unused.getAdapter().getCount() == 2);
        CodeActivity again = start(CodeActivity.class);
        type(again, "ay_code_code_et", "XC8888");
        tap(again, "ay_code_ok_bt");
        // The same code is refused the second time.
        answered("兑换码已被使用");
        // A refused redemption keeps the screen open for another try.
        assertFalse(again.isFinishing());
    }

    @Test
    public void inviteFriendsThroughTheShareBoard() throws Exception {
        login(PHONE);
        MainActivity main = mine();
        opens(main, "ft_info_gift_ll");
        InvitationActivity invite = next(main, InvitationActivity.class);
        // Each row is a share target and the expected toast. WeChat and QQ are missing at first,
        // so those choices are refused; once WeChat is installed, the share is attempted and ends
        // with the cancel toast.
        String[][] taps = {{"微信", "请先安装微信"}, {"QQ", "请先安装QQ"}, {"微信朋友圈", "请先安装微信"}, {"微信", "微信好友 分享取消了"}};
        for (String[] t : taps) {
            // Installs WeChat only before the last row, so the earlier rows see it missing.
            if (t[1].startsWith("微信好友")) shadowOf(app.getPackageManager()).installPackage(pkg("com.tencent.mm"));
            tap(invite, "ay_invitation_send_iv");
            // The share board is the latest dialog; its content view holds the target labels.
            android.app.Dialog board = ShadowDialog.getLatestDialog();
            assertTrue(board.isShowing());
            ViewGroup list = (ViewGroup) board.findViewById(android.R.id.content);
            assertTrue(LaunchTest.hasText(list, t[0]));
            click(list, t[0]);
            assertEquals(t[1], toast());
            // Each choice closes the board, so the next tap opens it again.
            assertFalse(board.isShowing());
        }
    }

    private static android.content.pm.PackageInfo pkg(String name) {
        // A minimal package record for Robolectric's package manager; only the name is set.
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = name;
        return p;
    }

    private static boolean click(View v, String text) {
        // Depth-first search for a TextView with exactly this text: it clicks the first match and
        // returns true, or returns false if there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
