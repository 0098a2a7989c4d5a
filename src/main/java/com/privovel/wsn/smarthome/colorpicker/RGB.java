/*
 * Holds a color as three integer channels, each kept within 0 to 255.
 */
package com.privovel.wsn.smarthome.colorpicker;

public class RGB {
	private int r;
	private int g;
	private int b;

	public RGB() {
		super();
	}

	public RGB(int r, int g, int b) {
		super();
		setRed(r);
		setGreen(g);
		setBlue(b);
	}

	public int getRed() {
		return r;
	}

	/**
	 * Out-of-range input is clamped rather than rejected: -5 stores 0 and 300 stores 255, and the
	 * other two setters behave the same way.
	 */
	public void setRed(int r) {
		if (r < 0) {
			r = 0;
		}
		this.r = r > 255 ? 255 : r;
	}

	public int getGreen() {
		return g;
	}

	public void setGreen(int g) {
		if (g < 0) {
			g = 0;
		}
		this.g = g > 255 ? 255 : g;
	}

	public int getBlue() {
		return b;
	}

	public void setBlue(int b) {
		if (b < 0) {
			b = 0;
		}
		this.b = b > 255 ? 255 : b;
	}

}
