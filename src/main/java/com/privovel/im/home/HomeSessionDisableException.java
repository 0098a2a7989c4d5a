/*
 * Checked exception carrying an optional message; it adds no fields or behavior beyond Exception.
 */
package com.privovel.im.home;

public class HomeSessionDisableException extends Exception{


    private static final long serialVersionUID = 1L;

	public HomeSessionDisableException() {
        super();
    }

    public HomeSessionDisableException(String message) {
        super(message);
    }
}
