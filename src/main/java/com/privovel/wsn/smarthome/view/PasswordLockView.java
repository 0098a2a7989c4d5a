/*
 * Shows a four-digit PIN keypad with one dot per digit and reports the finished entry to a
 * listener. Once inflated from XML, it builds its keypad from a separate layout and sends every
 * button to its own click handler. Digits collect in a buffer while a counter lights the matching
 * dot. At the fourth digit the listener gets a correctness flag and the digits. Further digits are
 * ignored until the caller resets the view with restored, which clears dots, buffer and counter
 * and replays the animation loaded when the listener is set.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.xb.R;

public class PasswordLockView extends FrameLayout implements View.OnClickListener {
    private ImageView dot1, dot2, dot3, dot4;
    private RelativeLayout passwordRootView;
    private TextView passwordTip;
    private String titleTip;
    private boolean autoCalibration = true;
    /**
     * Expected PIN, compared with the entry only when auto calibration is on.
     */
    private String passwordKey = "";
    private Animation animation;
    private PasswordListener passwordListener;
    /**
     * Count of digits entered, from 0 to 4, and also the number of the last lit dot for findimage;
     * every path that changes it changes the buffer length the same way.
     */
    private int flag = 0;
    private StringBuffer tempPasswordBuffer = new StringBuffer();
    private Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btnCancle, btnClear;

    public interface PasswordListener {
        void onPatternDetected(String password);

        void onCancel();

        void onGestureFinish(boolean isCorrect, String data);
    }

    public PasswordLockView(Context context) {
        super(context);
    }

    public PasswordLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Maps positions 1 to 4 to their dots; any other value yields null, and before inflation every
     * result is null.
     */
    public ImageView findimage(int flag) {
        switch (flag) {
            case 1:
                return dot1;
            case 2:
                return dot2;
            case 3:
                return dot3;
            case 4:
                return dot4;
        }
        return null;
    }

    public String getPasswordKey() {
        return passwordKey;
    }

    public void setPasswordKey(String passwordKey) {
        this.passwordKey = passwordKey;
    }

    public String getTitleTip() {
        return titleTip;
    }

    public void setTitleTip(String titleTip) {
        this.titleTip = titleTip;
    }

    public boolean isAutoCalibration() {
        return autoCalibration;
    }

    public void setAutoCalibration(boolean autoCalibration) {
        this.autoCalibration = autoCalibration;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_item_0:
                passwordNumOnClickHandle("0");
                break;
            case R.id.btn_item_1:
                passwordNumOnClickHandle("1");
                break;
            case R.id.btn_item_2:
                passwordNumOnClickHandle("2");
                break;
            case R.id.btn_item_3:
                passwordNumOnClickHandle("3");
                break;
            case R.id.btn_item_4:
                passwordNumOnClickHandle("4");
                break;
            case R.id.btn_item_5:
                passwordNumOnClickHandle("5");
                break;
            case R.id.btn_item_6:
                passwordNumOnClickHandle("6");
                break;
            case R.id.btn_item_7:
                passwordNumOnClickHandle("7");
                break;
            case R.id.btn_item_8:
                passwordNumOnClickHandle("8");
                break;
            case R.id.btn_item_9:
                passwordNumOnClickHandle("9");
                break;

            // Only notifies the listener; the entered digits and lit dots are left as they are.
            case R.id.btn_cancle:
                if (passwordListener != null) {
                    passwordListener.onCancel();
                }
                break;

            case R.id.btn_clear:

                // Unlights the last dot and removes the last digit; on an empty entry both guards
                // skip, so clearing does nothing.
                if (flag > 0) {
                    findimage(flag).setImageResource(R.drawable.password_lock_normal);
                    flag--;
                }

                if (tempPasswordBuffer.length() >= 1) {
                    tempPasswordBuffer.delete(tempPasswordBuffer.length() - 1, tempPasswordBuffer.length());
                }
                break;

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflating with a null parent drops the layout's own root parameters, so the keypad is
        // added below with explicit full-size, centred parameters. This runs only when the view
        // comes from XML, and restored relies on the dots found here.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.password_lock, null);
        passwordRootView = (RelativeLayout) itemView.findViewById(R.id.password_root_view);
        passwordTip = (TextView) itemView.findViewById(R.id.tv_password_tip);
        dot1 = (ImageView) itemView.findViewById(R.id.dot1);
        dot2 = (ImageView) itemView.findViewById(R.id.dot2);
        dot3 = (ImageView) itemView.findViewById(R.id.dot3);
        dot4 = (ImageView) itemView.findViewById(R.id.dot4);
        bt0 = (Button) itemView.findViewById(R.id.btn_item_0);
        bt1 = (Button) itemView.findViewById(R.id.btn_item_1);
        bt2 = (Button) itemView.findViewById(R.id.btn_item_2);
        bt3 = (Button) itemView.findViewById(R.id.btn_item_3);
        bt4 = (Button) itemView.findViewById(R.id.btn_item_4);
        bt5 = (Button) itemView.findViewById(R.id.btn_item_5);
        bt6 = (Button) itemView.findViewById(R.id.btn_item_6);
        bt7 = (Button) itemView.findViewById(R.id.btn_item_7);
        bt8 = (Button) itemView.findViewById(R.id.btn_item_8);
        bt9 = (Button) itemView.findViewById(R.id.btn_item_9);
        btnCancle = (Button) itemView.findViewById(R.id.btn_cancle);
        btnClear = (Button) itemView.findViewById(R.id.btn_clear);
        bt0.setOnClickListener(this);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);
        bt6.setOnClickListener(this);
        bt7.setOnClickListener(this);
        bt8.setOnClickListener(this);
        bt9.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(itemView, layoutParams);

    }

    private void passwordNumOnClickHandle(String num) {

        if (flag < 4) {
            tempPasswordBuffer.append(num);
            // The counter is raised before the lookup so it names the dot just filled. With two
            // digits entered, pressing 7 moves it to 3, lights dot3 and makes the buffer end in 7.
            flag++;
            ImageView dot = findimage(flag);
            if (dot != null) {
                dot.setImageResource(R.drawable.password_lock_on);
            }

            // The fourth digit leaves the counter at 4, so later digits fall through to the else
            // branch until clear or restored lowers it; with no listener the full entry is
            // reported to no one.
            if (tempPasswordBuffer.length() == 4) {
                if (passwordListener != null) {
                    String tempNum = tempPasswordBuffer.toString();
                    boolean isPasswordCorrect = false;
                    // With auto calibration off, the flag stays false and the receiver has to
                    // judge the digits itself. onGestureFinish is always called before
                    // onPatternDetected.
                    if (isAutoCalibration()) {
                        isPasswordCorrect = passwordKey.equals(tempNum);
                    }
                    passwordListener.onGestureFinish(isPasswordCorrect, tempNum);
                    passwordListener.onPatternDetected(tempNum);
                }

            }
        } else {
            // Digits past the fourth are dropped and only logged.
            System.out.println("密码锁超过4位");
        }

    }

    public void restored(String isPassword) {
        for (int i = 1; i <= 4; i++) {
            // Needs the dots found during inflation, so this must come after onFinishInflate.
            findimage(i).setImageResource(R.drawable.password_lock_normal);

        }
        setTitleTip(isPassword);
        passwordTip.setText(getTitleTip());
        tempPasswordBuffer.delete(0, tempPasswordBuffer.length());
        flag = 0;

        // The animation exists only after setPasswordListener. Cancelling first lets it restart
        // from the beginning with a 400 ms duration on the keypad root.
        if (animation != null) {
            animation.cancel();
            animation.setDuration(400);
            passwordRootView.startAnimation(animation);
        }
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
        // Loaded here, so restored animates only once a listener has been set, even a null one.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_to_top);
    }
}
