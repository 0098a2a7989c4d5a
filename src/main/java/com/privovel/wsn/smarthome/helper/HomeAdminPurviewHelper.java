/*
 * Sends admin-privilege commands for the current home. One lists the privileges and one sets them,
 * selected by an OpDeviceEnum name. Both stamp home id, username and creator from the shared
 * helper, then call its sendHomeCmd. Unlike the other helpers here, they set no device info.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.ModifyUserPrivilege;
import com.privovel.wsn.smarthome.obj.BaseHomeAdminPurview;

public class HomeAdminPurviewHelper {
	public static void listAdminPurview(){
		BaseHomeAdminPurview baseAdminPurview=new BaseHomeAdminPurview();
		baseAdminPurview.setHomeAdminPurviewCode(OpDeviceEnum.OP_ADMIN_PURVIEW_LIST.name());
		baseAdminPurview.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		baseAdminPurview.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		baseAdminPurview.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		SmartHomeApp.getInstanceHelper().sendHomeCmd(baseAdminPurview);
	}
	public static void setAdminPurview(ModifyUserPrivilege modifyUserPrivilege){
		BaseHomeAdminPurview baseAdminPurview=new BaseHomeAdminPurview();
		baseAdminPurview.setHomeAdminPurviewCode(OpDeviceEnum.OP_ADMIN_PURVIEW_SET.name());
		baseAdminPurview.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		baseAdminPurview.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		baseAdminPurview.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		// The set request differs from the list request only in its op code and this attached
		// ModifyUserPrivilege object.
		baseAdminPurview.setModifyUserPrivilege(modifyUserPrivilege);
		SmartHomeApp.getInstanceHelper().sendHomeCmd(baseAdminPurview);
	}
}
