/*
 * Lists remote-control library templates per kind of appliance. Each has a numeric id, a ks
 * number, a short English key, a Chinese name and a key-set object. The key-set objects are
 * created once, when the enum class initialises, and every user of a constant shares the same one.
 * The setters replace fields on that shared constant for the whole process.
 */
package com.privovel.wsn.smarthome.enums;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.APRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.AirRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.AudioRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.DCRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.DVDRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.FansRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.HWRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.IPTVRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.PJTRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.RobotRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.STBRCLibTemplateKeys;
import com.privovel.wsn.smarthome.interfaces.impl.TVRCLibTemplateKeys;

/**
 * 
 * 
 *         遥控库模板枚举类型
 * 
 */
public enum RCLibTemplateEnum {
	/**
	 * The ids are distinct multiples of 256 (TV 8192, IPTV 8448), and the declaration order is not
	 * id order, so look constants up by value, not by ordinal.
	 */
	TV(8192, 25, "tv", "电视", new TVRCLibTemplateKeys()), STB(16384, 23, "stb", "机顶盒", new STBRCLibTemplateKeys()), DVD(24576, 19, "dvd", "影碟机", new DVDRCLibTemplateKeys()), FANS(
			32768, 22, "fans", "风扇", new FansRCLibTemplateKeys()), PJT(40960, 22, "pjt", "投影仪", new PJTRCLibTemplateKeys()), AIR(49152, 7, "air", "空调",
			new AirRCLibTemplateKeys()), IPTV(8448, 23, "iptv", "数字电视", new IPTVRCLibTemplateKeys()), DC(8960, 1, "dc", "数码相机", new DCRCLibTemplateKeys()), AP(9984, 18,
			"ap", "空气净化器", new APRCLibTemplateKeys()), AUDIO(10496, 18, "audio", "音响", new AudioRCLibTemplateKeys()), HW(12032, 10, "hw", "热水器", new HWRCLibTemplateKeys()), ROBOT(
			12544, 21, "robot", "扫地机", new RobotRCLibTemplateKeys());

	private int id;
	/**
	 * Ranges from 1 to 25 across the declared constants.
	 */
	private int ks;
	private String en;
	private String name;
	/**
	 * The single instance passed at declaration, returned as is by getTemplateKeys.
	 */
	private RCLibTemplateKeys templateKeys;

	private RCLibTemplateEnum(int id, int ks, String en, String name, RCLibTemplateKeys templateKeys) {
		this.id = id;
		this.ks = ks;
		this.en = en;
		this.name = name;
		this.templateKeys = templateKeys;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getKs() {
		return ks;
	}

	public void setKs(int ks) {
		this.ks = ks;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RCLibTemplateKeys getTemplateKeys() {
		return templateKeys;
	}

	public void setTemplateKeys(RCLibTemplateKeys templateKeys) {
		this.templateKeys = templateKeys;
	}

}
