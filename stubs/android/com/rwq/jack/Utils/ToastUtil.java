// Stand-in for the maker's framework: a short toast from anywhere.
package com.rwq.jack.Utils;

import android.widget.Toast;

import com.rwq.jack.Android.KingApplication;

public class ToastUtil {
    public static void ToastInfo(String msg) {
        Toast.makeText(KingApplication.instance, msg, Toast.LENGTH_SHORT).show();
    }
}
