// Stands in for the app's server: upload of chat attachments (Communal/Communal/uploadFile) and their download
// (Communal/Communal/getFile, pictures also scaled to w/h).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class FileApi {

	private FileApi() {
	}

	static void register(StubServer s) {
		s.post("Communal/Communal/uploadFile", FileApi::uploadFile);
		s.get("Communal/Communal/getFile", FileApi::getFile);
	}

	/** uploadFile?_token=&_custid= with multipart part uploadedFile: data {fileid, filehash, size}. */
	static Reply uploadFile(Request r) {
		User me = r.me();
		byte[] bytes = r.parts.get("uploadedFile");
		if (bytes == null || bytes.length == 0) {
			return Reply.fail(1301, "没有上传的文件");
		}
		FileData.StoredFile f = r.store.files.add(me.custid, bytes);
		JSONObject data = new JSONObject(true);
		data.put("fileid", f.fileid);
		data.put("filehash", f.filehash);
		data.put("size", sizeText(bytes.length));
		return Reply.ok("上传成功", data);
	}

	/** getFile?fileid=&filehash=[&w=&h=]: the stored bytes; a picture asked with w or h comes scaled to fit. */
	static Reply getFile(Request r) {
		FileData.StoredFile f = r.store.files.get(r.param("fileid"), r.param("filehash"));
		if (f == null) {
			return Reply.http(404);
		}
		String type = type(f.bytes);
		int w = number(r.param("w"));
		int h = number(r.param("h"));
		if (type.startsWith("image/") && (w > 0 || h > 0)) {
			byte[] scaled = scale(f.bytes, w, h);
			if (scaled != null) {
				return Reply.bytes("image/png", scaled);
			}
		}
		return Reply.bytes(type, f.bytes);
	}

	private static String type(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		return "application/octet-stream";
	}

	private static int number(String s) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Scaled down to fit w × h (0 = free side), keeping the ratio; never scaled up. */
	private static byte[] scale(byte[] bytes, int w, int h) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
			if (src == null) {
				return null;
			}
			double k = 1;
			if (w > 0) {
				k = Math.min(k, (double) w / src.getWidth());
			}
			if (h > 0) {
				k = Math.min(k, (double) h / src.getHeight());
			}
			int tw = Math.max(1, (int) Math.round(src.getWidth() * k));
			int th = Math.max(1, (int) Math.round(src.getHeight() * k));
			BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
			out.getGraphics().drawImage(src.getScaledInstance(tw, th, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(out, "png", o);
			return o.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** The size as the chat shows it: 512B, 1.5KB, 2.3MB. */
	static String sizeText(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return trim(size / 1024.0) + "KB";
		}
		return trim(size / (1024.0 * 1024)) + "MB";
	}

	private static String trim(double v) {
		String s = String.format("%.1f", v);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}
}
