// Stand-in for Google Maps (com.google.android.gms.maps) for this project, with no rendering.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what a screen puts on the map, so it can be read back: the markers, the polylines still
 * on the map, the last camera target and zoom, and the my-location flag.
 */
public class GoogleMap {

	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public LatLng cameraTarget;
	public float cameraZoom;
	public boolean myLocationEnabled;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	/** Same as moveCamera: there is no animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Returns nothing, while Google Maps' addMarker returns a Marker.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public Polyline addPolyline(PolylineOptions options) {
		polylines.add(options);
		return new Polyline(polylines, options);
	}
}
