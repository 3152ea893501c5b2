// Stands in for the app's server: shared files; now the avatar images (the upload, or a generated placeholder).
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class CommunalApi {

	private CommunalApi() {
	}

	static void register(StubServer s) {
		s.get("Communal/Communal/avatar", CommunalApi::avatar);
	}

	/** avatar?id=&type=[&w=&h=]: the stored upload, else a solid square whose colour follows type and id. */
	static Reply avatar(Request r) {
		String type = r.param("type").isEmpty() ? "1" : r.param("type");
		String id = r.param("id");
		byte[] stored = r.store.avatars.get(Store.avatarKey(type, id));
		if (stored != null) {
			return Reply.bytes(imageType(stored), stored);
		}
		int w = size(r.param("w"));
		int h = size(r.param("h"));
		return Reply.bytes("image/png", placeholder(w, h, (type + ":" + id).hashCode()));
	}

	private static int size(String s) {
		try {
			int n = Integer.parseInt(s);
			return n > 0 && n <= 1024 ? n : 256;
		} catch (NumberFormatException e) {
			return 256;
		}
	}

	private static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	static byte[] placeholder(int w, int h, int seed) {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		Color c = Color.getHSBColor((seed & 0xff) / 255f, 0.45f, 0.8f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = c.getRGB();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
