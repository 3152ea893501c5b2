/*
 * End-to-end Robolectric tests in which a second ChatClient, logged in as b, sends one message of
 * each category to a, whose app already has the chat with b open. The test then finds the row the
 * MessageAdapter built for that category and taps into it. Each test restarts and resets the stub
 * server, creates both users, logs a in and opens the chat. The row helper is the shared path: it
 * polls the adapter's message list, then binds a fresh row view, and open clicks a view in that
 * row and returns the screen Host.follow yields. Tear-down closes b's connection and the screens
 * Host opened.
 */
package com.galvodex.hiim.kinds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.WebViewActivity;
import com.galvodex.hiim.activity.map.baidu.LocationNavigationActivity;
import com.galvodex.hiim.activity.organization.all.OrgHomePageActivity;
import com.galvodex.hiim.activity.talk.DownloadFileActivity;
import com.galvodex.hiim.adapter.MessageAdapter;
import com.galvodex.hiim.chat.ChatClient;
import com.galvodex.hiim.chat.ChatTest;
import com.galvodex.hiim.views.LocationView;
import com.galvodex.hiim.views.PlayRecordView;
import com.quavivia.android.http.media.Player;
import com.galvodex.hiim.views.ShowPictureActivityN;
import com.pelvalor.android.protocol.QyxMsgView;

import host.Host;
import stubserver.FileData;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Message kinds sent by the other user's device, shown in the user's chat (from the app's start) and opened. */
@RunWith(RobolectricTestRunner.class)
public class KindsChatTest {
	private User a;
	private User b;
	/**
	 * b's own connection; every test asserts that its send returns 0 before looking for the row.
	 */
	private ChatClient bDevice;
	private Activity chat;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		a = Accounts.newUser("13800000021", "secret1");
		b = Accounts.newUser("13800000022", "secret2");
		bDevice = new ChatClient(b);
		ChatTest.logIn(a, "secret1");
		chat = ChatTest.openChat(b.custid, "1");
	}

	@After
	public void tearDown() throws Exception {
		bDevice.close();
		Host.closeAll();
	}

	/** Waits for the message of the category in the chat and returns its row view. */
	private View row(int category) {
		ListView list = chat.findViewById(R.id.talk_listview);
		MessageAdapter adapter = (MessageAdapter) list.getAdapter();
		// Polls the adapter's backing list for up to 10000 ms; the first message of the category
		// ends the wait.
		Host.waitFor(() -> {
			for (QyxMsgView v : adapter._msgList) {
				if (v.msg.category == category) {
					return true;
				}
			}
			return false;
		}, 10000);
		// Lets 50 ms of pending app work run before the adapter's items are read.
		Host.follow(50);
		// Binds with a null convertView, so each call builds a new row from the current state; the
		// voice test calls row again after a tap to see the changed row.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).msg.category == category) {
				return adapter.getView(i, null, list);
			}
		}
		// Reached only when the backing list had a match but none of the adapter's items do.
		throw new AssertionError("no row");
	}

	/**
	 * Clicks the view with the id inside the given row, not the list on screen, and returns what
	 * Host.follow gives after 400 ms; the tests check its type as the screen the click started.
	 */
	private Activity open(View row, int id) {
		row.findViewById(id).performClick();
		return Host.follow(400);
	}

	@Test
	public void pictureIsShownAndOpensFullSize() throws Exception {
		// Stores four bytes under b's account; the returned fileid and filehash are what the
		// picture message points at.
		FileData.StoredFile f = StubServer.store().files.add(b.custid, new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// The fourth argument, 2 here, is the category the row lookup below waits for; width and
		// height go as strings.
		assertEquals(0, bDevice.send(1, Long.parseLong(a.custid), 0, 2, "", "fileid", f.fileid, "filehash", f.filehash,
				"width", "640", "height", "480"));
		Activity viewer = open(row(2), R.id.received_image);
		assertTrue(viewer instanceof ShowPictureActivityN);
	}

	@Test
	public void fileIsShownAndOpensTheDownloadScreen() throws Exception {
		// A one-character UTF-8 file is one byte long, which matches the size field 1B sent with
		// it.
		FileData.StoredFile f = StubServer.store().files.add(b.custid, "x".getBytes(StandardCharsets.UTF_8));
		assertEquals(0, bDevice.send(1, Long.parseLong(a.custid), 0, 6, "", "fileid", f.fileid, "filehash", f.filehash,
				"name", "plan.txt", "size", "1B"));
		View row = row(6);
		assertEquals("plan.txt", ((TextView) row.findViewById(R.id.received_file_name_tv)).getText().toString());
		// Before any tap the row shows the not-downloaded status.
		assertEquals("未下载", ((TextView) row.findViewById(R.id.download_status)).getText().toString());
		assertTrue(open(row, R.id.group) instanceof DownloadFileActivity);
	}

	@Test
	public void locationIsShownAndOpensNavigation() throws Exception {
		// The address goes as the message text and the coordinates as extra fields; the row shows
		// the address in the LocationView's second child.
		assertEquals(0, bDevice.send(1, Long.parseLong(a.custid), 0, 17, "上海市黄浦区", "latitude", "31.23",
				"longitude", "121.47"));
		View row = row(17);
		LocationView location = row.findViewById(R.id.received_location);
		assertEquals("上海市黄浦区", ((TextView) location.getChildAt(1)).getText().toString());
		Activity nav = open(row, R.id.group);
		assertTrue(nav instanceof LocationNavigationActivity);
		// The navigation screen must show a destination built from the same coordinates, 31.23 and
		// 121.47.
		assertTrue(Host.texts(nav).contains("目的地：纬度 31.23，经度 121.47"));
	}

	@Test
	public void linkOpensTheWebPage() throws Exception {
		assertEquals(0, bDevice.send(1, Long.parseLong(a.custid), 0, 88, "链接,https://chat.example:8835/x,http://site.example/p,网页"));
		Activity web = open(row(88), R.id.group);
		assertTrue(web instanceof WebViewActivity);
		assertEquals("http://site.example/p", web.getIntent().getStringExtra("url"));
	}

	@Test
	public void cardOpensTheProfile() throws Exception {
		// The card names b as the person, so the opened profile's cust_id extra must equal b's id;
		// the crad_type key is used as it stands.
		assertEquals(0, bDevice.send(1, Long.parseLong(a.custid), 0, 31, "", "cust_id", b.custid, "cust_name", "乙",
				"crad_type", 1));
		View row = row(31);
		assertEquals("乙", ((TextView) row.findViewById(R.id.received_crad_name_tv)).getText().toString());
		Activity profile = open(row, R.id.group);
		assertTrue(profile instanceof OrgHomePageActivity);
		assertEquals(b.custid, profile.getIntent().getStringExtra("cust_id"));
	}

	@Test
	public void voiceIsDownloadedAndPlayedOnTap() throws Exception {
		// Records two real seconds of AMR_NB audio into the cache directory; those bytes become
		// the stored voice file.
		File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.amr");
		MediaRecorder recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(recording.getPath());
		recorder.prepare();
		recorder.start();
		SystemClock.sleep(2000);
		recorder.stop();
		recorder.release();
		FileData.StoredFile f = StubServer.store().files.add(b.custid, Files.readAllBytes(recording.toPath()));
		// Every data source reports a 2000 ms duration and no preparation delay, so playback ends
		// after 2000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The second field, 2, drives the duration label, shown as 2 followed by two apostrophes.
		assertEquals(0, bDevice.send(1, Long.parseLong(a.custid), 0, 4, "", "fileid", f.fileid, "filehash", f.filehash,
				"second", 2));
		View row = row(4);
		assertEquals("2''", ((TextView) row.findViewById(R.id.received_duration)).getText().toString());
		// Before playing, the read-status marker on the voice row is visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.received_read_status).getVisibility());
		row.findViewById(R.id.group).performClick();
		// Waits up to 10000 ms after the tap until the shared Player reports that it is playing.
		Host.waitFor(() -> Player.getInstance().GetIsPlaying(), 10000);
		// A new row is bound because the view fetched before the tap keeps its old state.
		View playing = row(4);
		assertTrue(((PlayRecordView) playing.findViewById(R.id.received_record)).isPlaying());
		assertEquals(View.GONE, playing.findViewById(R.id.received_read_status).getVisibility());
		// 2500 ms is past the 2000 ms duration the media provider reports, so the player must have
		// stopped.
		Host.follow(2500);
		assertFalse(Player.getInstance().GetIsPlaying());
	}

	@Test
	public void emojiTextShowsItsPicture() throws Exception {
		// The bracketed token after the plain character must become exactly one ImageSpan in the
		// row's text.
		assertEquals(0, bDevice.send(1, Long.parseLong(a.custid), 0, 1, "好[微笑]"));
		CharSequence text = ((TextView) row(1).findViewById(R.id.received_text)).getText();
		assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
	}
}
