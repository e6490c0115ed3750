package com.lantarex.kehuduan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantarex.kehuduan.activity.LoginActivity;
import com.lantarex.server.StubServer;
import com.rwq.jack.Utils.Encrypt;
import com.rwq.jack.Internet.user_method.CallServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the job tests: starts the backend stand-in in-process on a free port, points the app at
 * it and grants location, as the user does on the first start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        CallServer.setBaseUrl(server.url());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Screens left open by a test stay subscribed: the next test gets a fresh EventBus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; last toast: " + toast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) throw new AssertionError("not started: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        return c.get();
    }

    protected View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    protected void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected void tap(Activity a, String id) {
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first view under v that shows the text (a dialog's buttons). */
    protected static boolean tapText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form straight to the stand-in, as the app would, for setting up a test. */
    protected String post(String route, String... kv) throws IOException {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url(server.url() + route).post(b.build()).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        }
    }

    /** Registers the phone with password 123456 at the stand-in. */
    protected void register(String phone) throws IOException {
        post("login/verify", "phone", phone, "verify_type", "2");
        String md5 = Encrypt.MD5("123456");
        post("login/register", "phone", phone, "password", md5, "repassword", md5, "verify_code", server.lastCode(phone, "2"));
    }

    /** Registers the phone and logs in through the password tab of the app's login screen. */
    protected void login(String phone) throws IOException {
        register(phone);
        LoginActivity login = start(LoginActivity.class);
        type(login, "ft_pw_phone_et", phone);
        type(login, "ft_pw_pwd_et", "123456");
        tap(login, "ft_pw_login_tv");
        waitFor(login::isFinishing);
    }
}
