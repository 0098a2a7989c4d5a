/*
 * HSL colour value whose hue and saturation are fixed at construction while lightness can change
 * later; all three are floats documented as 0 to 1.
 */
package com.privovel.wsn.smarthome.colorpicker;

/**
 * HSL颜色：色相h、饱和度s、亮度l，均为0-1
 */
public class HSL {
	private float h;
	private float s;
	private float l;

	public HSL(float h, float s, float l) {
		this.h = h;
		this.s = s;
		this.l = l;
	}

	public float getH() {
		return h;
	}

	public float getS() {
		return s;
	}

	public float getL() {
		return l;
	}

	/**
	 * No clamping, so a value outside 0 to 1 is stored as given.
	 */
	public void setL(float l) {
		this.l = l;
	}
}
