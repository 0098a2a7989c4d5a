/*
 * Buffers incoming frames in a bounded queue shared by the receiving thread and a single decoding
 * thread. The decoder waits on the queue's monitor, turns each frame into RGB565 pixels, builds a
 * new Bitmap and swaps it into a field guarded by the view's own lock. onDraw and saveImage read
 * that field under the same lock, so each of them sees a complete frame. The decode thread stops
 * when the global run flag clears or when it is interrupted.
 */
package com.bribevex.android.jwlandroidlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bribevex.android.jwlandroidlib.use.LogHelper;
import com.bribevex.android.jwlandroidlib.use.UdpConfig;
import com.jwlkj.idc.jni.JwlJni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * 显示门铃视频。addData 收下一帧；play 之后解码线程逐帧处理：
 * UdpConfig.H264 为 true 时帧为 H.264，用 JwlJni.decodeVideo 解码；否则 RTP 通道已经解码过。
 * 解码结果为 FRAME_WIDTH x FRAME_HIGHT 的 RGB565 图像，缩放画满整个 View。
 */
public class JwlVideoView extends View {

    private static final String TAG = JwlVideoView.class.getSimpleName();

    /** 解码来不及时最多积压的帧数，超过丢掉最旧的 */
    private static final int MAX_FRAMES = 30;

    /**
     * This queue is guarded by its own monitor: addData notifies on it and the decode loop waits
     * on it.
     */
    private final LinkedList<byte[]> frames = new LinkedList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    /**
     * The bitmap is replaced rather than modified in place, so a reader that still holds the old
     * reference can keep drawing it.
     */
    private Bitmap bitmap;
    /**
     * Kept so that a second call to play while decoding is still running does not start another
     * thread.
     */
    private Thread decodeThread;

    public JwlVideoView(Context context) {
        super(context);
    }

    public JwlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JwlVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 收下一帧(收包线程调用)
     */
    public void addData(byte[] data) {
        synchronized (frames) {
            frames.add(data);
            // When a 31st frame is queued, the oldest one is removed and 30 remain, so the video
            // skips ahead rather than falling further behind.
            if (frames.size() > MAX_FRAMES) {
                frames.removeFirst();
            }
            // This wakes a decoder blocked in wait, so it does not have to sit out the 200 ms
            // timeout.
            frames.notifyAll();
        }
    }

    /**
     * 开始解码显示，直到 UdpManager.close(UdpConfig.udpRunBoo 为 false)
     */
    public void play() {
        // Once the thread has ended, for example after the run flag went false, a later call to
        // play starts a fresh one.
        if (decodeThread != null && decodeThread.isAlive()) {
            return;
        }
        decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (UdpConfig.udpRunBoo) {
                    byte[] frame;
                    synchronized (frames) {
                        if (frames.isEmpty()) {
                            try {
                                // The timeout lets the loop re-check the run flag even when no
                                // frames arrive.
                                frames.wait(200);
                            } catch (InterruptedException e) {
                                return;
                            }
                            // The loop goes back to the flag check rather than assuming the queue
                            // now holds a frame.
                            continue;
                        }
                        frame = frames.removeFirst();
                    }
                    // Decoding runs outside the lock, so a slow frame never blocks addData.
                    showFrame(frame);
                }
            }
        }, TAG);
        decodeThread.start();
    }

    private void showFrame(byte[] frame) {
        // When H.264 decoding is off, the frame bytes themselves are taken as the pixels.
        byte[] rgb = UdpConfig.H264 ? JwlJni.decodeVideo(frame, frame.length) : frame;
        int width = UdpConfig.FRAME_WIDTH;
        int height = UdpConfig.FRAME_HIGHT;
        // RGB565 uses two bytes per pixel, so a 640 by 480 frame needs 614400 bytes; null or
        // shorter results are dropped.
        if (rgb == null || rgb.length < width * height * 2) {
            return;
        }
        // A fresh bitmap is built for each frame, so onDraw never sees one that is only half
        // filled.
        Bitmap next = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // Only the first width × height × 2 bytes are copied, and any trailing bytes are ignored.
        next.copyPixelsFromBuffer(ByteBuffer.wrap(rgb, 0, width * height * 2));
        synchronized (this) {
            bitmap = next;
        }
        // postInvalidate is used because this runs off the main thread; onDraw then follows on the
        // UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap current;
        synchronized (this) {
            current = bitmap;
        }
        if (current != null) {
            // A null source rectangle together with the full view bounds stretches the whole frame
            // to the view, without keeping its aspect ratio.
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(current, null, dst, paint);
        }
    }

    /**
     * 把当前画面存成 JPEG。还没有画面时不存。
     */
    public void saveImage(String path) {
        Bitmap current;
        synchronized (this) {
            current = bitmap;
        }
        if (current == null) {
            LogHelper.print(TAG, "saveImage: 还没有画面 " + path);
            return;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            // getParentFile returns null for a bare file name; if mkdirs fails, the failure shows
            // up when the stream is opened.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            // JPEG quality is 90 on a scale of 0 to 100.
            current.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            LogHelper.print(TAG, "saveImage: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogHelper.print(TAG, "saveImage: " + e);
                }
            }
        }
    }
}
