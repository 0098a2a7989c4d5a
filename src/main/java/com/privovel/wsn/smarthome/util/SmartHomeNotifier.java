/*
 * Vibrates briefly for alerts, at most once per 500 ms; init must be called first to obtain the
 * Vibrator.
 */
package com.privovel.wsn.smarthome.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 提醒类。
 *
 */
public class SmartHomeNotifier {

    protected Context appContext;

    protected long lastNotifiyTime;
    
    protected Vibrator vibrator;
    
    public SmartHomeNotifier init(Context appContext) {
    	this.appContext = appContext;
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        return this;
    }

	/**
	 * 震动提醒
	 */
	public void viberate() {
		// lastNotifiyTime starts at 0, so the first call always passes this check.
		if ((System.currentTimeMillis() - lastNotifiyTime) < 500) {
			return;
		}
		try {
			lastNotifiyTime = System.currentTimeMillis();
			// One 80 ms pulse; the repeat index -1 plays the pattern once.
			long[] pattern = { 0, 80, 0, 0 }; // OFF/ON/OFF/ON...
			vibrator.vibrate(pattern, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
