/*
 * Stand-in for the device's storage under the host: before the app starts it puts back the app
 * data that the last start command left in target/host-data, as a device keeps it.
 */
package host;

import com.galvodex.hiim.QYXApplication;

import java.io.File;
import java.io.IOException;

public class HostApplication extends QYXApplication {
	static final File DEVICE_DATA = new File("target/host-data");

	@Override
	public void onCreate() {
		try {
			Host.copyTree(DEVICE_DATA, getDataDir());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
