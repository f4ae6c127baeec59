// Stand-in for Google Maps' UiSettings: the map's UI switches; nothing is drawn, so they change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
