// Stand-in for the JPush SDK: keeps only the alias (no push service here).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The alias last set (null after deleteAlias); for tests. */
    public static String getAlias() {
        return alias;
    }
}
