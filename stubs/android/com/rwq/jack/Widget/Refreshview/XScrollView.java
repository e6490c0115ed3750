// Stand-in for the framework's XScrollView: the scroll view used inside XRefreshView, reporting scrolls like GradationScrollView.
package com.rwq.jack.Widget.Refreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.rwq.jack.Widget.Gradationscroll.GradationScrollView;

public class XScrollView extends GradationScrollView {
    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
