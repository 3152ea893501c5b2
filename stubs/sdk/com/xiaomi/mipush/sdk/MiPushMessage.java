/*
 * Stand-in for the Xiaomi push SDK's message: a pushed message with its topic and alias.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String topic;
	private String alias;

	public MiPushMessage(String topic, String alias) {
		this.topic = topic;
		this.alias = alias;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}
}
