// Stands in for the Baidu location SDK (com.baidu.location): the options of a location request (kept, not acted on:
// the stand-in device reports the location it is given).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	boolean isNeedAddress;
	LocationMode locationMode = LocationMode.Hight_Accuracy;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.isNeedAddress = "all".equals(addrType);
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
