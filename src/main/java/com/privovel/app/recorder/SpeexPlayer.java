/*
 * Wraps one SpeexDecoder per file and drives its playback. The first startPlay runs decode on a
 * new background HandlerThread, while later startPlay calls and pausePlay only toggle the paused
 * flag. If the decoder cannot be built, speexdec stays null and each method does nothing or
 * returns false.
 */
package com.privovel.app.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.privovel.app.handler.RecorderHandler;

import java.io.File;

public class SpeexPlayer {
	private SpeexDecoder speexdec = null;
	boolean startPaly=false;
	Context ctx;
	public static final int START_DOWNLOAD=0x63;
	public static final int ERROR=0x50;
	public static final int RELEASE=0x7B;
	public SpeexPlayer(File fileName,Handler handler,Context context) {
		try {
			speexdec = new SpeexDecoder(fileName,handler);
			this.ctx=context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isPlayTrackOpen(){
		if(speexdec!=null)
	  	   return	speexdec.isPlayTrackOpen();
       else
    	   return false;
	}
	public void pausePlay(){
		
		if(speexdec!=null)
			speexdec.setPaused(true);
	}
  public void startPlay(){

	  	   // startPaly is never cleared, so after the first call this branch only unpauses and
	  	   // decode is not started again.
	  	   if(startPaly){
	  		 if(speexdec!=null)
	  			 speexdec.setPaused(false); 
	  	   }else{
	  		  startPaly=true;
	  		 final HandlerThread elapsedTimeHandlerThread = new  HandlerThread("playRecordVideo");
		  		elapsedTimeHandlerThread.start();
	  		 Handler h=new Handler(elapsedTimeHandlerThread.getLooper());
	  		    h.post(new Runnable(){
	  				public void run() {
	  						try {
	  							if(speexdec!=null){
	  								 speexdec.setPaused(false);
	  	  							speexdec.decode();
	  							}
	  						} catch (Exception e) {
	  							 // A decode failure makes the shared RecorderHandler stop and
	  							 // release playback.
	  							 RecorderHandler.getInstance(ctx).stopPlayAndRelease();
	  							 e.printStackTrace();
	  						} finally {
	  							// Ends the looper thread once decode returns or throws.
	  							elapsedTimeHandlerThread.quit();
	  						}
	  				
	  					
	  					}
	  				});
	  	   }
	  
  
	}
	public void stopPlay(){
		if(speexdec!=null)
			speexdec.release();
	}

}
