package com.velribex.bean;

import java.io.Serializable;

/**
 * One recording on the camera's card. HSL cameras report it through the file list
 * callback (name, start time, size); the others send it as JSON with the file count and the
 * index of this file.
 */
public class PlayBackBean implements Serializable {

	private String filename;
	private String startDate;
	private int size;
	private int fileCount;
	private int fileIndex;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}
}
