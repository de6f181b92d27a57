/*
 * Downloads the whole response into memory first and then passes the bytes to
 * BitmapUtils.decodeAndScaleImage with the same size for width and height, so decoding starts only
 * after the full download.
 */
package com.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

	/**
	 * Downloads the image and decodes it subsampled by a power of 2 while it stays at least size
	 * pixels on each side. Returns null on any failure (bad URL, network error, not an image)
	 * and never throws.
	 */
	public Bitmap getImagefromURL(String url, int size) {
		HttpURLConnection connection = null;
		try {
			// Only spaces are escaped; any other character in the URL is passed on as given.
			connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			in.close();
			return BitmapUtils.decodeAndScaleImage(bos.toByteArray(), size, size);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both success and failure, so the connection is released even when reading or
			// decoding throws.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
