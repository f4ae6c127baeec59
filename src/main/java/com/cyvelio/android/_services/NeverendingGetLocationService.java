/*
 * Keeps location updates running for as long as the service lives, registering itself with every
 * enabled provider except the passive one. Each fix goes two ways: to EventBus subscribers as an
 * event, and to the presenter made in onCreate. onStartCommand may run many times, and each run
 * drops the old registrations before adding new ones. onDestroy drops them for good.
 */
package com.cyvelio.android._services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.cyvelio.android.events_pojos.EventNewLocationFound;
import com.cyvelio.android.presenter.MainPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Follows the device's location while the app has permission: each fix is posted as
 * EventNewLocationFound and sent to the server. It is sticky, so the system restarts it.
 */
public class NeverendingGetLocationService extends Service implements LocationListener {

    /**
     * A fix is asked for every minute, or after 50 m of movement.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 50;

    private LocationManager locationManager;
    private MainPresenter presenter;

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = new MainPresenter();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Either permission is enough. Only when both are missing does the service stop itself,
        // and START_NOT_STICKY keeps the system from restarting it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Without this, each further start command would add a second registration per provider,
        // and every fix would then be handled twice.
        locationManager.removeUpdates(this);
        // Only providers enabled right now are asked. One enabled later is not used until the next
        // start command, since onProviderEnabled does nothing.
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        EventBus.getDefault().post(new EventNewLocationFound(location));
        presenter.callSendLocation(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
