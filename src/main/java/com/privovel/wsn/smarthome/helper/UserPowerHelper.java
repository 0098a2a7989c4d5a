/*
 * Decides what the signed-in account may do. Privileges arrive as a comma-separated string of
 * operation ids, which hasPower and the group checks scan token by token. getOneselfRole ranks the
 * account using the username, creator and purview bean held by SmartHomeApp.getInstanceHelper().
 * getAllowOperatorMessage joins role and privileges: it returns an empty string when an operation
 * is allowed and a refusal text otherwise. The remaining methods compare a name with the creator
 * or the current user, and test Bluetooth device access.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.obj.UserPurviewBean;
import com.privovel.wsn.smarthome.util.StringUtils;

import java.util.List;

/**
 * 描述：用户权限帮助类
 */

public class UserPowerHelper {
    /**
     * getAllowOperatorMessage returns this value when the operation is permitted.
     */
    public static final String EMPTY = "";

    /**
     * Returns true when op's id appears as a whole token in the list. Tokens are compared as exact
     * strings with no trimming. For "3,7,12" and an op id of 7 the second token matches, but "3,
     * 7" yields " 7" and fails. An empty string, as judged by StringUtils.isEmpty, returns false.
     */
    public static boolean hasPower(String adminPrivilege, UserRoleOpEnum op) {
        boolean ret = false;
        if (StringUtils.isEmpty(adminPrivilege)) {
            return ret;
        }

        int bit = op.getOpId();
        String[] adminPrivilegeArr = adminPrivilege.split(",");
        for (String aAdminPrivilegeArr : adminPrivilegeArr) {
            if (aAdminPrivilegeArr.equals(String.valueOf(bit))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * True when any token equals the id of one of the four space operations: add, rename, edit or
     * delete. One match is enough; for "2,9" it passes if either 2 or 9 is one of those ids.
     */
    public static boolean hasSpacePower(String adminPrivilege) {
        boolean ret = false;
        if (StringUtils.isEmpty(adminPrivilege)) {
            return ret;
        }

        String[] adminPrivilegeArr = adminPrivilege.split(",");
        for (String aAdminPrivilegeArr : adminPrivilegeArr) {
            //空间权限集合
            if (aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.ADD_SPACE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.RENAME_SPACE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.EDIT_SPACE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.DELETE_SPACE.getOpId()))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Uses the same token scan as hasSpacePower, over the four scene operations.
     */
    public static boolean hasScenePower(String adminPrivilege) {
        boolean ret = false;
        if (StringUtils.isEmpty(adminPrivilege)) {
            return ret;
        }

        String[] adminPrivilegeArr = adminPrivilege.split(",");
        for (String aAdminPrivilegeArr : adminPrivilegeArr) {
            //场景权限集合
            if (aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.ADD_SCENE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.RENAME_SCENE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.EDIT_SCENE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.DELETE_SCENE.getOpId()))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Uses the same scan over four device operations. This group uses RESET_DEVICE where the space
     * group uses EDIT_SPACE.
     */
    public static boolean hasDevicePower(String adminPrivilege) {
        boolean ret = false;
        if (StringUtils.isEmpty(adminPrivilege)) {
            return ret;
        }

        String[] adminPrivilegeArr = adminPrivilege.split(",");
        for (String aAdminPrivilegeArr : adminPrivilegeArr) {
            //设备权限集合
            if (aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.ADD_DEVICE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.RENAME_DEVICE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.RESET_DEVICE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.DELETE_DEVICE.getOpId()))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Uses the same scan over seven account operations, from adding and authorising users through
     * deadlines, remarks and unit changes to deletion.
     */
    public static boolean hasAccountPower(String adminPrivilege) {
        boolean ret = false;
        if (StringUtils.isEmpty(adminPrivilege)) {
            return ret;
        }

        String[] adminPrivilegeArr = adminPrivilege.split(",");
        for (String aAdminPrivilegeArr : adminPrivilegeArr) {
            //账号权限集合
            if (aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.ADD_USER.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.USER_AUTHORIZE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.CAMERA_SWITCH_AUTHORIZE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.USER_DEADLINE.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.USER_REMARK.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.CHANGE_USER_ORG_UNIT.getOpId())) ||
                    aAdminPrivilegeArr.equals(String.valueOf(UserRoleOpEnum.DELETE_USER.getOpId()))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 获得账户角色
     *
     * @return 账户角色
     */
    public static int getOneselfRole() {
        // This is the fallback for any account that is neither the creator nor one of the three
        // listed roles, including when the purview bean is null.
        int role = RoleLevelEnum.ROLE_USER.getRoleLevel();

        UserPurviewBean userPurviewBean= SmartHomeApp.getInstanceHelper().getUserPurviewBean();
        String username = SmartHomeApp.getInstanceHelper().getUsername();
        String creator = SmartHomeApp.getInstanceHelper().getCreator();
        // The creator check runs first, so an account whose name equals the creator gets
        // ROLE_CREATOR even if its purview bean lists another role. Both names must be non-empty,
        // so two empty names never count as a match.
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(creator) && creator.equals(username)) {
            //创建者
            return RoleLevelEnum.ROLE_CREATOR.getRoleLevel();
        }else if (userPurviewBean != null && userPurviewBean.getRoleId() == RoleLevelEnum.ROLE_ADMIN.getRoleLevel()) {
            return RoleLevelEnum.ROLE_ADMIN.getRoleLevel();
        } else if (userPurviewBean != null && userPurviewBean.getRoleId() == RoleLevelEnum.ROLE_SECURITY.getRoleLevel()) {
            return RoleLevelEnum.ROLE_SECURITY.getRoleLevel();
        } else if (userPurviewBean != null && userPurviewBean.getRoleId() == RoleLevelEnum.ROLE_CLEANERS.getRoleLevel()) {
            return RoleLevelEnum.ROLE_CLEANERS.getRoleLevel();
        }else {
            return role;
        }

    }

    /**
     * @return 返回禁止操作说的反馈
     */
    public static String getAllowOperatorMessage(UserRoleOpEnum op) {
        int oneselfRole = getOneselfRole();
        String allowOperatorMessage = EMPTY;
        //如果是创建者 拥有所有权限
        if (oneselfRole == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
            return allowOperatorMessage;
        }
        //角色为 管理员、保安 或者 保洁 的
        if (isNeedRoleVerify(oneselfRole)) {
            // getOneselfRole returns one of these three roles only after reading a non-null
            // purview bean. That bean's privilege string then decides the result; a missing op id
            // yields the blocked-by-creator text.
            if (!UserPowerHelper.hasPower(SmartHomeApp.getInstanceHelper().getUserPurviewBean().getAdminPrivilege(), op)) {
                allowOperatorMessage = "抱歉，该权限已被创建者屏蔽";
            }
        } else {
            // Ordinary users, and any role level not handled above, get a fixed refusal whatever
            // the operation.
            allowOperatorMessage = "抱歉，普通用户没有权限操作该设置";
        }
        return allowOperatorMessage;
    }

    /**
     * @return 是否需要角色权限验证
     */
    public static boolean isNeedRoleVerify(int role) {
        // Creator and ordinary user both give false here, for different reasons: the creator needs
        // no check, and the ordinary user is refused outright.
        return role == RoleLevelEnum.ROLE_ADMIN.getRoleLevel() || role == RoleLevelEnum.ROLE_SECURITY.getRoleLevel()
                || role == RoleLevelEnum.ROLE_CLEANERS.getRoleLevel();
    }

    /**
     * @return 是否是房主
     */
    public static boolean isHomeCreator(String name) {
        String creator = SmartHomeApp.getInstanceHelper().getCreator();
        // Both values must be non-empty, so an empty name is never treated as the creator.
        return !StringUtils.isEmpty(name) && !StringUtils.isEmpty(creator) && creator.equals(name);
    }

    /**
     * @return 是否是本人
     */
    public static boolean isOneself(String name) {
        String username = SmartHomeApp.getInstanceHelper().getUsername();
        // Uses the same empty-guarded comparison as isHomeCreator, against the logged-in username.
        return !StringUtils.isEmpty(name) && !StringUtils.isEmpty(username) && username.equals(name);
    }

    /**
     * @return 是否具有蓝牙权限
     */
    public static boolean getLocalBlueDevicePermission() {
        MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();

        boolean isHaveBluePermission = false;
        // The creator is granted Bluetooth permission without any device ids being checked.
        if (isHomeCreator(minaHelper.getUsername())) {
            isHaveBluePermission = true;
        } else {
            List<Integer> blueDeviceIds = minaHelper.getUserBlueDeviceIds();
            // A null or empty per-user list leaves the result false.
            if (blueDeviceIds != null && !blueDeviceIds.isEmpty()) {
                List<Integer> goWayDeviceIds = minaHelper.getDeviceIds();
                // Every user id must be among the gateway's device ids. The flag is set to true on
                // each match, and the loop stops at the first miss with false. With user ids [4,
                // 9] and device ids [1, 4, 9] the result is true; with [4, 5] it ends false at 5.
                for (Integer deviceId : blueDeviceIds) {
                    if (goWayDeviceIds.contains(deviceId)) {
                        isHaveBluePermission = true;
                    } else {
                        isHaveBluePermission = false;
                        break;
                    }
                }
            }
        }
        return isHaveBluePermission;
    }
}
