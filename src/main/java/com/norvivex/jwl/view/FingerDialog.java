/*
 * Builds a title-less dialog in code that asks for a fingerprint and offers two buttons. Cancel
 * cancels the dialog, and use password dismisses it and then calls the listener.
 */
package com.norvivex.jwl.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivex.jwl.utils.WindowUtil;

/**
 * 等指纹时的提示框，可改用密码(OnPassListener.setPass)或取消
 */
public class FingerDialog extends Dialog {

    /**
     * May be null, in which case the password button only closes the dialog.
     */
    private final OnPassListener onPassListener;

    public FingerDialog(Context context, OnPassListener onPassListener) {
        super(context);
        this.onPassListener = onPassListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because a window feature can't be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // This 16 dp value becomes 48 px at density 3. It is used on all four sides of the layout
        // and above and below the message.
        int padding = WindowUtil.dip2px(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("指纹验证");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView message = new TextView(context);
        message.setText("请将手指放在指纹传感器上");
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button pass = new Button(context);
        pass.setText("使用密码");
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the prompt is closed before the listener runs. Unlike cancel,
                // dismiss does not fire an OnCancelListener.
                dismiss();
                if (onPassListener != null) {
                    onPassListener.setPass();
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(pass, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        setContentView(layout);
        // Touches outside don't close the dialog. Only the cancel button, the back key or the
        // password button do.
        setCanceledOnTouchOutside(false);
    }

    public interface OnPassListener {
        /** 用户选择改用密码 */
        void setPass();
    }
}
