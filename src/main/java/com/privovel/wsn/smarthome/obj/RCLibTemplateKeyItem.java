/*
 * Immutable pair of a key value and its name, fixed by the constructor, with no setters.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 码库模板按键：kv 键值，name 名称
 */
public class RCLibTemplateKeyItem {
	private int kv;
	private String name;

	public int getKv() {
		return kv;
	}

	public String getName() {
		return name;
	}

	public RCLibTemplateKeyItem(int kv, String name) {
		this.kv = kv;
		this.name = name;
	}
}
