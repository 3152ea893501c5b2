/*
 * Stand-in for the device's media store under the host (MediaStore.Images.Media.getBitmap): the
 * picture is decoded from what the URI's file holds, as on a device.
 */
package host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class MediaStoreImagesShadow {
	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
		InputStream input = cr.openInputStream(url);
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			input.close();
		}
	}
}
