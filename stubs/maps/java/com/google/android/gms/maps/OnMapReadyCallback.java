/*
 * Plain stand-in for Google Maps (the real map needs Google Play services and an API key): the callback
 * that receives the map once it is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
