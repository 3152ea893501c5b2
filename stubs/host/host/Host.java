/*
 * Stand-in for the Android host (the system that starts and shows the app): under Robolectric it
 * launches activities as the system would, follows the ones the app starts, binds the app's
 * service, keeps the app's storage between runs like a device, and shows the screen reached.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.service.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Host {
	private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
	private static ServiceController<PushService> pushService;

	private Host() {
	}

	/** The system binds the app's push service when the app asks for it. */
	public static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		pushService = Robolectric.buildService(PushService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), pushService.get().onBind(null));
	}

	/** Launches the activity that the manifest names MAIN/LAUNCHER and follows what it starts. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, info.activityInfo.name);
		return start(intent);
	}

	/** Starts the activity of an explicit intent, runs the main looper and follows the app. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			running.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return follow(400);
	}

	/** Runs the main looper for the given time, starts the activities the app asked for, and returns the top one. */
	public static Activity follow(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		boolean started = false;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				start(next);
				started = true;
			}
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
			if (c.get().isFinishing()) {
				running.remove(c);
				c.pause().stop().destroy();
			}
		}
		if (!started) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return top();
	}

	public static Activity top() {
		return running.isEmpty() ? null : running.get(running.size() - 1).get();
	}

	/** Clicks a view of the top activity and follows what the app does. */
	public static Activity click(int id) {
		top().findViewById(id).performClick();
		return follow(50);
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Runs the app until its top screen is of the given type. */
	public static Activity waitForScreen(Class<? extends Activity> type, long timeoutMillis) {
		waitFor(() -> type.isInstance(follow(0)), timeoutMillis);
		return top();
	}

	/** Runs the main looper until nothing more arrives for a while (answers still on their way land first). */
	private static void settle() {
		long now = System.currentTimeMillis();
		long quietSince = now;
		long end = now + 3000;
		while (now < end && now - quietSince < 300) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			now = System.currentTimeMillis();
		}
	}

	/** Ends the app as the system ends its process: closes every activity and the push service. */
	public static void closeAll() {
		settle();
		for (ActivityController<? extends Activity> c : running) {
			c.pause().stop().destroy();
		}
		running.clear();
		PushServiceConn conn = PushServiceConn.getInstance(null);
		if (conn != null) {
			// the binding ends with the process
			conn.pushService = null;
			conn.mPushServiceConnection = null;
		}
		if (pushService != null) {
			pushService.destroy();
			pushService = null;
		}
	}

	/** The texts that the screen shows, in view order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				out.add("(" + hint + ")");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void savePng(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = Math.max(decor.getWidth(), 1);
		int height = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Copies the app's storage (preferences, databases, files) between a device folder and the app. */
	public static void copyTree(File from, File to) throws IOException {
		if (!from.exists()) {
			return;
		}
		for (File f : from.listFiles()) {
			File target = new File(to, f.getName());
			if (f.isDirectory()) {
				target.mkdirs();
				copyTree(f, target);
			} else {
				Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
