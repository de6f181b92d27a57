// Stand-in for Google Maps (com.google.android.gms.maps) for this project, with no rendering.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	/** Hue in degrees on the colour wheel. */
	public static final float HUE_BLUE = 240.0f;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		// Needs no initialization here, while Google Maps throws until its maps library is
		// initialized.
		return new BitmapDescriptor(hue);
	}
}
