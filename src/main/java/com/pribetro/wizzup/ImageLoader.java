/*
 * DisplayImage first records which URL each view last asked for. It then either shows a bitmap
 * held in memory or clears the view and queues a PhotosLoader. The loader takes the bitmap from a
 * cache file or downloads it (getBitmap), keeps it in memory and posts it to the main thread. It
 * checks the view's latest URL both before the work and before showing the result. clearCache
 * empties both caches.
 */
package com.pribetro.wizzup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads images from URLs into ImageViews off the main thread. Bitmaps are kept in memory and
 * their files in the cache directory. A view reused for another URL before its image arrives
 * does not get the old image.
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader shares this pool. At most five loads run at once, and the rest
	 * wait in its queue.
	 */
	static ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Synchronized because worker threads write to it while the main thread reads it. Entries stay
	 * until clearCache runs.
	 */
	Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are no longer used be collected. The value is the URL most recently
	 * requested for that view.
	 */
	Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	Handler handler = new Handler(Looper.getMainLooper());
	File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(String url, ImageView imageView) {
		// This must be recorded before the loader is queued, because the loader compares against
		// this entry.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Clearing the view keeps a reused view from showing its previous picture while the
			// new one loads.
			imageView.setImageDrawable(null);
			executorService.submit(new PhotosLoader(url, imageView));
		}
	}

	private Bitmap getBitmap(String url) {
		// The file name is the decimal hashCode of the URL, so the same URL finds the same file
		// across instances and runs.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		// decodeFile returns null for a missing or undecodable file, and the code then goes on to
		// download it.
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null)
			return b;
		try {
			InputStream is = new URL(url).openStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) != -1)
				os.write(buffer, 0, count);
			os.close();
			is.close();
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting the partly written file makes a later call download again instead of
			// decoding a fragment.
			f.delete();
			return null;
		}
	}

	class PhotosLoader implements Runnable {
		String url;
		ImageView imageView;

		PhotosLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		public void run() {
			// Skips the download if the view has been given another URL since the load was queued.
			if (imageViewReused())
				return;
			final Bitmap bmp = getBitmap(url);
			// On failure nothing is posted, and the view stays empty as DisplayImage left it.
			if (bmp == null)
				return;
			memoryCache.put(url, bmp);
			// The bitmap is set on the main thread. The check is repeated because the view may
			// have been reused during the download.
			handler.post(new Runnable() {
				public void run() {
					if (!imageViewReused())
						imageView.setImageBitmap(bmp);
				}
			});
		}

		boolean imageViewReused() {
			// True whenever the view's latest request is not this loader's URL.
			return !url.equals(imageViews.get(imageView));
		}
	}

	public void clearCache() {
		memoryCache.clear();
		// Removes every file directly in the cache directory, not only the images written here. A
		// null result, meaning the directory cannot be listed, deletes nothing.
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
