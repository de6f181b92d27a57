package com.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {
	
	/**
	 * Returns null if decoding fails; any exception is logged and swallowed. The result is never
	 * smaller than the desired size unless the source already is.
	 */
	public static Bitmap decodeAndScaleImage(byte[] data, int desiredWidth, int desiredHeight) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
	        // Bounds-only pass: fills outWidth/outHeight without allocating pixels, so the scale
	        // can be chosen first.
	        o.inJustDecodeBounds = true;
	        BitmapFactory.decodeByteArray(data, 0, data.length, o);
	        
	        // Find the correct scale value. It should be a power of 2
	        int imageScale = 1;
	        // Example: 1000x800 with desired 200x200 gives scale 2, then 4 (250x200), and stops
	        // because 125 < 200.
	        while (true) {
	            if (o.outWidth / imageScale / 2 >= desiredWidth && o.outHeight / imageScale / 2 >= desiredHeight) { // Halve only while the result stays at least the desired size
	                imageScale *= 2;
	            } else {
	                break;
	            }
	        }
	        
	        // Decode the image into our bitmap
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // The decoder subsamples by this factor, so pixel memory shrinks by its square.
	        options.inSampleSize = imageScale;
	        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		catch (Exception e) {
			Log.e("decodeAndScaleImage", e.getMessage());
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static Bitmap downloadAndScaleBitmap(String imageUrl, int desiredWidth, int desiredHeight) {
		Bitmap bitmap = null;
		try {
			// Only spaces are escaped; other characters reach URL unchanged.
			imageUrl = imageUrl.replace(" ", "%20");
			Bitmap downloadedBitmap;
			try (InputStream in = new URL(imageUrl).openStream()) {
				downloadedBitmap = BitmapFactory.decodeStream(in);
			}
			// The downloaded data could not be decoded as an image
			if (downloadedBitmap == null) {
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The full-size image is re-encoded as PNG so a second decode can apply inSampleSize.
			// PNG ignores the quality argument.
			downloadedBitmap.compress(CompressFormat.PNG, 0, bos);
			byte[] imageAsBytes = bos.toByteArray();
			
			int imageWidth = downloadedBitmap.getWidth();
			int imageHeight = downloadedBitmap.getHeight();
			int imageScale = 1;
			while (true) {
	            // Same halving as decodeAndScaleImage, tracked on the real dimensions.
	            if (imageWidth / 2 >= desiredWidth && imageHeight / 2 >= desiredHeight) { // Halve only while the result stays at least the desired size
	            	imageWidth /= 2;
	            	imageHeight /= 2;
	                imageScale *= 2;
	            } else {
	                break;
	            }
	        }
			
			// Decode the image into our bitmap
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = imageScale;
	        bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options);
		}
		catch (MalformedURLException e) {
			// Only URL and I/O failures return null here; runtime exceptions propagate.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static byte[] downloadAndScaleBitmapBytes(String imageUrl, int desiredWidth, int desiredHeight) {
		byte[] bitmapBytes = null;
		try {
			imageUrl = imageUrl.replace(" ", "%20");
			Bitmap downloadedBitmap;
			try (InputStream in = new URL(imageUrl).openStream()) {
				downloadedBitmap = BitmapFactory.decodeStream(in);
			}
			// The downloaded data could not be decoded as an image
			if (downloadedBitmap == null) {
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			downloadedBitmap.compress(CompressFormat.PNG, 0, bos);
			byte[] imageAsBytes = bos.toByteArray();
			
			int imageWidth = downloadedBitmap.getWidth();
			int imageHeight = downloadedBitmap.getHeight();
			int imageScale = 1;
			while (true) {
	            if (imageWidth / 2 >= desiredWidth && imageHeight / 2 >= desiredHeight) { // Halve only while the result stays at least the desired size
	            	imageWidth /= 2;
	            	imageHeight /= 2;
	                imageScale *= 2;
	            } else {
	                break;
	            }
	        }
			
			// Decode the image into our bitmap
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = imageScale;
	        Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options);
	        ByteArrayOutputStream pbos = new ByteArrayOutputStream();
	        // The result is PNG bytes of the subsampled bitmap.
	        bitmap.compress(CompressFormat.PNG, 0, pbos);
	        bitmapBytes = pbos.toByteArray();
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmapBytes;
	}
}
