/*
 * The task holds one Consumer, bound in whichever constructor is used to that activity's
 * handleGetDirectionsResult, so the rest of the task works the same for both activity types. The
 * route is built on the background thread from string values in the parameter map. Any exception,
 * from a missing key or text that is not a number, becomes a null result.
 */
package com.ralnetix.navigationapplication;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Builds the route for findDirections of both map screens (this package's NavigationActivity and
 * com.dravofen.NavigationActivity). No directions service is used: the route is the straight line
 * from the user's position to the destination. The result goes to the screen's
 * handleGetDirectionsResult on the UI thread; nothing is handed over when a position is missing
 * or not a number.
 */
public class GetDirectionsAsyncTask extends AsyncTask<Map<String, String>, Object, ArrayList<LatLng>> {

	public static final String USER_CURRENT_LAT = "user_current_lat";
	public static final String USER_CURRENT_LONG = "user_current_long";
	public static final String DESTINATION_LAT = "destination_lat";
	public static final String DESTINATION_LONG = "destination_long";
	public static final String DIRECTIONS_MODE = "directions_mode";

	/**
	 * Bound once at construction; it is called only from onPostExecute, so the activity always
	 * receives the route on the UI thread.
	 */
	private final Consumer<ArrayList<LatLng>> handler;

	public GetDirectionsAsyncTask(NavigationActivity activity) {
		handler = activity::handleGetDirectionsResult;
	}

	public GetDirectionsAsyncTask(com.dravofen.NavigationActivity activity) {
		handler = activity::handleGetDirectionsResult;
	}

	@Override
	protected ArrayList<LatLng> doInBackground(Map<String, String>... params) {
		try {
			Map<String, String> paramMap = params[0];
			ArrayList<LatLng> points = new ArrayList<LatLng>();
			// The user's point comes first and the destination second; for example lat "25.1",
			// long "55.2" and destination "25.3", "55.4" give [(25.1, 55.2), (25.3, 55.4)]. A
			// missing key passes null to Double.parseDouble, which throws and gives a null result.
			points.add(new LatLng(Double.parseDouble(paramMap.get(USER_CURRENT_LAT)),
					Double.parseDouble(paramMap.get(USER_CURRENT_LONG))));
			points.add(new LatLng(Double.parseDouble(paramMap.get(DESTINATION_LAT)),
					Double.parseDouble(paramMap.get(DESTINATION_LONG))));
			return points;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<LatLng> result) {
		// When parsing failed, the handler is not called at all.
		if (result != null) {
			handler.accept(result);
		}
	}
}
