package com.velribex.bean;

import java.io.Serializable;

/**
 * The serialVersionUID is fixed at 1L, so adding fields still reads older serialized data, with
 * the new fields left at zero. Renaming or retyping a field loses or breaks that value on read.
 */
public class SdcardBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String did;
	private int record_cover;
	private int record_audio;
	private int record_time;
	private int time_schedule_enable;
	private int sdcard_status;
	/**
	 * The sizes are plain ints and no unit conversion happens here. Nothing keeps the remaining
	 * size below the total.
	 */
	private int sdcard_totalsize;
	private int sdcard_remainsize;
	private int record_chnl;

	/**
	 * Schedule values come as three ints per day for seven days, 21 fields in all. Field case is
	 * mixed: Sunday and Tuesday to Saturday start with a capital S, Monday with a lower-case s.
	 */
	private int Schedule_sun_0;
	private int Schedule_sun_1;
	private int Schedule_sun_2;

	private int schedule_mon_0;
	private int schedule_mon_1;
	private int schedule_mon_2;
	private int Schedule_tue_0;
	private int Schedule_tue_1;
	private int Schedule_tue_2;
	private int Schedule_wed_0;
	private int Schedule_wed_1;
	private int Schedule_wed_2;
	private int Schedule_thu_0;
	private int Schedule_thu_1;
	private int Schedule_thu_2;
	private int Schedule_fri_0;
	private int Schedule_fri_1;
	private int Schedule_fri_2;
	private int Schedule_sat_0;
	private int Schedule_sat_1;
	private int Schedule_sat_2;

	/**
	 * Every accessor below reads or writes a single field, and none checks its value.
	 */
	public int getRecord_chnl() {
		return record_chnl;
	}

	public void setRecord_chnl(int record_chnl) {
		this.record_chnl = record_chnl;
	}

	public String getDid() {
		return did;
	}

	public int getRecord_cover() {
		return record_cover;
	}

	/**
	 * Setter parameters are camelCase while fields use underscores; the getter and setter names
	 * follow the field names.
	 */
	public void setRecord_cover(int recordCover) {
		this.record_cover = recordCover;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getRecord_time() {
		return record_time;
	}

	public void setRecord_time(int recordTime) {
		this.record_time = recordTime;
	}

	public int getRecord_audio() {
		return record_audio;
	}

	public void setRecord_audio(int recordAudio) {
		this.record_audio = recordAudio;
	}

	public int getTime_schedule_enable() {
		return time_schedule_enable;
	}

	public void setTime_schedule_enable(int timeScheduleEnable) {
		this.time_schedule_enable = timeScheduleEnable;
	}

	public int getSdcard_status() {
		return sdcard_status;
	}

	public void setSdcard_status(int sdcardStatus) {
		this.sdcard_status = sdcardStatus;
	}

	public int getSdcard_totalsize() {
		return sdcard_totalsize;
	}

	public void setSdcard_totalsize(int sdcardTotalsize) {
		this.sdcard_totalsize = sdcardTotalsize;
	}

	public int getSdcard_remainsize() {
		return sdcard_remainsize;
	}

	public void setSdcard_remainsize(int sdcardRemainsize) {
		this.sdcard_remainsize = sdcardRemainsize;
	}

	/**
	 * @return the schedule_sun_0
	 */
	public int getSchedule_sun_0() {
		return Schedule_sun_0;
	}

	/**
	 * @param schedule_sun_0
	 *            the schedule_sun_0 to set
	 */
	public void setSchedule_sun_0(int Schedule_sun_0) {
		this.Schedule_sun_0 = Schedule_sun_0;
	}

	/**
	 * @return the schedule_sun_1
	 */
	public int getSchedule_sun_1() {
		return Schedule_sun_1;
	}

	/**
	 * @param schedule_sun_1
	 *            the schedule_sun_1 to set
	 */
	public void setSchedule_sun_1(int Schedule_sun_1) {
		this.Schedule_sun_1 = Schedule_sun_1;
	}

	/**
	 * @return the schedule_sun_2
	 */
	public int getSchedule_sun_2() {
		return Schedule_sun_2;
	}

	/**
	 * @param schedule_sun_2
	 *            the schedule_sun_2 to set
	 */
	public void setSchedule_sun_2(int Schedule_sun_2) {
		this.Schedule_sun_2 = Schedule_sun_2;
	}

	/**
	 * @return the schedule_mon_0
	 */
	public int getSchedule_mon_0() {
		return schedule_mon_0;
	}

	/**
	 * @param schedule_mon_0
	 *            the schedule_mon_0 to set
	 */
	public void setSchedule_mon_0(int schedule_mon_0) {
		this.schedule_mon_0 = schedule_mon_0;
	}

	/**
	 * @return the schedule_mon_1
	 */
	public int getSchedule_mon_1() {
		return schedule_mon_1;
	}

	/**
	 * @param schedule_mon_1
	 *            the schedule_mon_1 to set
	 */
	public void setSchedule_mon_1(int schedule_mon_1) {
		this.schedule_mon_1 = schedule_mon_1;
	}

	/**
	 * @return the schedule_mon_2
	 */
	public int getSchedule_mon_2() {
		return schedule_mon_2;
	}

	/**
	 * @param schedule_mon_2
	 *            the schedule_mon_2 to set
	 */
	public void setSchedule_mon_2(int schedule_mon_2) {
		this.schedule_mon_2 = schedule_mon_2;
	}

	/**
	 * @return the schedule_Tue_0
	 */
	public int getSchedule_Tue_0() {
		// From Tuesday on, accessor names capitalise the day, as in getSchedule_Tue_0, while the
		// fields use lower case. Anything matching on accessor names must use these exact
		// spellings.
		return Schedule_tue_0;
	}

	/**
	 * @param Schedule_Tue_0
	 *            the schedule_Tue_0 to set
	 */
	public void setSchedule_Tue_0(int Schedule_Tue_0) {
		this.Schedule_tue_0 = Schedule_Tue_0;
	}

	/**
	 * @return the schedule_Tue_1
	 */
	public int getSchedule_Tue_1() {
		return Schedule_tue_1;
	}

	/**
	 * @param Schedule_Tue_1
	 *            the schedule_Tue_1 to set
	 */
	public void setSchedule_Tue_1(int Schedule_Tue_1) {
		this.Schedule_tue_1 = Schedule_Tue_1;
	}

	/**
	 * @return the schedule_Tue_2
	 */
	public int getSchedule_Tue_2() {
		return Schedule_tue_2;
	}

	/**
	 * @param Schedule_Tue_2
	 *            the schedule_Tue_2 to set
	 */
	public void setSchedule_Tue_2(int Schedule_Tue_2) {
		this.Schedule_tue_2 = Schedule_Tue_2;
	}

	/**
	 * @return the schedule_Wed_0
	 */
	public int getSchedule_Wed_0() {
		return Schedule_wed_0;
	}

	/**
	 * @param Schedule_Wed_0
	 *            the schedule_Wed_0 to set
	 */
	public void setSchedule_Wed_0(int Schedule_Wed_0) {
		this.Schedule_wed_0 = Schedule_Wed_0;
	}

	/**
	 * @return the schedule_Wed_1
	 */
	public int getSchedule_Wed_1() {
		return Schedule_wed_1;
	}

	/**
	 * @param Schedule_Wed_1
	 *            the schedule_Wed_1 to set
	 */
	public void setSchedule_Wed_1(int Schedule_Wed_1) {
		this.Schedule_wed_1 = Schedule_Wed_1;
	}

	/**
	 * @return the schedule_Wed_2
	 */
	public int getSchedule_Wed_2() {
		return Schedule_wed_2;
	}

	/**
	 * @param Schedule_Wed_2
	 *            the schedule_Wed_2 to set
	 */
	public void setSchedule_Wed_2(int Schedule_Wed_2) {
		this.Schedule_wed_2 = Schedule_Wed_2;
	}

	/**
	 * @return the schedule_Thu_0
	 */
	public int getSchedule_Thu_0() {
		return Schedule_thu_0;
	}

	/**
	 * @param Schedule_Thu_0
	 *            the schedule_Thu_0 to set
	 */
	public void setSchedule_Thu_0(int Schedule_Thu_0) {
		this.Schedule_thu_0 = Schedule_Thu_0;
	}

	/**
	 * @return the schedule_Thu_1
	 */
	public int getSchedule_Thu_1() {
		return Schedule_thu_1;
	}

	/**
	 * @param Schedule_Thu_1
	 *            the schedule_Thu_1 to set
	 */
	public void setSchedule_Thu_1(int Schedule_Thu_1) {
		this.Schedule_thu_1 = Schedule_Thu_1;
	}

	/**
	 * @return the schedule_Thu_2
	 */
	public int getSchedule_Thu_2() {
		return Schedule_thu_2;
	}

	/**
	 * @param Schedule_Thu_2
	 *            the schedule_Thu_2 to set
	 */
	public void setSchedule_Thu_2(int Schedule_Thu_2) {
		this.Schedule_thu_2 = Schedule_Thu_2;
	}

	/**
	 * @return the schedule_Fri_0
	 */
	public int getSchedule_Fri_0() {
		return Schedule_fri_0;
	}

	/**
	 * @param Schedule_Fri_0
	 *            the schedule_Fri_0 to set
	 */
	public void setSchedule_Fri_0(int Schedule_Fri_0) {
		this.Schedule_fri_0 = Schedule_Fri_0;
	}

	/**
	 * @return the schedule_Fri_1
	 */
	public int getSchedule_Fri_1() {
		return Schedule_fri_1;
	}

	/**
	 * @param Schedule_Fri_1
	 *            the schedule_Fri_1 to set
	 */
	public void setSchedule_Fri_1(int Schedule_Fri_1) {
		this.Schedule_fri_1 = Schedule_Fri_1;
	}

	/**
	 * @return the schedule_Fri_2
	 */
	public int getSchedule_Fri_2() {
		return Schedule_fri_2;
	}

	/**
	 * @param Schedule_Fri_2
	 *            the schedule_Fri_2 to set
	 */
	public void setSchedule_Fri_2(int Schedule_Fri_2) {
		this.Schedule_fri_2 = Schedule_Fri_2;
	}

	/**
	 * @return the schedule_Sat_0
	 */
	public int getSchedule_Sat_0() {
		return Schedule_sat_0;
	}

	/**
	 * @param Schedule_Sat_0
	 *            the schedule_Sat_0 to set
	 */
	public void setSchedule_Sat_0(int Schedule_Sat_0) {
		this.Schedule_sat_0 = Schedule_Sat_0;
	}

	/**
	 * @return the schedule_Sat_1
	 */
	public int getSchedule_Sat_1() {
		return Schedule_sat_1;
	}

	/**
	 * @param Schedule_Sat_1
	 *            the schedule_Sat_1 to set
	 */
	public void setSchedule_Sat_1(int Schedule_Sat_1) {
		this.Schedule_sat_1 = Schedule_Sat_1;
	}

	/**
	 * @return the schedule_Sat_2
	 */
	public int getSchedule_Sat_2() {
		return Schedule_sat_2;
	}

	/**
	 * @param Schedule_Sat_2
	 *            the schedule_Sat_2 to set
	 */
	public void setSchedule_Sat_2(int Schedule_Sat_2) {
		this.Schedule_sat_2 = Schedule_Sat_2;
	}

}
