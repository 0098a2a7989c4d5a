/*
 * Checked exception carrying an optional message, with a fixed serialVersionUID so serialized
 * instances stay compatible.
 */
package com.privovel.im.home;

import java.io.Serializable;

public class WriteToClosedSessionException extends Exception implements Serializable {

    private static final long serialVersionUID = 1L;
    public WriteToClosedSessionException() {
        super();
    }

    public WriteToClosedSessionException(String message) {
        super(message);
    }
}
