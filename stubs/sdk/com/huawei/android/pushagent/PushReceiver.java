/*
 * Stand-in for the Huawei push agent's receiver constants: the events that PushEventReceiver.onEvent receives.
 */
package com.huawei.android.pushagent;

public class PushReceiver {
	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}
}
