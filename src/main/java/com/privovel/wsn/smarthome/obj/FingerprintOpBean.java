/*
 * Carries one fingerprint entry or change: the user name, the fingerprint password and its length,
 * an entry id, a remark, a password and an enableAlarm flag. entryType picks between entering and
 * changing, while manageTypeCmd set to -1 asks for the data to be deleted instead. It has no
 * timestamp or BaseUserInfo identity, and no member checks its input.
 */
package com.privovel.wsn.smarthome.obj;

public class FingerprintOpBean {
    // 录入或修改时候的用户名
    private String username;
    // 录入或修改时候的指纹密码
    private String fingerprintPwd;
    // 录入或修改时候的密码值长度
    private int scramblerLength;
    // 录入或修改时候的条目id
    private int entryId;
    // 录入或修改时候的备注
    private String remark;
    // 录入时候的密码
    private String pwd;
    // 1:录入,2:修改
    private int entryType;
    /**
     * Defaults to false when never set, and is stored as given.
     */
    private boolean enableAlarm;
    // -1:删除对应的指纹密码数据
    private int manageTypeCmd;

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public String getFingerprintPwd() {
        return fingerprintPwd;
    }

    public void setFingerprintPwd(String fingerprintPwd) {
        this.fingerprintPwd = fingerprintPwd;
    }

    public int getScramblerLength() {
        return scramblerLength;
    }

    public void setScramblerLength(int scramblerLength) {
        this.scramblerLength = scramblerLength;
    }

    public int getEntryId() {
        return entryId;
    }

    public void setEntryId(int entryId) {
        this.entryId = entryId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Returns 0 when never set, which differs from the -1 delete value.
     */
    public int getManageTypeCmd() {
        return manageTypeCmd;
    }

    public void setManageTypeCmd(int manageTypeCmd) {
        this.manageTypeCmd = manageTypeCmd;
    }

	public boolean isEnableAlarm() {
		return enableAlarm;
	}

	public void setEnableAlarm(boolean enableAlarm) {
		this.enableAlarm = enableAlarm;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
