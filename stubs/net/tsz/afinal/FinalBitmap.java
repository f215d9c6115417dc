package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for FinalBitmap of the afinal library (net.tsz.afinal), which the Maven registry does
 * not serve. Only the members the app calls: create, configLoadingImage and display. An image is
 * fetched over HTTP on its own thread and set on the view through the main looper; meanwhile the
 * view shows the configured loading image. There is no cache.
 */
public class FinalBitmap {
	private static final int TIMEOUT = 30000;

	private Context mContext;
	private Bitmap mLoadingBitmap;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The last address asked for each view: a view reused by a list may get another address before
	 * the earlier image arrives, and that image is then dropped.
	 */
	private Map<View, String> mViewUris = Collections.synchronizedMap(new WeakHashMap<View, String>());

	private FinalBitmap(Context context) {
		mContext = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/**
	 * 设置加载中显示的图片
	 */
	public FinalBitmap configLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
		return this;
	}

	/**
	 * 设置加载中显示的图片，null表示不显示
	 */
	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
		return this;
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, 0, 0);
	}

	/**
	 * 显示网络图片，宽高大于0时缩放为该大小
	 */
	public void display(final View imageView, final String uri, final int width, final int height) {
		mViewUris.put(imageView, uri);
		setBitmap(imageView, mLoadingBitmap);
		new Thread() {
			public void run() {
				final Bitmap bitmap = loadBitmap(uri, width, height);
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					public void run() {
						if (uri.equals(mViewUris.get(imageView))) {
							setBitmap(imageView, bitmap);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * A view that is not an ImageView throws ClassCastException in this stub; afinal instead sets
	 * the image as that view's background.
	 */
	private void setBitmap(View imageView, Bitmap bitmap) {
		((ImageView) imageView).setImageBitmap(bitmap);
	}

	private Bitmap loadBitmap(String uri, int width, int height) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap != null && width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			return bitmap;
		} catch (Exception e) {
			Log.e("FinalBitmap", uri + " " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
