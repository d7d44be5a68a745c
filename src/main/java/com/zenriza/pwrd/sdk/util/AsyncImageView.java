/*
 * Shows the default resource at once, then downloads and decodes the image on a new thread for
 * each call. It posts the result back to the main thread, where views may be changed. The url
 * field holds the latest request, so a slower earlier download is dropped.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows a default resource, then the image loaded from a URL on a worker thread.
 */
public class AsyncImageView extends ImageView {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String url;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(final String url, int defaultResId) {
		this.url = url;
		setImageResource(defaultResId);
		// A null or empty url still replaces the stored url, so any load still in flight is
		// discarded and the default image stays.
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					// decodeStream gives null for data that is not an image, and the check below
					// then keeps the default.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// A later setUrl wins over a slower earlier load.
							if (bitmap != null && url.equals(AsyncImageView.this.url)) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					LogUtil.debugLog("image load failed " + url + " " + e);
				}
			}
		}).start();
	}

	/**
	 * A banner: keeps the image's proportions across the view's width.
	 */
	public void setTopUrl(String url, int defaultResId) {
		setAdjustViewBounds(true);
		setUrl(url, defaultResId);
	}
}
