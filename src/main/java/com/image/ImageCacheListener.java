/*
 * Callback with empty default methods, so subclasses override only the outcome they need.
 */
package com.image;

import android.graphics.Bitmap;

public class ImageCacheListener {
	public void onSuccess(ImageInfo imageInfo, Bitmap bitmap) {}
	public void onFailure(Throwable error, ImageInfo imageInfo) {}
}
