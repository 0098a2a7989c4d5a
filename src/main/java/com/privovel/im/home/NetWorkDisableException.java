/*
 * Checked exception with an optional message and nothing beyond what Exception provides.
 */
package com.privovel.im.home;

public class NetWorkDisableException extends Exception{


    private static final long serialVersionUID = 1L;

	public NetWorkDisableException() {
        super();
    }

    public NetWorkDisableException(String message) {
        super(message);
    }
}
