package com.pribetro.wizzup;

import android.widget.ImageView;

/**
 * Shows the image at a URL in an ImageView; the work is done by ImageLoader.
 */
public class ImageDownloader {

	/**
	 * The new loader's memory cache is used only by this call. The file cache and the thread pool
	 * are shared with other loaders.
	 */
	public void download(String url, ImageView imageView) {
		new ImageLoader(imageView.getContext()).DisplayImage(url, imageView);
	}
}
