/*
 * Progress dialog that counts how many hardware alarm sounds have been set. The bar's maximum is
 * the total, its progress is the success count, and a separate field counts failures. The caller
 * sets the total, calls show, then reports each result through addDownloadProgress or
 * addDownloadErrorCount, and checks isDownloadCompleted, which is true once successes plus
 * failures reach the total. Views exist only after onCreate, which the first show triggers; show
 * resets the failure count and the labels.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privovel.xb.R;

/**
 * 红外报警声音设置下载文件对话框
 *
 */
public class InfraredAlarmSoundSetPostDialog extends AlertDialog {
    private TextView tvDownloadCount;
    private TextView tvDownloadSuccessCount;
    private TextView tvDownloadErrorCount;

    /**
     * Null until onCreate; most methods check for that, but getDownloadSuccessCount and show read
     * it directly.
     */
    private ProgressBar downloadProgressBar = null;

    /**
     * 下载进度最大值，默认100
     */
    private int maxProgress = 100;
    /**
     * 当前进度
     */
    private int currentProgress = 0;
    /**
     * 下载出错次数
     */
    private int downloadErrorCount = 0;

    public InfraredAlarmSoundSetPostDialog(Context context) {
        super(context);
        // Back cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 创建之前设置参数
     *
     * @param context     Context
     * @param maxProgress 总共要下载的文件数量
     */
    public InfraredAlarmSoundSetPostDialog(Context context, int maxProgress) {
        super(context);
        this.maxProgress = maxProgress;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 创建之前设置参数
     *
     * @param context     Context
     * @param themeResId  Dialog的主题
     * @param maxProgress 总共要下载的文件数量
     */
    public InfraredAlarmSoundSetPostDialog(Context context, int themeResId, int maxProgress) {
        super(context, themeResId);
        this.maxProgress = maxProgress;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infrared_alarm_sound_set_post_dialog);
        downloadProgressBar = (ProgressBar) findViewById(R.id.pb_download);
        tvDownloadCount = (TextView) findViewById(R.id.tv_download_count);
        tvDownloadSuccessCount = (TextView) findViewById(R.id.tv_download_success_count);
        tvDownloadErrorCount = (TextView) findViewById(R.id.tv_download_error_count);
        // Applies values set before creation, so a maxProgress given to a constructor or to
        // setMaxProgress takes effect here.
        downloadProgressBar.setMax(maxProgress);
        downloadProgressBar.setProgress(currentProgress);
        tvDownloadCount.setText("硬件报警声音：" + maxProgress);
        tvDownloadSuccessCount.setText("设置成功：" + 0);
        tvDownloadErrorCount.setText("设置失败：" + 0);
    }

    public void setDownloadProgress(int progress) {
        this.currentProgress = progress;
        if (null != downloadProgressBar) {
            downloadProgressBar.setProgress(progress);
        }
    }

    /**
     * Adds to the bar's own progress rather than to currentProgress; the bar clamps to its max, so
     * with max 10 and progress 9, plus 3 leaves 10. The label changes only while the dialog is
     * showing.
     */
    public void addDownloadProgress(int plus) {
        if (null != downloadProgressBar) {
            downloadProgressBar.setProgress(downloadProgressBar.getProgress() + plus);
            if (isShowing()) {
                tvDownloadSuccessCount.setText("设置成功：" + downloadProgressBar.getProgress());
            }
        }
    }

    public boolean isDownloadCompleted() {
        // With max 10, 7 successes and 3 failures, 10 <= 10 gives true; before onCreate this is
        // always false.
        if (null != downloadProgressBar && maxProgress <= downloadProgressBar.getProgress() + downloadErrorCount) {
            return true;
        }
        return false;
    }

    public void addDownloadErrorCount(int plus) {
        downloadErrorCount += plus;
        // The count is kept even while hidden; only the label waits for isShowing.
        if (isShowing()) {
            tvDownloadErrorCount.setText("设置失败：" + downloadErrorCount);
        }
    }

    public int getDownloadErrorCount() {
        return downloadErrorCount;
    }

    /**
     * Updates the count only, not the label.
     */
    public void setDownloadErrorCount(int errorCount) {
        downloadErrorCount = errorCount;
    }

    /**
     * Needs onCreate to have run, since the bar is read directly. For example, max 10 and progress
     * 7 returns 7.
     */
    public int getDownloadSuccessCount() {
        return downloadProgressBar.getProgress();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (null != downloadProgressBar) {
            downloadProgressBar.setMax(maxProgress);
        }
    }

    /**
     * super.show runs onCreate on first use, so the views read below exist. Each show resets the
     * failure count to 0 and puts the bar back to currentProgress, which only setDownloadProgress
     * changes.
     */
    public void show() {
        super.show();
        setDownloadErrorCount(0);
        downloadProgressBar.setProgress(currentProgress);
        tvDownloadCount.setText("硬件报警声音：" + maxProgress);
        tvDownloadSuccessCount.setText("设置成功：" + 0);
        tvDownloadErrorCount.setText("设置失败：" + 0);
    }
}
