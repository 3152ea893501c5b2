/*
 * Stand-in for the device's camera under the host (android.hardware.Camera): every picture taken is a
 * solid-colour JPEG of the picture size and JPEG quality set in the camera's parameters, handed to the
 * JPEG callback on the main thread as a device's camera does.
 */
package host;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {
	/** The colour of every picture (a plain green). */
	public static final int COLOR = 0xFF4CAF50;

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		Camera.Parameters parameters = getParameters();
		Camera.Size size = parameters.getPictureSize();
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(COLOR);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, parameters.getJpegQuality(), out);
		picture.recycle();
		final byte[] bytes = out.toByteArray();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (shutter != null) {
					shutter.onShutter();
				}
				if (jpeg != null) {
					jpeg.onPictureTaken(bytes, camera);
				}
			}
		});
	}
}
