// Stands in for the Baidu location SDK (com.baidu.location): the receiver of location fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
