/*
 * Base class for yes/no dialogs: the subclass supplies the layout and the two button handlers, and
 * each button closes the dialog before running its handler.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.privovel.xb.R;

public abstract class OaDialog extends Dialog {

    public OaDialog(Context context) {
        super(context, R.style.theme_dialog_alert);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The abstract getDialogLayout is called from this constructor, before any subclass field
        // initializers run, so it must not rely on subclass fields; the layout must contain
        // button_yes and button_no, as both are looked up here.
        setContentView(getDialogLayout()); // 设置根Layout

        Button buttonYes = (Button) findViewById(R.id.button_yes); // 确认按钮
        Button buttonNo = (Button) findViewById(R.id.button_no); // 取消按钮
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OaDialog.this.dismiss();
                handleDialogConfirmEvent();
            }
        });
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OaDialog.this.dismiss();
                handleDialogCancelEvent();

            }
        });
    }

    protected abstract void handleDialogConfirmEvent();

    protected abstract void handleDialogCancelEvent();

    protected abstract int getDialogLayout();
}
