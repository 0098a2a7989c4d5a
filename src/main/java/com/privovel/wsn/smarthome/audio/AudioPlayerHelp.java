/*
 * Keeps at most one MediaPlayer. Each play overload first releases the current player, builds a
 * new one for its source and hands it to start, which prepares synchronously and begins playback.
 * A failure releases the new player, so the field is null afterwards. stop halts playback but
 * keeps the player, while release frees it; every public method locks on the singleton.
 */
package com.privovel.wsn.smarthome.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 提示音播放（单例），同一时间只播放一个声音，新的播放会先停止上一个
 */
public class AudioPlayerHelp {

	private static AudioPlayerHelp instance;

	private MediaPlayer mediaPlayer;

	private AudioPlayerHelp() {
	}

	public static synchronized AudioPlayerHelp getInstance() {
		if (instance == null) {
			instance = new AudioPlayerHelp();
		}
		return instance;
	}

	/**
	 * 播放Uri指向的声音（铃声、raw资源等）
	 * @param looping 是否循环播放
	 */
	public synchronized void play(Context context, Uri uri, boolean looping) {
		if (uri == null) {
			return;
		}
		release();
		try {
			// Assigned to the field at once, so the catch block's release() also frees a player
			// that failed in setDataSource or prepare.
			MediaPlayer player = mediaPlayer = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(context, uri);
			start(player, looping);
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/**
	 * 播放assets目录下的声音文件
	 */
	public synchronized void play(Context context, String assetName) {
		release();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(assetName);
			MediaPlayer player = mediaPlayer = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor can be closed as soon as setDataSource returns, since the player does
			// not rely on it afterwards.
			afd.close();
			start(player, false);
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/**
	 * 播放本地文件
	 */
	public synchronized void play(String path) {
		release();
		try {
			MediaPlayer player = mediaPlayer = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			start(player, false);
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	private void start(MediaPlayer player, boolean looping) throws Exception {
		mediaPlayer = player;
		player.setLooping(looping);
		// prepare blocks the calling thread until the source is ready.
		player.prepare();
		player.start();
	}

	/**
	 * 停止播放，播放器保留到下次播放或release
	 */
	public synchronized void stop() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止并释放播放器
	 */
	public synchronized void release() {
		if (mediaPlayer != null) {
			// stop halts playback only if the player is playing; release then frees the player
			// either way.
			stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
