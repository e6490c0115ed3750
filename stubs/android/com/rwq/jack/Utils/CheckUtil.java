// Stand-in for the maker's framework: phone number check that shows its own toast.
package com.rwq.jack.Utils;

import android.widget.EditText;
import android.widget.Toast;

public class CheckUtil {
    public static boolean isPhone(EditText et) {
        String s = et.getText().toString().trim();
        String msg = s.isEmpty() ? "请输入手机号" : s.matches("1\\d{10}") ? null : "请输入正确的手机号";
        if (msg != null) Toast.makeText(et.getContext(), msg, Toast.LENGTH_SHORT).show();
        return msg == null;
    }
}
