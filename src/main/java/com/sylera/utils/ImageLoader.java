/*
 * Each loadImage call starts its own AsyncTask. The injected downloader runs in the background
 * with the path and size, and the bitmap is set on the view back on the main thread. A null bitmap
 * leaves the view's current image in place.
 */
package com.sylera.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads an image off the main thread through its downloader and sets it on the ImageView.
 */
public class ImageLoader {

	public interface ImageDownloader {
		Bitmap download(String path, int width, int height);
	}

	private ImageDownloader downloader;

	public ImageLoader(ImageDownloader downloader) {
		this.downloader = downloader;
	}

	public void loadImage(final String path, final int width, final int height,
			final ImageView imageView) {
		new AsyncTask<Object, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Object... params) {
				return downloader.download(path, width, height);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
