/*
 * Records 16 kHz mono 16-bit PCM from the microphone into the file "sm.pcm" on a background
 * thread. It keeps reading until another thread clears isRecording, and it publishes the loop
 * count after each read. The recorder is released and the stream closed in finally, even when
 * recording fails.
 */
package com.privovel.app.help;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import com.privovel.app.util.FilePathUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordTask extends AsyncTask<Void, Integer, Void> {

	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;// 音频采样精度
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;// 单声道
	/**
	 * Marked volatile so that a value cleared from another thread is seen by the recording loop.
	 */
	public volatile boolean isRecording;
	private int frequence = 16000;// 音频采样频率
	
	Context ctx;
	public RecordTask(Context ctx) {
		this.ctx = ctx;
	}
	/**
	 * 执行后台任务,执行异步任务时做的工作
	 */
	 protected Void doInBackground(Void... params) {
	  // The flag is set here, so clearing it before the task runs does not prevent recording.
	  isRecording = true;// 标记正在录音
	  DataOutputStream out = null;
	  AudioRecord audioRecord = null;
	  try {
	   // 为记录录音原始数据创建本地文件
	   String path = FilePathUtils.getRecorderFilePath("sm.pcm", ctx);
	   out = new DataOutputStream(
	      new BufferedOutputStream(new FileOutputStream(path)));

	   // 获取缓冲buffer大小
	   int bufferSize = AudioRecord.getMinBufferSize(frequence,
	     channelConfig, audioEncoding);

	   // 录音来源于麦克风
	   audioRecord = new AudioRecord(
	     MediaRecorder.AudioSource.MIC, frequence, channelConfig,
	     audioEncoding, bufferSize);

	   // 创建buffer的short数组实例
	   short[] buffer =  new short[bufferSize];

	   int bufferReadResult;
	   int count = 0;
	   // 启动audioRecord并开始记录声音数据
	   audioRecord.startRecording();
	   // 开始从audioRecord中读取音频数据写入文件
	   while (isRecording) {
	    // read returns the number of shorts read, or a negative error code. With a negative result
	    // the loop below writes nothing.
	    bufferReadResult = audioRecord.read(buffer, 0, bufferSize);

	    // DataOutputStream.writeShort writes each sample high byte first, that is big-endian.
	    for (int i = 0; i < bufferReadResult; i++) {
	     // 读取到数据流中
	     out.writeShort(buffer[i]);
	    }

	    // Progress is one count per buffer read, not a byte or time measure.
	    publishProgress(new Integer(count));
	    count++;

	   }

	   audioRecord.stop();

	   Log.v("The DOS available:", "::" + path.length());

	   out.close();
	  } catch (Exception e) {
	   Log.e("RecordTask", "recording failed", e);
	  } finally {
	   // Releasing here frees the recorder whether the loop ended normally or with an exception.
	   if (audioRecord != null) {
	    audioRecord.release();
	   }
	   if (out != null) {
	    try {
	     out.close();
	    } catch (IOException ignored) {
	    }
	   }
	  }
	  return null;
	 }

	}
