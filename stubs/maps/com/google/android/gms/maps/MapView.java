// Stand-in for Google Maps (com.google.android.gms.maps) for this project, with no rendering.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty view; the screens only declare fields of this type.
 */
public class MapView extends FrameLayout {

	public MapView(Context context, AttributeSet attrs) {
		// Lacks onCreate, onResume and the other lifecycle calls that the Maps MapView needs.
		super(context, attrs);
	}
}
