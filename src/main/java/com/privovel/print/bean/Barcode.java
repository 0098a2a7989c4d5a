/*
 * A plain mutable bean with no checks: fields start as null or 0, and any value is stored as
 * given.
 */
package com.privovel.print.bean;

import java.util.List;

/**
 * 打印模板中的二维码：url 二维码内容，description 打在二维码下方的文字，size 打印宽度（点），
 * print 第 i 项为 true 时第 i 页打印二维码
 */
public class Barcode {
	private String url;
	private String description;
	private int size;
	/**
	 * Holds boxed Booleans, so an entry may be null as well as true or false.
	 */
	private List<Boolean> print;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<Boolean> getPrint() {
		return print;
	}

	public void setPrint(List<Boolean> print) {
		this.print = print;
	}
}
