// Stand-in for the Xiaomi push SDK's MiPushCommandMessage: the result of a push command (none arrive here).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

	private String command;
	private List<String> commandArguments;
	private long resultCode;
	private String reason;

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "command={" + command + "},resultCode={" + resultCode + "},reason={" + reason
				+ "},arguments={" + commandArguments + "}";
	}
}
