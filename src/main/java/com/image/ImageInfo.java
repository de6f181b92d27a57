/*
 * Mutable holder for one image request's source, target size, encoding and listener.
 */
package com.image;

import android.graphics.Bitmap;

public class ImageInfo {
	public String id = null;
	public String imageUrl = null;
	/**
	 * Width and height start at -1, which no real pixel size can be.
	 */
	public int width = -1;
	public int height = -1;
	public Bitmap.CompressFormat format;
	public int quality = 100;
	public boolean sample = true;
	public ImageCacheListener listener = null;
}
