package com.lantarex.kehuduan.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops clicks coming within a second of the last one it passed on.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private long last = -1000;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - last >= 1000) {
            last = now;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
