// Stand-in for android.common.StreamUtility of an outside helper library (not in the Android SDK).
package android.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtility {

	/**
	 * Reads the stream to its end and returns it as UTF-8 text; the stream is closed.
	 */
	public static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
