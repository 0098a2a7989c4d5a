package com.velribex.bean;

import java.io.Serializable;

/**
 * Camera picture settings kept as raw ints with no range checks. No serialVersionUID is declared,
 * so the serialized form uses the computed default and changes with the class.
 */
public class CamPamsBean implements Serializable {

	private int vbright;
	private int vcontrast;
	private int osdEnable;
	private int ircut;
	private int flip;
	private int resolution;
	
	/**
	 * @return the ircut
	 */
	public int getIrcut() {
		return ircut;
	}
	/**
	 * @param ircut the ircut to set
	 */
	public void setIrcut(int ircut) {
		this.ircut = ircut;
	}
	/**
	 * @param osdEnable the osdEnable to set
	 */
	public void setOsdEnable(int osdEnable) {
		this.osdEnable = osdEnable;
	}
	/**
	 * @return the osdEnable
	 */
	public int getOsdEnable() {
		return osdEnable;
	}

	/**
	 * @return the flip
	 */
	public int getFlip() {
		return flip;
	}
	/**
	 * @param flip the flip to set
	 */
	public void setFlip(int flip) {
		this.flip = flip;
	}

	/**
	 * @return the vbright
	 */
	public int getVbright() {
		return vbright;
	}
	/**
	 * @param vbright the vbright to set
	 */
	public void setVbright(int vbright) {
		this.vbright = vbright;
	}
	/**
	 * @return the vcontrast
	 */
	public int getVcontrast() {
		return vcontrast;
	}
	/**
	 * @param vcontrast the vcontrast to set
	 */
	public void setVcontrast(int vcontrast) {
		this.vcontrast = vcontrast;
	}
	/**
	 * Any int is stored; no resolution value is checked.
	 */
	public int getResolution() {
		return resolution;
	}
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	
	
}
