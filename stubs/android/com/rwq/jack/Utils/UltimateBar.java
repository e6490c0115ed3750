// Stand-in for the maker's framework: immersive screen, content drawn under a transparent status bar.
package com.rwq.jack.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBar {
    private final Activity activity;

    public UltimateBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * applyNav is ignored in this stub. UltimateBar also makes the navigation bar immersive when
     * it is true.
     */
    public void setImmersionBar(boolean applyNav) {
        Window w = activity.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
