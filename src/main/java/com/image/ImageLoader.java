/*
 * Wraps a Context, which the constructor stores once in a final field.
 */
package com.image;

import android.content.Context;

/**
 * Screens make one of these with the application context; nothing else is asked of it yet.
 */
public class ImageLoader {

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}
}
