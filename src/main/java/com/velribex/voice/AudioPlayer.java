/*
 * Moves PCM packets from a shared CustomBuffer to an AudioTrack on a background thread. Start and
 * stop are synchronized on the player, and the volatile playing flag is the loop condition of the
 * thread. Stop clears the flag, interrupts the thread, waits up to 500 ms for it and then releases
 * the track. A failed track setup leaves the player stopped and returns false.
 */
package com.velribex.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.velribex.bean.CustomBuffer;
import com.velribex.bean.CustomBufferData;

/**
 * Plays the camera's PCM audio (8000 Hz, mono, 16 bit) from a CustomBuffer through an
 * AudioTrack. AudioPlayStart starts a thread that keeps taking packets out of the buffer;
 * AudioPlayStop ends it and releases the track.
 */
public class AudioPlayer {
	private static final int SAMPLE_RATE = 8000;

	private final CustomBuffer audioBuffer;
	private AudioTrack audioTrack;
	private Thread playThread;
	private volatile boolean playing = false;

	public AudioPlayer(CustomBuffer buffer) {
		this.audioBuffer = buffer;
	}

	/**
	 * 开始播放，已在播放时不重复开启
	 */
	public synchronized boolean AudioPlayStart() {
		if (playing) {
			return true;
		}
		// The track is created and set playing before the thread exists, so the loop can write at
		// once.
		if (!initAudioTrack()) {
			return false;
		}
		playing = true;
		playThread = new Thread(new PlayRunnable(), "AudioPlayer");
		playThread.start();
		return true;
	}

	/**
	 * 停止播放并释放AudioTrack
	 */
	public synchronized void AudioPlayStop() {
		if (!playing && audioTrack == null) {
			return;
		}
		playing = false;
		if (playThread != null) {
			playThread.interrupt();
			try {
				// Bounded wait: stop returns after at most 500 ms even if the thread has not
				// ended.
				playThread.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			playThread = null;
		}
		releaseAudioTrack();
	}

	private boolean initAudioTrack() {
		try {
			int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// A non-positive value is an error code from getMinBufferSize. One second of 16-bit
			// mono audio (8000 * 2 = 16000 bytes) is used instead, and the track gets twice that
			// size.
			if (minBufSize <= 0) {
				minBufSize = SAMPLE_RATE * 2;
			}
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					minBufSize * 2, AudioTrack.MODE_STREAM);
			audioTrack.play();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			releaseAudioTrack();
			return false;
		}
	}

	private void releaseAudioTrack() {
		if (audioTrack != null) {
			try {
				audioTrack.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			audioTrack.release();
			audioTrack = null;
		}
	}

	private class PlayRunnable implements Runnable {
		@Override
		public void run() {
			while (playing) {
				CustomBufferData data = audioBuffer.RemoveData();
				if (data == null) {
					// 缓冲区为空时稍等再取
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// An interrupt during the wait ends the thread at once instead of
						// rechecking playing.
						return;
					}
					continue;
				}
				// The byte count is head's length when head is set, otherwise the whole data
				// array. It is then capped at data.length.
				int length = data.head != null ? data.head.length : data.data.length;
				length = Math.min(length, data.data.length);
				// Read once into a local because stop may null the field from another thread.
				AudioTrack track = audioTrack;
				if (track != null && length > 0) {
					track.write(data.data, 0, length);
				}
			}
		}
	}
}
