/*
 * Robolectric tests, run with native graphics, that drive a's open chat with b through the "+"
 * panel or the voice button and then read, on b's own ChatClient, the message that arrives.
 * tapMore opens the panel, finds an entry by its visible label through find, clicks it and returns
 * the screen that follows. received then polls b's device until a frame arrives, checks that it
 * came from a and parses its content as JSON. Uploaded files are fetched back from the stub server
 * by the fileid and filehash in that JSON so their bytes can be checked.
 */
package com.galvodex.hiim.kinds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.Pictures;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.photo.TakePhotoActivity;
import com.galvodex.hiim.chat.ChatClient;
import com.galvodex.hiim.chat.ChatTest;

import host.CameraShadow;
import host.Host;
import stubserver.FileData;
import stubserver.Frames;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The "+" panel of the chat: each action becomes the message of its kind, received by the other user's device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KindsSendTest {
	private User a;
	private User b;
	private ChatClient bDevice;
	private Activity chat;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		a = Accounts.newUser("13800000031", "secret1");
		b = Accounts.newUser("13800000032", "secret2");
		bDevice = new ChatClient(b);
		ChatTest.logIn(a, "secret1");
		chat = ChatTest.openChat(b.custid, "1");
	}

	@After
	public void tearDown() throws Exception {
		// The device location is set through a static call, so it is cleared here to keep it out
		// of later tests.
		LocationClient.setDeviceLocation(null);
		bDevice.close();
		Host.closeAll();
	}

	/** Opens the "+" panel and taps the entry with the label. */
	private Activity tapMore(String label) {
		// The panel must be opened first; its entries are then searched in the chat's whole decor
		// view.
		Host.click(R.id.talk_more_btn);
		View button = find(chat.getWindow().getDecorView(), label);
		// Fails with the label as the message when no entry carries it.
		assertNotNull(label, button);
		button.performClick();
		return Host.follow(400);
	}

	/** The button of the "+" panel's entry with the label. */
	public static View find(View v, String label) {
		// Only a view with the type_name id is cast to TextView; the button returned is the
		// type_btn under the same parent.
		if (v.getId() == R.id.type_name && label.equals(((TextView) v).getText().toString())) {
			return ((ViewGroup) v.getParent()).findViewById(R.id.type_btn);
		}
		// Searches depth-first in child order: the first entry with an equal label wins, and null
		// comes back when none matches.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the app (its uploads answer on the main thread) until the other device receives a message. */
	private JSONObject received() throws Exception {
		// One-slot array so the lambda can hand the frame out, since a captured local must stay
		// effectively final.
		Frames.Talk[] got = new Frames.Talk[1];
		Host.waitFor(() -> {
			try {
				// Each poll waits up to 50 ms for a frame; the outer wait gives up after 15000 ms.
				return (got[0] = bDevice.receive(50)) != null;
			} catch (Exception e) {
				// Exceptions from receive are rethrown unchecked, wrapped in
				// IllegalStateException.
				throw new IllegalStateException(e);
			}
		}, 15000);
		Frames.Talk t = got[0];
		assertEquals(Long.parseLong(a.custid), t.from);
		return JSONObject.parseObject(t.content);
	}

	@Test
	public void photoIsUploadedAndSent() throws Exception {
		Activity camera = tapMore("拍照");
		assertTrue(camera instanceof TakePhotoActivity);
		// The shutter click finishes the camera screen; afterFinish lets that finish happen before
		// waiting for the message.
		camera.findViewById(R.id.take_photo_btn).performClick();
		Host.afterFinish(camera);
		JSONObject c = received();
		assertEquals(2, c.getIntValue("type"));
		// Width arrives as the string 960, and the stored picture must be 960 by 960 in the camera
		// shadow's color.
		assertEquals("960", c.getString("width"));
		FileData.StoredFile photo = StubServer.store().files.get(c.getString("fileid"), c.getString("filehash"));
		Pictures.assertPicture(photo.bytes, 960, 960, CameraShadow.COLOR);
	}

	@Test
	public void locationOfTheDeviceIsSent() throws Exception {
		// The device location is set to the coordinates and address that the location message must
		// carry.
		LocationClient.setDeviceLocation(new BDLocation(31.23, 121.47, "上海市黄浦区"));
		tapMore("位置");
		JSONObject c = received();
		assertEquals(17, c.getIntValue("type"));
		assertEquals("上海市黄浦区", c.getString("content"));
		assertEquals("31.23", c.getString("latitude"));
	}

	@Test
	public void pickedFileIsUploadedAndSentWithNameAndSize() throws Exception {
		tapMore("文件");
		File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
		Files.write(doc.toPath(), "plan body".getBytes(StandardCharsets.UTF_8));
		// Answers the picker with the file's Uri; the intent that was answered must be a
		// GET_CONTENT request.
		Intent pick = Host.choose(Uri.fromFile(doc));
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		JSONObject c = received();
		assertEquals(6, c.getIntValue("type"));
		assertEquals("plan.txt", c.getString("name"));
		// "plan body" is 4 + 1 + 4 = 9 UTF-8 bytes, so the size field reads 9B.
		assertEquals("9B", c.getString("size"));
		FileData.StoredFile stored = StubServer.store().files.get(c.getString("fileid"), c.getString("filehash"));
		assertEquals("plan body", new String(stored.bytes, StandardCharsets.UTF_8));
	}

	@Test
	public void linkIsSentAsALinkCard() throws Exception {
		tapMore("链接");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog's custom view is the EditText the URL is typed into.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("http://site.example/p");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the positive button's work run before b's device is polled.
		Host.follow(50);
		JSONObject c = received();
		assertEquals(88, c.getIntValue("type"));
		// The typed URL must fill both of the last two comma-separated fields of the content.
		assertTrue(c.getString("content"), c.getString("content").endsWith(",http://site.example/p,http://site.example/p"));
	}

	@Test
	public void voiceHeldForTwoSecondsIsUploadedAndSentWithItsLength() throws Exception {
		View voice = chat.findViewById(R.id.talk_voice_btn);
		// Down at 1000 ms and up at 3000 ms of event time means the button is held for 2000 ms, so
		// the message's second field is 2.
		voice.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 0, 0, 0));
		voice.dispatchTouchEvent(MotionEvent.obtain(1000, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
		JSONObject c = received();
		assertEquals(4, c.getIntValue("type"));
		assertEquals("2", c.getString("second"));
		FileData.StoredFile recording = StubServer.store().files.get(c.getString("fileid"), c.getString("filehash"));
		// The stored recording must begin with the AMR file header.
		assertTrue(new String(recording.bytes, StandardCharsets.US_ASCII).startsWith("#!AMR\n"));
	}
}
