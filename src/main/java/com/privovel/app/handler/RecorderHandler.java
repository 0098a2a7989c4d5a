/*
 * Records and plays Speex voice clips through one shared instance. Recording runs on its own
 * thread. Playback uses a cached file when one exists, or downloads it first and reports download
 * state to the caller's Handler with SpeexPlayer message codes. The fields file, handler and
 * download hold the latest playback request so stopPlayAndRelease can cancel it.
 */
package com.privovel.app.handler;

import android.content.Context;
import android.os.Handler;

import com.privovel.app.recorder.SpeexPlayer;
import com.privovel.app.recorder.SpeexRecorder;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.FinalHttpTool;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class RecorderHandler {
	private static RecorderHandler instance = null;
	private SpeexRecorder recorderInstance = null;
	Context ctx;
	private SpeexPlayer splayer = null;
	File file;
	Handler handler;
	HttpHandler<File> download;

	public RecorderHandler(Context context) {
		this.ctx = context;
	}

	public static synchronized RecorderHandler getInstance(Context context) {
		if (instance == null)
			instance = new RecorderHandler(context);
		return instance;
	}

	/**
	 * Valid only between startRecorder and stopRecorder, while a recorder exists.
	 */
	public int getAmplitude() {
		return recorderInstance.getAmplitude();
	}

	public SpeexPlayer getSplayer() {
		return splayer;
	}

	public boolean isPlayTrackOpen() {
		if (splayer != null)
			return splayer.isPlayTrackOpen();
		return false;
	}

	public void pausePlay() {
		if (splayer == null)
			return;
		splayer.pausePlay();
	}

	public void play(final File file, final Handler handler) {
		// A call while a track is open is ignored; otherwise a new player replaces any earlier
		// one.
		if (splayer != null) {
			if (splayer.isPlayTrackOpen()) {
				return;
			}
		}
		this.handler = handler;
		splayer = new SpeexPlayer(file, handler, ctx);
		splayer.startPlay();
	}

	public void play(final String fileName, final String url, final Handler handler) {
		this.handler = handler;
		final String recorderFilePath = FilePathUtils.getRecorderFilePath(fileName, ctx);
		// handler is stored before these checks, so a rejected call still replaces the handler
		// used by stopPlayAndRelease.
		if (recorderFilePath == null)
			return;
		if (url == null || fileName == null)
			return;
		file = new File(recorderFilePath);
		if (file.exists()) {
			play(file, handler);
		} else {
			download = new FinalHttpTool().download(url, recorderFilePath, new AjaxCallBack<File>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {

					File file = new File(recorderFilePath);
					try {
						if (file.exists())
							file.delete();
					} catch (Exception e) {
					}
					handler.removeMessages(SpeexPlayer.START_DOWNLOAD);
					handler.sendEmptyMessage(SpeexPlayer.RELEASE);
				}

				@Override
				public void onStart() {
					// START_DOWNLOAD fires only if neither success nor failure removes it within
					// 2500 ms.
					handler.sendEmptyMessageDelayed(SpeexPlayer.START_DOWNLOAD, 2500);
				}

				@Override
				public void onSuccess(File t) {
					handler.removeMessages(SpeexPlayer.START_DOWNLOAD);
					play(RecorderHandler.this.file, handler);
				}
			});
		}

	}

	public void startRecorder(String fileName) {
		String recorderFilePath = FilePathUtils.getRecorderFilePath(fileName, ctx);
		recorderInstance = new SpeexRecorder(recorderFilePath);
		Thread recordThread = new Thread(recorderInstance);
		recordThread.start();
		recorderInstance.setRecording(true);
	}

	public void stopPlayAndRelease() {
		// With no player, a pending download is assumed: it is cancelled, the caller gets RELEASE,
		// and the last requested file is deleted.
		if (splayer == null) {
			if (download != null) {
				download.cancel(true);
			}
			if (handler != null) {
				handler.removeMessages(SpeexPlayer.START_DOWNLOAD);
				handler.sendEmptyMessage(SpeexPlayer.RELEASE);
			}
			if (file != null && file.exists())
				file.delete();
			return;
		}
		splayer.stopPlay();
		splayer = null;
	}

	/**
	 * Needs a prior startRecorder; the recorder is dropped, so a new one is made for each
	 * recording.
	 */
	public void stopRecorder() {
		recorderInstance.setRecording(false);
		recorderInstance = null;
	}
}
