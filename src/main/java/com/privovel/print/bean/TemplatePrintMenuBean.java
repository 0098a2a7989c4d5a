/*
 * A mutable bean that groups a print job's template rows, page count and QR code, stored as given.
 * repeatCount is 0 until it is set.
 */
package com.privovel.print.bean;

import java.util.List;

/**
 * 打印任务的模板部分：print 模板各行，repeatCount 打印的页数（第 j 页取数据数组的第 j 项），barcode 二维码
 */
public class TemplatePrintMenuBean {
	private List<TemplateMenuItemBean> print;
	private int repeatCount;
	private Barcode barcode;

	public List<TemplateMenuItemBean> getPrint() {
		return print;
	}

	public void setPrint(List<TemplateMenuItemBean> print) {
		this.print = print;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public Barcode getBarcode() {
		return barcode;
	}

	public void setBarcode(Barcode barcode) {
		this.barcode = barcode;
	}
}
