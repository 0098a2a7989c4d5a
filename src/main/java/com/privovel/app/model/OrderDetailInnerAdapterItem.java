/*
 * Builds rows for an order-detail list. Each row has three text slots, three string slots, an id,
 * a background color and an optional title. Each constructor appends the new item to the list it
 * is given, so rows appear in construction order.
 */
package com.privovel.app.model;

import java.util.List;

public class OrderDetailInnerAdapterItem {
	String i1;
	CharSequence t1;
	String i2;
	CharSequence t2;
	String i3;
	CharSequence t3;
	int id;
	int backgroupColor;
	String title;
	
	
	
	/**
	 * Parameter names are shifted against the fields: t1 fills i1, i1 fills i2 and i2 fills i3,
	 * while t2, t3 and t4 fill t1, t2 and t3. The title stays null here.
	 */
	public OrderDetailInnerAdapterItem(List<OrderDetailInnerAdapterItem>list ,int cid,String t1, CharSequence t2,
			String i1, CharSequence t3, String i2, CharSequence t4,int backgroupColor) {
		super();
		this.t1 = t2;
		this.t2 = t3;
		this.t3 = t4;
		this.i1 = t1;
		this.i2 = i1;
		this.i3 = i2;
	
		this.backgroupColor=backgroupColor;
		this.id=cid;
		// The item is added while it is still being built, so a null list throws
		// NullPointerException.
		list.add(this);
		
	}
	/**
	 * Uses the same parameter-to-field mapping as the other constructor, and also sets the title.
	 */
	public OrderDetailInnerAdapterItem(List<OrderDetailInnerAdapterItem>list,int cid, String title,String t1,CharSequence t2, String i1,CharSequence t3, String i2,  CharSequence t4,int backgroupColor) {
		super();
		this.t1 = t2;
		this.t2 = t3;
		this.t3 = t4;
		this.i1 = t1;
		this.i2 = i1;
		this.i3 = i2;
		this.title=title;
		this.backgroupColor=backgroupColor;
		this.id=cid;
		list.add(this);
		
	}
	public int getBackgroupColor() {
		return backgroupColor;
	}


	public void setBackgroupColor(int backgroupColor) {
		this.backgroupColor = backgroupColor;
	}


	public String getI1() {
		return i1;
	}
	public void setI1(String i1) {
		this.i1 = i1;
	}
	public String getI2() {
		return i2;
	}
	public void setI2(String i2) {
		this.i2 = i2;
	}
	public String getI3() {
		return i3;
	}
	public void setI3(String i3) {
		this.i3 = i3;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public CharSequence getT1() {
		return t1;
	}
	public void setT1(CharSequence t1) {
		this.t1 = t1;
	}
	public CharSequence getT2() {
		return t2;
	}
	public void setT2(CharSequence t2) {
		this.t2 = t2;
	}
	public CharSequence getT3() {
		return t3;
	}
	public void setT3(CharSequence t3) {
		this.t3 = t3;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
