package com.privovel.app.wirtedrawble;

/**
 * Class : DataInit
 * Description : The layout data computed by MySurfaceView from its size, with the scale between
 * the board and one text cell, the number of cells in a row and the width left over at the end
 * of a row.
 */
public class DataInit extends AbstractInit {

	//Board height divided by row height.
	private int mScale;
	//Number of text cells in a row.
	private int mRowRectCount;
	//Width left over after the last whole cell of a row.
	private int mRowModWidth;

	public int getScale() {
		return mScale;
	}

	public void setScale(int scale) {
		mScale = scale;
	}

	public int getRowRectCount() {
		return mRowRectCount;
	}

	public void setRowRectCount(int rowRectCount) {
		mRowRectCount = rowRectCount;
	}

	public int getRowModWidth() {
		return mRowModWidth;
	}

	public void setRowModWidth(int rowModWidth) {
		mRowModWidth = rowModWidth;
	}
}
