package com.image;

import android.widget.ImageView;

// Shows the image found at a URL in an ImageView
public abstract interface ImagesByUrlProjector {
	/**
	 * The URL goes through as given; this contract sets no encoding rule.
	 */
	public abstract void displayImage(String url, ImageView imageView);
}
