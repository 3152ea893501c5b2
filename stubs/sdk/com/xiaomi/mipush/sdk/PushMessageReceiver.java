/*
 * Stand-in for the Xiaomi push SDK's receiver base class: the SDK delivers its results as broadcasts, which this base
 * turns into the callbacks (a MiPushCommandMessage in the extra "key_command", a MiPushMessage in "key_message" with
 * "key_kind" "pass_through", "clicked" or "arrived").
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("key_command");
		if (command != null) {
			if ("register".equals(command.getCommand())) {
				onReceiveRegisterResult(context, command);
			}
			onCommandResult(context, command);
			return;
		}
		MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
		if (message != null) {
			String kind = intent.getStringExtra("key_kind");
			if ("clicked".equals(kind)) {
				onNotificationMessageClicked(context, message);
			} else if ("arrived".equals(kind)) {
				onNotificationMessageArrived(context, message);
			} else {
				onReceivePassThroughMessage(context, message);
			}
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
