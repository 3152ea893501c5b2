// Stands in for the Baidu location SDK (com.baidu.location): the device's locator. It reports the location the
// device is given (setDeviceLocation, by a test or the host); with none given it reports a network error (type 63).
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation deviceLocation;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Where the device is (null: no fix can be had). */
	public static synchronized void setDeviceLocation(BDLocation location) {
		deviceLocation = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	/** Starts the locator; the first fix is reported at once. */
	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	/** Asks for a fix; the listeners get it on the caller's thread. Returns 0 as the SDK does when asked. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		BDLocation fix;
		synchronized (LocationClient.class) {
			fix = new BDLocation();
			if (deviceLocation == null) {
				fix.setLocType(BDLocation.TypeNetWorkException);
			} else {
				fix.setLocType(deviceLocation.getLocType());
				fix.setLatitude(deviceLocation.getLatitude());
				fix.setLongitude(deviceLocation.getLongitude());
				fix.setAddrStr(option.isNeedAddress ? deviceLocation.getAddrStr() : null);
			}
		}
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
		return 0;
	}
}
