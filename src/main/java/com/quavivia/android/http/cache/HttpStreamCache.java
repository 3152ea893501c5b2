/*
 * Caches downloaded images by URL in two layers: an in-memory LRU and one file per URL under the
 * cache directory's http folder, named by the MD5 hex of the URL. GetBitmap checks memory first,
 * then falls back to the file and refills memory. PutBitmap writes to both layers and
 * ClearCacheBitmap removes from both.
 */
package com.quavivia.android.http.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.quavivia.android.http.QuaviViaHttpApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 按地址缓存下载内容：图片在内存中，内容文件在缓存目录中
 */
public class HttpStreamCache {
	private static HttpStreamCache mInstance;
	// 内存中的图片
	private final LruCache<String, Bitmap> mBitmaps = new LruCache<String, Bitmap>(64);

	public static synchronized HttpStreamCache getInstance() {
		if (mInstance == null)
			mInstance = new HttpStreamCache();
		return mInstance;
	}

	// 地址对应的缓存文件
	public File GetFile(String url) {
		File dir = new File(QuaviViaHttpApplication.getInstance().mContext
				.getCacheDir(), "http");
		// mkdirs runs on every call, so the folder exists even if the cache directory was cleared
		// in the meantime.
		dir.mkdirs();
		return new File(dir, Md5(url));
	}

	// 缓存的图片，没有时为null
	public Bitmap GetBitmap(String url) {
		Bitmap bitmap = mBitmaps.get(url);
		if (bitmap == null) {
			File file = GetFile(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null)
					mBitmaps.put(url, bitmap);
			}
		}
		return bitmap;
	}

	// 保存下载的图片内容，返回解码后的图片（不是图片时为null，也不保存）
	public Bitmap PutBitmap(String url, byte[] data) {
		// The data is decoded first, so data that is not an image goes into neither memory nor a
		// file.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null)
			return null;
		mBitmaps.put(url, bitmap);
		try {
			FileOutputStream out = new FileOutputStream(GetFile(url));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 清除地址对应的图片缓存（内存和文件）
	public void ClearCacheBitmap(String url) {
		mBitmaps.remove(url);
		GetFile(url).delete();
	}

	private static String Md5(String val) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					val.getBytes(StandardCharsets.UTF_8));
			// %032x pads with leading zeros, so every file name is exactly 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(val.hashCode());
		}
	}
}
