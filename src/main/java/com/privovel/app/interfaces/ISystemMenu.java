/*
 * Fixed actions a system menu can trigger, each one a no-argument void method.
 */
package com.privovel.app.interfaces;

/**
 * 系统菜单中的固定功能
 */
public interface ISystemMenu {
	public void openMaterial();

	public void openContact();

	public void openQrSearch();

	public void shareApp();

	public void openCsActivity();

	public void Quit();
}
