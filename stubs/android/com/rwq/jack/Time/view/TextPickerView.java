// Stand-in for the framework's TextPickerView: a dialog built in code with one NumberPicker over the given texts;
// 确定 hands the chosen text to the OnTextSelectListener.
package com.rwq.jack.Time.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

public class TextPickerView {
    public interface OnTextSelectListener {
        void onTimeSelect(String text);
    }

    private final Context context;
    private final String[] texts;
    private boolean cyclic = true, cancelable = true;
    private OnTextSelectListener listener;

    public TextPickerView(Context context, String[] texts) {
        this.context = context;
        this.texts = texts;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTextSelectListener(OnTextSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(cyclic);
        new AlertDialog.Builder(context).setView(picker).setCancelable(cancelable).setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    if (listener != null) listener.onTimeSelect(texts[picker.getValue()]);
                }).show();
    }
}
