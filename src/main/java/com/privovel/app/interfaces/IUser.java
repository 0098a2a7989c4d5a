/*
 * Read-only view of a user as three strings: id, name and head image URL.
 */
package com.privovel.app.interfaces;

public interface IUser {
	public String getUserId();

	public String getUserName();

	public String getUserHeadImageUrl();
}
