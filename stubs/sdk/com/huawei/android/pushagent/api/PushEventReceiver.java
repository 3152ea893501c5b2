/*
 * Stand-in for the Huawei push agent's receiver base class: the agent delivers its results as broadcasts, which this
 * base turns into the callbacks (extra "device_token" → onToken, "msg_data" bytes → onPushMsg, "event" name →
 * onEvent; the intent's extras are the Bundle).
 */
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (intent.hasExtra("device_token")) {
			onToken(context, intent.getStringExtra("device_token"), extras);
		} else if (intent.hasExtra("msg_data")) {
			onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
		} else if (intent.hasExtra("event")) {
			onEvent(context, PushReceiver.Event.valueOf(intent.getStringExtra("event")), extras);
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
	}
}
