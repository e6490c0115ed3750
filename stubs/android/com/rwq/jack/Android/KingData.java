// Stand-in for the maker's framework: persistent string store shared by screens (non-strings as JSON).
package com.rwq.jack.Android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.rwq.jack.Utils.GsonUtil;

public class KingData {
    final Context context;
    private final SharedPreferences sp;

    KingData(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("king_data", Context.MODE_PRIVATE);
    }

    public void putData(String key, Object value) {
        sp.edit().putString(key, value == null || value instanceof String ? (String) value : GsonUtil.Bean2Str(value)).apply();
    }

    public String getData(String key) {
        return sp.getString(key, null);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void sendBroadCast(String key) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(key));
    }
}
