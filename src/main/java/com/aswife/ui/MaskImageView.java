package com.aswife.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.qyxhttputilsnew.R;
import com.quavivia.android.http.cache.HttpStreamCache;
import com.quavivia.android.http.net.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 按地址显示图片的ImageView：先取缓存，没有时在后台下载，下载中显示加载图
 */
public class MaskImageView extends ImageView {
	// 后台下载图片的线程
	private static final ExecutorService mLoader = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "MaskImageView");
					// Daemon threads do not keep the process alive for pending downloads.
					t.setDaemon(true);
					return t;
				}
			});
	// 当前要显示的地址，复用的视图只显示最后一次设置的地址
	private String mUrl;

	public MaskImageView(Context context) {
		super(context);
	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 显示资源图片
	public void SetSrc(int resId) {
		// Clearing the address makes any download still running for this view drop its result
		// instead of replacing the resource image.
		mUrl = null;
		setImageResource(resId);
	}

	public void SetUrl(String url) {
		SetUrl(url, false);
	}

	// refresh为true时即使有缓存也重新下载
	public void SetUrl(final String url, final boolean refresh) {
		mUrl = url;
		if (TextUtils.isEmpty(url)) {
			setImageResource(R.drawable.icon_loading);
			return;
		}
		Bitmap cached = url.startsWith("file://") ? null : HttpStreamCache
				.getInstance().GetBitmap(url);
		if (cached != null) {
			setImageBitmap(cached);
			// With refresh, the cached image stays on screen while a fresh copy downloads.
			if (!refresh)
				return;
		} else {
			setImageResource(R.drawable.icon_loading);
		}
		mLoader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = Load(url, refresh);
				if (bitmap == null)
					return;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// If the view was reused for another address after this task started, the
						// stale bitmap is ignored.
						if (url.equals(mUrl))
							setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	// 后台线程：本地文件直接解码，网络地址下载后存入缓存
	private Bitmap Load(final String url, boolean refresh) {
		if (url.startsWith("file://"))
			return BitmapFactory.decodeFile(url.substring("file://".length()));
		Object obj = new HttpRequest(url, url, this, refresh) {
			{
				mIsHttps = url.startsWith("https");
			}

			@Override
			public Object GetResponseData() {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int len;
					// The whole body is read into memory in 4096-byte chunks and handed to the
					// cache, whose returned object becomes the result.
					while ((len = inStrmResponse.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					IS_OK = true;
					return HttpStreamCache.getInstance().PutBitmap(mCacheKey,
							out.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					Release();
				}
			}
		}.GetServerData();
		// Any result that is not a Bitmap, including null from a read failure, gives null, so
		// nothing new is shown.
		return obj instanceof Bitmap ? (Bitmap) obj : null;
	}
}
