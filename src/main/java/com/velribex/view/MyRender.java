package com.velribex.view;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.velribex.opgl.GLFrameProgram;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a camera's live or recorded video. The camera SDK is given this object
 * (DeviceSDK.setRender / NativeCaller.SetRecordRender) and hands every decoded YUV 4:2:0 frame to
 * writeSample; the frame is copied into three planes and drawn by a GLFrameProgram on the next
 * onDrawFrame. The listener hears when the first frame (or a new frame size) arrives, and gets one
 * raw frame after setTakePicture(true).
 */
public class MyRender implements GLSurfaceView.Renderer {

	/**
	 * Callbacks of the renderer. Both run on the thread that delivers the frame.
	 */
	public interface RenderListener {
		/** 首帧到达（或分辨率变化），status为1，width/height为视频尺寸 */
		void initComplete(int status, int width, int height);

		/** 拍照：一帧YUV420数据及其尺寸 */
		void takePicture(byte[] yuv, int width, int height);
	}

	private final GLSurfaceView targetSurface;
	private GLFrameProgram frameProgram = new GLFrameProgram(0);
	private RenderListener listener;
	private volatile boolean takePicture = false;

	private int videoWidth = 0;
	private int videoHeight = 0;
	private ByteBuffer yBuffer;
	private ByteBuffer uBuffer;
	private ByteBuffer vBuffer;
	private boolean frameReady = false;

	/**
	 * Switches the view to an OpenGL ES 2.0 context; the caller sets this renderer on the view
	 * afterwards.
	 */
	public MyRender(GLSurfaceView surfaceView) {
		this.targetSurface = surfaceView;
		if (surfaceView != null) {
			surfaceView.setEGLContextClientVersion(2);
		}
	}

	public void setListener(RenderListener listener) {
		this.listener = listener;
	}

	/**
	 * true：下一帧交给listener.takePicture（只交一帧）
	 */
	public void setTakePicture(boolean takePicture) {
		this.takePicture = takePicture;
	}

	/**
	 * Takes one decoded frame: Y plane (width * height bytes) followed by U and V (a quarter each).
	 * Returns 1 when the frame was taken, 0 when the data is too short for the given size.
	 */
	public int writeSample(byte[] yuv, int width, int height) {
		if (yuv == null || width <= 0 || height <= 0) {
			return 0;
		}
		int ySize = width * height;
		int uvSize = ySize / 4;
		if (yuv.length < ySize + uvSize * 2) {
			return 0;
		}
		boolean sizeChanged;
		synchronized (this) {
			sizeChanged = width != videoWidth || height != videoHeight;
			if (sizeChanged) {
				videoWidth = width;
				videoHeight = height;
				yBuffer = ByteBuffer.allocate(ySize);
				uBuffer = ByteBuffer.allocate(uvSize);
				vBuffer = ByteBuffer.allocate(uvSize);
			}
			yBuffer.clear();
			uBuffer.clear();
			vBuffer.clear();
			yBuffer.put(yuv, 0, ySize);
			uBuffer.put(yuv, ySize, uvSize);
			vBuffer.put(yuv, ySize + uvSize, uvSize);
			frameReady = true;
		}
		RenderListener l = listener;
		if (sizeChanged && l != null) {
			l.initComplete(1, width, height);
		}
		if (takePicture) {
			takePicture = false;
			if (l != null) {
				byte[] frame = new byte[ySize + uvSize * 2];
				System.arraycopy(yuv, 0, frame, 0, frame.length);
				l.takePicture(frame, width, height);
			}
		}
		if (targetSurface != null) {
			targetSurface.requestRender();
		}
		return 1;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (frameProgram.isProgramBuilt()) {
			frameProgram = new GLFrameProgram(0);
		}
		frameProgram.buildProgram();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		synchronized (this) {
			if (!frameReady) {
				return;
			}
			yBuffer.position(0);
			uBuffer.position(0);
			vBuffer.position(0);
			frameProgram.buildTextures(yBuffer, uBuffer, vBuffer, videoWidth, videoHeight);
		}
		frameProgram.drawFrame();
	}
}
