/*
 * Runs as a capture thread that reads 640-byte chunks of microphone PCM and, while the volatile
 * audioBoo flag is set, copies each chunk and hands it to the UdpManager singleton. The loop ends
 * on the global run flag, a read error or an interrupt. Once recording has started, the finally
 * block stops and releases the recorder. Setup and read failures are reported through
 * OpenRecordInter on this thread.
 */
package com.bribevex.android.jwlandroidlib.view;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bribevex.android.jwlandroidlib.use.LogHelper;
import com.bribevex.android.jwlandroidlib.use.UdpConfig;
import com.bribevex.android.jwlandroidlib.use.UdpManager;

/**
 * 对讲录音：一直从麦克风读 8000Hz、单声道、16位 PCM，audioBoo 为 true(麦克风打开)时经 UdpManager 发给锁。
 * UdpManager.close 之后录音结束。
 */
public class MyAudioRecord extends Thread {

    private static final String TAG = MyAudioRecord.class.getSimpleName();

    /** 每次发送的采样数：320 个(40 毫秒) */
    private static final int FRAME_SAMPLES = 320;

    private final OpenRecordInter openRecordInter;
    /**
     * volatile, so a change made on the UI thread is seen by the capture loop on its next chunk.
     */
    private volatile boolean audioBoo = false;

    public MyAudioRecord(OpenRecordInter openRecordInter) {
        this.openRecordInter = openRecordInter;
    }

    /**
     * 打开或关闭麦克风声音的发送
     */
    public void setAudioBoo(boolean audioBoo) {
        this.audioBoo = audioBoo;
    }

    @Override
    public void run() {
        int minSize = AudioRecord.getMinBufferSize(AudioPlay.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioPlay.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minSize, FRAME_SAMPLES * 2) * 2);
            // A bad configuration can leave the recorder uninitialised without throwing, so the
            // state is checked explicitly.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord 未初始化");
            }
            recorder.startRecording();
        } catch (Exception e) {
            // 没有录音权限或麦克风被占用
            LogHelper.print(TAG, "recorder: " + e);
            // Only a recorder that was actually created is released, and the callback runs before
            // the thread exits.
            if (recorder != null) {
                recorder.release();
            }
            if (openRecordInter != null) {
                openRecordInter.recorderFail();
            }
            return;
        }
        byte[] buffer = new byte[FRAME_SAMPLES * 2];
        try {
            while (UdpConfig.udpRunBoo) {
                int read = recorder.read(buffer, 0, buffer.length);
                // Negative values are AudioRecord error codes, so capture stops here.
                if (read < 0) {
                    if (openRecordInter != null) {
                        openRecordInter.recorderFail();
                    }
                    break;
                }
                // No data is ready yet, and a short sleep keeps the loop from spinning.
                if (read == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                // The run flag is checked again because close may have run while read was blocked.
                if (audioBoo && UdpConfig.udpRunBoo) {
                    // A copy is sent because the next read overwrites buffer; a short read of 200
                    // bytes sends just those 200 bytes.
                    byte[] data = new byte[read];
                    System.arraycopy(buffer, 0, data, 0, read);
                    UdpManager.getinstance().sendAudio(data);
                }
            }
        } finally {
            try {
                // As in playback, stop can throw on a recorder in a bad state, and release still
                // follows.
                recorder.stop();
            } catch (IllegalStateException e) {
                LogHelper.print(TAG, "stop: " + e);
            }
            recorder.release();
        }
    }

    /**
     * 录音打不开或中断时回调(在录音线程)
     */
    public interface OpenRecordInter {
        void recorderFail();
    }
}
