package com.privovel.wsn.smarthome.fragment;

/**
 * 权限检查：按当前用户在家庭中的权限重新显示或隐藏各项功能。
 * Screens register through MessageHelper.addPrivilegeListener and are called by
 * MessageHelper.onPrivilegeCheck().
 */
public interface IPrivilegeCheck {
    void onPrivilegeCheck();
}
