// Stand-in for Google Maps' MarkerOptions: the position of a marker to add; nothing is drawn, so
// its anchor and icon are taken and left unused.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
