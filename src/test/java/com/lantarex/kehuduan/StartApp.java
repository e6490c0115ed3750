/*
 * Takes the app from its splash screen to the main screen inside one Robolectric test and saves a
 * rendering of that screen. It grants the splash screen's permission request, moves the guide
 * pager to page index 2 and clicks enter. It then builds MainActivity from the intent that click
 * started and polls the main looper until the shop list has rows before drawing.
 */
package com.lantarex.kehuduan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lantarex.kehuduan.activity.MainActivity;
import com.lantarex.kehuduan.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the app under Robolectric against the running backend
 * stand-in (the app's server_url setting), allows location, swipes the guide to its end, enters
 * and writes a PNG of the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the tasks posted during setup, so the permission request has been started before
        // its intent is read below.
        shadowOf(Looper.getMainLooper()).idle();
        // The user allows what the app asks for in the system's dialog.
        Intent dialog = shadowOf(splash).getNextStartedActivityForResult().intent;
        String[] asked = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The fragment's callback is called directly with request code 0 and a new int array,
        // which is all zeros; 0 equals PackageManager.PERMISSION_GRANTED, so every asked
        // permission reads as granted.
        splash.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(0, asked, new int[asked.length]);
        ViewPager pager = splash.findViewById(R.id.ay_splash_guide_vp);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.ay_splash_enter_bt).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ListView shops = main.findViewById(R.id.ft_index_list_lv);
        // Polls at most 500 times (500 × 20 ms, at least 10 s) until the adapter exists and has a
        // row; the sleep gives background work time to post results that the next idle delivers.
        for (int i = 0; i < 500 && (shops.getAdapter() == null || shops.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = main.getWindow().getDecorView();
        // 1080 × 1920 px is the configured w360dp-h640dp screen at xxhdpi's factor of 3 (360 × 3,
        // 640 × 3); measure and layout must come before draw so the views have sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen: target/main-screen.png, shops listed: " + shops.getAdapter().getCount());
    }
}
