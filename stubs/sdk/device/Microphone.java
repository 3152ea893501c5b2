// Stands in for the device microphone (the host has none): a recording is a short AMR-NB file (quiet frames)
// of the asked length.
package device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Microphone {
	/** AMR-NB 12.2 kbit/s: a frame is 20 ms, one header byte and 31 bytes of speech. */
	private static final int FRAME_MILLIS = 20;
	private static final int FRAME_HEADER = 0x3C;
	private static final int FRAME_BYTES = 31;

	private Microphone() {
	}

	/** Records for the given time into the file (AMR-NB, as MediaRecorder's AMR_NB output). */
	public static void record(File out, long millis) throws IOException {
		OutputStream o = new FileOutputStream(out);
		try {
			o.write("#!AMR\n".getBytes("US-ASCII"));
			byte[] speech = new byte[FRAME_BYTES];
			for (long t = 0; t < millis; t += FRAME_MILLIS) {
				o.write(FRAME_HEADER);
				o.write(speech);
			}
		} finally {
			o.close();
		}
	}
}
