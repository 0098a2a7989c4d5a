/*
 * Holds one camera's alarm settings as plain int fields that fastjson fills from the device reply.
 * The bean has no logic, so every range and meaning depends on the code that reads it. The
 * alarmpresetsit key reaches alermpresetsit through the annotation on that field; every other key
 * maps by name. Seven days of three blocks each give 21 schedule fields. Eight hours in 15-minute
 * steps is 32 slots, exactly the bits of one int, so a block with every slot set reads as -1 in
 * Java.
 */
package com.velribex.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Alarm settings of an HSL camera (device parameter 8216). Each day has three 32-bit plan masks:
 * _0 covers 00:00-08:00, _1 08:00-16:00 and _2 16:00-24:00, one bit per 15 minutes. The device
 * sends the day keys in lower case (schedule_tue_0), which fastjson matches ignoring case.
 */
public class AlermBean implements Serializable {

	private int alarm_audio;
	/** 移动侦测 1开 0关 */
	private int motion_armed;
	/** 移动侦测灵敏度 1~10 */
	private int motion_sensitivity;
	/** 报警联动预置位，0为无 */
	@JSONField(name = "alarmpresetsit")
	private int alermpresetsit;
	/** 报警录像到TF卡 1开 0关 */
	private int record;
	/**
	 * Read and written like the other flags, with no check; any int the device sends is kept.
	 */
	private int schedule_enable;
	private int ioin_level;
	private int ioout_level;
	/** 布防计划 */
	private int defense_plan1;
	/**
	 * Sunday's three blocks together cover the 96 quarter hours of the day, 32 in each field.
	 */
	private int schedule_sun_0;
	private int schedule_sun_1;
	private int schedule_sun_2;
	/**
	 * Example: Monday 09:00 falls in schedule_mon_1 (08:00-16:00), in slot (09:00-08:00)/15 min =
	 * 4, the fifth of its 32 slots.
	 */
	private int schedule_mon_0;
	private int schedule_mon_1;
	private int schedule_mon_2;
	/**
	 * The day names from here on start with a capital letter, unlike sun and mon. The accessors
	 * keep the same spelling as their fields.
	 */
	private int schedule_Tue_0;
	private int schedule_Tue_1;
	private int schedule_Tue_2;
	/**
	 * Example: Wednesday 17:30 falls in schedule_Wed_2 (16:00-24:00), in slot (17:30-16:00)/15 min
	 * = 6.
	 */
	private int schedule_Wed_0;
	private int schedule_Wed_1;
	private int schedule_Wed_2;
	private int schedule_Thu_0;
	private int schedule_Thu_1;
	private int schedule_Thu_2;
	/**
	 * Example: Friday 07:45 falls in schedule_Fri_0, in slot 7:45/15 min = 31, the last slot of
	 * that block.
	 */
	private int schedule_Fri_0;
	private int schedule_Fri_1;
	private int schedule_Fri_2;
	/**
	 * Example: Saturday 16:00 starts the third block, schedule_Sat_2, in slot 0, not the end of
	 * schedule_Sat_1.
	 */
	private int schedule_Sat_0;
	private int schedule_Sat_1;
	private int schedule_Sat_2;

	/**
	 * None of the accessors below checks or limits a value. A sensitivity outside 1 to 10, or a
	 * flag other than 0 or 1, passes through unchanged.
	 */
	public int getAlarm_audio() {
		return alarm_audio;
	}

	public void setAlarm_audio(int alarm_audio) {
		this.alarm_audio = alarm_audio;
	}

	public int getMotion_armed() {
		return motion_armed;
	}

	public void setMotion_armed(int motion_armed) {
		this.motion_armed = motion_armed;
	}

	public int getMotion_sensitivity() {
		return motion_sensitivity;
	}

	public void setMotion_sensitivity(int motion_sensitivity) {
		this.motion_sensitivity = motion_sensitivity;
	}

	/**
	 * The accessors are named after the field, while the JSON key comes from the annotation on the
	 * field.
	 */
	public int getAlermpresetsit() {
		return alermpresetsit;
	}

	public void setAlermpresetsit(int alermpresetsit) {
		this.alermpresetsit = alermpresetsit;
	}

	public int getRecord() {
		return record;
	}

	public void setRecord(int record) {
		this.record = record;
	}

	public int getSchedule_enable() {
		return schedule_enable;
	}

	public void setSchedule_enable(int schedule_enable) {
		this.schedule_enable = schedule_enable;
	}

	public int getIoin_level() {
		return ioin_level;
	}

	public void setIoin_level(int ioin_level) {
		this.ioin_level = ioin_level;
	}

	public int getIoout_level() {
		return ioout_level;
	}

	public void setIoout_level(int ioout_level) {
		this.ioout_level = ioout_level;
	}

	public int getDefense_plan1() {
		return defense_plan1;
	}

	public void setDefense_plan1(int defense_plan1) {
		this.defense_plan1 = defense_plan1;
	}

	/**
	 * A schedule value is stored as a signed int, so a block with its top slot set is negative;
	 * callers that test single bits should not compare it with zero.
	 */
	public int getSchedule_sun_0() {
		return schedule_sun_0;
	}

	public void setSchedule_sun_0(int schedule_sun_0) {
		this.schedule_sun_0 = schedule_sun_0;
	}

	public int getSchedule_sun_1() {
		return schedule_sun_1;
	}

	public void setSchedule_sun_1(int schedule_sun_1) {
		this.schedule_sun_1 = schedule_sun_1;
	}

	public int getSchedule_sun_2() {
		return schedule_sun_2;
	}

	public void setSchedule_sun_2(int schedule_sun_2) {
		this.schedule_sun_2 = schedule_sun_2;
	}

	public int getSchedule_mon_0() {
		return schedule_mon_0;
	}

	public void setSchedule_mon_0(int schedule_mon_0) {
		this.schedule_mon_0 = schedule_mon_0;
	}

	public int getSchedule_mon_1() {
		return schedule_mon_1;
	}

	public void setSchedule_mon_1(int schedule_mon_1) {
		this.schedule_mon_1 = schedule_mon_1;
	}

	public int getSchedule_mon_2() {
		return schedule_mon_2;
	}

	public void setSchedule_mon_2(int schedule_mon_2) {
		this.schedule_mon_2 = schedule_mon_2;
	}

	public int getSchedule_Tue_0() {
		return schedule_Tue_0;
	}

	public void setSchedule_Tue_0(int schedule_Tue_0) {
		this.schedule_Tue_0 = schedule_Tue_0;
	}

	public int getSchedule_Tue_1() {
		return schedule_Tue_1;
	}

	public void setSchedule_Tue_1(int schedule_Tue_1) {
		this.schedule_Tue_1 = schedule_Tue_1;
	}

	public int getSchedule_Tue_2() {
		return schedule_Tue_2;
	}

	public void setSchedule_Tue_2(int schedule_Tue_2) {
		this.schedule_Tue_2 = schedule_Tue_2;
	}

	public int getSchedule_Wed_0() {
		return schedule_Wed_0;
	}

	public void setSchedule_Wed_0(int schedule_Wed_0) {
		this.schedule_Wed_0 = schedule_Wed_0;
	}

	public int getSchedule_Wed_1() {
		return schedule_Wed_1;
	}

	public void setSchedule_Wed_1(int schedule_Wed_1) {
		this.schedule_Wed_1 = schedule_Wed_1;
	}

	public int getSchedule_Wed_2() {
		return schedule_Wed_2;
	}

	public void setSchedule_Wed_2(int schedule_Wed_2) {
		this.schedule_Wed_2 = schedule_Wed_2;
	}

	public int getSchedule_Thu_0() {
		return schedule_Thu_0;
	}

	public void setSchedule_Thu_0(int schedule_Thu_0) {
		this.schedule_Thu_0 = schedule_Thu_0;
	}

	public int getSchedule_Thu_1() {
		return schedule_Thu_1;
	}

	public void setSchedule_Thu_1(int schedule_Thu_1) {
		this.schedule_Thu_1 = schedule_Thu_1;
	}

	public int getSchedule_Thu_2() {
		return schedule_Thu_2;
	}

	public void setSchedule_Thu_2(int schedule_Thu_2) {
		this.schedule_Thu_2 = schedule_Thu_2;
	}

	public int getSchedule_Fri_0() {
		return schedule_Fri_0;
	}

	public void setSchedule_Fri_0(int schedule_Fri_0) {
		this.schedule_Fri_0 = schedule_Fri_0;
	}

	public int getSchedule_Fri_1() {
		return schedule_Fri_1;
	}

	public void setSchedule_Fri_1(int schedule_Fri_1) {
		this.schedule_Fri_1 = schedule_Fri_1;
	}

	public int getSchedule_Fri_2() {
		return schedule_Fri_2;
	}

	public void setSchedule_Fri_2(int schedule_Fri_2) {
		this.schedule_Fri_2 = schedule_Fri_2;
	}

	public int getSchedule_Sat_0() {
		return schedule_Sat_0;
	}

	public void setSchedule_Sat_0(int schedule_Sat_0) {
		this.schedule_Sat_0 = schedule_Sat_0;
	}

	public int getSchedule_Sat_1() {
		return schedule_Sat_1;
	}

	public void setSchedule_Sat_1(int schedule_Sat_1) {
		this.schedule_Sat_1 = schedule_Sat_1;
	}

	public int getSchedule_Sat_2() {
		return schedule_Sat_2;
	}

	public void setSchedule_Sat_2(int schedule_Sat_2) {
		this.schedule_Sat_2 = schedule_Sat_2;
	}
}
