/*
 * Joins one VoiceQueue to one VoicePlayer and to a new VoiceDownloader thread for each play()
 * call, which pushes the downloaded text onto the queue the player thread reads.
 */
package com.velribex.voice;

public class PlayerHelper {


	private VoiceQueue queue = new VoiceQueue();
	private VoicePlayer player = new VoicePlayer(queue);

	/**
	 * 开启线程
	 */
	public void start(){
		Thread start = new Thread(player);
		start.start();
	}
	
	/**
	 * 下载并播放一段文本
	 * @param url 要播放的文本
	 */
	public void play(String url){
		VoiceDownloader add = new VoiceDownloader(queue);
		add.setSource(url);
		Thread addT = new Thread(add);
		addT.start();
	}
	
	public void setPlayEnabled(boolean playEnabled){
		player.setPlayEnabled(playEnabled);
		if(playEnabled){
			this.start();
		}
	}
	
}
