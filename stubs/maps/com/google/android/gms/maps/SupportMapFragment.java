// Stand-in for Google Maps (com.google.android.gms.maps) for this project, with no rendering.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Can be inflated from a layout's fragment tag. It owns one GoogleMap from the start, so getMap()
 * works as soon as the fragment is found, and shows an empty FrameLayout.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	/**
	 * Never null here, while Google Maps returns null until the map view exists.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
