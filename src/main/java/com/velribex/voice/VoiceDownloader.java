/*
 * Runnable that fetches spoken audio for one text over HTTP, saves it under SoundUtils.dir as the
 * text plus ".mp3", and pushes a VoiceItem for that text onto the queue shared with VoicePlayer.
 */
package com.velribex.voice;

import com.velribex.http.HttpDownloader;

import java.net.URLEncoder;

class VoiceDownloader implements Runnable{
	private VoiceQueue queue = new VoiceQueue();
	private String text;
	
	public VoiceDownloader(VoiceQueue queue){
		this.queue = queue;
	}
	
	public void setSource(String text){
		this.text = text;
	}
	
	@Override
	public void run() {
		// Polls with random sleeps of up to 500ms until text is set, then downloads it once and
		// ends.
		while(true){
			if(text != null){
				String textidx=text+".mp3";
				HttpDownloader httpDownloader = new HttpDownloader(); 
				String url="http://translate.google.cn/translate_tts?ie=UTF-8&q="+URLEncoder.encode(text)+"&tl=zh-CN&total=1&idx=0&textlen=8";
				// downFile's outcome isn't checked here; VoicePlayer looks up the same file name
				// and plays only if the file exists.
				httpDownloader.downFile(url, SoundUtils.dir,textidx);
				VoiceItem voice=new VoiceItem(text);
				System.out.println("准备播放："+text);
				queue.push(voice);
				text = null;
				break;
			}
			try {
				Thread.sleep((int) (Math.random() * 500));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
