/*
 * Drives the avatar flows against the stub server. A dialog entry on the personal details or the
 * nickname screen opens the camera or the album, and the chosen picture goes through
 * ClipImageActivity. The test then polls the server's store until an avatar arrives and checks its
 * size and centre colour. The server is reset before each test and every screen is closed after
 * it, so no user, avatar or open activity carries over.
 */
package com.galvodex.hiim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.galvodex.hiim.activity.login.EditNicknameActivity;
import com.galvodex.hiim.activity.personl.ClipImageActivity;
import com.galvodex.hiim.activity.photo.TakePhotoActivity;
import com.galvodex.hiim.choosemorepic.PhotoActivity;

import host.CameraShadow;
import host.Host;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {
	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static byte[] avatarOf(User user) {
		// Avatars sit under a key of "1:" plus the user's custid; the result stays null until an
		// upload has landed, and that is what the polling waits on.
		return StubServer.store().avatars.get("1:" + user.custid);
	}

	@Test
	public void photoTakenOnTheDetailsIsCroppedAndUploaded() throws Exception {
		User user = MeSteps.loggedIn();
		Activity detail = MeSteps.openDetail(user);
		Host.click(R.id.me_avatar_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.top_layout).performClick();
		Activity camera = Host.follow(50);
		assertTrue(camera instanceof TakePhotoActivity);
		camera.findViewById(R.id.take_photo_btn).performClick();
		Activity clip = Host.afterFinish(camera);
		assertTrue(clip instanceof ClipImageActivity);
		clip.findViewById(R.id.title_right_layout).performClick();
		Host.afterFinish(clip);
		// The upload completes off the test thread, so the store is polled for up to 10000 ms
		// before the 640x640 picture in the camera shadow's colour is checked.
		Host.waitFor(() -> avatarOf(user) != null, 10000);
		Pictures.assertPicture(avatarOf(user), 640, 640, CameraShadow.COLOR);
	}

	@Test
	public void theCameraIsReleasedInTheBackgroundAndTakesThePhotoOnReturn() throws Exception {
		User user = MeSteps.loggedIn();
		MeSteps.openDetail(user);
		Host.click(R.id.me_avatar_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.top_layout).performClick();
		Activity camera = Host.follow(50);
		// The opened Camera is read from the activity's private field so that its release can be
		// checked once the app goes to the background.
		Camera opened = ReflectionHelpers.getField(camera, "camera");
		Host.home();
		assertTrue(shadowOf(opened).isReleased());
		// The photo button still works after the return, so the camera must be usable again once
		// the screen comes back.
		Host.returnToApp().findViewById(R.id.take_photo_btn).performClick();
		assertTrue(Host.afterFinish(camera) instanceof ClipImageActivity);
	}

	@Test
	public void onePictureFromTheAlbumBecomesTheAvatarAfterRegistering() throws Exception {
		File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		album.mkdirs();
		// a.png gets an older modification time than b.png, which keeps its time of writing, so
		// b.png is the newest and sits first in the grid.
		png(new File(album, "a.png"), 300, 200, 0xFFCC3322).setLastModified(1000000000000L);
		png(new File(album, "b.png"), 200, 300, 0xFF2233CC);
		User user = MeSteps.loggedIn();
		Activity nickname = Host.start(new Intent(RuntimeEnvironment.getApplication(), EditNicknameActivity.class));
		Host.click(R.id.choose_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.center_layout).performClick();
		Activity photos = Host.follow(50);
		assertTrue(photos instanceof PhotoActivity);
		GridView grid = photos.findViewById(R.id.photo_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// At most one picture can be chosen. Tapping item 0 selects b.png, and the second tap on
		// item 1 leaves the count at one. So the blue 200x300 b.png ends up as a 200x200 avatar.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals("已选1张，最多1张", ((TextView) photos.findViewById(R.id.photo_count_tv)).getText().toString());
		photos.findViewById(R.id.title_right_layout).performClick();
		Activity clip = Host.afterFinish(photos);
		assertTrue(clip instanceof ClipImageActivity);
		clip.findViewById(R.id.title_right_layout).performClick();
		Host.afterFinish(clip);
		Host.waitFor(() -> avatarOf(user) != null, 10000);
		Pictures.assertPicture(avatarOf(user), 200, 200, 0xFF2233CC);
	}

	/** A solid picture saved as PNG; the album shows the newest first. */
	private static File png(File file, int width, int height, int color) throws Exception {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
