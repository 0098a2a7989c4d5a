/*
 * Numeric result codes for the smart-home client's operations, grouped by subject: scenes,
 * gateways, devices, accounts, remote controls, groups, departments, homes, ZigBee burner work and
 * HVAC transcoding, plus a few status and tip codes that have no partner. Most operations get an
 * OK code and a FAIL code, but the gap between the two changes from block to block, so a failure
 * code cannot be worked out from its success code by arithmetic. The interface also declares
 * accessors through which an implementing type reports its OK and FAIL codes, a note for each, and
 * a reload flag that can be read and set.
 */
package com.privovel.wsn.smarthome.app;

/**
 * Fields declared in an interface are implicitly public static final, so implementers reach them
 * by simple name and each value is a compile-time constant usable as a switch case label.
 */
public interface IOpCode {
    /**
     * Scene codes put each FAIL 10 above its OK across 200 to 204, e.g. add 200/210 and batch
     * authorize 204/214.
     */
    int CODE_SCENE_ADD_OK = 200;// 场景增加 ok
    int CODE_SCENE_ADD_FAIL = 210;// 场景增加 fail
    int CODE_SCENE_DELETE_OK = 201;// 场景删除 ok
    int CODE_SCENE_DELETE_FAIL = 211;// 场景删除 fail
    int CODE_SCENE_RENAME_OK = 202;// 场景重命名 ok
    int CODE_SCENE_RENAME_FAIL = 212;// 场景重命名 fail
    int CODE_SCENE_RESET_OK = 203;// 场景恢复工厂设置 ok
    int CODE_SCENE_RESET_FAIL = 213;// 场景恢复工厂设置 fail
    int CODE_SCENE_BATCH_AUTHORIZE_OK = 204;// 场景分配用户权限 ok
    int CODE_SCENE_BATCH_AUTHORIZE_FAIL = 214;// 场景分配用户权限 fail

    /**
     * Status codes use the same offset: gateway online 900 and offline 910, device online 901 and
     * offline 911.
     */
    int CODE_GATEWAY_ONLINE = 900;// 网关 状态 ：在线
    int CODE_GATEWAY_OFFLINE = 910;// 网关 状态 ：离线
    /**
     * Gateway operations run 501 to 507, with FAIL values 511 to 517; 500 and 510 are not
     * assigned.
     */
    int CODE_GATEWAY_ADD_OK = 501;// 网关添加 ok
    int CODE_GATEWAY_ADD_FAIL = 511;// 网关添加 fail
    int CODE_GATEWAY_DELEET_OK = 502;// 网关删除 ok
    int CODE_GATEWAY_DELEET_FAIL = 512;// 网关删除 fail
    int CODE_GATEWAY_RENAME_OK = 503;// 网关重命名 ok
    int CODE_GATEWAY_RENAME_FAIL = 513;// 网关重命名 fail
    int CODE_GATEWAY_RESET_OK = 504;// 网关恢复工程设置 ok
    int CODE_GATEWAY_RESET_FAIL = 514;// 网关恢复工程设置 fail
    int CODE_GATEWAY_SEARCH_OK = 505;// 网关搜索 ok
    int CODE_GATEWAY_SEARCH_FAIL = 515;// 网关搜索 fail
    int CODE_GATEWAY_RESTART_OK = 506;// 网关重新启动 ok
    int CODE_GATEWAY_RESTART_FAIL = 516;// 网关重新启动 fail
    int CODE_GATEWAY_NETWORK_CHIP_SOFTWARE_VERSION_OK = 507;// 网关网络芯片软件版本 ok
    int CODE_GATEWAY_NETWORK_CHIP_SOFTWARE_VERSION_FAIL = 517;// 网关网络芯片软件版本 fail

    int CODE_DEVICE_ONLINE = 901;// 设备 状态 ：在线
    int CODE_DEVICE_OFFLINE = 911;// 设备 状态 ：离线
    /**
     * Device codes 100 to 109 keep the plus-10 rule (add 100/110, enable 109/119); 105 and 115 are
     * not used, so reset is 106/116.
     */
    int CODE_DEVICE_ADD_OK = 100;// 设备添加
    int CODE_DEVICE_ADD_FAIL = 110;
    int CODE_DEVICE_DELETE_OK = 101;// 设备删除
    int CODE_DEVICE_DELETE_FAIL = 111;
    int CODE_DEVICE_RENAME_OK = 102;// 设备重命名
    int CODE_DEVICE_RENAME_FAIL = 112;
    int CODE_DEVICE_OP_OK = 103;// 设备操作
    int CODE_DEVICE_OP_FAIL = 113;
    int CODE_DEVICE_WORKTIME_SET_OK = 104;// 设备操作当前周工作时间、或某一天的工作时间设置
    int CODE_DEVICE_WORKTIME_SET_FAIL = 114;
    int CODE_DEVICE_RESET_OK = 106;// 设备恢复工厂设置
    int CODE_DEVICE_RESET_FAIL = 116;
    int CODE_DEVICE_HARDWARE_LINKAGE_SET_OK = 107;// 设备硬件联动,为联动从设备赋值
    int CODE_DEVICE_HARDWARE_LINKAGE_SET_FAIL = 117;
    int CODE_DEVICE_DELETE_HARDWARE_LINKAGE_SET_OK = 108;// 设备硬件联动,删除设备时清除其他设备联动中的此设备
    int CODE_DEVICE_DELETE_HARDWARE_LINKAGE_SET_FAIL = 118;
    int CODE_DEVICE_ENABLE_OK = 109;// 设备启用/停用设置
    int CODE_DEVICE_ENABLE_FAIL = 119;
    /**
     * From 120 upward device pairs switch to plus 1, an even OK followed by the next odd FAIL,
     * e.g. set PIN 120/121 and volume adjustment 192/193; every value from 120 to 193 belongs to
     * one of these pairs.
     */
    int CODE_DEVICE_SET_PIN_OK = 120;// 设备PIN设置
    int CODE_DEVICE_SET_PIN_FAIL = 121;
    int CODE_DEVICE_DELETE_PIN_OK = 122;// 设备PIN删除
    int CODE_DEVICE_DELETE_PIN_FAIL = 123;
    int CODE_DEVICE_GET_RSSI_OK = 124;//设备获取RSSI
    int CODE_DEVICE_GET_RSSI_FAIL = 125;
    int CODE_DEVICE_SET_DELAY_TIME_OK = 126;//设置设备获取信号最强Router的延迟时间
    int CODE_DEVICE_SET_DELAY_TIME_FAIL = 127;
    int CODE_DEVICE_SET_DIRECTION_OK = 128;//设置方向
    int CODE_DEVICE_SET_DIRECTION_FAIL = 129;
    int CODE_DEVICE_GET_BATTERY_OK = 130;//获取电池电量
    int CODE_DEVICE_GET_BATTERY_FAIL = 131;
    int CODE_DEVICE_FINGERPRINT_PWD_SET_OK = 132;//智能门锁指纹模块密码设置
    int CODE_DEVICE_FINGERPRINT_PWD_SET_FAIL = 133;
    int CODE_DEVICE_FINGERPRINT_SCRAMBLING_LENGTH_SET_OK = 134;//智能门锁指纹乱码长度设置
    int CODE_DEVICE_FINGERPRINT_SCRAMBLING_LENGTH_SET_FAIL = 135;
    int CODE_DEVICE_FINGERPRINT_ADD_OK = 136;//智能门锁指纹添加
    int CODE_DEVICE_FINGERPRINT_ADD_FAIL = 137;
    int CODE_DEVICE_FINGERPRINT_DELETE_OK = 138;//智能门锁指纹删除
    int CODE_DEVICE_FINGERPRINT_DELETE_FAIL = 139;
    int CODE_DEVICE_FINGERPRINT_RESTORE_FACTORY_OK = 140;//智能门锁指纹恢复出厂设置
    int CODE_DEVICE_FINGERPRINT_RESTORE_FACTORY_FAIL = 141;
    int CODE_DEVICE_FINGERPRINT_REMARK_OK = 142;//智能门锁指纹备注
    int CODE_DEVICE_FINGERPRINT_REMARK_FAIL = 143;
    int CODE_DEVICE_FINGERPRINT_NORMAL_OK = 144;//智能门锁指纹正常
    int CODE_DEVICE_FINGERPRINT_NORMAL_FAIL = 145;
    int CODE_DEVICE_FINGERPRINT_SLIDE_NOT_OPEN_OK = 146;//智能门锁滑盖未打开
    int CODE_DEVICE_FINGERPRINT_SLIDE_NOT_OPEN_FAIL = 147;
    int CODE_DEVICE_INFRARED_ALARM_HD_SET_OK = 148;//设备红外报警器
    int CODE_DEVICE_INFRARED_ALARM_HD_SET_FAIL = 149;
    int CODE_DEVICE_ALARM_NOTICE_SET_OK = 150;//设备报警时间下发
    int CODE_DEVICE_ALARM_NOTICE_SET_FAIL = 151;
    int CODE_DEVICE_HD_VERSION_DETECTION_OK = 152;//设备硬件版本检测
    int CODE_DEVICE_HD_VERSION_DETECTION_FAIL = 153;
    int CODE_DEVICE_ALARM_LINKAGE_SET_OK = 154;//设备报警联动
    int CODE_DEVICE_ALARM_LINKAGE_SET_FAIL = 155;
    int CODE_DEVICE_INFRARED_ALARM_HD_SINGLE_DAY_SET_OK = 156;//红外报警器设备提醒时间设置
    int CODE_DEVICE_INFRARED_ALARM_HD_SINGLE_DAY_SET_FAIL = 157;
    int CODE_DEVICE_PERCENTAGE_PROGRESS_SET_OK = 158;//百分比进度
    int CODE_DEVICE_PERCENTAGE_PROGRESS_SET_FAIL = 159;
    int CODE_DEVICE_FIRMWARE_VERSION_DETECTION_OK = 160;//固件版本检测
    int CODE_DEVICE_FIRMWARE_VERSION_DETECTION_FAIL = 161;
    int CODE_DEVICE_ROUTE_TIME_OK = 162;//时间周数
    int CODE_DEVICE_ROUTE_TIME_SET_FAIL = 163;
    int CODE_DEVICE_MODEL_GET_OK = 164;//获取设备型号
    int CODE_DEVICE_MODEL_GET_FAIL = 165;
    int CODE_DEVICE_HD_NAME_GET_OK = 166;//获取设备名称
    int CODE_DEVICE_HD_NAME_GET_FAIL = 167;
    int CODE_DEVICE_MANUFACTURER_NAME_GET_OK = 168;//获取设备制造商名称
    int CODE_DEVICE_MANUFACTURER_NAME_GET_FAIL = 169;
    int CODE_DEVICE_ZIGBEE_VERSION_GET_OK = 170;//获取设备Zigbee软件版本
    int CODE_DEVICE_ZIGBEE_VERSION_GET_FAIL = 171;
    int CODE_DEVICE_CURTAIN_RC_SET_OK = 172;//窗帘电机遥控器设置
    int CODE_DEVICE_CURTAIN_RC_SET_FAIL = 173;
    int CODE_DEVICE_SMART_LOCK_MANAGE_USER_SET_OK = 174;//智能门锁管理用户设置
    int CODE_DEVICE_SMART_LOCK_MANAGE_USER_SET_FAIL = 175;
    int CODE_DEVICE_CLOSE_ALARM_SET_OK = 176;//智能门锁关闭报警
    int CODE_DEVICE_CLOSE_ALARM_SET_FAIL = 177;
    int CODE_DEVICE_ALARM_INTERVAL_SET_OK = 178;//智能门锁报警时间间隔
    int CODE_DEVICE_ALARM_INTERVAL_SET_FAIL = 179;
    /**
     * This OK name has no CODE_ prefix while its FAIL partner 181 does, so the pair must be
     * referred to by the names exactly as written.
     */
    int DEVICE_NEIGHBOR_TABLE_GET_OK = 180;//获取邻居表
    int CODE_DEVICE_NEIGHBOR_TABLE_GET_FAIL = 181;
    int CODE_DEVICE_ROUTING_TABLE_GET_OK = 182;//获取设备路由表
    int CODE_DEVICE_ROUTING_TABLE_GET_FAIL = 183;
    int CODE_DEVICE_WIND_AND_RAIN_ENABLE_SET_OK = 184;//设备风雨启用 设置
    int CODE_DEVICE_WIND_AND_RAIN_ENABLE_SET_FAIL = 185;
    int CODE_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET_OK = 186;//设备智能门锁指纹不匹配报警
    int CODE_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET_FAIL = 187;
    int CODE_DEVICE_FINGERPRINT_RENAME_OK = 188;//设备指纹重命名
    int CODE_DEVICE_FINGERPRINT_RENAME_FAIL = 189;
    int CODE_DEVICE_FAULT_CHECK_OK = 190;//本户故障检测
    int CODE_DEVICE_FAULT_CHECK_FAIL = 191;
    int CODE_DEVICE_VOLUME_ADJUSTMENT_SET_OK = 192;//设备音量调节设置
    int CODE_DEVICE_VOLUME_ADJUSTMENT_SET_FAIL = 193;

    /**
     * Login 700/710 and account setting 800/810 use plus 10; 800 and 810 are also the values of
     * CODE_CMD_SET_OK and CODE_CMD_SET_FAIL, so a received 800 cannot tell the two apart and both
     * names cannot be case labels in one switch.
     */
    int CODE_ACCT_LOGIN_REQ_OK = 700;// 用户登陆 ok
    int CODE_ACCT_LOGIN_REQ_FAIL = 710;// 用户登陆 fail
    int CODE_ACCT_SET_OK = 800;// 账号设置 ok
    int CODE_ACCT_SET_FAIL = 810;// 账号设置 fail

    /**
     * Account management uses 600 to 609 with plus 10, e.g. add 600/610 and transfer org unit
     * 609/619; the camera switch pair 607/617 sits inside this block.
     */
    int CODE_ACCT_ADD_OK = 600;
    int CODE_ACCT_ADD_FAIL = 610;
    int CODE_ACCT_DELETE_OK = 601;
    int CODE_ACCT_DELETE_FAIL = 611;
    int CODE_ACCT_LIST_OK = 602;
    int CODE_ACCT_LIST_FAIL = 612;
    int CODE_ACCT_ENABLE_OK = 603;
    int CODE_ACCT_ENABLE_FAIL = 613;
    int CODE_ACCT_DISABLE_OK = 604;
    int CODE_ACCT_DISABLE_FAIL = 614;
    int CODE_ACCT_RESET_OK = 605;
    int CODE_ACCT_RESET_FAIL = 615;
    int CODE_ACCT_REMARK_OK = 606;
    int CODE_ACCT_REMARK_FAIL = 616;
    int CODE_CAMERA_SWICTH_ENABLE_OK = 607;//摄像头开启关闭开关
    int CODE_CAMERA_SWICTH_ENABLE_FAIL = 617;
    int CODE_ACCT_END_TIME_SET_OK = 608;
    int CODE_ACCT_END_TIME_SET_FAIL = 618;
    int CODE_ACCT_TRANSFER_ORGUNIT_SET_OK = 609;
    int CODE_ACCT_TRANSFER_ORGUNIT_SET_FAIL = 619;
    /**
     * Codes 621 to 625 pair with 631 to 635, again 10 apart, but are not declared in order: 623
     * comes before 622, and camera sync 624/634 is declared further down.
     */
    int CODE_ACCT_CHANGE_ROLE_SET_OK = 621;//用户变更角色设置
    int CODE_ACCT_CHANGE_ROLE_SET_FAIL = 631;
    int CODE_ACCT_BLUE_DEVICE_AUTHORIZE_OK = 623;//用户设备授权
    int CODE_ACCT_BLUE_DEVICE_AUTHORIZE_FAIL = 633;
    int CODE_ACCT_DEVICE_OP_TIMES_OK = 622;//用户设备操作次数设置
    int CODE_ACCT_DEVICE_OP_TIMES_FAIL = 632;
    int CODE_ACCT_SCENE_AUTHORIZE_OK = 625;//用户场景授权
    int CODE_ACCT_SCENE_AUTHORIZE_FAIL = 635;

    /**
     * 1601 has no OK/FAIL partner, like 1200, 1600, 1800 and the tip codes 1900 to 1903.
     */
    int CODE_USER_ACCOUNT_CANCEL_NOT_OPERATE = 1601;//用户注销未操作

    int CODE_CAMERA_SYNC_ENABLE_OK = 624;//摄像头开始对码操作
    int CODE_CAMERA_SYNC_ENABLE_FAIL = 634;

    /**
     * Remote-control codes 400 to 409 pair with 410 to 419, e.g. code study 403/413 and code
     * download 408/418.
     */
    int CODE_RC_ADD_OK = 400;//遥控器设备增加
    int CODE_RC_ADD_FAIL = 410;
    int CODE_RC_RESET_OK = 401;//遥控器恢复出厂设置
    int CODE_RC_RESET_FAIL = 411;
    int CODE_RC_KEY_SAVE_OK = 402;//遥控器设备保存按键修改
    int CODE_RC_KEY_SAVE_FAIL = 412;
    int CODE_RC_CODE_STUDY_OK = 403;//遥控器设备学码
    int CODE_RC_CODE_STUDY_FAIL = 413;
    int CODE_RC_CODE_TEST_OK = 404;//遥控器设备测试码
    int CODE_RC_CODE_TEST_FAIL = 414;
    int CODE_RC_CODE_CHECK_OK = 405;//遥控器设备查验码
    int CODE_RC_CODE_CHECK_FAIL = 415;
    int CODE_RC_CODE_DELETE_OK = 406;//遥控器设备删除码
    int CODE_RC_CODE_DELETE_FAIL = 416;
    int CODE_RC_CODE_EXEC_OK = 407;//码库直接使用设置
    int CODE_RC_CODE_EXEC_FAIL = 417;
    int OP_RC_CODE_DOWNLOAD_OK = 408;//码库下载
    int OP_RC_CODE_DOWNLOAD_FAIL = 418;
    int CODE_RC_CODE_DELETE_INVALID_OK = 409;//遥控器设备删除无效码
    int CODE_RC_CODE_DELETE_INVALID_FAIL = 419;
    /**
     * From 420 the template pairs switch to plus 1, template delete 420/421 through key rename
     * 428/429.
     */
    int CODE_RC_TEMPLATE_DELETE_OK = 420;//遥控器模板删除
    int CODE_RC_TEMPLATE_DELETE_FAIL = 421;
    int CODE_RC_TEMPLATE_RENAME_OK = 422;//重命名模板
    int CODE_RC_TEMPLATE_RENAME_FAIL = 423;
    int CODE_RC_TEMPLATE_DOWNLOAD_OK = 424;//遥控器模板使用
    int CODE_RC_TEMPLATE_DOWNLOAD_FAIL = 425;
    int CODE_RC_TEMPLATE_KEYS_ADD_OK = 426;//遥控器模板按键增加
    int CODE_RC_TEMPLATE_KEYS_ADD_FAIL = 427;
    int CODE_RC_TEMPLATE_KEYS_RENAME_OK = 428;//遥控器模板按键重命名
    int CODE_RC_TEMPLATE_KEYS_RENAME_FAIL = 429;
    /**
     * 431 to 433 return to plus 10 (441 to 443), with 432 declared first; 430 and 440 are unused.
     */
    int OP_RC_CODE_NORMAL_OK = 432;// 遥控器设备学码界面恢复常规界面
    int OP_RC_CODE_NORMAL_FAIL = 442;
    int CODE_RC_CODE_RESET_OK = 431;// 遥控器设备码重置
    int CODE_RC_CODE_RESET_FAIL = 441;
    int CODE_RC_KEY_DELETE_OK = 433;// 遥控器设备删除无效按键
    int CODE_RC_KEY_DELETE_FAIL = 443;
    /**
     * Template add 469/470 and the key clear, download, download-and-save and synchronize codes
     * 461 to 468 are plus-1 pairs with an odd OK and an even FAIL.
     */
    int CODE_RC_TEMPLATE_ADD_OK = 469;// 遥控器模板添加
    int CODE_RC_TEMPLATE_ADD_FAIL = 470;
    int CODE_RC_TEMPLATE_KEYS_CLEAR_OK = 461;// 遥控器模板按键清空
    int CODE_RC_TEMPLATE_KEYS_CLEAR_FAIL = 462;
    int CODE_RC_TEMPLATE_KEYS_DOWNLOAD_OK = 463;// 遥控器模板按键下载使用
    int CODE_RC_TEMPLATE_KEYS_DOWNLOAD_FAIL = 464;
    int CODE_RC_TEMPLATE_KEYS_DOWNLOAD_SAVE_OK = 465;// 遥控器模板按键下载使用并保存
    int CODE_RC_TEMPLATE_KEYS_DOWNLOAD_SAVE_FAIL = 466;
    int CODE_RC_TEMPLATE_KEYS_SYNCHRONIZE_OK = 467;// 遥控器模板按键同步
    int CODE_RC_TEMPLATE_KEYS_SYNCHRONIZE_FAIL = 468;
    /**
     * 1902 is one of the unpaired tip codes 1900 to 1903, most of which are declared further down.
     */
    int CODE_DEVICE_WEATHERCONDITIONS_TIP = 1902;

    /**
     * Group codes put FAIL 20 above OK: list 1250/1270 through rename 1253/1273.
     */
    int CODE_ORGUNIT_LIST_OK = 1250;//分组列表
    int CODE_ORGUNIT_LIST_FAIL = 1270;
    int CODE_ORGUNIT_ADD_OK = 1251;//增加分组
    int CODE_ORGUNIT_ADD_FAIL = 1271;
    int CODE_ORGUNIT_DELETE_OK = 1252;//删除分组
    int CODE_ORGUNIT_DELETE_FAIL = 1272;
    int CODE_ORGUNIT_RENAME_OK = 1253;//重命名分组
    int CODE_ORGUNIT_RENAME_FAIL = 1273;


    /**
     * Department codes 300 to 303 use plus 10, e.g. add 300/310 and set 303/313.
     */
    int CODE_DEPARTMENT_ADD_OK = 300;//部门增加
    int CODE_DEPARTMENT_ADD_FAIL = 310;
    int CODE_DEPARTMENT_DELETE_OK = 301;//部门删除
    int CODE_DEPARTMENT_DELETE_FAIL = 311;
    int CODE_DEPARTMENT_RENAME_OK = 302;
    int CODE_DEPARTMENT_RENAME_FAIL = 312;
    int CODE_DEPARTMENT_SET_OK = 303;
    int CODE_DEPARTMENT_SET_FAIL = 313;

    int CODE_CMD_SET_OK = 800;// 指令设置 ok
    int CODE_CMD_SET_FAIL = 810;// 指令设置 fail

    /**
     * Device batch authorize uses plus 1, unlike scene batch authorize 204/214.
     */
    int CODE_DEVICE_BATCH_AUTHORIZE_OK = 1000;
    int CODE_DEVICE_BATCH_AUTHORIZE_FAIL = 1001;

    int CODE_DEVICE_NO_OPERATE = 1200;


    /////////////////////////////首页
    int CODE_HOME_DELETE_OK = 1002;//删除
    /**
     * Home delete 1002/1003, user exit 1004/1005 and the home codes 1100 to 1107 below all pair an
     * even OK with the next odd FAIL.
     */
    int CODE_HOME_DELETE_FAIL = 1003;
    int CODE_USER_EXIT_HOME_OK = 1004;//退出
    int CODE_USER_EXIT_HOME_FAIL = 1005;



    int CODE_DEVICE_NOT_ON_OPERATE_PERIOD = 1600;

    int CODE_HOME_RENAME_OK = 1100;//重命名ok
    int CODE_HOME_RENAME_FAIL = 1101;
    int CODE_HOME_LIST_OK = 1102;//列表 ok
    int CODE_HOME_LIST_FAIL = 1103;
    int CODE_HOME_SET_CAMERA_OK = 1104; //设置摄像头
    int CODE_HOME_SET_CAMERA_FAIL = 1105;
    int CODE_HOME_CREATOR_TRANSFER_OK = 1106;//设置创始人
    int CODE_HOME_CREATOR_TRANSFER_FAIL = 1107;

    /**
     * Camera log codes 1211 to 1214 follow the same plus-1 pattern under an OP_LOG_ prefix.
     */
    int OP_LOG_CAMERA_ADD_OK = 1211;
    int OP_LOG_CAMERA_ADD_FAIL = 1212;
    int OP_LOG_CAMERA_ONLINE_COUNT_OK = 1213;
    int OP_LOG_CAMERA_ONLINE_COUNT_FAIL = 1214;

    int CODE_DEVICE_AUTOMATICMANUALSWITCH_TIP = 1901;

    int CODE_DEVICE_ROUTE_TIME_TIP = 1900;//“周数”接口返回的时间

    int CODE_DEVICE_ALARM_TEST_TIP = 1903;
    int CODE_SIGNATURE_VERIFICATION_ERROR = 1800 ;//签名验证错误

    /**
     * Admin purview pairs put FAIL 100 above OK: list 1400/1500, set 1401/1501.
     */
    int CODE_ADMIN_PURVIEW_LIST_OK = 1400;// 管理员权限列表
    int CODE_ADMIN_PURVIEW_LIST_FAIL = 1500;// 管理员权限列表
    int CODE_ADMIN_PURVIEW_SET_OK = 1401;// 管理员权限设置
    int CODE_ADMIN_PURVIEW_SET_FAIL = 1501;// 管理员权限设置

    //ZigBee 复位芯片
    int CODE_BURNER_ZIGBEE_RESET_OK = 1700;
    /**
     * ZigBee and burner codes 1700 to 1717 are plus-1 pairs with an even OK, although their names
     * mix CODE_BURNER_ and CODE_DEVICE_ prefixes.
     */
    int CODE_BURNER_ZIGBEE_RESET_FAIL = 1701;
    //ZigBee 清除芯片
    int CODE_DEVICE_ZIGBEE_CLEAR_IC_OK = 1702;
    int CODE_DEVICE_ZIGBEE_CLEAR_IC_FAIL = 1703;
    //ZigBee 读取设备IEEE地址：
    int CODE_BURNER_ZIGBEE_READE_DEVICE_IEEE_OK = 1704;
    int CODE_BURNER_ZIGBEE_READE_DEVICE_IEEE_FAIL = 1705;
    //ZigBee 升级
    int CODE_DEVICE_ZIGBEE_UPGRADE_OK = 1706;
    int CODE_DEVICE_ZIGBEE_UPGRADE_FAIL = 1707;
    //ZigBee 进入编程模式
    int CODE_BURNER_ZIGBEE_ENTER_PROGRAMMING_MODE_OK = 1708;
    int CODE_BURNER_ZIGBEE_ENTER_PROGRAMMING_MODE_FAIL = 1709;
    //ZigBee 退出编程模式
    int CODE_BURNER_ZIGBEE_EXIT_PROGRAMMING_MODE_OK = 1710;
    int CODE_BURNER_ZIGBEE_EXIT_PROGRAMMING_MODE_FAIL = 1711;
    //烧录器设置 设置设备名称
    int CODE_BURNER_RENAME_OK = 1712;
    int CODE_BURNER_RENAME_FAIL = 1713;
    //烧录器设置 删除设备
    int CODE_BURNER_DELETE_OK = 1714;
    int CODE_BURNER_DELETE_FAIL = 1715;
    //烧录器设置 当前软件版本：
    int CODE_BURNER_SOFTWARE_VERSION_OK = 1716;
    int CODE_BURNER_SOFTWARE_VERSION_FAIL = 1717;



    //=============红外机顶转码
    //开始转码
    int CODE_HVAC_CODE_EXEC_OK = 2000;
    /**
     * HVAC transcoding codes 2000 to 2007 are plus-1 pairs and the highest values in the
     * interface.
     */
    int CODE_HVAC_CODE_EXEC_FAIL = 2001;
    //状态查询
    int CODE_HVAC_STATUS_QUERY_OK = 2002;
    int CODE_HVAC_STATUS_QUERY_FAIL = 2003;
    //命令发送或结果调试
    int CODE_HVAC_CMD_SEND_OR_RECEIVE_DEBUG_OK = 2004;
    int CODE_HVAC_CMD_SEND_OR_RECEIVE_DEBUG_FAIL = 2005;
    //重命名设备
    int CODE_HVAC_DEVICE_RENAME_OK = 2006;
    int CODE_HVAC_DEVICE_RENAME_FAIL = 2007;

    /**
     * The return types are plain int and String, so nothing forces an implementer's codes to be
     * constants from above or a matching OK/FAIL pair.
     */
    String getNoteOk();
    int getCodeOk();
    int getCodeFail();
    String getNoteFail();
    /**
     * The reload flag is the only mutable state the interface asks for; no meaning is attached to
     * it here.
     */
    boolean getReload();
    void setReload(boolean reload);
}
