// Stand-in for the Baidu auto-update SDK: finds no update, so it does nothing.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
    public static void silenceUpdateAction(Context context, boolean wifiOnly) {
    }
}
