// Stand-in for the maker's framework: dp to pixels.
package com.rwq.jack.Utils;

import android.content.res.Resources;

public class PixelUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
