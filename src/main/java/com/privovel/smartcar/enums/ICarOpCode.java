/*
 * Implementations supply a success and a failure code, each with its message, plus a reload flag
 * that can be set and read back.
 */
package com.privovel.smartcar.enums;

/**
 * 车卫士设备操作结果提示：成功/失败的结果码与提示语，以及是否需要重新加载
 */
public interface ICarOpCode {

	String getNoteOk();

	int getCodeOk();

	int getCodeFail();

	String getNoteFail();

	boolean getReload();

	void setReload(boolean reload);
}
