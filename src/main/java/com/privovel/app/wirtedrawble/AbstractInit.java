package com.privovel.app.wirtedrawble;

/**
 * Class : AbstractInit
 * Description : The layout data of the hand-draw story board view shared by the draw tools:
 * the board size, the row count and height, and the width of one text cell in a row.
 */
public abstract class AbstractInit {

	//The size of the whole board.
	protected Size mSize;
	//The number of rows.
	protected int mRowCount;
	//The height of one row.
	protected int mRowHeight;
	//The width of one text cell in a row.
	protected int mRowRectWidth;

	public Size getSize() {
		return mSize;
	}

	public void setSize(Size size) {
		mSize = size;
	}

	public int getRowCount() {
		return mRowCount;
	}

	public void setRowCount(int rowCount) {
		mRowCount = rowCount;
	}

	public int getRowHeight() {
		return mRowHeight;
	}

	public void setRowHeight(int rowHeight) {
		mRowHeight = rowHeight;
	}

	public int getRowRectWidth() {
		return mRowRectWidth;
	}

	public void setRowRectWidth(int rowRectWidth) {
		mRowRectWidth = rowRectWidth;
	}
}
