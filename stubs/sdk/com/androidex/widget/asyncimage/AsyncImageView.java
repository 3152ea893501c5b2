// Stands in for the androidex async image view (com.androidex.widget.asyncimage): an ImageView that loads its
// picture off the main thread, from the app's assets ("assets:/path") or from a URL (through MaskImageView).
package com.androidex.widget.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.aswife.ui.MaskImageView;

import java.io.InputStream;

public class AsyncImageView extends MaskImageView {
	private static final String ASSETS = "assets:/";
	private String mPath;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The path shown now (the last one set). */
	public String getAsyncImage() {
		return mPath;
	}

	public void setAsyncImage(final String path) {
		mPath = path;
		if (path == null || !path.startsWith(ASSETS)) {
			SetUrl(path);
			return;
		}
		setImageDrawable(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = getContext().getAssets().open(path.substring(ASSETS.length()));
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap shown = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (shown != null && path.equals(mPath)) {
							setImageBitmap(shown);
						}
					}
				});
			}
		}).start();
	}
}
