/*
 * Links a user and a home to a camera id and is stored as a row of the CameraModle table through
 * afinal's annotations, with id as the key column.
 */
package com.privovel.app.model;

import com.privovel.app.util.UuidUtil;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="CameraModle")
public class CameraModle implements Serializable {
	/**
	 * Keeps the serialization id out of the table mapping.
	 */
	@Transient
	private static final long serialVersionUID = 7441964304215430725L;

   /**
    * Every new instance gets its key from UuidUtil.getUUID() when it is created, including one
    * made by the no-argument constructor.
    */
   @Id(column= "id")
   String id= UuidUtil.getUUID();
	private String userno;
    String homeID;
	private String camreaID;
    public CameraModle() {
    	
    }
    public CameraModle(String userno,int homeID,String cid) {
    	this.userno=userno;
    	// The numeric home id is kept as text: 12 becomes "12".
    	this.homeID=homeID+"";
    	this.camreaID=cid;
    }
	public String getCamreaID() {
		return camreaID;
	}
	public void setCamreaID(String camreaID) {
		this.camreaID = camreaID;
	}
	public String getHomeID() {
		return homeID;
	}
	public void setHomeID(String homeID) {
		this.homeID = homeID;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserno() {
		return userno;
	}
	public void setUserno(String userno) {
		this.userno = userno;
	}
	
}
