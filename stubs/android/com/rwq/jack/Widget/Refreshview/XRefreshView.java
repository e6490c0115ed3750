// Stand-in for the framework's XRefreshView: wraps one content view; a pull down at its top calls onRefresh,
// a pull up at its end calls onLoadMore (when enabled), each until stopRefresh()/stopLoadMore().
package com.rwq.jack.Widget.Refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {
    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    private SimpleXRefreshListener listener;
    private boolean refreshEnable = true, loadEnable, refreshing, loading;
    private final int slop, distance;
    private float downX, downY;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        distance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
    }

    /**
     * This stub only clears the flag and draws no refresh header. XRefreshView shows a header
     * while refreshing and hides it when stopRefresh is called.
     */
    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    private static boolean canScroll(View v, int direction) {
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) { // a list's rows don't scroll it
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (canScroll(g.getChildAt(i), direction)) return true;
        }
        return false;
    }

    // +1: a pull down that may refresh, -1: a pull up that may load more, 0: neither
    private int pull(float dy) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > 0 && refreshEnable && !refreshing && (content == null || !canScroll(content, -1))) return 1;
        if (dy < 0 && loadEnable && !loading && (content == null || !canScroll(content, 1))) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return Math.abs(dy) > slop && Math.abs(dy) > Math.abs(ev.getX() - downX) && pull(dy) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) content.setTranslationY(pull(dy) != 0 ? dy / 2 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL || Math.abs(dy) < distance || listener == null) break;
                int p = pull(dy);
                if (p == 1) {
                    refreshing = true;
                    listener.onRefresh();
                } else if (p == -1) {
                    loading = true;
                    listener.onLoadMore(false);
                }
                break;
        }
        return true;
    }
}
