/*
 * Lets the user choose a numeric unlock password by typing it twice. save trims both entries and
 * rejects an empty or mismatched pair with a toast, leaving the dialog open. On success it writes
 * the value to the same preferences key that PasswordDialog reads, clears both fields, closes,
 * shows a toast and calls the listener.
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
 * 第一次开锁时设置开锁密码(数字，输两次)，存入偏好 norvivex_smart_lock 的 open_pass 后回调 opneDevice
 */
public class SetPassDialog extends Dialog {

    private final OnSetSuccessListener onSetSuccessListener;
    /**
     * Both fields are created in onCreate and read only by save.
     */
    private EditText passEdit;
    private EditText okPassEdit;

    public SetPassDialog(Context context, OnSetSuccessListener onSetSuccessListener) {
        super(context);
        this.onSetSuccessListener = onSetSuccessListener;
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
        title.setText("设置开锁密码");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        passEdit = new EditText(context);
        passEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passEdit.setHint("请输入开锁密码");
        layout.addView(passEdit);

        okPassEdit = new EditText(context);
        okPassEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        okPassEdit.setHint("请再次输入密码");
        layout.addView(okPassEdit);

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
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    private void save() {
        String pass = passEdit.getText().toString().trim();
        String okPass = okPassEdit.getText().toString().trim();
        // If either field is empty after trimming, save stops here without saving.
        if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(okPass)) {
            MyToast.setToast(getContext(), "密码不能为空");
            return;
        }
        // For example, "1234" and "1243" differ, so a toast is shown and nothing is stored.
        if (!pass.equals(okPass)) {
            MyToast.setToast(getContext(), "两次输入的密码不一样");
            return;
        }
        // The file name and key must stay the same as in PasswordDialog.check, or the saved
        // password will not be found there.
        SharedPreferences prfs = getContext().getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the new value is in place before the listener runs. It
        // overwrites any earlier password.
        prfs.edit().putString("open_pass", pass).commit();
        passEdit.setText("");
        okPassEdit.setText("");
        dismiss();
        // The toast uses the dialog's context, which is still usable after dismiss.
        MyToast.setToast(getContext(), "开锁密码设置成功");
        if (onSetSuccessListener != null) {
            onSetSuccessListener.opneDevice();
        }
    }

    public interface OnSetSuccessListener {
        /** 密码已设置，继续开锁 */
        void opneDevice();
    }
}
