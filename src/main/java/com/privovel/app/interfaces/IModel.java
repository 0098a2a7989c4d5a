/*
 * A single int id accessor pair shared by stored model types.
 */
package com.privovel.app.interfaces;

/**
 * 保存到数据库(FinalDb)的对象，id 大于0时更新，否则新增
 */
public interface IModel {
	public int getId();

	public void setId(int id);
}
