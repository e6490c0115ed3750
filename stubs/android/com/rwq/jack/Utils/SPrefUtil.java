// Stand-in for the maker's framework: key/value settings kept in the application's SharedPreferences
// (beans as JSON).
package com.rwq.jack.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rwq.jack.Android.KingApplication;

public class SPrefUtil {
    public static class Key {
        public static final String ISFIRST = "ISFIRST";
    }

    public static class Function {
        private static SharedPreferences sp() {
            return KingApplication.instance.getSharedPreferences("king_sp", Context.MODE_PRIVATE);
        }

        public static void putData(String key, Object value) {
            SharedPreferences.Editor e = sp().edit();
            if (value == null) e.remove(key);
            else if (value instanceof String) e.putString(key, (String) value);
            else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
            else e.putString(key, GsonUtil.Bean2Str(value));
            e.apply();
        }

        public static Object getData(String key) {
            return sp().getAll().get(key);
        }

        @SuppressWarnings("unchecked")
        public static <T> T getData(String key, T defValue) {
            Object v = getData(key);
            return v == null ? defValue : (T) v;
        }

        public static void removeData(String key) {
            sp().edit().remove(key).apply();
        }
    }
}
