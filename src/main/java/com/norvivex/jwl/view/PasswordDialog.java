/*
 * Asks for the numeric unlock password and checks it against the stored one. On a match it clears
 * the field, closes and calls the listener. Otherwise it clears the field, shows a toast and stays
 * open for another try.
 */
package com.norvivex.jwl.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.WindowUtil;

/**
 * 输入开锁密码：与 SetPassDialog 设置的密码(偏好 norvivex_smart_lock 的 open_pass)相同时回调 openDevice
 */
public class PasswordDialog extends Dialog {

    private final OnPenListener onPenListener;
    /**
     * Assigned in onCreate, and used after that by check and by the cancel button.
     */
    private EditText passEdit;

    public PasswordDialog(Context context, OnPenListener onPenListener) {
        super(context);
        this.onPenListener = onPenListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = WindowUtil.dip2px(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("请输入开锁密码");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        passEdit = new EditText(context);
        // Numeric keyboard, with the typed digits shown masked.
        passEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passEdit.setHint("开锁密码");
        layout.addView(passEdit);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on cancel so the same dialog instance opens empty the next time it is
                // shown.
                passEdit.setText("");
                cancel();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    private void check() {
        // Leading and trailing spaces are trimmed before the checks.
        String input = passEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            MyToast.setToast(getContext(), "密码不能为空");
            return;
        }
        SharedPreferences prfs = getContext().getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
        // Defaults to an empty string when no password has been saved yet.
        String pass = prfs.getString("open_pass", "");
        // An empty stored password never matches. Before any password is set, every input, e.g.
        // "1234", is rejected as wrong.
        if (!TextUtils.isEmpty(pass) && pass.equals(input)) {
            passEdit.setText("");
            // The dialog is dismissed before the callback, so it is already closed when the device
            // is opened.
            dismiss();
            if (onPenListener != null) {
                onPenListener.openDevice();
            }
        } else {
            // The field is also cleared on a wrong entry, so each attempt starts empty.
            passEdit.setText("");
            MyToast.setToast(getContext(), "密码错误");
        }
    }

    public interface OnPenListener {
        /** 密码正确 */
        void openDevice();
    }
}
