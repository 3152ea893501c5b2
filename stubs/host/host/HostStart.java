/*
 * The host's part of the start command: the replacement server starts, Robolectric creates the application, the LAUNCHER
 * activity is launched, the main looper runs, and the screen reached is printed and saved as
 * target/start-screen.png. The app data is kept in target/host-data for the next start.
 */
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart {
	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity screen = Host.launch();
		Host.follow(1000);
		screen = Host.top();
		File png = new File("target/start-screen.png");
		Host.savePng(screen, png);
		System.out.println("== screen reached: " + screen.getClass().getName());
		for (String text : Host.texts(screen)) {
			System.out.println("   " + text);
		}
		System.out.println("== picture: " + png.getAbsolutePath());
		HostApplication.DEVICE_DATA.mkdirs();
		Host.copyTree(RuntimeEnvironment.getApplication().getDataDir(), HostApplication.DEVICE_DATA);
	}
}
