/*
 * Defines the fixed set of operation outcomes, each pairing a success code and message with a
 * failure code and message, plus a reload flag. Each constant passes its five values to the
 * constructor in the same order, and the getters return them through the IOpCode interface. Codes
 * are not unique across constants, so a numeric code cannot always be mapped back to a single
 * constant. The reload flag is the only mutable field: setReload changes it on the shared constant
 * for every holder of that constant.
 */
package com.privovel.wsn.smarthome.app;

/**
 * Declaration order sets each constant's ordinal() and its position in values(), so inserting a
 * constant in the middle shifts the ordinals of every later constant.
 */
public enum OpDeviceEnum implements IOpCode {
	
	/**
	 * Uses 800 and 810, the same pair as OP_ACCT_SET further down.
	 */
	OP_CMD_SET(800, "命令发送成功", 810, "以下设备控制失败【设备当前没有信号】:", false),
	
	/**
	 *  分组
	 */
	OP_DEPARTMENT_ADD(300, "分组已添加", 310, "分组添加失败:",true),
	/**
	 * Department codes follow the success-plus-ten pattern, for example 301 succeeds and 311
	 * fails, and every constant in this group has reload set to true.
	 */
	OP_DEPARTMENT_DELETE(301, "分组已删除", 311, "分组删除失败:",true),
	OP_DEPARTMENT_RENAME(302, "分组已重命名", 312, "分组重命名失败:",true),
	OP_DEPARTMENT_RESET(303, "分组设置成功", 313, "分组设置失败:",true),
	
	/**
	 *  网关
	 */
	OP_GATEWAY_ADD(501, "【网关】已添加,正在搜寻设备...", 511, "【网关】添加失败:",false),
	/**
	 * Gateway codes run in the 500s with failure at success plus ten, for example 502 and 512.
	 * RESTART, at 506, is declared before SEARCH, at 505, so declaration order does not follow
	 * code order.
	 */
	OP_GATEWAY_DELEET(502, "【网关】已删除，且子设备已复位", 512, "【网关】删除失败:",false),
	OP_GATEWAY_RENAME(503, "【网关】名称已修改", 513, "【网关】名称修改失败:",false),
	OP_GATEWAY_RESET(504, "【网关】已复位，且子设备已复位", 514, "【网关】复位失败:",false),
	OP_GATEWAY_RESTART(506, "【网关】重启成功", 516, "【网关】重启失败:",false),
	OP_GATEWAY_SEARCH(505, "【网关】正在搜寻设备...", 515, "【网关】搜寻设备失败:",false),
	
	OP_GATEWAY_NETWORK_CHIP_SOFTWARE_VERSION(507, "【网关】网络芯片软件版本号获取成功", 517, "【网关】网络芯片软件版本号获取失败:",false),

	/**
	 *  设备
	 */
	OP_DEVICE_ADD(100, "【设备】添加成功", 110, "【设备】添加失败:",true),
	/**
	 * The next constant, OP_HD_DEVICE_RESET_DELETE, repeats this constant's codes 101 and 111 and
	 * its messages, so the two constants differ only by identity.
	 */
	OP_DEVICE_DELEET(101, "【设备】已删除", 111, "【设备】删除失败:",true),
	
	// 设备复位删除
	OP_HD_DEVICE_RESET_DELETE(101, "【设备】已删除", 111, "【设备】删除失败:", true),
	
	OP_DEVICE_RENAME(102, "【设备】已重命名", 112, "【设备】重命名失败:",true),
	OP_DEVICE_ENABLE(109, "【设备】已启用/禁用", 119, "【设备】启用/禁用失败:",true),
	/**
	 * From here on, most device constants pair success and failure as consecutive numbers, for
	 * example 120 and 121, instead of adding ten as the earlier device constants do.
	 * OP_DEVICE_GET_RSSI, at 124 and 125, is declared before OP_DEVICE_DELETE_PIN, at 122 and 123.
	 */
	OP_DEVICE_SET_PIN(120, "【设备】蓝牙PIN设置成功", 121, "【设备】蓝牙PIN设置失败:",true),
	OP_DEVICE_GET_RSSI(124, "【设备】RSSI获取成功", 125, "【设备】RSSI获取失败:",true),
	OP_DEVICE_DELETE_PIN(122, "【设备】蓝牙PIN删除成功", 123, "【设备】蓝牙PIN删除失败:",true),
	OP_DEVICE_SET_DELAY_TIME(126, "【设备】延时时间设置成功", 127, "【设备】延时时间设置失败:",true),
	OP_DEVICE_SET_DIRECTION(128, "【设备】控制方向设置成功", 129, "【设备】控制方向设置失败:",true),


	/**
	 * The reload flag varies within the device group: it is false for 103 through 108 and for most
	 * of the later device constants, and true for some of them, such as battery and version
	 * detection.
	 */
	OP_DEVICE_OP(103, "操作成功", 113, "操作失败：",false),
	OP_DEVICE_WORKTIME_SET(104, "设置计划成功", 114, "设置计划失败！",false),
	OP_DEVICE_RESET(106, "已发送重启命令，请等待...", 116, "重启失败，请检查下网络连接或给设备重新上电",false),
	OP_DEVICE_HARDWARE_LINKAGE_SET(107, "【设备】硬件联动设置成功", 117, "【设备】硬件联动设置失败",false),
	OP_DEVICE_DELETE_HARDWARE_LINKAGE(108, "【设备】硬件联动删除成功", 118, "【设备】硬件联动删除失败",false),
	OP_DEVICE_GET_BATTERY(130, "【设备】电量获取成功", 131, "【设备】电量获取失败:",true),
	OP_DEVICE_FINGERPRINT_PWD_SET(132, "【设备】智能锁管理员密码设置成功", 133, "【设备】智能锁管理员密码设置失败:",false),
	OP_DEVICE_FINGERPRINT_SCRAMBLING_LENGTH_SET(134, "【设备】指纹密码扰码设置成功", 135, "【设备】指纹密码扰码设置失败:",false),
	OP_DEVICE_FINGERPRINT_ADD(136, "【设备】指纹设置成功", 137, "【设备】指纹设置失败:",false),
	OP_DEVICE_FINGERPRINT_DELETE(138, "【设备】指纹删除成功", 139, "【设备】指纹删除失败:",false),
	OP_DEVICE_FINGERPRINT_RESTORE_FACTORY(140, "【设备】恢复出厂设置成功", 141, "【设备】恢复出厂设置失败:",false),
	OP_DEVICE_FINGERPRINT_REMARK(142, "【设备】指纹备注成功", 143, "【设备】指纹指纹备注失败:",false),
	OP_DEVICE_FINGERPRINT_NORMAL(144, "【设备】指纹恢复正常模式设置成功", 145, "【设备】指纹恢复正常模式设置失败:",false),
	OP_DEVICE_FINGERPRINT_SLIDE_NOT_OPEN(146, "【设备】指纹滑盖未打开", 147, "【设备】指纹指纹滑盖未打开",false),
	OP_DEVICE_INFRARED_ALARM_HD_SET(148, "【设备】红外硬件批量报警设置成功", 149, "【设备】红外硬件批量报警设置失败",false),
	OP_DEVICE_INFRARED_ALARM_HD_SINGLE_DAY_SET(156, "【设备】红外硬件单天报警设置成功", 157, "【设备】红外硬件单天报警设置失败",false),
	OP_DEVICE_ALARM_NOTICE_SET(150, "【设备】红外报警设置成功", 151, "【设备】红外报警设置失败",false),
	OP_DEVICE_HD_VERSION_DETECTION(152, "【设备】硬件版本检测成功", 153, "【设备】硬件版本检测失败:",true),
	OP_DEVICE_ALARM_LINKAGE_SET(154, "【设备】报警联动设置成功", 155, "【设备】报警联动设置失败:",true),
	OP_DEVICE_PERCENTAGE_PROGRESS_SET(158, "【设备】进度百分比设置成功", 159, "【设备】进度百分比设置失败:",false),
	OP_DEVICE_FIRMWARE_VERSION_DETECTION(160, "【设备】固件版本检测成功", 161, "【设备】固件版本检测失败:",true),
	OP_DEVICE_ROUTE_TIME_SET(162, "【设备】行程设置成功", 163, "【设备】行程设置失败:",false),
	OP_DEVICE_MODEL_GET(164, "【设备】型号获取成功", 165, "【设备】型号获取失败:",false),
	OP_DEVICE_HD_NAME_GET(166, "【设备】硬件名称获取成功", 167, "【设备】硬件名称获取失败:",false),
	OP_DEVICE_MANUFACTURER_NAME_GET(168, "【设备】厂家名称获取成功", 169, "【设备】硬件名称获取失败:",false),
	OP_DEVICE_ZIGBEE_VERSION_GET(170, "【设备】Zigbee协议版本获取成功", 171, "【设备】Zigbee协议版本获取失败:",false),
	OP_DEVICE_CURTAIN_RC_SET(172, "【设备】设置成功", 173, "【设备】设置失败:",false),
	OP_DEVICE_SMART_LOCK_MANAGE_USER_SET(174, "【设备】管理用户操作成功", 175, "【设备】管理用户操作失败:",false),
	OP_DEVICE_CLOSE_ALARM_SET(176, "【设备】关闭报警成功", 177, "【设备】关闭报警失败:",false),
	OP_DEVICE_ALARM_INTERVAL_SET(178, "【设备】报警上报时间间隔设置成功", 179, "【设备】报警上报时间间隔设置失败:",false),
	OP_DEVICE_NEIGHBOR_TABLE_GET(180, "【设备】邻居表获取成功", 181, "【设备】邻居表获取失败:",false),
	OP_DEVICE_ROUTING_TABLE_GET(182, "【设备】路由表获取成功", 183, "【设备】路由获取失败:",false),
	OP_DEVICE_WIND_AND_RAIN_ENABLE_SET(184, "【设备】风雨感开关设置成功", 185, "【设备】风雨感开关设置失败:",false),
	OP_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET(186, "【设备】异常开门指纹报警设置成功", 187, "【设备】异常开门指纹报警设置失败:",false),
	OP_DEVICE_FINGERPRINT_RENAME(188, "【设备】指纹用户账号修改成功", 189, "【设备】指纹用户账号修改失败:",false),
	
	OP_DEVICE_FAULT_CHECK(190, "【设备】故障检查成功", 191, "【设备】故障检查失败:",false),
	OP_DEVICE_VOLUME_ADJUSTMENT_SET(192, "【设备】音量调整成功", 193, "【设备】音量调整失败:",false),
	
	
	
	/**
	 *  帐号
	 */
	OP_ACCT_ADD(600, "帐号已添加", 610, "帐号添加失败:",false),
	OP_ACCT_DELETE(601, "帐号已删除", 611, "帐号删除失败:",false),
	OP_ACCT_LIST(602, "帐号列表已获取", 612, "获取帐号列表失败:",false),
	OP_ACCT_ENABLE(603, "帐号已启用", 613, "帐号启用失败:",false),
	OP_ACCT_DISABLE(604, "帐号已禁用", 614, "帐号禁用失败:",false),
	OP_ACCT_RESET(605, "帐号设置成功", 615, "账号设置失败:",false),
	OP_ACCT_REMARK(606, "帐号备注成功", 616, "账号备注失败:",false),
	OP_ACCT_CAMERA_SWICTH_ENABLE(607, "摄像头切换授权成功", 617, "摄像头切换授权失败:",false),
	OP_ACCT_END_TIME_SET(608, "用户入住期限设置成功", 618, "用户入住期限设置失败:",false),
	OP_ACCT_TRANSFER_ORGUNIT_SET(609, "用户分组转移设置成功", 619, "用户分组转移设置失败:",false),
	/**
	 * Account codes jump from 609 to 621 here, with failure at 631. This keeps success plus ten
	 * while skipping the 610 to 619 failure range used above.
	 */
	OP_ACCT_CHANGE_ROLE_SET(621, "用户职位变更设置成功", 631, "用户职位变更设置失败:",false),
	OP_ACCT_DEVICE_OP_TIMES_SET(622, "用户设备操作时间段变更设置成功", 632, "用户设备操作时间段变更设置失败:",false),
	OP_ACCT_BLUE_DEVICE_AUTHORIZE(623, "用户蓝牙设备授权成功", 633, "用户蓝牙设备授权失败:",false),
	OP_ACCT_CAMERA_SYNC_ENABLE(624, "家居摄像头同步授权成功", 634, "家居摄像头同步授权失败:",false),
	OP_ACCT_SCENE_AUTHORIZE(625, "账号情景授权成功", 635, "账号情景授权失败:",false),
	
	/**
	 * Shares 800 and 810 with OP_CMD_SET at the top, so those two values alone cannot tell the two
	 * operations apart.
	 */
	OP_ACCT_SET(800, "帐号设置成功", 810, "帐号设置失败:",false),
	
	
	/**
	 * Login is the only constant using the 700 and 710 pair.
	 */
	OP_ACCT_LOGIN_REQ(700, "帐号登录成功", 710, "帐号未登录:",false),
	
	/**
	 *  智能家居
	 */
	OP_HOME_RENAME(1100, "智能家居重命名成功", 1101, "智能家居重命名失败:",false),
	/**
	 * Home codes pair success with success plus one, for example 1102 and 1103, unlike the
	 * plus-ten rule of the older groups.
	 */
	OP_HOME_LIST(1102, "智能家居获取列表成功", 1103, "智能家居获取列表失败:",false),
	OP_HOME_SET_CAMERA(1104, "智能家居摄像头设置成功", 1105, "智能家居摄像头设置失败:",false),

	/**
	 * Batch device authorization sits among the home constants but uses the 1000 range.
	 */
	OP_DEVICE_BATCH_AUTHORIZE(1000, "设备批量授权成功", 1001, "设备批量授权失败:",false),
	
	OP_HOME_DELETE(1002, "智能家居删除成功", 1003, "智能家居删除失败:",false),
	/**
	 * Uses its own codes, 1004 and 1005, but repeats the message text of OP_HOME_DELETE.
	 */
	OP_USER_EXIT_HOME(1004, "智能家居删除成功", 1005, "智能家居删除失败:",false),
	OP_HOME_CREATOR_TRANSFER(1106, "智能家居创建者账号转让成功", 1107, "智能家居创建者账号转让失败:",false),
	
	OP_LOG_CAMERA_ADD(1211, "摄像头日志保存成功", 1212, "摄像头日志保存失败:",false),
	OP_LOG_CAMERA_ONLINE_COUNT(1213, "摄像头连接数获取成功", 1214, "摄像头连接数获取失败:",false),
	
	
	/**
	 *  情景
	 */
	OP_SCENE_ADD(200, "情景已添加", 210, "情景添加失败:",true),
	OP_SCENE_DELETE(201, "情景已删除", 211, "情景删除失败:",true),
	OP_SCENE_RENAME(202, "情景已重命名", 212, "情景重命名失败:",true),
	OP_SCENE_RESET(203, "情景已设定", 213, "情景设定失败:",true),
	OP_SCENE_BATCH_AUTHORIZE(204, "情景批量授权成功", 214, "情景批量授权失败:",true),
	
	
	/**
	 *  遥控器
	 */
	OP_RC_ADD(400, "遥控器已创建", 410, "遥控器创建失败:",true),
	OP_RC_RESET(401, "遥控器已设定", 411, "遥控器设定失败:",true),
	OP_RC_KEY_SAVE(402, "按键已保存", 412, "按键保存失败:",false),
	/**
	 * Custom key deletion uses 433 and 443, which are out of sequence with the neighbouring 402
	 * and 412.
	 */
	OP_RC_KEY_DELETE(433, "自定义按键删除成功", 443, "自定义按键删除失败",false),
	
	
	/**
	 * Template creation is numbered 469 and 470, after the 420 to 468 codes of the template
	 * constants below it. Its failure is success plus one, not plus ten.
	 */
	OP_RC_TEMPLATE_ADD(469, "遥控器模板创建成功", 470, "遥控器模板创建失败:",true),
	OP_RC_TEMPLATE_DELETE(420, "遥控器模板删除成功", 421, "遥控器模板删除失败:",true),
	OP_RC_TEMPLATE_RENAME(422, "遥控器模板重命名成功", 423, "遥控器模板重命名失败:",true),
	OP_RC_TEMPLATE_DOWNLOAD(424, "遥控器模板下载成功", 425, "遥控器模板下载失败:",true),
	OP_RC_TEMPLATE_KEYS_ADD(426, "遥控器按键添加成功", 427, "遥控器按键添加失败:",true),
	OP_RC_TEMPLATE_KEYS_RENAME(428, "遥控器按键重命名成功", 429, "遥控器按键重命名失败:",true),
	OP_RC_TEMPLATE_KEYS_CLEAR(461, "遥控器模板按键清零成功", 462, "遥控器模板按键清零失败:",true),
	OP_RC_TEMPLATE_KEYS_DOWNLOAD(463, "遥控器模板按键下载成功", 464, "遥控器模板按键下载失败:",true),
	OP_RC_TEMPLATE_KEYS_DOWNLOAD_SAVE(465, "遥控器模板按键下载保存成功", 466, "遥控器模板按键下载保存失败:",true),
	OP_RC_TEMPLATE_KEYS_SYNCHRONIZE(467, "自定义模板按键同步成功", 468, "自定义模板按键同步失败:",true),

	
	OP_RC_CODE_STUDY(403, "已学习", 413, "请重新学习",false),
	OP_RC_CODE_TEST(404, "已测试", 414, "请重新测试",false),
	OP_RC_CODE_CHECK(405, "请对码按键", 415, "请重新对码",false),
	OP_RC_CODE_DELETE(406, "对码已删除", 416, "删除失败:",false),
	OP_RC_CODE_DELETE_INVALID_CODE(409, "无效对码已清除", 419, "对码清除失败:",false),
	OP_RC_CODE_RESET_CODE(431, "复位出厂数据成功", 441, "复位出厂数据失败:",false),
	
	OP_RC_CODE_EXEC(407, "操作成功", 417, "操作失败:",false),
	/**
	 * Repeats OP_RC_CODE_EXEC exactly, with 407, 417 and the same messages.
	 */
	OP_RC_CODE_EXEC_TEST(407, "操作成功", 417, "操作失败:",false),
	
	OP_RC_CODE_DOWNLOAD(408, "下载成功", 418, "下载失败:",false),
	
	OP_RC_CODE_NORMAL(432, "正常模式执行成功", 442, "正常模式执行失败:",false),

	
	/**
	 *  网关
	 */
	OP_GATEWAY_CONN(900, "恭喜您网关【ID】上线啦", 910, "抱歉，网关【ID】当前没有信号，正尝试重连中...",false),
	/**
	 * 设备上下线
	 */
	OP_DEVICE_CONN(901, "连接到设备", 911, "抱歉，设备当前无信号，正尝试重连中...",true),
	
	/**
	 * 智能家居部门
	 */
	OP_ORGUNIT_LIST(1250, "家居部门列表已获取", 1270, "获取家居部门列表失败:",false),
	/**
	 * Department codes pair success with success plus twenty, for example 1251 and 1271.
	 */
	OP_ORGUNIT_ADD(1251, "家居部门已添加", 1271, "家居部门添加失败:",false),
	OP_ORGUNIT_DELETE(1252, "家居部门已删除", 1272, "家居部门删除失败:",false),
	OP_ORGUNIT_RENAME(1253, "家居部门已重命名", 1273, "家居部门重命名失败:",false),

	/**
	 * 管理员权限列表
	 */
	OP_ADMIN_PURVIEW_LIST(1400, "管理员权限列表已获取", 1500, "获取管理员权限列表失败:",false),
	/**
	 * Admin permission codes pair success with success plus one hundred: 1400 with 1500 and 1401
	 * with 1501.
	 */
	OP_ADMIN_PURVIEW_SET(1401, "管理员权限设置成功", 1501, "管理员权限设置失败:",false),

	/**
	 * 烧写器
	 */
	// 网关分组_烧写器
	OP_BURNER_ZIGBEE_RESET(1700, "【烧写器】zigbee复位成功", 1701, "【烧写器】zigbee复位失败:",false),
	/**
	 * Burner codes use consecutive pairs in the 1700s, with success even and failure odd, for
	 * example 1702 and 1703.
	 */
	OP_DEVICE_ZIGBEE_CLEAR_IC(1702, "【烧写器】zigbee插除IC成功", 1703, "【烧写器】zigbee插除IC失败:",false),
	OP_BURNER_ZIGBEE_READE_DEVICE_IEEE(1704, "【烧写器】读取IEEE地址成功", 1705, "【烧写器】读取IEEE地址失败:",false),
	OP_DEVICE_ZIGBEE_UPGRADE(1706, "【烧写器】zigbee版本升级成功", 1707, "【烧写器】zigbee版本升级失败:",false),
	OP_BURNER_ZIGBEE_ENTER_PROGRAMMING_MODE(1708, "【烧写器】进入烧写模式成功", 1709, "【烧写器】退出烧写模式失败:",false),
	OP_BURNER_ZIGBEE_EXIT_PROGRAMMING_MODE(1710, "【烧写器】退出烧写模式成功", 1711, "【烧写器】退出烧写模式失败:",false),

	OP_BURNER_RENAME(1712, "【烧写器】重命名成功", 1713, "【烧写器】重命名失败:",false),
	OP_BURNER_DELETE(1714, "【烧写器】删除成功", 1715, "【烧写器】删除失败:",false),
	OP_BURNER_SOFTWARE_VERSION(1716, "【烧写器】软件版本成功", 1717, "【烧写器】软件版本成功失败:",false),
	
	/**
	 * 空调_brand
	 */
	OP_HVAC_CODE_EXEC(2000, "操作成功", 2001, "操作失败:",false),
	/**
	 * This final group uses consecutive pairs from 2000 to 2007.
	 */
	OP_HVAC_STATUS_QUERY(2002, "查询成功", 2003, "查询失败:",false),
	OP_HVAC_CMD_SEND_OR_RECEIVE_DEBUG(2004, "调试发送或接收成功", 2005, "调试发送失败:",false),
	OP_HVAC_DEVICE_RENAME(2006, "暖通设备重命名成功", 2007, "暖通设备重命名失败:",false);

		
	/**
	 * Enum constructors are implicitly private, so the constant list above is the only place these
	 * values are set.
	 */
	OpDeviceEnum(int codeOk, String noteOk, int codeFail, String noteFail,boolean reload){

		this.codeOk_ = codeOk;
		this.noteOk_ = noteOk;
		this.codeFail_ = codeFail;
		this.noteFail_ = noteFail;
		this.reload = reload;
	}

	@Override
	public String getNoteOk() {
		return this.noteOk_;
	}

	@Override
	public int getCodeOk() {
		return this.codeOk_;
	}

	@Override
	public int getCodeFail() {
		return this.codeFail_;
	}

	@Override
	public String getNoteFail() {
		return this.noteFail_;
	}

	/**
	 * Returns the current reload value, which is the constructor argument unless setReload has
	 * changed it since.
	 */
	@Override
	public boolean getReload(){
		return this.reload;
	}

	/**
	 * Enum constants are singletons, so this change is seen by every piece of code using the
	 * constant until it is set again. The value declared in the constant list is not restored.
	 */
	@Override
	public void setReload(boolean reload) {
		this.reload = reload;
	}

	/**
	 * The four code and note fields are assigned only in the constructor and have no setters. The
	 * reload field is the single exception, since setReload can overwrite it.
	 */
	private int codeOk_;
	private String noteOk_;
	private int codeFail_;
	private String noteFail_;
	private boolean reload;

}
