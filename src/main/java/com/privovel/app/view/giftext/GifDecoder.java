/*
 * Decodes a whole GIF up front. read resets state, checks the header, then walks the blocks. Each
 * graphic control extension sets disposal, transparency and delay for the next image. Each image
 * is LZW-decoded into pixels, composited onto the shared image canvas by setPixels, and copied out
 * as a full-size Bitmap. Errors go into status rather than being thrown, and frames decoded before
 * an error are kept.
 */
package com.privovel.app.view.giftext;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码：read 读入整个 GIF 后，按帧取出合成好的整幅位图和每帧的延时（毫秒）。
 * 读入失败时 getFrameCount 为 0。
 */
public class GifDecoder {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * GIF codes are at most 12 bits wide, so the dictionary tables hold 4096 entries.
	 */
	private static final int MAX_STACK_SIZE = 4096;

	private InputStream in;
	private int status;

	private int width;
	private int height;
	private int[] gct;
	private int bgIndex;
	private int bgColor;
	private int lastBgColor;
	/**
	 * act is the colour table of the current image: its local table if it has one, otherwise gct.
	 */
	private int[] act;

	// 当前帧在画布上的位置和大小
	private int ix, iy, iw, ih;
	private boolean interlace;
	// 上一帧的范围，处置方式 2 时用背景色清除
	private int lrx, lry, lrw, lrh;

	/**
	 * image is the width x height ARGB canvas carried from frame to frame; savedImage is its copy
	 * for disposal method 3.
	 */
	private int[] image;
	private int[] savedImage;
	private int dispose = 0;
	private int lastDispose = 0;
	private boolean transparency = false;
	private int transIndex;
	private int delay = 0;

	/**
	 * block holds one data sub-block, whose length byte caps it at 255 bytes.
	 */
	private final byte[] block = new byte[256];
	private int blockSize = 0;

	private short[] prefix;
	private byte[] suffix;
	private byte[] pixelStack;
	private byte[] pixels;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();

	public int read(InputStream is) {
		init();
		if (is != null) {
			in = (is instanceof BufferedInputStream) ? is : new BufferedInputStream(is);
			readHeader();
			if (!err()) {
				readContents();
			}
			try {
				is.close();
			} catch (IOException e) {
			}
		} else {
			status = STATUS_OPEN_ERROR;
		}
		return status;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frames.size())
			return null;
		return frames.get(n);
	}

	/**
	 * 第 n 帧的延时（毫秒），没有该帧时为 -1。
	 */
	public int getDelay(int n) {
		if (n < 0 || n >= delays.size())
			return -1;
		return delays.get(n);
	}

	private void init() {
		status = STATUS_OK;
		frames.clear();
		delays.clear();
		gct = null;
		act = null;
		image = null;
		savedImage = null;
		dispose = 0;
		lastDispose = 0;
		transparency = false;
		delay = 0;
	}

	private boolean err() {
		return status != STATUS_OK;
	}

	private int read() {
		try {
			int c = in.read();
			if (c < 0) {
				// End of stream or an I/O error gives 0 and sets STATUS_FORMAT_ERROR, so callers
				// read on and check err() afterwards.
				status = STATUS_FORMAT_ERROR;
				return 0;
			}
			return c;
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
			return 0;
		}
	}

	private int readShort() {
		int lo = read();
		// Little-endian: the bytes 0x40, 0x01 give 320.
		return lo | (read() << 8);
	}

	private int readBlock() {
		blockSize = read();
		int n = 0;
		if (blockSize > 0) {
			try {
				// in.read may return fewer bytes than asked, so this loops until the block is full
				// or the stream ends.
				while (n < blockSize) {
					int count = in.read(block, n, blockSize - n);
					if (count == -1)
						break;
					n += count;
				}
			} catch (IOException e) {
			}
			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	private void skip() {
		do {
			// Discards sub-blocks until the zero-length terminator or an error.
			readBlock();
		} while (blockSize > 0 && !err());
	}

	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			while (n < nbytes) {
				int count = in.read(c, n, nbytes - n);
				if (count == -1)
					break;
				n += count;
			}
		} catch (IOException e) {
		}
		if (n < nbytes) {
			status = STATUS_FORMAT_ERROR;
			return null;
		}
		// 总是 256 项，像素下标不会越界
		int[] tab = new int[256];
		for (int i = 0, j = 0; i < ncolors; i++) {
			int r = c[j++] & 0xff;
			int g = c[j++] & 0xff;
			int b = c[j++] & 0xff;
			// Filled entries are opaque and never 0, while entries past ncolors stay 0. setPixels
			// treats a colour of 0 as transparent.
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return tab;
	}

	private void readHeader() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		// Of the six signature bytes, only the first three are checked.
		if (err() || !id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		// 逻辑屏幕描述
		width = readShort();
		height = readShort();
		int packed = read();
		boolean gctFlag = (packed & 0x80) != 0;
		// The low three bits n give 2^(n+1) colours: 0 gives 2 and 7 gives 256.
		int gctSize = 2 << (packed & 7);
		bgIndex = read();
		read(); // 像素宽高比
		if (err() || width <= 0 || height <= 0) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		if (gctFlag) {
			gct = readColorTable(gctSize);
			if (gct != null)
				bgColor = gct[bgIndex];
		}
		image = new int[width * height];
	}

	private void readContents() {
		boolean done = false;
		// Stops at the 0x3B trailer or the first error; a 0x00 byte is passed over and any other
		// byte is a format error.
		while (!(done || err())) {
			int code = read();
			switch (code) {
			case 0x2C: // 图像描述
				readImage();
				break;
			case 0x21: // 扩展
				code = read();
				if (code == 0xF9) {
					readGraphicControlExt();
				} else {
					skip();
				}
				break;
			case 0x3B: // 结束
				done = true;
				break;
			case 0x00:
				break;
			default:
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	private void readGraphicControlExt() {
		read(); // 块大小
		int packed = read();
		// Disposal is in bits 2-4, and an unspecified 0 is treated as 1, which leaves the frame in
		// place.
		dispose = (packed & 0x1c) >> 2;
		if (dispose == 0) {
			dispose = 1;
		}
		transparency = (packed & 1) != 0;
		// The stored delay is in hundredths of a second, so 10 becomes 100 ms.
		delay = readShort() * 10;
		transIndex = read();
		read(); // 块结束
	}

	private void readImage() {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = read();
		boolean lctFlag = (packed & 0x80) != 0;
		int lctSize = 2 << (packed & 7);
		interlace = (packed & 0x40) != 0;
		if (lctFlag) {
			act = readColorTable(lctSize);
		} else {
			act = gct;
			// With the global table, a background index equal to the transparency index makes the
			// background transparent.
			if (bgIndex == transIndex)
				bgColor = 0;
		}
		int save = 0;
		if (transparency && act != null) {
			save = act[transIndex];
			// The transparent entry is blanked to 0 while this frame is drawn, so setPixels skips
			// those pixels. When act is gct, this edits the shared table, which is restored once
			// the frame is stored.
			act[transIndex] = 0;
		}
		if (act == null) {
			status = STATUS_FORMAT_ERROR;
		}
		if (err())
			return;

		decodeImageData();
		// skip consumes any sub-blocks the decoder left unread, up to the terminator.
		skip();
		if (err())
			return;

		setPixels();
		// Every frame is a full canvas copy, so memory grows as width x height x frame count.
		frames.add(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay);
		if (transparency) {
			act[transIndex] = save;
		}
		resetFrame();
	}

	private void resetFrame() {
		// This frame's disposal, rectangle and background are kept so the next setPixels can undo
		// it.
		lastDispose = dispose;
		lrx = ix;
		lry = iy;
		lrw = iw;
		lrh = ih;
		lastBgColor = bgColor;
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/**
	 * 按上一帧的处置方式处理画布，再把本帧的像素画上去。
	 */
	private void setPixels() {
		if (lastDispose == 3 && savedImage != null) {
			// 恢复到上一帧画之前的样子
			System.arraycopy(savedImage, 0, image, 0, image.length);
		} else if (lastDispose == 2) {
			// Method 2 fills the previous rectangle with its background colour, or with
			// transparent when this frame uses transparency. Rows are cut at the canvas edges.
			int c = transparency ? 0 : lastBgColor;
			for (int y = lry; y < lry + lrh && y < height; y++) {
				int start = y * width + lrx;
				int end = Math.min(start + lrw, (y + 1) * width);
				for (int k = start; k < end; k++) {
					image[k] = c;
				}
			}
		}
		if (dispose == 3) {
			// Method 3 snapshots the canvas before drawing, so the following frame can restore it.
			savedImage = image.clone();
		}

		// Interlaced rows arrive in four passes: start 0 step 8, start 4 step 8, start 2 step 4,
		// start 1 step 2. For ih 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line < height) {
				int k = line * width;
				int dx = k + ix;
				// Rows below the canvas are dropped, and each row is clipped at the canvas width.
				int dlim = Math.min(dx + iw, k + width);
				int sx = i * iw;
				while (dx < dlim) {
					int c = act[pixels[sx++] & 0xff];
					// A 0 colour leaves the pixel beneath from earlier frames showing.
					if (c != 0) {
						image[dx] = c;
					}
					dx++;
				}
			}
		}
	}

	/**
	 * LZW 解码本帧的像素下标到 pixels。
	 */
	private void decodeImageData() {
		int nullCode = -1;
		int npix = iw * ih;
		// The pixel buffer and code tables persist across frames and are reallocated only when a
		// larger frame needs more room.
		if (pixels == null || pixels.length < npix) {
			pixels = new byte[npix];
		}
		if (prefix == null)
			prefix = new short[MAX_STACK_SIZE];
		if (suffix == null)
			suffix = new byte[MAX_STACK_SIZE];
		if (pixelStack == null)
			pixelStack = new byte[MAX_STACK_SIZE + 1];

		int dataSize = read();
		// With a minimum code size of 8, clear is 256, end-of-information is 257, the first free
		// code is 258, and codes start 9 bits wide.
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = nullCode;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear && code < MAX_STACK_SIZE; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
		for (int i = 0; i < npix;) {
			// top counts pixels waiting on pixelStack; a new code is read only once the stack is
			// empty.
			if (top == 0) {
				if (bits < codeSize) {
					// 不够一个编码，再读一个字节
					if (count == 0) {
						count = readBlock();
						if (count <= 0)
							break;
						bi = 0;
					}
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code beyond the next free slot, or end-of-information, stops decoding; the
				// pixels left over are zeroed below.
				if (code > available || code == endOfInformation)
					break;
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = nullCode;
					continue;
				}
				// The first code after a clear is a single root pixel and adds no dictionary
				// entry.
				if (oldCode == nullCode) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code equal to the next free slot is not yet defined; it stands for the
				// previous string plus that string's first pixel.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				// Walks the prefix chain back to a root, pushing pixels in reverse so they pop out
				// in order.
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				if (available >= MAX_STACK_SIZE)
					break;
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				// The code width grows when the next free code reaches the mask boundary. At 9
				// bits and available 512, codeSize becomes 10 and the mask 1023, up to the 4096
				// limit.
				if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		// Pixels the data never reached are set to index 0.
		for (int i = pi; i < npix; i++) {
			pixels[i] = 0;
		}
	}
}
