/*
 * Builds a themed prompt dialog with a title, an HTML-formatted message and up to two buttons. The
 * Builder stores texts and click listeners through chained setters. create inflates the layout
 * into a new dialog and hides each button whose text is empty, plus the bottom divider when both
 * are. It then wires the remaining buttons and centres the window. create returns the dialog
 * without showing it.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privovel.xb.R;

/**
 * 提示对话框
 */
@SuppressWarnings({"SameReturnValue", "unused"})
public class PromptMessageDialog extends Dialog {

    // These three constructors forward to the matching Dialog constructors; create uses only the
    // one that takes a theme.
    public PromptMessageDialog(Context context, boolean cancelable,
                               OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PromptMessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public PromptMessageDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context; // 上下文
        private CharSequence title; // 标题
        private CharSequence message; // 消息
        private CharSequence mPositiveButtonText;
        /**
         * A DialogInterface listener; it receives the dialog and BUTTON_POSITIVE.
         */
        private OnClickListener mPositiveButtonListener;
        private CharSequence mNegativeButtonText;
        private OnClickListener mNegativeButtonListener;

        /**
         * The context supplies resources, the layout inflater and the dialog itself.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // Reads the text from resources right away; a later setTitle call replaces it.
            this.title = context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Rendered through Html.fromHtml in create, so it may carry simple markup; create calls
         * toString on it, so it has to be set before create.
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public PromptMessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PromptMessageDialog dialog = new PromptMessageDialog(context,
                    R.style.theme_dialog_selection);

            // Inflated with no parent, then added with full width and wrap-content height, so the
            // dialog supplies its layout params.
            View layout = inflater.inflate(R.layout.prompt_message_dialog, null); // 添加到Dialog中的View
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The positive text goes on button_close and the negative text on
            // button_close_never_prompt.
            Button positiveButton = (Button)
                    layout.findViewById(R.id.button_close);
            Button negativeButton = (Button)
                    layout.findViewById(R.id.button_close_never_prompt);
            // 设置底部分隔条是否显示
            layout.findViewById(R.id.dialog_bottom_view).setVisibility(
                    TextUtils.isEmpty(mPositiveButtonText)
                            && TextUtils.isEmpty(mNegativeButtonText) ?
                            View.GONE : View.VISIBLE);
            // 设置positiveButton按钮是否显示
            positiveButton.setVisibility(TextUtils
                    .isEmpty(mPositiveButtonText) ? View.GONE : View.VISIBLE);
            // A null or empty text hides its button; the divider shows when at least one button
            // has text.
            negativeButton.setVisibility(TextUtils
                    .isEmpty(mNegativeButtonText) ? View.GONE : View.VISIBLE);

            positiveButton.setText(mPositiveButtonText);
            negativeButton.setText(mNegativeButtonText);

            // 按钮的点击
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                // Hidden buttons get no click handler.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a listener, the dialog is dismissed and the listener then runs;
                        // without one, cancel closes the dialog through the cancel path, so an
                        // OnCancelListener set on it runs instead.
                        if (mPositiveButtonListener != null) {
                            dialog.dismiss();
                            mPositiveButtonListener
                                    .onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.cancel();
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNegativeButtonListener != null) {
                            dialog.dismiss();
                            mNegativeButtonListener
                                    .onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.cancel();
                        }
                    }
                });
            }

            // 设置提示框的位置
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.gravity = Gravity.CENTER;
            // Writing the attributes back applies the centred gravity to the window.
            window.setAttributes(lp);

            // 设置Dialog标题
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // Dialog显示的消息
            ((TextView) layout.findViewById(R.id.message)).setText(
                    Html.fromHtml(message.toString()));

            return dialog;
        }
    }
}
