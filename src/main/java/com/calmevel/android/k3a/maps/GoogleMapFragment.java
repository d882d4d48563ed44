package com.calmevel.android.k3a.maps;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Google Maps view fragment; screens reach the GoogleMap through getMapAsync.
 */
public class GoogleMapFragment extends SupportMapFragment {
}
