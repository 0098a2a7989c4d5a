/*
 * Shared string constants: two dotted uppercase identifiers and the HTTP address of a CGI
 * endpoint.
 */
package com.privovel.wsn.smarthome.ui.code_library.util;

public class Constant {
    public static final String CODE_STATR_LEARN = "COM.PRIVOVEL.CODE.STATR.LEARN";
    public static final String CODE_STATR_CMD = "COM.PRIVOVEL.CODE.STATR.CMD";
    public final static String URL = "http://203.0.113.10:8080/cgi-bin/tttt.cgi";
}
