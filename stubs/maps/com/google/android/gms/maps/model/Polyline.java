// Stand-in for Google Maps (com.google.android.gms.maps) for this project, with no rendering.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A line on a GoogleMap; remove() takes its options out of that map's polyline list.
 */
public final class Polyline {

	private final List<PolylineOptions> mapPolylines;
	private final PolylineOptions options;

	/**
	 * Public here, while in Google Maps only GoogleMap.addPolyline creates a Polyline.
	 */
	public Polyline(List<PolylineOptions> mapPolylines, PolylineOptions options) {
		this.mapPolylines = mapPolylines;
		this.options = options;
	}

	public void remove() {
		mapPolylines.remove(options);
	}
}
