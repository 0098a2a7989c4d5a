/*
 * Shows a progress dialog that fills over about sixty seconds. When the dialog is created, a Timer
 * ticks once a second on its own thread. Each tick raises a counter, moves the bar and posts the
 * count to a Handler. The handler shows the percentage and status text, and once the count passes
 * 60 it stops the timer and shows the finished state. setDialogsize shows the dialog when needed
 * and sizes its window to a square.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privovel.xb.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressCustomDialog extends Dialog {

    private Context context;

    private TextView mTvFileName = null;
    private ProgressBar mPbProgress = null;
    private TextView textID = null;
    /**
     * Replaced with a fresh Timer when the ticking starts, and set to null when it stops.
     */
    private Timer timer = new Timer();
    /**
     * Tick count; it is raised on the timer thread and never reset.
     */
    private int progress= 0;


    public ProgressCustomDialog(Context context) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    /**
     * 显示Dialog并设置大小
     * @param activity
     */
    public void setDialogsize(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!this.isShowing()) {
            this.show();
            setsize(activity);
        } else {
            setsize(activity);
        }
    }

    private void setsize(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // A width of 1080 gives 1080/5*4 = 864 pixels for both sides; dividing before multiplying
        // drops the remainder, so 1084 also gives 864.
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 宽度设置为屏幕宽度的4/5
        lp.width = width/5 * 4;
        // 高度设置为宽度
        lp.height = lp.width;
        window.setAttributes(lp);

    }

    /**
     * 设置Dialog居中
     * @param activity
     */
    private void setGravity(Activity activity) {

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.gravity = Gravity.CENTER;
    }

    /**
     * 设置Dialog显示居中
     * @param activity
     */
    private void setGravityCenter(Activity activity) {

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.gravity = Gravity.CENTER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scene_progress);

        mTvFileName = (TextView)findViewById(R.id.tvFileName);
        mPbProgress = (ProgressBar)findViewById(R.id.pbprogress);
        textID = (TextView)findViewById(R.id.textID);
        // Matches the 60 ticks the timer runs for; the bar stays full for any count above 60.
        mPbProgress.setMax(60);


        clientsend();

    }

    private void clientsend() {
        // Cancels the timer created with the field, so only one timer ticks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        TimerTask task = new TimerTask() {
            public void run() {

                progress++;
                mPbProgress.setProgress(progress);
                Message message = new Message();
                message.what = ProgressCustomDialog.SEARCH_IS;
                message.getData().putInt("size", progress);
                handler.sendMessage(message);
                // On tick 61 the update for that tick is sent first and shows "100%"; the finish
                // message follows it in the same queue.
                if(progress>60){
                    handler.sendEmptyMessage(SEARCH_OK);
                }

            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 0, 1000);
    }

    private void stopclientsend() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static final int SEARCH_OK = 0x48E;
    public static final int SEARCH_IS = 0x48F;

    /**
     * Created with no Looper argument, so it runs messages on the thread that constructs the
     * dialog, and the text views are changed only there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SEARCH_IS:
                    // Shows the tick count as a percentage of 60 ticks. For example, 30 ticks
                    // shows as "50%".
                    int sum = msg.getData().getInt("size");
                    mTvFileName.setText(Math.min(sum, 60) * 100 / 60 + "%");
                    textID.setText("下载中。。");
                    break;
                case SEARCH_OK:
                    // Stops further ticks; a tick that is already running can still finish.
                    stopclientsend();
                    textID.setText("下载完成");
                    mTvFileName.setText("100%");
                    break;

            }

        }
    };

}
