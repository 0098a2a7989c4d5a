package com.velribex.bean;

import java.io.Serializable;

/**
 * Preset and pan-tilt settings as plain ints. Every accessor reads or writes exactly one field,
 * with no validation. No serialVersionUID is declared, so the computed default applies and changes
 * when fields change.
 */
public class PresetBean implements Serializable {

	private int ptz_preset;
	private int disable_preset;
	private int led_mode;
	private int ptz_center_onstart;
	/**
	 * The four direction rates and the general patrol rate are separate fields; none is derived
	 * from another or kept in step with it.
	 */
	private int ptz_patrol_down_rate;
	private int ptz_patrol_left_rate;
	private int ptz_patrol_rate;
	private int ptz_patrol_right_rate;
	private int ptz_patrol_up_rate;
	/**
	 * Stored as given; zero and negative values are not rejected.
	 */
	private int ptz_run_times;
	
	/**
	 * @param ptz_run_times the ptz_run_times to set
	 */
	public void setPtz_run_times(int ptz_run_times) {
		this.ptz_run_times = ptz_run_times;
	}
	/**
	 * @param ptz_preset the ptz_preset to set
	 */
	public void setPtz_preset(int ptz_preset) {
		this.ptz_preset = ptz_preset;
	}
	/**
	 * @param ptz_patrol_up_rate the ptz_patrol_up_rate to set
	 */
	public void setPtz_patrol_up_rate(int ptz_patrol_up_rate) {
		this.ptz_patrol_up_rate = ptz_patrol_up_rate;
	}
	/**
	 * @param ptz_patrol_right_rate the ptz_patrol_right_rate to set
	 */
	public void setPtz_patrol_right_rate(int ptz_patrol_right_rate) {
		this.ptz_patrol_right_rate = ptz_patrol_right_rate;
	}
	/**
	 * @param ptz_patrol_rate the ptz_patrol_rate to set
	 */
	public void setPtz_patrol_rate(int ptz_patrol_rate) {
		this.ptz_patrol_rate = ptz_patrol_rate;
	}
	/**
	 * @param ptz_patrol_left_rate the ptz_patrol_left_rate to set
	 */
	public void setPtz_patrol_left_rate(int ptz_patrol_left_rate) {
		this.ptz_patrol_left_rate = ptz_patrol_left_rate;
	}
	/**
	 * @param ptz_patrol_down_rate the ptz_patrol_down_rate to set
	 */
	public void setPtz_patrol_down_rate(int ptz_patrol_down_rate) {
		this.ptz_patrol_down_rate = ptz_patrol_down_rate;
	}
	/**
	 * @param ptz_center_onstart the ptz_center_onstart to set
	 */
	public void setPtz_center_onstart(int ptz_center_onstart) {
		this.ptz_center_onstart = ptz_center_onstart;
	}
	/**
	 * @param led_mode the led_mode to set
	 */
	public void setLed_mode(int led_mode) {
		this.led_mode = led_mode;
	}
	/**
	 * @param disable_preset the disable_preset to set
	 */
	public void setDisable_preset(int disable_preset) {
		this.disable_preset = disable_preset;
	}
	/**
	 * @return the ptz_preset
	 */
	public int getPtz_preset() {
		return ptz_preset;
	}
	/**
	 * @return the disable_preset
	 */
	public int getDisable_preset() {
		return disable_preset;
	}
	/**
	 * @return the led_mode
	 */
	public int getLed_mode() {
		return led_mode;
	}
	/**
	 * @return the ptz_center_onstart
	 */
	public int getPtz_center_onstart() {
		return ptz_center_onstart;
	}
	/**
	 * @return the ptz_patrol_down_rate
	 */
	public int getPtz_patrol_down_rate() {
		return ptz_patrol_down_rate;
	}
	/**
	 * @return the ptz_patrol_left_rate
	 */
	public int getPtz_patrol_left_rate() {
		return ptz_patrol_left_rate;
	}
	/**
	 * @return the ptz_patrol_rate
	 */
	public int getPtz_patrol_rate() {
		return ptz_patrol_rate;
	}
	/**
	 * @return the ptz_patrol_right_rate
	 */
	public int getPtz_patrol_right_rate() {
		return ptz_patrol_right_rate;
	}
	/**
	 * @return the ptz_patrol_up_rate
	 */
	public int getPtz_patrol_up_rate() {
		return ptz_patrol_up_rate;
	}
	/**
	 * @return the ptz_run_times
	 */
	public int getPtz_run_times() {
		return ptz_run_times;
	}
	
	
	
}
