package com.privovel.app.wirtedrawble;

/**
 * Class : Position
 * Description : A location (top-left corner) in the hand-draw story board view.
 */
public class Position {

	private float x;
	private float y;

	public Position(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
