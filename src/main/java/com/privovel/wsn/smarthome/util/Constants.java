/*
 * Holds app-wide settings as static fields: preference and bundle key names, database paths,
 * timing values, air-conditioner defaults, a network-availability flag set through a synchronized
 * setter, and a generator of six-digit random codes.
 */
package com.privovel.wsn.smarthome.util;

import java.util.Random;

public class Constants {
	public static String SHARED_FIRST = "first";
	public static String SHARED_FIRST_NO = "firstno";                         // 不是第一次
	public static String SHARED_FIRST_NULL = "firstnull";
	public static String SHARED_SETSOFT_VALUES = "setsoftvalues";               // 设置部分的三个数值
	public static String SHARED_SETSOFT_NEEDPWD = "needpwd";               // 是否密码
	public static String SHARED_SETSOFT_AUTOLOGIN = "autologin";               // 是否自动登录
	public static String SHARED_SETSOFT_AUTO = "auto";
	public static String SHARED_SETSOFT_UPDATECHECK = "updatecheck";
	public static String SHARED_SETSOFT_UPDATEAUTO = "updateauto";
	public static String SHARED_SETSOFT_REMOVEALL = "removeall";               // 是否清理所以信息
	
	public static String SHARED_NAME = "SmartHome";
	/**
	 * Has the same value as SHARED_NAME, so code using either name gets the same string.
	 */
	public static String SHARED_AUTO_LOGIN = "SmartHome";
	public static String SHARED_AUTO_LOGIN_USERNAME = "username";
	public static String SHARED_AUTO_LOGIN_PASSWORD = "password";
	public static String SHARED_AUTO_LOGIN_YES = "yes";
	public static String SHARED_AUTO_LOGIN_NO = "no";
	public static String SHARED_LASTCLICK_SCENE = "lastclickscene";
	public static String SHARED_NULL = "null";
	public static String MAC = "";
	public static String DB_NAME = "SmartHome.db";
	public static String DB_PATH = "/data/data/com.zxfe.smarthome/databases";
	public static String DB_PATH_OUT = "/mnt/sdcard/smarthome";
	
	public static int LEVEL = 0;                //最新类型：一级二级主页（同步主页）
	public static int TIME_DELETE = 4;         //阀值时间
	public static int TIME_CONTROL = 10;        //检查间隔
	
	/**
	 * Stays false until setIsNetAvailable is called.
	 */
	public static boolean isNetAvailable;

	public static String JSON_CODE = "UTF-8";
	
	public static String BUNDLE_USER = "bundleuser";
	public static String BUNDLE_USERNAME = "bundleusername";
	public static String BUNDLE_TYPE = "bundletype";
	/**
	 * The five bundle type codes 111 to 115 are distinct, so a receiver can tell them apart with a
	 * switch.
	 */
	public static final int BUNDLE_TYPE_USER = 111;
	public static final int BUNDLE_TYPE_PWD = 112;
	public static final int BUNDLE_TYPE_PHONE1 = 113;
	public static final int BUNDLE_TYPE_PHONE2 = 114;
	public static final int BUNDLE_TYPE_EMAIL= 115;
	
	public static int HOME_DEV_NUMS = 6;   //一级主页的数量
	public static int HOME_DEV_MARGIN = 35;   //一级主页item的左右边距
	
	public static final String DATAERRORMSG = "数据出现异常，请在局域网同步数据！";
	
	public final static String SER_KEY_IRROMATE = "com.ser.irpartner";
	public final static String SER_KEY_APP = "com.ser.app";
	
	public static String OPEN_CAMERA = "openCamera";
	
	public static final String SHARED_IS_SERVER = "isserver";
	
	public final static String SHARED_CONDITION_WENDU = "conditionwendu";
	public final static int SHARED_CONDITION_WENDU_DEFAULT = 26;
	public final static String SHARED_CONDITION_WINSPEED = "conditionwindspeed";
	/**
	 * Equals SHARED_CONDITION_ZHONGSU, so the default wind speed matches one of the three speed
	 * constants below.
	 */
	public final static String SHARED_CONDITION_WINSPEEDI_DEFAULT = "中速";
	public final static String SHARED_CONDITION_MOSHI = "conditionmoshi";
	public final static String SHARED_CONDITION_MOSHI_DEFAULT = "制冷";
	public final static String SHARED_CONDITION_ZHONGSU = "中速";
	public final static String SHARED_CONDITION_GAOSU = "高速";
	public final static String SHARED_CONDITION_DISU = "低速";
	public final static String SHARED_CONDITION_ZHIRE = "制热";
	
	/**
	 * Synchronized on the Constants class, so concurrent calls to this setter run one at a time;
	 * reads of isNetAvailable go straight to the field.
	 */
	public static synchronized void setIsNetAvailable(boolean is){
		isNetAvailable = is;
	}
	
	public static String DEVICE_ID;
	/**
	 * 智能家居
	 */
	public static int GatewayServiceStart=0;//自动启动服务是否启动了
	/**
	 * 产生6位随机数
	 * 
	 * @return
	 */
	public static final int getRandom() {
		Random random = new Random();
		// nextInt(1000000) gives 0 to 999999; the branches below scale shorter values up to six
		// digits by appending zeros.
		int iRandom = random.nextInt(1000000);
		// Examples: 7 becomes 700000, 42 becomes 420000, 12345 becomes 123450; 0 stays 0, the one
		// result that is not six digits long.
		if (iRandom < 10) {
			iRandom = iRandom * 100000;
		} else if (iRandom < 100) {
			iRandom = iRandom * 10000;
		} else if (iRandom < 1000) {
			iRandom = iRandom * 1000;
		} else if (iRandom < 10000) {
			iRandom = iRandom * 100;
		} else if (iRandom < 100000) {
			iRandom = iRandom * 10;
		}
		return iRandom;
	}
}
