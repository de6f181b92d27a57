// Stand-in for Google Maps (com.google.android.gms.maps) for this project, with no rendering.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Where the camera goes. A zoom of 0 means none was given (bounds updates).
 */
public final class CameraUpdate {

	/**
	 * These fields are public here, while Google Maps' CameraUpdate exposes no target or zoom.
	 */
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
