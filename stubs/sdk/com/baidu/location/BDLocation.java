// Stands in for the Baidu location SDK (com.baidu.location): one location fix as the device reports it.
package com.baidu.location;

public class BDLocation {
	/** Result codes of the SDK: 61 GPS fix, 161 network fix, 63 network error (no fix). */
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkException = 63;
	public static final int TypeNetWorkLocation = 161;

	private int locType = TypeGpsLocation;
	private double latitude;
	private double longitude;
	private String addrStr;

	public BDLocation() {
	}

	public BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** The address of the fix (given when the option asks for addresses). */
	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
