/*
 * Records microphone audio as mono 16-bit PCM at 8000 Hz into a WAV file, on the thread that runs
 * it. run blocks on mutex until setRecording(true) wakes it. It then reads samples into a buffer,
 * converts them to little-endian bytes, appends them after a 44-byte placeholder and publishes a
 * level in amplitude for getAmplitude. When setRecording(false) ends the loop, the header is
 * written with the final data length. Any failure is logged, and the finally block always releases
 * the recorder, closes the file and resets amplitude to zero.
 */
package com.privovel.app.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音(在自己的线程中运行)：setRecording(true) 开始，setRecording(false) 结束。
 * 声音为 8000Hz、16位、单声道 PCM，以 WAV 格式写入文件(本工程没有 Speex 编码库)
 */
public class SpeexRecorder implements Runnable {
	private static final String TAG = "SpeexRecorder";
	public static final int SAMPLE_RATE = 8000;

	/**
	 * Guards the start handshake between setRecording and the waiting run thread.
	 */
	private final Object mutex = new Object();
	private volatile boolean isRecording;
	private volatile int amplitude;
	private final String fileName;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void run() {
		// 等待开始录音
		synchronized (mutex) {
			// The while loop also handles spurious wakeups; an interrupt before start exits
			// without creating a file.
			while (!isRecording) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// A non-positive size is an error code from getMinBufferSize, so a fixed size is used
		// instead.
		if (bufferSize <= 0)
			bufferSize = 1600;
		AudioRecord recordInstance = null;
		RandomAccessFile out = null;
		try {
			recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
			out = new RandomAccessFile(fileName, "rw");
			// Truncates any earlier recording at this path before the placeholder header is
			// written.
			out.setLength(0);
			out.write(new byte[44]);// WAV 文件头，录音结束后填写
			recordInstance.startRecording();
			// bufferSize is in bytes; each 16-bit sample takes two, so the short buffer holds half
			// as many entries.
			short[] buffer = new short[bufferSize / 2];
			byte[] bytes = new byte[buffer.length * 2];
			int dataLength = 0;
			while (isRecording) {
				int read = recordInstance.read(buffer, 0, buffer.length);
				// A zero or error read sleeps 20 ms and retries rather than ending the recording.
				if (read <= 0) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						break;
					}
					continue;
				}
				int peak = 0;
				for (int i = 0; i < read; i++) {
					short s = buffer[i];
					peak = Math.max(peak, Math.abs((int) s));
					// Low byte first, as WAV PCM requires.
					bytes[i * 2] = (byte) (s & 0xff);
					bytes[i * 2 + 1] = (byte) ((s >> 8) & 0xff);
				}
				// 音量等级 0~13
				amplitude = peak / 2500;
				out.write(bytes, 0, read * 2);
				dataLength += read * 2;
			}
			// Reached only when the loop ends without an exception; the data length is known only
			// at this point.
			writeWavHeader(out, dataLength);
		} catch (Exception e) {
			Log.e(TAG, "录音失败", e);
		} finally {
			amplitude = 0;
			if (recordInstance != null) {
				try {
					recordInstance.stop();
				} catch (Exception e) {
				}
				recordInstance.release();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * RIFF size is 36 plus the data length, which is the file length minus 8. Byte rate is 8000 ×
	 * 2 = 16000 and block align is 2, for mono 16-bit audio.
	 */
	private static void writeWavHeader(RandomAccessFile out, int dataLength) throws IOException {
		out.seek(0);
		out.writeBytes("RIFF");
		writeIntLE(out, 36 + dataLength);
		out.writeBytes("WAVE");
		out.writeBytes("fmt ");
		writeIntLE(out, 16);
		writeShortLE(out, 1);// PCM
		writeShortLE(out, 1);// 单声道
		writeIntLE(out, SAMPLE_RATE);
		writeIntLE(out, SAMPLE_RATE * 2);
		writeShortLE(out, 2);
		writeShortLE(out, 16);
		out.writeBytes("data");
		writeIntLE(out, dataLength);
	}

	private static void writeIntLE(RandomAccessFile out, int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
		out.write((v >> 16) & 0xff);
		out.write((v >> 24) & 0xff);
	}

	private static void writeShortLE(RandomAccessFile out, int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	/**
	 * Only a true value notifies the waiting thread; a false value takes effect when the record
	 * loop next checks isRecording.
	 */
	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (this.isRecording) {
				mutex.notify();
			}
		}
	}

	/**
	 * 当前音量等级(0~13)
	 */
	public int getAmplitude() {
		return amplitude;
	}
}
