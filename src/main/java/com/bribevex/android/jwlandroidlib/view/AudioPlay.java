/*
 * Runs as a playback thread that drains a shared static queue of PCM chunks into a streaming
 * AudioTrack until the global run flag clears. Producers on other threads append to the list, and
 * the loop removes chunks from its head under the list's lock, sleeping 10 ms whenever the queue
 * is empty. On any exit, whether through the flag or an interrupt, the track is stopped and
 * released and the queue is emptied.
 */
package com.bribevex.android.jwlandroidlib.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.bribevex.android.jwlandroidlib.use.LogHelper;
import com.bribevex.android.jwlandroidlib.use.UdpConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * 播放锁传来的对讲音频：收包线程把数据放进 list，播放线程按顺序取出写给 AudioTrack。
 * 格式为 8000Hz、单声道、16位 PCM。UdpManager.close 之后(UdpConfig.udpRunBoo 为 false)播放结束。
 */
public class AudioPlay extends Thread {

    private static final String TAG = AudioPlay.class.getSimpleName();

    public static final int SAMPLE_RATE = 8000;

    /** 待播放的音频，先进先出 */
    public static List<byte[]> list = java.util.Collections.synchronizedList(new LinkedList<byte[]>());

    public AudioPlay() {
        // 丢掉上一次通话剩下的音频
        list.clear();
    }

    @Override
    public void run() {
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track;
        try {
            // The buffer is twice the larger of the platform minimum and 1024 bytes; if minSize
            // were 1280, the buffer would be 2560 bytes.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 1024) * 2, AudioTrack.MODE_STREAM);
            track.play();
        } catch (Exception e) {
            LogHelper.print(TAG, "AudioTrack: " + e);
            return;
        }
        try {
            while (UdpConfig.udpRunBoo) {
                byte[] data = null;
                // Locking the list makes the isEmpty check and the remove a single step against
                // concurrent adds and clears.
                synchronized (list) {
                    if (!list.isEmpty()) {
                        data = list.remove(0);
                    }
                }
                if (data != null) {
                    // In MODE_STREAM, write blocks until the data is queued, which paces this loop
                    // at playback speed.
                    track.write(data, 0, data.length);
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } finally {
            try {
                // stop throws IllegalStateException on a track that was never initialised; release
                // still runs after it.
                track.stop();
            } catch (IllegalStateException e) {
                LogHelper.print(TAG, "stop: " + e);
            }
            track.release();
            list.clear();
        }
    }
}
