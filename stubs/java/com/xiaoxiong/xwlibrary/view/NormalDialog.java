// Stand-in for xwlibrary's NormalDialog: a message with cancel / sure buttons, built in code.
package com.xiaoxiong.xwlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NormalDialog extends Dialog {

    public NormalDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private static final String DEFAULT_COLOR = "#333333";
        private final Context context;
        private String message;
        private String sureText;
        private String sureColor;
        private DialogInterface.OnClickListener sureListener;
        private boolean hasCancel;
        private String cancelText;
        private String cancelColor;
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setSUREBtn(String text, String colorHex, DialogInterface.OnClickListener listener) {
            this.sureText = text;
            this.sureColor = colorHex;
            this.sureListener = listener;
            return this;
        }

        public Builder setSUREBtn(DialogInterface.OnClickListener listener) {
            return setSUREBtn(null, null, listener);
        }

        public Builder setCHACELBtn(String text, String colorHex, DialogInterface.OnClickListener listener) {
            this.hasCancel = true;
            this.cancelText = text;
            this.cancelColor = colorHex;
            this.cancelListener = listener;
            return this;
        }

        public Builder setCHACELBtn(DialogInterface.OnClickListener listener) {
            return setCHACELBtn(null, null, listener);
        }

        public NormalDialog create() {
            final NormalDialog dialog = new NormalDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (20 * density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(8 * density);
            root.setBackground(bg);

            TextView messageView = new TextView(context);
            messageView.setId(android.R.id.message);
            messageView.setText(message);
            messageView.setTextSize(16);
            messageView.setTextColor(Color.parseColor(DEFAULT_COLOR));
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
            root.addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#e5e5e5"));
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            if (hasCancel) {
                buttons.addView(button(dialog, android.R.id.button2, cancelText == null ? "取消" : cancelText,
                        cancelColor, cancelListener, DialogInterface.BUTTON_NEGATIVE));
                View split = new View(context);
                split.setBackgroundColor(Color.parseColor("#e5e5e5"));
                buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            buttons.addView(button(dialog, android.R.id.button1, sureText == null ? "确定" : sureText,
                    sureColor, sureListener, DialogInterface.BUTTON_POSITIVE));

            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            dialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private TextView button(final NormalDialog dialog, int id, String text, String colorHex,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setId(id);
            button.setText(text);
            button.setTextSize(16);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.parseColor(colorHex == null ? DEFAULT_COLOR : colorHex));
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
