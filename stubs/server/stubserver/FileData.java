// Stands in for the app's server: the files uploaded for chat messages (pictures, voice, files), by file id.
package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FileData {

	/** One stored upload. */
	public static final class StoredFile {
		public final String fileid;
		public final String filehash;
		public final String owner;
		public final byte[] bytes;

		StoredFile(String fileid, String filehash, String owner, byte[] bytes) {
			this.fileid = fileid;
			this.filehash = filehash;
			this.owner = owner;
			this.bytes = bytes;
		}
	}

	public final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private int nextId = 1;

	public StoredFile add(String owner, byte[] bytes) {
		StoredFile f = new StoredFile(String.valueOf(nextId++), sha1(bytes), owner, bytes);
		files.put(f.fileid, f);
		return f;
	}

	/** The file whose id and hash both match, or null. */
	public StoredFile get(String fileid, String filehash) {
		StoredFile f = files.get(fileid);
		return f != null && f.filehash.equalsIgnoreCase(filehash) ? f : null;
	}

	static String sha1(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
