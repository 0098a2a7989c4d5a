/*
 * Declares shared constants only: string keys for camera fields, camera type and stream ids,
 * network event and result codes, device parameter command codes, request and result codes, and
 * default login name, password and port. Nothing here reads or checks them, so each value matters
 * only where other code compares against it.
 */
package com.velribex.util;

public class ContentCommon {
	/**
	 * Keys are compared as exact, case-sensitive strings, so USER_ID ("userId") and STR_USER_ID
	 * ("userid") are distinct keys and cannot stand in for each other.
	 */
	public static final String USER_ID                                    = "userId";
	public static final String CAMERA_DID                                 = "cameraId";
	public static final String STR_USER_ID                                = "userid";
	public static final String STR_CAMERA_ID                              = "cameraid";
	public static final String STR_CAMERA_NAME                            = "camera_name";
	public static final String STR_CAMERA_USER                            = "camera_user";
    public static final String STR_CAMERA_PWD                             = "camera_pwd";
    public static final String STR_CAMERA_PORT                            = "camera_port";
    public static final String STR_CAMERA_USER_AUTHORITY                  = "camera_user_authority";
    public static final String STR_CAMERA_TYPE                            = "camera_type";
    public static final String STR_CAMERA_MAC                             = "camera_mac";
    public static final String STR_STREAM_TYPE                            = "stream_type";
    public static final String STR_CAMERA_ADDR                            = "camera_addr";
    public static final String STR_CAMERA_SNAPSHOT                        = "camera_snapshot";
    public static final String STR_H264_MAIN_STREAM                       = "h264_main_stream";
    public static final String STR_H264_SUB_STREAM                        = "h264_sub_stream";
    public static final String STR_MJPEG_SUB_STREAM                       = "mjpeg_sub_stream";
    /**
     * Camera type ids run from 0 to 2, with 0 for an unknown type.
     */
    public static final int CAMERA_TYPE_UNKNOW                            = 0;
    public static final int CAMERA_TYPE_MJPEG                             = 1;
    public static final int CAMERA_TYPE_H264                              = 2;
    public static final String CONNECTION_STATUS                          = "connectionStatus";
    /**
     * Net event codes are written in hex; 0x009 to 0x00c equal 9 to 12, and no constant here takes
     * the values 6 to 8.
     */
    public static final int NET_EVENT_CONNECTTING                         = 0x000;
    public static final int NET_EVENT_ERROR_USER_PWD                      = 0x001;
    public static final int NET_EVENT_ERROR_MAX_USER                      = 0x002;
    public static final int NET_EVENT_ERROR_STREAM_ID                     = 0x003;
    public static final int NET_EVENT_ERROR_VIDEO_LOST                    = 0x004;
    public static final int NET_EVENT_ERROR_INVALID_ID                    = 0x005;
    public static final int NET_EVENT_P2P_NOT_ON_LIN                      = 0x009;
    public static final int NET_EVENT_CONNECT_TIMEOU                      = 0x00a;
    public static final int NET_EVENT_DISCONNECT                          = 0x00b;
    public static final int NET_EVENT_CHECK_ACCOUNT                       = 0x00c;
    /**
     * These two negative codes sit apart from the non-negative event codes, so a check for values
     * of zero or more would pass over them.
     */
    public static final int NET_EVENT_ERROR_UN_CONNECTION                 = -1;
    public static final int NET_EVENT_INIT_INSTANCE                       = -100;
    /**
     * Among the AP result codes only 1 means success; 0 is the failed code and every other one is
     * negative.
     */
    public static final int AP_ERROR_FAILED 						      = 0;
   	public static final int AP_ERROR_SUCC 							      = 1;
   	public static final int AP_ERROR_NOT_INIT 						      = -1;
   	public static final int AP_ERROR_MAX_INSTANCE 					      = -2;
   	public static final int AP_ERROR_INVALID_ID 					      = -3;
   	public static final int AP_ERROR_LINK_MODE 						      = -4;
   	public static final int AP_ERROR_ALLOC_FAILED 					      = -5;
   	public static final int AP_ERROR_PARAMETERS 					      = -6;
   	/**
   	 * 100 and 101 lie above the hex event codes 0 to 12, so they do not clash with them.
   	 */
   	public static final int NET_EVENT_CONNECTED                           = 100;
	public static final int NET_EVENT_CONNECT_ERROR                       = 101;
	/**
	 * Shares the value 1000 with SET_HSL_DATA_VIDEO_TYPE, so an int alone cannot tell these two
	 * apart and a Java switch cannot list both as case labels.
	 */
	public static final int PPPP_MSG_TYPE_PPPP_STATUS                     = 1000;
	public static final int SET_HSL_DATA_VIDEO_TYPE                       = 1000;
	public static final int SET_VST_DATA_VIDEO_TYPE                       = 1001;
	public static final int SET_HSL_DATA_ALARM_TYPE                       = 1002;
	public static final int SET_VST_DATA_ALARM_TYPE                       = 1003;
	public static final int GET_PARAM_NETWORK                             = 0x2001;
	public static final int GET_PARAM_USERINFO                            = 0x2003;
	/**
	 * Has the same value 0x2701 as GET_PARAM_ALIAS, so the two are one command number wherever
	 * they are sent or matched.
	 */
	public static final int GET_PARAM_FIMSION                             = 0x2701;
	public static final int GET_PARAM_ALIAS                               = 0x2701;
	public static final int SET_PARAM_REBOOT                              = 0x2700;
	public static final int SET_PARAM_RESTORE_FACTORY                     = 0x2710;
	public static final int SET_PARAM_USERINFO                            = 0x2002;
	public static final int SET_PARAM_ALIAS                               = 0x2702;
	public static final int SET_TRANSMIT_FILE								=10007;
	public static final int SET_TRANSMIT_FILE_PROGRESS						=10008;
	public static final int SET_UPGRADE_FILE_CONFIRM						=10009;
	/**
	 * Request codes 500 and 502 and result codes 600 and 700 are linked only by their names;
	 * nothing here ties them together.
	 */
	public static final int REQUESTS_MODIFY_PASSWORD						=500;
	public static final int REQUESTS_COUNT_DOWN								=502;
	public static final int RESULT_MODIFY_PASSWORD							=600;
	public static final int RESULT_COUNT_DOWN								=700;
	/**
	 * Stream ids are 0, 1 and 3 with 2 unassigned, so they cannot index a three-element array
	 * directly.
	 */
	public static final int H264_MAIN_STREAM                              = 0;
	public static final int H264_SUB_STREAM                               = 1;
	public static final int MJPEG_SUB_STREAM                              = 3;
    public static final String DEFAULT_USER_NAME                          = "admin";
    public static final String DEFAULT_USER_PWD                           = "888888";
    /**
     * Each of these two strings equals its own constant name.
     */
    public static final String CameraMainActivity                         = "CameraMainActivity";
    public static final String CameraMainFragment                         = "CameraMainFragment";
    public static final int    DEFAULT_PORT                               = 81;
   
}
