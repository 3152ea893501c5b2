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
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.service.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
	/** The device's own id (Settings.Secure.ANDROID_ID), as a device has one. */
	public static final String DEVICE_ID = "5f3a9c1e7b2d4086";
	private static final List<Screen> running = new ArrayList<>();
	private static ServiceController<PushService> pushService;
	private static Screen systemScreen;

	/** An activity on the host's back stack, with the one that started it for a result. */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final Activity starter;
		final int requestCode;
		boolean resumed = true;
		boolean stopped;

		Screen(ActivityController<? extends Activity> controller, Intent intent, Activity starter, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.starter = starter;
			this.requestCode = requestCode;
		}

		Activity activity() {
			return controller == null ? null : controller.get();
		}
	}

	private Host() {
	}

	/** The app's process starts: the device has its id, and the system binds the app's push service when the app asks for it. */
	private static void startProcess() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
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
	public static Activity start(Intent intent) {
		return start(intent, null, -1);
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent, Activity starter, int requestCode) {
		if (pushService == null) {
			startProcess();
		}
		Screen covered = running.isEmpty() ? null : running.get(running.size() - 1);
		if (covered != null && covered.resumed) {
			covered.controller.pause();
			covered.resumed = false;
		}
		ActivityController<? extends Activity> controller;
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			controller = Robolectric.buildActivity(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		running.add(new Screen(controller, intent, starter, requestCode));
		controller.setup();
		if (covered != null && !covered.stopped && !seeThrough(controller.get())) {
			covered.controller.stop();
			covered.stopped = true;
		}
		return follow(400);
	}

	/** A floating or translucent screen leaves the one below it started, as on a device. */
	private static boolean seeThrough(Activity activity) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
		boolean through = a.getBoolean(0, false) || a.getBoolean(1, false);
		a.recycle();
		return through;
	}

	/** Runs the main looper for the given time, starts the activities the app asked for, delivers results, and returns the top one. */
	public static Activity follow(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		boolean started = false;
		boolean changed = true;
		while (changed) {
			changed = false;
			for (IntentForResult next : takeStarted()) {
				Activity starter = next.requestCode >= 0 ? top() : null;
				if (next.intent.getComponent() != null) {
					start(next.intent, starter, next.requestCode);
					started = true;
					changed = true;
				} else if (starter != null) {
					// a system screen (a document picker) that answers when the user chooses
					systemScreen = new Screen(null, next.intent, starter, next.requestCode);
				}
			}
			List<Screen> stack = new ArrayList<>(running);
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (running.contains(stack.get(i)) && stack.get(i).activity().isFinishing()) {
					finish(stack.get(i));
					changed = true;
				}
			}
		}
		if (!started) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return top();
	}

	/** The activities the app started since the last look, oldest first, with their request codes. */
	private static List<IntentForResult> takeStarted() {
		List<IntentForResult> withCodes = new ArrayList<>();
		IntentForResult forResult;
		while (!running.isEmpty() && (forResult = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			withCodes.add(forResult);
		}
		List<IntentForResult> out = new ArrayList<>();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			int requestCode = -1;
			for (IntentForResult r : withCodes) {
				if (r.intent == next) {
					requestCode = r.requestCode;
				}
			}
			out.add(0, new IntentForResult(next, requestCode, null));
		}
		return out;
	}

	/** A finishing screen is paused, its result reaches the screen that asked for it, the screen below comes back, and it is destroyed. */
	private static void finish(Screen screen) {
		boolean wasTop = top() == screen.activity();
		running.remove(screen);
		if (screen.resumed) {
			screen.controller.pause();
		}
		ShadowActivity shadow = shadowOf(screen.activity());
		deliver(screen, shadow.getResultCode(), shadow.getResultIntent());
		if (wasTop && !running.isEmpty()) {
			Screen back = running.get(running.size() - 1);
			if (!back.activity().isFinishing()) {
				if (back.stopped) {
					back.controller.restart();
					back.stopped = false;
				}
				if (!back.resumed) {
					back.controller.resume();
					back.resumed = true;
				}
			}
		}
		if (!screen.stopped) {
			screen.controller.stop();
		}
		screen.controller.destroy();
	}

	/** Hands a result to the screen that started the finished one for a result, as the system does. */
	private static void deliver(Screen screen, int resultCode, Intent data) {
		if (screen.requestCode < 0 || screen.starter == null || screen.starter.isDestroyed()) {
			return;
		}
		ReflectionHelpers.callInstanceMethod(Activity.class, screen.starter, "dispatchActivityResult",
				ClassParameter.from(String.class, null), ClassParameter.from(int.class, screen.requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(String.class, "host"));
	}

	/** The user chooses an item in the open system picker: it answers the screen that asked, and the request is returned. */
	public static Intent choose(Uri item) {
		Screen picker = systemScreen;
		if (picker == null) {
			throw new AssertionError("no system picker is open");
		}
		systemScreen = null;
		deliver(picker, Activity.RESULT_OK, new Intent().setData(item));
		follow(50);
		return picker.intent;
	}

	/** Runs the app until the screen has finished (its result delivered) and returns the screen on top then. */
	public static Activity afterFinish(Activity screen) {
		waitFor(screen::isFinishing, 10000);
		return follow(50);
	}

	public static Activity top() {
		return running.isEmpty() ? null : running.get(running.size() - 1).activity();
	}

	/** The device is turned: the top screen is destroyed and made again with its saved state, as on a configuration change. */
	public static Activity rotate() {
		running.get(running.size() - 1).controller.recreate();
		return follow(50);
	}

	/** The user leaves the app with the home button: the top screen pauses and stops. */
	public static void home() {
		Screen top = running.get(running.size() - 1);
		top.controller.pause().stop();
		top.resumed = false;
		top.stopped = true;
	}

	/** The user comes back to the app: the top screen starts and resumes again. */
	public static Activity returnToApp() {
		Screen top = running.get(running.size() - 1);
		top.controller.restart().resume();
		top.stopped = false;
		top.resumed = true;
		return follow(50);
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
		try {
			settle();
			for (int i = running.size() - 1; i >= 0; i--) {
				Screen screen = running.get(i);
				if (screen.resumed) {
					screen.controller.pause();
				}
				if (!screen.stopped) {
					screen.controller.stop();
				}
				screen.controller.destroy();
			}
		} finally {
			// the process ends even when a screen failed to close
			running.clear();
			systemScreen = null;
			takeStarted();
			PushServiceConn conn = PushServiceConn.getInstance(null);
			if (conn != null) {
				// the binding ends with the process
				conn.pushService = null;
				conn.mPushServiceConnection = null;
			}
			ServiceController<PushService> service = pushService;
			pushService = null;
			if (service != null) {
				service.destroy();
			}
		}
	}

	/**
	 * The app's own broadcast actions (named under its package) that a receiver registered now would also take
	 * from other apps: registered without Context.RECEIVER_NOT_EXPORTED.
	 */
	public static List<String> actionsOpenToOtherApps() {
		Application app = RuntimeEnvironment.getApplication();
		List<String> out = new ArrayList<>();
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			for (int i = 0; i < w.intentFilter.countActions(); i++) {
				String action = w.intentFilter.getAction(i);
				if (action.startsWith(app.getPackageName()) && (w.flags & Context.RECEIVER_NOT_EXPORTED) == 0) {
					out.add(action);
				}
			}
		}
		return out;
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
