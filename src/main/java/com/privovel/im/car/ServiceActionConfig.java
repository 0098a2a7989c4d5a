/*
 * Holds the intent action strings for the car and home push services.
 */
package com.privovel.im.car;

public class ServiceActionConfig {

	public static String ACTION_CAR_SERVICE = "com.privovel.smartcar.client.im.push";
	
	public static String ACTION_HOME_SERVICE = "com.privovel.smarthome.client.im.push";
	
}
