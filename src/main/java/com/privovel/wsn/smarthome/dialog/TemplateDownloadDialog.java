/*
 * A progress dialog for downloading remote codes: the bar's maximum is the total number of codes
 * and its progress is the success count. Failures are counted separately in downloadErrorCount.
 * Callers add successes and failures as results arrive and poll isDownloadCompleted. show() resets
 * the failure count and the labels each time the dialog appears.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privovel.xb.R;

public class TemplateDownloadDialog extends AlertDialog {
    private TextView tvDownloadCount,tvDownloadSuccessCount,tvDownloadErrorCount;
    private ProgressBar downloadProgressBar = null;
    /**
     * Total number of codes; 100 unless a constructor or setMaxProgress gives another value.
     */
    private int maxProgress = 100;
    /**
     * Remembered so progress set before onCreate can be applied to the bar once it exists.
     */
    private int currentProgress = 0;
    private int downloadErrorCount = 0;

	 
	public TemplateDownloadDialog(Context context) {
        super(context);
        // Back can cancel the dialog, but a tap outside cannot.
        setCancelable(true);
    	setCanceledOnTouchOutside(false);
    } 
	
	public TemplateDownloadDialog(Context context, int maxProgress) {
        super(context);
        this.maxProgress = maxProgress;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
	
	public TemplateDownloadDialog(Context context, int theme,int maxProgress) {
        super(context,
        		theme);
        this.maxProgress = maxProgress;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.template_download_dialog);
         
        downloadProgressBar = (ProgressBar) findViewById(R.id.pb_download);
        tvDownloadCount = (TextView)findViewById(R.id.tv_download_count);
        tvDownloadSuccessCount = (TextView)findViewById(R.id.tv_download_success_count);
        tvDownloadErrorCount = (TextView)findViewById(R.id.tv_download_error_count);
        // The labels read total codes, downloaded successfully and failed downloads, starting at
        // 0.
        downloadProgressBar.setMax(maxProgress);
        downloadProgressBar.setProgress(currentProgress);
        tvDownloadCount.setText("总码数：" + maxProgress);
        tvDownloadSuccessCount.setText("下载成功：" + 0);
        tvDownloadErrorCount.setText("下载失败：" + 0);
    }

    public void setDownloadProgress(int progress){
        currentProgress = progress;
        if(downloadProgressBar != null){
            downloadProgressBar.setProgress(progress);
        }
    }

    /**
     * ProgressBar clamps progress to its max, so successes beyond the total are not counted. This
     * does not update currentProgress, so a later show() puts the bar back to currentProgress.
     */
    public void addDownloadProgress(int i){
        if(downloadProgressBar != null){
            downloadProgressBar.setProgress(downloadProgressBar.getProgress() + i);
            if(isShowing()) {
                tvDownloadSuccessCount.setText("下载成功：" + downloadProgressBar.getProgress());
            }
        }
    }

    /**
     * Done when successes plus failures reach the total; for example, max 10 with 7 successes and
     * 3 failures returns true. It returns false before onCreate, while the bar is still null.
     */
    public boolean isDownloadCompleted(){
        if(downloadProgressBar != null && maxProgress <= (downloadProgressBar.getProgress() + downloadErrorCount)){
            return true;
        }
        return false;
    }

    /**
     * Accumulates rather than replaces; the label only changes while the dialog is showing.
     */
    public void addDownloadErrorCount(int downloadErrorCount){
        this.downloadErrorCount += downloadErrorCount;
        if(isShowing()) {
            tvDownloadErrorCount.setText("下载失败：" + this.downloadErrorCount);
        }
    }

    public int getDownloadErrorCount() {
        return downloadErrorCount;
    }

    /**
     * Sets the count without touching the label.
     */
    public void setDownloadErrorCount(int downloadErrorCount) {
        this.downloadErrorCount = downloadErrorCount;
    }

    /**
     * Reads the bar directly, so this has to be called after onCreate, while downloadProgressBar
     * is assigned.
     */
    public int getDownloadSuccessCount() {
        return downloadProgressBar.getProgress() ;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Stores the total even before onCreate, where it becomes the bar's max.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if(downloadProgressBar != null) {
            downloadProgressBar.setMax(maxProgress);
        }
    }

    /**
     * super.show() runs onCreate on the first show, so the views exist before they are used below.
     * Each show resets the failure count to 0 and sets the bar to currentProgress, while the
     * success label reads 0.
     */
    @Override
    public void show() {
        super.show();
        setDownloadErrorCount(0);
        downloadProgressBar.setProgress(currentProgress);
        tvDownloadCount.setText("总码数：" + maxProgress);
        tvDownloadSuccessCount.setText("下载成功：" + 0);
        tvDownloadErrorCount.setText("下载失败：" + 0);
    }
}
