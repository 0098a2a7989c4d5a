/*
 * Wraps one GL program and its three plane textures so a renderer can push YUV frames and draw
 * them. On the GL thread, call buildProgram once per context, then buildTextures for each new
 * frame, then drawFrame. drawFrame does nothing until the program is built and the Y texture
 * exists. Texture ids and the last frame size persist between frames, so a frame of unchanged size
 * is uploaded into the same textures. createBuffers may run on another thread; it replaces only
 * the vertex buffer, and the texture-coordinate buffer is made once.
 */
package com.velribex.opgl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2.0 program that draws one YUV 4:2:0 frame given as three planes (Y full size, U and
 * V a quarter each). The planes are uploaded as luminance textures and turned into RGB in the
 * fragment shader (BT.601). The quad comes from createBuffers (default: the whole viewport).
 * position picks the group of texture units this program uses (3 * position .. 3 * position + 2),
 * so several programs can live in one GL context.
 */
public class GLFrameProgram {
	private static final String TAG = "GLFrameProgram";

	/** 铺满整个视口的四边形，顺序为左下、右下、左上、右上 */
	public static final float[] squareVertices = {
			-1.0f, -1.0f,
			1.0f, -1.0f,
			-1.0f, 1.0f,
			1.0f, 1.0f,
	};

	/** 纹理坐标，图像首行在上 */
	private static final float[] coordVertices = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f,
	};

	private static final String VERTEX_SHADER =
			"attribute vec4 vPosition;\n"
			+ "attribute vec2 a_texCoord;\n"
			+ "varying vec2 tc;\n"
			+ "void main() {\n"
			+ "  gl_Position = vPosition;\n"
			+ "  tc = a_texCoord;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D tex_y;\n"
			+ "uniform sampler2D tex_u;\n"
			+ "uniform sampler2D tex_v;\n"
			+ "varying vec2 tc;\n"
			+ "void main() {\n"
			+ "  float y = 1.164 * (texture2D(tex_y, tc).r - 0.0625);\n"
			+ "  float u = texture2D(tex_u, tc).r - 0.5;\n"
			+ "  float v = texture2D(tex_v, tc).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
			+ "}\n";

	/**
	 * Group index for texture units. Y, U and V use units 3*mPosition, 3*mPosition+1 and
	 * 3*mPosition+2, so position 1 uses units 3, 4 and 5.
	 */
	private final int mPosition;
	private boolean isProgBuilt = false;
	/**
	 * The value -1 marks "not yet created". Handles and texture ids stay at -1 until buildProgram
	 * or buildTextures fills them.
	 */
	private int mProgram = -1;
	private int mPositionHandle = -1;
	private int mCoordHandle = -1;
	private int mYHandle = -1;
	private int mUHandle = -1;
	private int mVHandle = -1;
	private int mYTid = -1;
	private int mUTid = -1;
	private int mVTid = -1;
	/**
	 * Size of the last uploaded frame. Starting at -1 makes the first buildTextures count as a
	 * size change.
	 */
	private int mVideoWidth = -1;
	private int mVideoHeight = -1;

	private FloatBuffer mVertexBuffer;
	private FloatBuffer mCoordBuffer;

	/**
	 * Starts with the full-viewport quad, so drawFrame has vertices even if createBuffers is never
	 * called.
	 */
	public GLFrameProgram(int position) {
		mPosition = position;
		createBuffers(squareVertices);
	}

	public boolean isProgramBuilt() {
		return isProgBuilt;
	}

	/**
	 * 编译着色器并取得各变量句柄，需在GL线程调用
	 */
	public void buildProgram() {
		// Reuses a program this object already linked. A failed attempt leaves 0, so the next call
		// compiles again.
		if (mProgram <= 0) {
			mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		}
		if (mProgram <= 0) {
			Log.e(TAG, "buildProgram failed");
			return;
		}
		// Handles are looked up on every successful call and must match the variable names in the
		// shader sources above.
		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
		mCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
		mYHandle = GLES20.glGetUniformLocation(mProgram, "tex_y");
		mUHandle = GLES20.glGetUniformLocation(mProgram, "tex_u");
		mVHandle = GLES20.glGetUniformLocation(mProgram, "tex_v");
		isProgBuilt = true;
	}

	/**
	 * 上传三个分量平面。尺寸变化时重新创建纹理，需在GL线程调用
	 */
	public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
		// A change in either dimension forces all three textures to be deleted and regenerated
		// before upload.
		boolean videoSizeChanged = (width != mVideoWidth || height != mVideoHeight);
		if (videoSizeChanged) {
			mVideoWidth = width;
			mVideoHeight = height;
		}
		if (mYTid < 0 || videoSizeChanged) {
			mYTid = recreateTexture(mYTid);
		}
		loadPlane(mYTid, y, mVideoWidth, mVideoHeight);
		if (mUTid < 0 || videoSizeChanged) {
			mUTid = recreateTexture(mUTid);
		}
		// Chroma planes are half width and half height. A 640x480 frame gives 320x240 U and V
		// textures, and integer division drops the last pixel of an odd size.
		loadPlane(mUTid, u, mVideoWidth / 2, mVideoHeight / 2);
		if (mVTid < 0 || videoSizeChanged) {
			mVTid = recreateTexture(mVTid);
		}
		loadPlane(mVTid, v, mVideoWidth / 2, mVideoHeight / 2);
	}

	/**
	 * 绘制当前纹理，需在GL线程调用
	 */
	public void drawFrame() {
		if (!isProgBuilt || mYTid < 0) {
			return;
		}
		GLES20.glUseProgram(mProgram);
		// Rewinds both buffers so the attribute pointers read from the first vertex on every draw.
		mVertexBuffer.position(0);
		mCoordBuffer.position(0);
		// Two floats per vertex, giving a stride of 8 bytes (2 * 4).
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
		GLES20.glEnableVertexAttribArray(mCoordHandle);

		// Position 0 uses units 0, 1 and 2. Each sampler uniform is set to the unit its texture
		// was just bound on.
		int unit = mPosition * 3;
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mYTid);
		GLES20.glUniform1i(mYHandle, unit);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit + 1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mUTid);
		GLES20.glUniform1i(mUHandle, unit + 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit + 2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mVTid);
		GLES20.glUniform1i(mVHandle, unit + 2);

		// Four vertices drawn as a strip in the order lower-left, lower-right, upper-left,
		// upper-right form two triangles that cover the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Blocks until all issued GL commands, including this draw, have completed.
		GLES20.glFinish();

		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mCoordHandle);
	}

	/**
	 * 设置四边形顶点（每点x、y两个值，共四点），可在任意线程调用
	 */
	public synchronized void createBuffers(float[] vert) {
		// Fewer than 8 floats cannot describe four x,y points, so the full-viewport quad is used
		// instead. Values beyond the first 8 are copied but not read by the draw.
		if (vert == null || vert.length < 8) {
			vert = squareVertices;
		}
		mVertexBuffer = floatBuffer(vert);
		if (mCoordBuffer == null) {
			mCoordBuffer = floatBuffer(coordVertices);
		}
	}

	/**
	 * Builds a direct buffer in native byte order (4 bytes per float) and resets its position to 0
	 * after filling, so GL reads from the start.
	 */
	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	/**
	 * Deletes the old id when one exists and returns a freshly generated id, which the caller
	 * stores back into its field.
	 */
	private int recreateTexture(int oldId) {
		if (oldId >= 0) {
			GLES20.glDeleteTextures(1, new int[]{oldId}, 0);
		}
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		return textures[0];
	}

	private void loadPlane(int textureId, ByteBuffer data, int width, int height) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// Plane rows are tightly packed bytes. An unpack alignment of 1 lets widths that are not
		// multiples of 4, such as 318, upload row by row correctly.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
		// Linear filtering with no mipmaps, plus edge clamping, which is what ES 2.0 requires for
		// textures whose sides are not powers of two.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	/**
	 * Returns a linked program id, or 0 if either shader fails to compile or linking fails. On
	 * link failure the info log is written and the program is deleted.
	 */
	private static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			return 0;
		}
		int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (pixelShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			GLES20.glAttachShader(program, pixelShader);
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] != GLES20.GL_TRUE) {
				Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}

	/**
	 * Returns a compiled shader id, or 0. A compile failure logs the shader type and info log,
	 * then deletes the shader.
	 */
	private static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}
}
