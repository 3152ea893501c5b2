/*
 * Stand-in for the device's microphone under the host (android.media.MediaRecorder): a recording is
 * quiet, and stop() writes it to the output file as AMR-NB (the AMR_NB output format), as long as the
 * time from start() to stop() on the host's clock, at least one frame.
 */
package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Implements(MediaRecorder.class)
public class MediaRecorderShadow extends ShadowMediaRecorder {
	/** AMR-NB 12.2 kbit/s: a frame is 20 ms, one header byte and 31 bytes of speech. */
	private static final int FRAME_MILLIS = 20;
	private static final int FRAME_HEADER = 0x3C;
	private static final int FRAME_BYTES = 31;

	private long startTime;

	@Implementation
	@Override
	protected void start() {
		super.start();
		startTime = SystemClock.uptimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		try {
			OutputStream o = new FileOutputStream(getOutputPath());
			try {
				o.write("#!AMR\n".getBytes("US-ASCII"));
				byte[] speech = new byte[FRAME_BYTES];
				long frames = Math.max(1, (SystemClock.uptimeMillis() - startTime) / FRAME_MILLIS);
				for (long i = 0; i < frames; i++) {
					o.write(FRAME_HEADER);
					o.write(speech);
				}
			} finally {
				o.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
