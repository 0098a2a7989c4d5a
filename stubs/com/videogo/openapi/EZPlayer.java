// Stand-in for the Ezviz open SDK's EZPlayer: no camera can be reached here, so a start is answered with a play-failed message.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {

	/** 播放失败消息，msg.obj 为 ErrorInfo */
	private static final int MSG_REALPLAY_PLAY_FAIL = 103;
	/** 连接设备失败 */
	private static final int ERROR_CONNECT_DEVICE = 400034;

	private final String deviceSerial;
	private final int cameraNo;
	private final String url;
	private Handler handler;
	private SurfaceHolder surfaceHolder;
	private String verifyCode;
	private boolean released;

	EZPlayer(String deviceSerial, int cameraNo, String url) {
		this.deviceSerial = deviceSerial;
		this.cameraNo = cameraNo;
		this.url = url;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSurfaceHold(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	public void setPlayVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	/**
	 * 无法连接设备：向 handler 发送播放失败消息（错误码 400034）。
	 */
	public boolean startRealPlay() {
		if (released) {
			return false;
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL,
					new ErrorInfo(ERROR_CONNECT_DEVICE, "device not connected"));
			handler.sendMessage(msg);
		}
		return true;
	}

	public boolean stopRealPlay() {
		// Always true with nothing to stop here, whereas the SDK's stopRealPlay ends the real-time
		// stream it started.
		return true;
	}

	/** 没有视频画面，抓图为空。 */
	public Bitmap capturePicture() {
		return null;
	}

	public void release() {
		released = true;
		handler = null;
		surfaceHolder = null;
	}
}
