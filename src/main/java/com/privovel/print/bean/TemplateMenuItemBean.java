/*
 * A mutable bean with no validation. Because an item can hold a list of further items of the same
 * type, a template can nest rows of columns.
 */
package com.privovel.print.bean;

import java.util.List;

/**
 * 打印模板的一行或一行中的一列：val 文字（其中 {%key%} 换成数据中 key 数组的对应项），
 * align 对齐 left/center/right（为空时原样输出），len 列宽（字符，汉字算2），start 缩进的空格数，
 * overLen 文字超出列宽时是否保留整段（否则截断）；list 不为空时本行由其中各列拼成
 */
public class TemplateMenuItemBean {
	private String val;
	private String align;
	private int len;
	private int start;
	/**
	 * Defaults to false, which is the case where StringUtils.rightPadSpaces cuts over-wide text
	 * down to the column width.
	 */
	private boolean overLen;
	private List<TemplateMenuItemBean> list;

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public boolean getOverLen() {
		return overLen;
	}

	public void setOverLen(boolean overLen) {
		this.overLen = overLen;
	}

	public List<TemplateMenuItemBean> getList() {
		return list;
	}

	public void setList(List<TemplateMenuItemBean> list) {
		this.list = list;
	}
}
