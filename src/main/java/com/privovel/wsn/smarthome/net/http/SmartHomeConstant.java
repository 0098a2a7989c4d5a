/*
 * Holds the server endpoints for the smart-home and car services, plus shared message texts and
 * ports. Two base getters each pick a debug or a release address by Constant.isDEBUG() and pass it
 * through Constant.changeIP. Every endpoint getter appends a fixed path to one of these bases. The
 * base is resolved at each call rather than stored, so a change in the debug flag, or in whatever
 * changeIP returns, shows up in the next URL built. Separate host getters return bare hosts
 * through Constant.changeHost and are independent of the base URLs.
 */
package com.privovel.wsn.smarthome.net.http;

import com.privovel.app.Constant;

public class SmartHomeConstant {

	/**
	 * Fixed refusal texts shown to the user: only the creator may do this, the creator has blocked
	 * this permission, and ordinary users may not change this setting.
	 */
	public static final String ONLY_CREATOR_PURVIEW_OP_MESSAGE = "抱歉，该功能只有创建者才能操作";
	public static final String ADMIN_NO_PURVIEW_OP_MESSAGE = "抱歉，该权限已被创建者屏蔽";
	public static final String USER_NO_PURVIEW_OP_MESSAGE = "抱歉，普通用户没有权限操作该设置";
	
	/**
	 * Plain port numbers for the car and home sides; nothing in this class combines them with the
	 * host getters.
	 */
	public static final int CAR_IM_PORT = 18881;
	public static final int HOME_IM_PORT = 8881;

    /**
     * Car device endpoints are built on getCarBaseHttp, not on the home base.
     */
    public static final String getAddCarDeviceUrl()	{ return getCarBaseHttp() + "/smartCar/addDevice.json";}
    public static final String getRenameCarDeviceUrl()	{ return getCarBaseHttp() + "/smartCar/renameDevice.json";}
    
    //车联网服务器ip地址
    public static final String getCarIp(){
        // Debug and release differ only in the host literal given to changeHost. getCarBaseHttp
        // embeds its own literals, so changing a host here does not move the car HTTP endpoints.
        if (Constant.isDEBUG())
        {
            return Constant.changeHost("203.0.113.30");
        }
        return Constant.changeHost("203.0.113.10");
    };
    //车联网基础http地址
    public static final String getCarBaseHttp(){
    	// Returns a scheme, host and port prefix with no trailing slash, which is why every path
    	// appended to it starts with "/". For example, a release build asks for the add-device URL
    	// as changeIP of the release 3030 address followed by /smartCar/addDevice.json.
    	if (Constant.isDEBUG()) {
    		return Constant.changeIP("http://203.0.113.30:3030");
		}else{
			return Constant.changeIP("http://203.0.113.10:3030");
		}
    	
    }
    
    //智能家居ip地址
    public static final String getHomeIp()
    {
        // Separate from getHomeBaseHttp, which repeats its own host literals, so moving the home
        // server means editing both getters.
        if (Constant.isDEBUG())
        {
            return Constant.changeHost("203.0.113.10");
        }
        return Constant.changeHost("203.0.113.20");
    }
    
    
    //智能家居http地址
    public static final String getHomeBaseHttp()
    {
        // Every home endpoint below is concatenated onto this result at call time, so a change
        // here redirects all of them. Debug and release use different hosts, and both use port
        // 8080.
        if (Constant.isDEBUG())
        {
            return Constant.changeIP("http://203.0.113.10:8080");
        }
        return Constant.changeIP("http://203.0.113.20:8080");
    }


	public static final String getLogOperationUrl(){

		// Returns the log endpoint for a single home; the next getter returns its multi-home
		// counterpart.
		return getHomeBaseHttp() + "/logOperation/getlog.json";
	}
	public static final String getMulLogOperationUrl(){

		return getHomeBaseHttp() + "/logOperation/getMulHomeLog.json";
	}

	public static final String getAlarmNoticeUrl() {
		return getHomeBaseHttp() + "/logOperation/getAlarmNotice.json";
	}

	public static final String getWsnAlarmWorkTime() {
		// The get and set work-time URLs share the /wsnAlarmWorktime prefix and differ only in the
		// last segment.
		return getHomeBaseHttp() + "/wsnAlarmWorktime/get.json";
	}

	public static final String getWsnAlarmWorkTimeSet() {
		return getHomeBaseHttp() + "/wsnAlarmWorktime/set.json";
	}

	public static final String getSmartHomeCheckUpdate() {
		return getHomeBaseHttp() + "/util/checkVersion.json";
	}
	
	public static final String getSmartHomeLoginLog(){
		 // This path has no .json suffix, unlike most endpoints here, and callers receive it
		 // exactly as concatenated.
		 return getHomeBaseHttp() + "/logLogin/save";
	}
	
    public static final String getLoginNorvivexLock(){
        return getHomeBaseHttp() + "/userInfo/registerXBLockAccount.json";
    }
	
	public static final String getAddNorviVexLock() {
        return getHomeBaseHttp() + "/norvivexLock/addLockDevice.json";
    }
	
	public static final String getNorviVexAppLinkage() {
        return getHomeBaseHttp() + "/norvivexLock/AppLinkage.json";
    }
	
	public static final String getDeleteLockDevice() {
        return getHomeBaseHttp() + "/norvivexLock/deleteLockDevice.json";
    }
	
	public static final String getIsEffective() {
        // Both this URL and getNorviVexLockIsExist end in isEffective.json, but this one has an
        // extra /serial segment, so the two resolve to different routes.
        return getHomeBaseHttp() + "/norvivexLock/serial/isEffective.json";
    }
	
	public static final String getRenameLockDevice() {
        return getHomeBaseHttp() + "/norvivexLock/renameLockDevice.json";
    }
	
	public static final String getNorviVexLockIsExist() {
        return getHomeBaseHttp() + "/norvivexLock/isEffective.json";
    }
	
	
	/**
	 * 智能家居登录使用
	 */
	public static final String getSmartHomeLogin() {
		// Like the other home endpoints, this is built on getHomeBaseHttp, so the debug flag
		// decides which server the login goes to.
		return getHomeBaseHttp() + "/homeHandle/userHomeLogin.json";
	}
	/**
	 * 返回登录的账号信息（包括绑定的设备） 
	 */
	public static final String getSmartHomeAcctLoginVerify() {
		return getHomeBaseHttp() + "/homeHandle/acctLoginVerify.json";
	}
	public static final String getUrlBind() {
		// The bind, account-set and register paths have no .json suffix, unlike most endpoints
		// here.
		return getHomeBaseHttp() + "/AcctBind";
	}

	public static final String getAcctSet() {
		return getHomeBaseHttp() + "/AcctSet";
	}

    public static final String getSmartHomeRegisterNewSet(){
        return getHomeBaseHttp() + "/smarthome/register_new";
    }
	
	public static final String getUserInfo() {
        return getHomeBaseHttp() + "/userInfo/get.json";
    }
	
	public static final String getUserInfoSet() {
        return getHomeBaseHttp() + "/userInfo/set.json";
    }
	
	public static final String getClearHomePwdUrl() {
        return getHomeBaseHttp() + "/userInfo/clearHomePwd.json";
    }


	public static final String getHomeOrgUnitUrl() {
        // The org-unit user lookup exists in two forms, plain and New, which are separate paths on
        // the same base.
        return getHomeBaseHttp() + "/userInfo/getHomeOrgUnit.json";
    }
	public static final String getHomeOrgUnitUserUrl() {
        return getHomeBaseHttp() + "/userInfo/getHomeOrgUnitUser.json";
    }
    public static final String getHomeOrgUnitUserNewUrl() {
        return getHomeBaseHttp() + "/userInfo/getHomeOrgUnitUserNew.json";
    }
	
	public static final String getDeviceLinkageItemUrl() {
        // Event linkage and timed linkage each have a getItem, saveItem and deleteItem path, and
        // the two sets differ only in the deviceLinkage or deviceTimeLinkage segment.
        return getHomeBaseHttp() + "/deviceLinkage/getItem.json";
    }
	
	public static final String getDeviceTimeLinkageItemUrl() {
        return getHomeBaseHttp() + "/deviceTimeLinkage/getItem.json";
    }
	
	public static final String getDeviceLinkageItemSaveUrl() {
        return getHomeBaseHttp() + "/deviceLinkage/saveItem.json";
    }
	
	public static final String getDeviceTimeLinkageItemSaveUrl() {
        return getHomeBaseHttp() + "/deviceTimeLinkage/saveItem.json";
    }
	
	public static final String getDeviceLinkageItemDeleteUrl() {
        return getHomeBaseHttp() + "/deviceLinkage/deleteItem.json";
    }
	
	public static final String getDeviceTimeLinkageItemDeleteUrl() {
        return getHomeBaseHttp() + "/deviceTimeLinkage/deleteItem.json";
    }

    public static final String getHomeRCTemplateListUrl() {
        // The template endpoints in this group live under /rc. getTemplateCameraSetUrl and the
        // later getTemplateCamera both end in setTemplateCamera.json, but one is under /rc and the
        // other under /rclib, so they produce distinct URLs.
        return getHomeBaseHttp() + "/rc/getHomeRCTemplateList.json";
    }
    public static final String getBackupHomeRCTemplateUrl() {
        return getHomeBaseHttp() + "/rc/backupHomeRCTemplate.json";
    }
    public static final String getBackupRCTemplateListUrl() {
        return getHomeBaseHttp() + "/rc/getBackupRCTemplateList.json";
    }
    public static final String getRenameBackupRCTemplateUrl() {
        return getHomeBaseHttp() + "/rc/renameBackupRCTemplate.json";
    }
    public static final String getDeleteBackupRCTemplateUrl() {
        return getHomeBaseHttp() + "/rc/deleteBackupRCTemplate.json";
    }
    public static final String getTemplateCameraSetUrl() {
        return getHomeBaseHttp() + "/rc/setTemplateCamera.json";
    }
    public static final String getPersonalGroupsUrl() {
        return getHomeBaseHttp() + "/userDeviceSort/getPersonalGroups.json";
    }
    public static final String getSavePersonalGroupsUrl() {
        return getHomeBaseHttp() + "/userDeviceSort/savePersonalGroups.json";
    }

    public static final String getDeviceHardwareLinkageItemUrl() {
        // Hardware linkage has only a get path here, with no save or delete getter beside it.
        return getHomeBaseHttp() + "/deviceHardwareLinkage/getItem.json";
    }
    
    public static final String getBleDevicesUrl() {
        return getHomeBaseHttp() + "/homeDevcie/getBleDevices.json";
    }
    
    public static final String getDeviceFingerprintsUrl() {
        return getHomeBaseHttp() + "/deviceFingerprint/getItem.json";
    }
    
    public static final String getDeviceRCTemplateListUrl() {
        return getHomeBaseHttp() + "/rc/getDeviceIdRCTemplateList.json";
    }
    
    public static final String getDeviceAlarmNoticeInfoUrl() {
        // Alarm notice info is read and saved through the deviceAlarmWorktime paths, and IR alarm
        // info is read through the same prefix.
        return getHomeBaseHttp() + "/deviceAlarmWorktime/getAlarmNoticeInfo.json";
    }
    public static final String getSaveDeviceAlarmNoticeInfoUrl() {
        return getHomeBaseHttp() + "/deviceAlarmWorktime/saveAlarmNoticeInfo.json";
    }
    public static final String getDeviceRCAlarmInfoUrl() {
        return getHomeBaseHttp() + "/deviceAlarmWorktime/getIRAlarmInfo.json";
    }
    public static final String getUserHomeAliveStatusSetUrl() {
        return getHomeBaseHttp() + "/userInfo/setUserHomeAliveStatus.json";
    }
    public static final String getUserHomeAlarmInfoUrl(){
    	return getHomeBaseHttp() + "/homeAlarm/getUserAlarm.json";
    }
    
    public static final String getUserHomeAlarmSaveUrl(){
    	return getHomeBaseHttp() + "/homeAlarm/setUserAlarm.json";
    }
    
    public static final String getAgentsBurnersUrl() {
        // The burner endpoints share the /burner prefix and cover listing, adding and querying
        // upgradeable devices.
        return getHomeBaseHttp() + "/burner/getAgentsBurners.json";
    }
    
    public static final String getAddAgentsBurnerUrl() {
        return getHomeBaseHttp() + "/burner/addAgentsBurner.json";
    }
    
    public static final String getZigbeeUpgradeDevicesUrl() {
        return getHomeBaseHttp() + "/burner/getZigbeeUpgradeDevices.json";
    }
    
    public static final String getCurtainRCDeviceDatasUrl() {
        return getHomeBaseHttp() + "/curtainRC/getBindDeviceDatas.json";
    }
    
    public static final String getDeviceWindRainLinkageItemUrl() {
        // Wind and rain linkage follows the same get, save and delete pattern as the other linkage
        // groups, under /windRainLinkage.
        return getHomeBaseHttp() + "/windRainLinkage/getItem.json";
    }
    
    public static final String getDeviceWindRainLinkageItemSaveUrl() {
        return getHomeBaseHttp() + "/windRainLinkage/saveItem.json";
    }
    
    public static final String getDeviceWindRainLinkageItemDeleteUrl() {
        return getHomeBaseHttp() + "/windRainLinkage/deleteItem.json";
    }
    
    public static final String getAddHomeVoiceDeviceUrl() {
        return getHomeBaseHttp() + "/voice/addHomeVoiceDevice.json";
    }
    
    public static final String getAddHomeRobotDeviceUrl() {
        return getHomeBaseHttp() + "/robot/addHomeRobotDevice.json";
    }
    
    public static final String getHomeNoticesUrl() {
        return getHomeBaseHttp() + "/homeNotice/getNotices.json";
    }
    
    public static final String getVoiceDeviceAuthorizationUrl() {
        return getHomeBaseHttp() + "/voice/authorization.json";
    }
    
    public static final String getDeviceConditionShareItemUrl() {
        // Condition sharing and condition association are separate path groups. Sharing has get
        // and change-password paths, and association has get, save and delete paths.
        return getHomeBaseHttp() + "/deviceConditionShare/getItem.json";
    }

    public static final String getDeviceConditionAssociateUrl() {
        return getHomeBaseHttp() + "/deviceConditionAssociate/getItem.json";
    }
    
    public static final String getSaveDeviceConditionAssociateitemUrl() {
        return getHomeBaseHttp() + "/deviceConditionAssociate/saveItem.json";
    }
    
    public static final String getChangeDeviceConditionSharePwdUrl() {
        return getHomeBaseHttp() + "/deviceConditionShare/changePwd.json";
    }
    
    public static final String getDeleteDeviceConditionAssociateUrl() {
        return getHomeBaseHttp() + "/deviceConditionAssociate/deleteItem.json";
    }
	//获取车辆位置
	public static final String getCarLocationsUrl() {
		// From here the car endpoints are built on getCarBaseHttp, so they follow the car debug
		// and release hosts rather than the home ones.
		return getCarBaseHttp() + "/carLocation/getLocations.json";
	}

	//获取车辆最后位置
	public static final String getCarLastLocationUrl() {
		return getCarBaseHttp() + "/carLocation/getLastLocation.json";
	}

	//获取车辆日志
	public static final String getCarLogsUrl() {
		return getCarBaseHttp() + "/carLog/getLogs.json";
	}
	//获取多辆车日志
	public static final String getCarMulLogsUrl() {
		// The multi-car log path sits beside the single-car one under /carLog.
		return getCarBaseHttp() + "/carLog/getMulLogs.json";
	}
	//获取车辆用户
	public static final String getCarUsersUrl() {
		return getCarBaseHttp() + "/carAccount/getCarUsers.json";
	}
//添加车辆用户
	public static final String getAddCarUserUrl() {
		// Adding and deleting car users share the /carAccount prefix with the user list and the
		// remark endpoint.
		return getCarBaseHttp() + "/carAccount/addCarUser.json";
	}
//删除车辆用户
	public static final String getDeleteCarUserUrl() {
		return getCarBaseHttp() + "/carAccount/deleteCarUser.json";
	}
	
	//车联网用户备注接口
	public static final String getCarUserRemarkUrl() {
		return getCarBaseHttp() + "/carAccount/carUserRemark.json";
	}
	
	/**
	 * 修改情景模式图标
	 */
	public static final String getModifyIcon(){
		// The scene icon endpoint goes back to the home base.
		return getHomeBaseHttp() + "/scene/modifyIcon.json";
	}

	/**
	 * 获取遥控模板列表
	 */
	public static final String getDeviceRCTemplateList(){
		// Points to /rclib, while getDeviceRCTemplateListUrl points to
		// /rc/getDeviceIdRCTemplateList.json, so the two getters return different URLs despite
		// similar names.
		return getHomeBaseHttp() + "/rclib/getDeviceRCTemplateList.json";
	}

	/**
	 * 设置模板摄像头
	 */
	public static final String getTemplateCamera(){
		return getHomeBaseHttp() + "/rclib/setTemplateCamera.json";
	}
	/**
	 * 获取HVAC设备信息
	 */
	public final static  String getHVACDevices(){
		// Built on the home base like the other device endpoints, with the path
		// /hvac/getDevices.json.
		return getHomeBaseHttp()+ "/hvac/getDevices.json";
	};
}
