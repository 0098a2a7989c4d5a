/*
 * Holds a name, a room id, a nick name and a tab id, and decodes the nick name from URL-encoded
 * UTF-8 when it is set.
 */
package com.privovel.app.model;

import java.net.URLDecoder;

public class MLockedMessage {
 String name;
 String roomid;
 String nickName;
 String tabid; 
 
 public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getNickName() {
	return nickName;
}


public void setNickName(String nickname) {
	// A null or malformed value makes decode throw, and the nick name then falls back to name, so
	// name should be set first.
	try {
		this.nickName = URLDecoder.decode(nickname, "utf-8");
	} catch (Exception e) {
		this.nickName =name;
	}
}
public String getRoomid() {
	return roomid;
}

public void setRoomid(String roomid) {
	this.roomid = roomid;
}
public String getTabid() {
	return tabid;
}
public void setTabid(String tabid) {
	this.tabid = tabid;
}

}
