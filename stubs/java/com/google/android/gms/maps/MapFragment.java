/*
 * Stand-in for MapFragment of the Google Maps Android API v2 (com.google.android.gms.maps), which
 * Maven Central does not serve. A framework Fragment (it can be named in a layout's <fragment>)
 * whose view is the stand-in GoogleMap's view.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private GoogleMap mMap;

	public MapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMap = new GoogleMap(inflater.getContext());
		return mMap.getView();
	}

	/** Null until the fragment's view is created, as in the library. */
	public final GoogleMap getMap() {
		return mMap;
	}
}
