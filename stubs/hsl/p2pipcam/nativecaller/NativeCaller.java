// Stand-in for the hsl P2P IP-camera SDK's NativeCaller: no native library and no camera here; device calls fail, only the pixel conversion is done.
package hsl.p2pipcam.nativecaller;

public class NativeCaller {

	/** 调用失败（没有设备应答） */
	private static final int FAILED = 0;

	public static int GetParam(long userId, int type) {
		return FAILED;
	}

	public static int GetParamEx(long userId, int type, String param) {
		return FAILED;
	}

	public static int SetParam(long userId, int type, String param) {
		return FAILED;
	}

	public static int StartPlayRecord(long userId, String fileName, int position) {
		return FAILED;
	}

	public static int StopPlayRecord(long userId, String fileName) {
		return FAILED;
	}

	public static int PlayRecordPos(long userId, String fileName, int position) {
		return FAILED;
	}

	public static int SetRecordRender(long userId, Object render) {
		return FAILED;
	}

	public static int StopStream(long userId) {
		return FAILED;
	}

	public static int SearchRecordFile(long userId, int startYear, int startMonth, int startDay,
			int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay,
			int endHour, int endMinute, int endSecond, int type, int channel) {
		return FAILED;
	}

	public static int SearchRecordFilePage(long userId, int pageIndex, int pageCount) {
		return FAILED;
	}

	public static int TransmitFileToDevice(long userId, String filePath) {
		return FAILED;
	}

	/**
	 * YUV420 平面格式（Y 平面后接 U、V 平面）转 RGB565，低字节在前，每像素 2 字节写入 rgb565。
	 * 返回 1 表示已转换，输入长度不够时返回 0。
	 */
	public static int YUV420ToRGB565(byte[] yuv420, byte[] rgb565, int width, int height) {
		int frame = width * height;
		if (yuv420 == null || rgb565 == null || width <= 0 || height <= 0
				|| yuv420.length < frame * 3 / 2 || rgb565.length < frame * 2) {
			return FAILED;
		}
		int chromaWidth = width / 2;
		int uStart = frame;
		int vStart = frame + frame / 4;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int y = (yuv420[row * width + col] & 0xff) - 16;
				int chroma = (row / 2) * chromaWidth + col / 2;
				int u = (yuv420[uStart + chroma] & 0xff) - 128;
				int v = (yuv420[vStart + chroma] & 0xff) - 128;
				if (y < 0) {
					y = 0;
				}
				int r = clamp((298 * y + 409 * v + 128) >> 8);
				int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
				int b = clamp((298 * y + 516 * u + 128) >> 8);
				int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				int out = (row * width + col) * 2;
				rgb565[out] = (byte) (pixel & 0xff);
				rgb565[out + 1] = (byte) ((pixel >> 8) & 0xff);
			}
		}
		return 1;
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
