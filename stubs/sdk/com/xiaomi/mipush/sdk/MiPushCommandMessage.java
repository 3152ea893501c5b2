/*
 * Stand-in for the Xiaomi push SDK's command result: the command ("register", "set-alias", ...), its arguments
 * (for "register" the registration id) and the result code (0 = success).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String command;
	private List<String> arguments;
	private long resultCode;

	public MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
		this.command = command;
		this.arguments = arguments;
		this.resultCode = resultCode;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return arguments;
	}

	public long getResultCode() {
		return resultCode;
	}
}
