/*
 * Plays a recorded audio file as 16-bit PCM through a streaming AudioTrack on the calling thread.
 * Sample rate and channel count come from a 44-byte RIFF header when present; otherwise the
 * defaults are used and the bytes already read are played as audio. Other threads steer playback
 * through volatile flags: setPaused pauses and resumes, release stops the loop, and
 * isPlayTrackOpen reports whether the track is running. The finally block always frees the track
 * and stream and, when a handler was given, sends SpeexPlayer.RELEASE.
 */
package com.privovel.app.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 SpeexRecorder 录下的语音文件(WAV PCM；没有文件头时按 8000Hz、16位、单声道处理)。
 * decode() 在调用线程中播放直到结束或 release()，结束时向 handler 发送 SpeexPlayer.RELEASE
 */
public class SpeexDecoder {

	private final File srcFile;
	private final Handler handler;
	/**
	 * Volatile because these are written from other threads while decode loops.
	 */
	private volatile boolean paused = false;
	private volatile boolean released = false;
	private volatile boolean playTrackOpen = false;

	/**
	 * Fails early with IOException for a null or missing file, so decode can open the file
	 * directly.
	 */
	public SpeexDecoder(File srcFile, Handler handler) throws Exception {
		if (srcFile == null || !srcFile.exists())
			throw new IOException("语音文件不存在:" + srcFile);
		this.srcFile = srcFile;
		this.handler = handler;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPlayTrackOpen() {
		return playTrackOpen;
	}

	public void release() {
		released = true;
	}

	public void decode() throws Exception {
		InputStream in = new FileInputStream(srcFile);
		AudioTrack track = null;
		try {
			int sampleRate = SpeexRecorder.SAMPLE_RATE;
			int channels = 1;
			byte[] header = new byte[44];
			// readFully may return fewer than 44 bytes for a short file; that count decides how
			// the bytes are treated.
			int headerRead = readFully(in, header);
			byte[] first = null;
			if (headerRead == 44 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F') {
				// Little-endian fields: channels at bytes 22 to 23, sample rate at 24 to 27. For
				// example, bytes 40 1F 00 00 give 0x1F40, which is 8000 Hz.
				channels = (header[22] & 0xff) | ((header[23] & 0xff) << 8);
				sampleRate = (header[24] & 0xff) | ((header[25] & 0xff) << 8) | ((header[26] & 0xff) << 16)
						| ((header[27] & 0xff) << 24);
			} else if (headerRead > 0) {
				first = new byte[headerRead];
				System.arraycopy(header, 0, first, 0, headerRead);
			}
			int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
			int minBuffer = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
			// getMinBufferSize returns a negative error code for unsupported settings; 3200 is
			// used instead.
			if (minBuffer <= 0)
				minBuffer = 3200;
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
					minBuffer * 2, AudioTrack.MODE_STREAM);
			track.play();
			playTrackOpen = true;
			if (first != null)
				track.write(first, 0, first.length);
			byte[] buffer = new byte[minBuffer];
			int len;
			while (!released && (len = in.read(buffer)) > 0) {
				// Busy-waits in 100 ms steps while paused; release also ends the wait.
				while (paused && !released) {
					track.pause();
					Thread.sleep(100);
				}
				if (released)
					break;
				// Restarts the track after a pause before writing more data.
				if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
					track.play();
				track.write(buffer, 0, len);
			}
		} finally {
			playTrackOpen = false;
			if (track != null) {
				try {
					track.stop();
				} catch (Exception e) {
				}
				track.release();
			}
			in.close();
			if (handler != null)
				handler.sendEmptyMessage(SpeexPlayer.RELEASE);
		}
	}

	/**
	 * Loops because a single read may return fewer bytes than requested; it stops early at end of
	 * stream.
	 */
	private static int readFully(InputStream in, byte[] b) throws IOException {
		int total = 0;
		while (total < b.length) {
			int r = in.read(b, total, b.length - total);
			if (r < 0)
				break;
			total += r;
		}
		return total;
	}
}
