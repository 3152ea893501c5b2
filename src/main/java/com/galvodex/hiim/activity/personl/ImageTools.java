/*
 * Static helpers that write a Bitmap to external storage as PNG and decode an image file scaled
 * down toward a target size. Both save methods first check that external storage is mounted and do
 * nothing otherwise; one takes a directory and a file name, the other a full path.
 */
package com.galvodex.hiim.activity.personl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap 相关操作帮助类
 * 
 */
public final class ImageTools {
	/**
	 * 保存图像到SDCard
	 * 
	 * @param photoBitmap
	 * @param path
	 * @param photoName
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (checkSDCardAvailable()) {
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// The stream is flushed only when compress reports success. A null bitmap
					// still leaves an empty file, because opening the stream creates it.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				// On any failure the partly written file is deleted, so no truncated image is left
				// behind.
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					// Wrapped in its own try because the stream is still null when the constructor
					// failed; that failure is only logged.
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存图像到SDCard
	 * 
	 * @param photoBitmap
	 * @param path
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path) {
		if (checkSDCardAvailable()) {
			File photoFile = new File(path);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 检查SDCard是否可用
	 * 
	 * @return
	 */
	public static boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	public static final Bitmap convertToBitmap(String imgPath, int width, int height) {
		Bitmap bitmap1 = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 这个是把图片的width 和 height都读取出来的意思
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(imgPath, options);
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;
			float widthRatio = 0;
			float heightRatio = 0;
			if (imgWidth > width || imgHeight > height) {
				widthRatio = (float) imgWidth / width;
				heightRatio = (float) imgHeight / height;
			}        
			options.inJustDecodeBounds = false; // 这一句很重要 重新把option的标杆设置为false
			// The larger ratio, truncated, becomes the sample size. A 4000x3000 image with a
			// 1000x1000 target gives ratios 4 and 3, so about 1000x750 comes back. A 1500x800
			// image gives 1.5, truncated to 1, so it decodes at full size, as does any image that
			// already fits, where both ratios stay 0.
			options.inSampleSize = (int) Math.max(widthRatio, heightRatio);
			Bitmap decoded = BitmapFactory.decodeFile(imgPath, options);
			// decodeFile returns null for an unreadable file, so getWidth throws and the catch
			// returns null.
			bitmap1 = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
					decoded.getHeight(), null, true);
			if (bitmap1 == null)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bitmap1;
	}
}
