// Stands in for the device camera (the host has none): every shot is a plain solid picture of the asked size.
package device;

import android.graphics.Bitmap;

public final class CameraSource {
	/** The colour of every shot (a plain green). */
	private static final int COLOR = 0xFF4CAF50;

	private CameraSource() {
	}

	/** One shot of the camera, width × height pixels. */
	public static Bitmap takePicture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(COLOR);
		return bitmap;
	}
}
