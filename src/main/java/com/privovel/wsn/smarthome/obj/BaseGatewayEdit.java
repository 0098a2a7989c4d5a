/*
 * Gateway edit request: a code string, the home holding the gateway, the gatewayIEEE string, and
 * the gateway's current and new names, with user details from BaseUserInfo.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 网关编辑（editGateway）
 */
public class BaseGatewayEdit extends BaseUserInfo {
	private String editGateway;
	private int operationHomeId;//网关所在家庭
	private String gatewayIEEE;
	/**
	 * Current name, kept beside gatewayNewName below; both are plain strings, and nothing checks
	 * that they differ.
	 */
	private String gatewayName;
	private String gatewayNewName;

	public String getEditGateway() {
		return editGateway;
	}

	public void setEditGateway(String editGateway) {
		this.editGateway = editGateway;
	}

	public int getOperationHomeId() {
		return operationHomeId;
	}

	public void setOperationHomeId(int operationHomeId) {
		this.operationHomeId = operationHomeId;
	}

	public String getGatewayIEEE() {
		return gatewayIEEE;
	}

	public void setGatewayIEEE(String gatewayIEEE) {
		this.gatewayIEEE = gatewayIEEE;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getGatewayNewName() {
		return gatewayNewName;
	}

	public void setGatewayNewName(String gatewayNewName) {
		this.gatewayNewName = gatewayNewName;
	}
}
