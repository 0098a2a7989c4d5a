/*
 * Constants for the socket messaging layer: a default message order value and a message separator
 * byte.
 */
package com.privovel.im.nio.constant;

public interface CIMConstant {
    int CIM_DEFAULT_MESSAGE_ORDER = 1;

    byte MESSAGE_SEPARATE = 0x08;

}
