// Stand-in for the maker's framework: a confirm dialog (title, message, two buttons) built in code.
package com.rwq.jack.Android.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rwq.jack.Utils.PixelUtil;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title, message, positive, negative;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positive = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            int pad = PixelUtil.dp2px(16);
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setBackgroundColor(Color.WHITE);
            ll.setPadding(pad, pad, pad, pad);
            TextView titleTv = new TextView(context);
            titleTv.setText(title);
            titleTv.setTextSize(18);
            titleTv.setGravity(Gravity.CENTER);
            ll.addView(titleTv);
            TextView msgTv = new TextView(context);
            msgTv.setText(message);
            msgTv.setPadding(0, pad, 0, pad);
            msgTv.setGravity(Gravity.CENTER);
            ll.addView(msgTv);
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(button(dialog, negative, negativeListener, DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0, -2, 1));
            buttons.addView(button(dialog, positive, positiveListener, DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0, -2, 1));
            ll.addView(buttons);
            dialog.setContentView(ll);
            return dialog;
        }

        private Button button(final CustomDialog dialog, String text, final DialogInterface.OnClickListener listener, final int which) {
            Button b = new Button(context);
            b.setText(text);
            b.setVisibility(text == null ? Button.GONE : Button.VISIBLE);
            b.setOnClickListener(v -> {
                if (listener == null) dialog.dismiss();
                else listener.onClick(dialog, which);
            });
            return b;
        }
    }
}
