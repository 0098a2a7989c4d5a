/*
 * Downloads a URL to a local file on an AsyncTask and reports each stage to a Handler with the
 * DOWN_* codes. onPreExecute takes a partial wake lock and sends DOWN_START. doInBackground
 * streams the body in 4096-byte chunks and publishes a percentage, which becomes DOWN_PROGRESS,
 * when the length is known. onPostExecute releases the lock and sends DOWN_FAILE with error text,
 * or DOWN_SUCCESS. setCancel makes the loop send DOWN_CANCEL, and onCancelled releases the lock.
 */
package com.privovel.app.help;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String>{
    private Context context;
    private PowerManager.WakeLock mWakeLock;
    public static final int DOWN_START=0;
    public static final int DOWN_PROGRESS=1;
    public static final int DOWN_FAILE=2;
    public static final int DOWN_SUCCESS=3;
    public static final int DOWN_CANCEL=4;
    /**
     * Cleared only by setCancel and checked once per chunk together with isCancelled.
     */
    boolean doing=true;
    String target;
    Handler handler;	
    /**
     * target is the output file path; handler must be non-null because every stage sends a message
     * to it.
     */
    public DownloadTask(Context context,String target,Handler handler) {
        this.context = context;
        this.target=target;
        this.handler=handler;
    }
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        HttpURLConnection connection = null;
    	FileOutputStream output=null;
        try {
            URL url=new URL(sUrl[0]);
            
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // A non-200 status is returned as text, which onPostExecute sends as DOWN_FAILE with
            // that text in obj.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            // getContentLength returns -1 when the length is unknown, and then no progress is
            // published.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            output=new FileOutputStream(target);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // The check runs after a chunk is read but before it is written, so that last
                // chunk is dropped.
                if (isCancelled()||!doing) {
                     Message msg=new Message();
                     msg.what=DownloadTask.DOWN_CANCEL;
                     handler.sendMessage(msg);
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception, including a bad URL or a write failure, becomes the result text and
            // is reported as DOWN_FAILE.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
        // A null result signals success to onPostExecute.
        return null;
    }
    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        if (result != null){
        	Message msg=new Message();
        	msg.what=DOWN_FAILE;
        	msg.obj=result;
        	handler.sendMessage(msg);
        }
        else{
        	Message msg=new Message();
        	msg.what=DOWN_SUCCESS;
        	handler.sendMessage(msg);
        }
    }
       
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user 
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,getClass().getName());
        mWakeLock.acquire();
        handler.sendEmptyMessage(DOWN_START);
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        Message msg=new Message();
        msg.what=DOWN_PROGRESS;
        msg.obj=progress[0];
        handler.sendMessage(msg);
    }
    
    @Override
    protected void onCancelled() {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the wake lock has
        // to be released here.
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
    }

    /**
     * The argument is ignored; any call cancels.
     */
    public void setCancel(boolean cand) {
	  	 doing=false;
	  	 // With false, a blocked read is not interrupted, so the loop notices the cancel only
	  	 // after the current read returns.
	  	 this.cancel(false);
	}
}
