package com.lantarex.kehuduan.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: digits without leading zeros and at most two decimals.
 */
public class CashierInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String s = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        return s.matches("(0|[1-9]\\d{0,8})?(\\.\\d{0,2})?") ? null : "";
    }
}
