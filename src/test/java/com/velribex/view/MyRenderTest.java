/*
 * Feeds MyRender frames directly and records what its listener is told: each new width and height
 * is reported once through initComplete, and one picture follows setTakePicture(true).
 */
package com.velribex.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The renderer the camera SDK feeds with decoded YUV 4:2:0 frames. */
public class MyRenderTest {

	private final List<String> heard = new ArrayList<String>();
	private byte[] picture;
	private final MyRender render = new MyRender(null);

	{
		// JUnit builds a fresh instance for each test, so this listener and the heard list start
		// empty each time.
		render.setListener(new MyRender.RenderListener() {
			public void initComplete(int status, int width, int height) {
				heard.add("init " + status + " " + width + "x" + height);
			}

			public void takePicture(byte[] yuv, int width, int height) {
				picture = yuv;
				heard.add("picture " + width + "x" + height);
			}
		});
	}

	@Test
	public void aFrameShorterThanItsSizeIsRefused() {
		// 4x2 needs 8 bytes of Y, 2 of U and 2 of V
		assertEquals(0, render.writeSample(new byte[11], 4, 2));
		assertTrue(heard.isEmpty());
	}

	@Test
	public void theListenerHearsEachNewSizeOnceAndOnePictureAfterAsking() {
		byte[] frame = new byte[12];
		assertEquals(1, render.writeSample(frame, 4, 2));
		render.writeSample(frame, 4, 2);
		render.setTakePicture(true);
		byte[] longer = new byte[14];
		Arrays.fill(longer, (byte) 9);
		// This 14-byte frame is accepted and taken as the picture, but only its first 12 bytes
		// (4*2 of Y plus 2 plus 2) come back, and the following frame brings no second picture.
		render.writeSample(longer, 4, 2);
		render.writeSample(frame, 4, 2);
		render.writeSample(new byte[6], 2, 2);

		assertEquals(Arrays.asList("init 1 4x2", "picture 4x2", "init 1 2x2"), heard);
		byte[] expected = new byte[12];
		Arrays.fill(expected, (byte) 9);
		assertArrayEquals(expected, picture);
	}
}
