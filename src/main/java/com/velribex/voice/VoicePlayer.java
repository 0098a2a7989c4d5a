/*
 * Runs a loop that takes VoiceItems from the shared queue and plays each matching MP3 file with
 * one MediaPlayer, waiting while a clip is still playing. It runs until another thread clears
 * playEnabled, then releases the player.
 */
package com.velribex.voice;

import android.media.MediaPlayer;
import android.util.Log;

import com.velribex.util.FileUtil;

class VoicePlayer implements Runnable{
	private MediaPlayer mp = new MediaPlayer();
	private VoiceQueue queue = new VoiceQueue();
	/**
	 * volatile so a change made by setPlayEnabled from another thread is seen at the loop's next
	 * check.
	 */
	private volatile boolean playEnabled =true;
	
	public VoicePlayer(VoiceQueue queue){
		this.queue = queue;
	}

	public void setPlayEnabled(boolean playEnabled) {
		this.playEnabled = playEnabled;
	}
	
	@Override
	public void run() {
		// A finished run releases and nulls mp, so a restarted run creates a new one.
		if(mp == null){
			mp = new MediaPlayer();
		}
		while(playEnabled){
			// While a clip is still playing, the next item isn't popped, so clips don't cut each
			// other off.
			if(mp.isPlaying()){
				try {
                    Thread.sleep((int)(Math.random()*1000));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
			}
			VoiceItem item = queue.pop();
			String text=item.getText();
			String textmax=text+".mp3";
            /*
             * 执行播放操作。
             */
			try {
                String path="";
				if (FileUtil.isFileExist(SoundUtils.dir+textmax)) {
					// stop and reset put the MediaPlayer back in its idle state, which
					// setDataSource needs before prepare and start.
					mp.stop();//先停止
					mp.reset();
					path=FileUtil.getSDPATH()+SoundUtils.dir+textmax;
					mp.setDataSource(path);
					mp.prepare();
					mp.start();
				}
            } catch (Exception e) {
                Log.e("mediaPlayer", "error", e);
            }
			System.out.println("播放了："+"---------"+item.getText());
            try {
                Thread.sleep((int)(Math.random()*1000));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
		if(mp != null){
			mp.release();
			mp = null;
		}
	}

}
