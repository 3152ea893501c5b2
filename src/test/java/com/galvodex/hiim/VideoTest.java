/*
 * Tests the class room list and the video course screen under Robolectric against StubServer.
 * setUp logs a new account in, and each test then opens a course from the Me tab's class room,
 * sometimes after editing the server's course data. wifi() sets the active network through the
 * ConnectivityManager shadow; tests that skip it get the mobile-data dialog first. Playback is
 * advanced with play(), and position is read from the seek bar in whole seconds, so 3.5 seconds of
 * play reads as 3.
 */
package com.galvodex.hiim;

import static com.galvodex.hiim.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvodex.hiim.activity.video.VideoClassActivity;
import com.galvodex.hiim.activity.video.YunClassRoomActivity;

import host.Host;
import stubserver.ClassData;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		Accounts.newUser("13800000021", "secret1");
		// Every test starts from the logged-in tab menu of a new account.
		Accounts.logInFromStart("13800000021", "secret1");
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks a connected wifi network as active, so a course plays without asking about mobile
		// data.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The Me tab's class room entry: the course list from the server. */
	private static ListView classRoom() {
		Host.click(R.id.tab_my);
		Activity room = Host.click(R.id.yun_layout);
		assertTrue(room instanceof YunClassRoomActivity);
		ListView list = (ListView) room.findViewById(R.id.yun_class_list);
		// The course list arrives from the server, so the helper returns only once it has rows.
		Host.waitFor(() -> list.getAdapter().getCount() > 0, 10000);
		return list;
	}

	/** Picks a course in the class room and waits for its detail. */
	private static VideoClassActivity openCourse(int position) {
		return openCourse(classRoom(), position);
	}

	private static VideoClassActivity openCourse(ListView list, int position) {
		// A null view is enough here, since only the position and id reach the listener.
		list.performItemClick(null, position, position);
		VideoClassActivity v = (VideoClassActivity) Host.waitForScreen(VideoClassActivity.class, 10000);
		ViewPager pager = (ViewPager) v.findViewById(R.id.video_classroom);
		// The pager gets its adapter only after the course detail arrives.
		Host.waitFor(() -> pager.getAdapter() != null, 10000);
		// Runs work already posted, such as the mobile-data dialog, before the test looks at the
		// screen.
		Host.follow(0);
		return v;
	}

	/**
	 * Runs the app for ms while the video plays. The screen takes a progress event only 500 ms (wall clock) after the
	 * last one it took, so the last second runs after such a pause.
	 */
	private static void play(long ms) throws InterruptedException {
		// For ms 3500: the app runs 2500 ms, waits 520 ms of real time (20 more than the 500
		// limit), then runs the last 1000 ms, and the seek bar reads 3. An ms below 1000 passes a
		// negative value here.
		Host.follow(ms - 1000);
		Thread.sleep(520);
		Host.follow(1000);
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static int progress(Activity a) {
		return ((SeekBar) a.findViewById(R.id.seekbar)).getProgress();
	}

	private static int image(Activity a, int id) {
		// getCreatedFromResId gives the resource the drawable was made from, which tells the start
		// icon from the pause icon.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void classRoomOpensACourseThatPlaysOnWifiToItsEnd() throws InterruptedException {
		wifi();
		ListView list = classRoom();
		assertEquals(3, list.getAdapter().getCount());
		VideoClassActivity v = openCourse(list, 0);
		// The first row opens class id 1.
		assertEquals("1", v.getIntent().getStringExtra("classid"));
		assertTrue(Host.texts(v).contains("Java入门"));
		assertTrue(Host.texts(v).contains("王老师"));
		assertEquals(View.GONE, visibility(v, R.id.text_no_free));

		play(3500);
		assertEquals(View.GONE, visibility(v, R.id.loading_video));
		// 3500 ms of play gives progress 3, and the clock shows 00:03 of a 01:30 (90 second)
		// video.
		assertEquals(3, progress(v));
		assertEquals("00:03", text(v, R.id.play_start));
		assertEquals("01:30", text(v, R.id.duration));

		// Running a further 90 seconds reaches the end, where progress returns to 0 and the button
		// shows the start icon again.
		Host.follow(90000);
		assertEquals(0, progress(v));
		assertEquals("00:00", text(v, R.id.play_start));
		assertEquals(R.drawable.icon_start, image(v, R.id.img_start_pause));
	}

	@Test
	public void paidCourseShowsTheBanner() {
		wifi();
		VideoClassActivity v = openCourse(1);
		// The second course is paid, so its no-free banner is shown.
		assertEquals(View.VISIBLE, visibility(v, R.id.text_no_free));
	}

	@Test
	public void mobileDataAsksFirstAndStopLeavesItToThePlayButton() throws InterruptedException {
		VideoClassActivity v = openCourse(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您正在使用移动网络,继续播放将消耗流量",
				((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString());
		// Declining the mobile-data dialog leaves the video stopped, so 3 seconds later progress
		// is still 0.
		dialog.findViewById(R.id.my_dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		play(3000);
		assertEquals(0, progress(v));

		// The play button starts the video anyway, and 2.5 seconds of play then reads 2.
		Host.click(R.id.img_start_pause);
		play(2500);
		assertEquals(2, progress(v));
	}

	@Test
	public void mobileDataContinuePlays() throws InterruptedException {
		VideoClassActivity v = openCourse(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
		// Choosing to continue shows the loading view while the video starts.
		assertEquals(View.VISIBLE, visibility(v, R.id.loading_video));
		play(2500);
		assertEquals(2, progress(v));
	}

	@Test
	public void pauseResumeAndSeek() throws InterruptedException {
		wifi();
		VideoClassActivity v = openCourse(0);
		play(2500);
		Host.click(R.id.img_start_pause);
		assertEquals(R.drawable.icon_start, image(v, R.id.img_start_pause));
		// Progress stays at 2 during 5 seconds of pause, and after resuming, 1.5 more seconds
		// reach 3.
		play(5000);
		assertEquals(2, progress(v));
		Host.click(R.id.img_start_pause);
		assertEquals(R.drawable.icon_pause, image(v, R.id.img_start_pause));
		play(1500);
		assertEquals(3, progress(v));

		SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekbar);
		SeekBar.OnSeekBarChangeListener l = shadowOf(seekBar).getOnSeekBarChangeListener();
		// The seek is made in the same order a touch would use: start tracking, set the position,
		// stop tracking.
		l.onStartTrackingTouch(seekBar);
		seekBar.setProgress(60);
		l.onStopTrackingTouch(seekBar);
		assertEquals("01:00", text(v, R.id.play_start));
		// Playing on for 1.5 seconds from 60 seconds reads 61.
		play(1500);
		assertEquals(61, progress(v));
	}

	@Test
	public void afterLeavingTheScreenOneTapPlaysOn() throws InterruptedException {
		wifi();
		VideoClassActivity v = openCourse(0);
		play(2500);
		Host.home();
		Host.returnToApp();
		// After returning, the video is paused, and one tap resumes it from 2 seconds to 3 after
		// 1.5 more.
		assertEquals(R.drawable.icon_start, image(v, R.id.img_start_pause));
		Host.click(R.id.img_start_pause);
		assertEquals(R.drawable.icon_pause, image(v, R.id.img_start_pause));
		play(1500);
		assertEquals(3, progress(v));
	}

	@Test
	public void fullScreenOpensTheQualityPickerWhichKeepsThePosition() throws InterruptedException {
		wifi();
		VideoClassActivity v = openCourse(0);
		play(10500);
		assertEquals(View.GONE, visibility(v, R.id.video_level));
		Host.click(R.id.img_enlarge);
		// Full screen turns the screen to landscape, hides the pager and the type bar, and shows
		// the quality button.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
		assertEquals(View.GONE, visibility(v, R.id.video_classroom));
		assertEquals(View.GONE, visibility(v, R.id.video_class_type));
		assertEquals(View.VISIBLE, visibility(v, R.id.video_level));

		Host.click(R.id.video_level);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup levels = (ViewGroup) popup.getContentView().findViewById(R.id.video_level_list);
		// The picker has five levels; level 1 reads 720P.
		assertEquals(5, levels.getChildCount());
		assertEquals("720P", ((TextView) levels.getChildAt(1)).getText().toString());
		levels.getChildAt(1).performClick();
		assertFalse(popup.isShowing());
		assertEquals("720P", text(v, R.id.video_level));
		play(2000);
		// The position is kept across the quality change: 10 seconds before it, plus 2 seconds of
		// play, reads 11.
		assertEquals(11, progress(v));
	}

	@Test
	public void pickingALessonPlaysIt() throws InterruptedException {
		wifi();
		// Key 1 is the course that row 0 opens, as its classid extra shows.
		ClassData.Course java = StubServer.store().classes.courses.get(1);
		// The third lesson's address is emptied, so picking it later shows the video_lost toast.
		java.lessons.get(2).url_sd = "";
		VideoClassActivity v = openCourse(0);
		play(10500);
		Host.click(R.id.video_class_lists);
		// The lesson list is page 1 of the pager.
		assertEquals(1, ((ViewPager) v.findViewById(R.id.video_classroom)).getCurrentItem());
		ListView lessons = (ListView) v.findViewById(R.id.video_lists);
		Host.waitFor(() -> lessons.getAdapter().getCount() == 3, 10000);
		assertEquals("第2课 变量与类型", lessons.getAdapter().getItem(1));

		lessons.performItemClick(null, 1, 1);
		play(2500);
		assertEquals(2, progress(v));
		// Playing the second lesson hands no intent to any other app.
		assertEquals(Collections.emptyList(), Host.actionsOpenToOtherApps());

		// Resetting toasts means only a toast from the next click can pass the check.
		ShadowToast.reset();
		lessons.performItemClick(null, 2, 2);
		Host.follow(100);
		assertEquals(ctx().getString(R.string.video_lost), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingCourseShowsTheServerMessage() {
		wifi();
		ListView list = classRoom();
		// The course removed here is the one row 2 asks for, after the list has loaded, so the
		// server answers with its error message.
		StubServer.store().classes.courses.remove(3);
		ShadowToast.reset();
		list.performItemClick(null, 2, 2);
		Host.waitForScreen(VideoClassActivity.class, 10000);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyVideoAddressIsNotPlayed() {
		wifi();
		// With no address for the first lesson, the opened course shows video_lost and does not
		// keep the loading view.
		StubServer.store().classes.courses.get(1).lessons.get(0).url_sd = "";
		ShadowToast.reset();
		VideoClassActivity v = openCourse(0);
		assertEquals(ctx().getString(R.string.video_lost), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(v, R.id.loading_video));
	}

	/** The checks the play button runs on the address before it plays again. */
	@Test
	public void playAddressChecks() throws Exception {
		wifi();
		VideoClassActivity v = openCourse(0);
		// The private check and the play-type field are reached by reflection, since the test
		// calls the check directly.
		Method check = VideoClassActivity.class.getDeclaredMethod("checkPlayUrl", String.class);
		check.setAccessible(true);
		Field type = VideoClassActivity.class.getDeclaredField("mPlayType");
		type.setAccessible(true);
		String unsupported = "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!";

		// An empty address and an ftp address both get the general unsupported-address toast.
		assertFalse((Boolean) check.invoke(v, ""));
		assertEquals(unsupported, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertFalse((Boolean) check.invoke(v, "ftp://chat.example/a.mp4"));
		assertEquals(unsupported, ShadowToast.getTextOfLatestToast());
		// An rtmp address is refused with the message for on-demand video.
		assertFalse((Boolean) check.invoke(v, "rtmp://chat.example/live/a"));
		assertEquals("播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", ShadowToast.getTextOfLatestToast());
		assertTrue((Boolean) check.invoke(v, "http://chat.example/a.flv"));
		assertEquals(2, type.getInt(v));
		assertTrue((Boolean) check.invoke(v, "https://chat.example/a.m3u8"));
		assertEquals(3, type.getInt(v));
		// An upper-case MP4 extension is accepted as type 4, so the extension match ignores case;
		// flv gave 2 and m3u8 gave 3.
		assertTrue((Boolean) check.invoke(v, "https://chat.example/a.MP4"));
		assertEquals(4, type.getInt(v));
	}
}
