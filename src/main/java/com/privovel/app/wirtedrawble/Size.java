/*
 * A mutable pixel width and height. getScalePath in the pen divides the cell size by these to get
 * the stroke's scale.
 */
package com.privovel.app.wirtedrawble;

/**
 * Class : Size
 * Description : Width and height in pixels.
 */
public class Size {

	private int width;
	private int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
