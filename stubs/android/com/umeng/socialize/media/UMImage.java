// Stand-in for the Umeng share SDK: an image to share (kept, never sent).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
