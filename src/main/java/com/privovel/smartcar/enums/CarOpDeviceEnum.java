/*
 * Lists car-guard device operation prompts. Each constant bundles a success code and note, a
 * failure code and note, and a reload flag, so one constant describes both outcomes of an
 * operation.
 */
package com.privovel.smartcar.enums;

public enum CarOpDeviceEnum implements ICarOpCode{

	//=========车卫士设备操作提示========
	CAR_DEVICE_OP(100, "操作成功", 101, "操作失败：", false),
	/**
	 * Both notes contain a literal 【ID】 token, and this enum never substitutes it.
	 */
	CAR_CONN_STATUS(102, "温馨提示：车卫士【ID】已上线",103, "温馨提示：车卫士【ID】当前没有信号，请检查设备网络连接是否正常", false),

	/**
	 * The lone semicolon ends the constant list so that fields and methods can follow.
	 */
	;

	CarOpDeviceEnum(int codeOk, String noteOk, int codeFail, String noteFail, boolean reload) {
		this.codeOk = codeOk;
		this.noteOk = noteOk;
		this.codeFail = codeFail;
		this.noteFail = noteFail;
		this.reload = reload;
	}

	private int codeOk;
	private String noteOk;
	private int codeFail;
	private String noteFail;
	/**
	 * reload is the only field with a setter, so it is the only value callers can change at
	 * runtime.
	 */
	private boolean reload;

	public String getNoteOk() {
		return noteOk;
	}
	public int getCodeOk() {
		return codeOk;
	}

	public int getCodeFail() {
		return codeFail;
	}

	public String getNoteFail() {
		return noteFail;
	}

	public boolean getReload() {
		return reload;
	}

	public void setReload(boolean reload) {
		this.reload = reload;
	}

}
