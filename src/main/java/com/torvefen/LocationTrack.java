/*
 * Reads the device's position once, at construction. It tries the GPS provider and then the
 * network provider, takes the first enabled one's last known fix, and asks that provider for one
 * fresh update, which onLocationChanged stores over the fix. canGetLocation says whether an
 * enabled provider accepted the request. The getters read whichever fix is current, and
 * showSettingsAlert offers the location settings screen.
 */
package com.torvefen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's location from the GPS provider, else the network provider: the last known fix,
 * kept up to date by one fresh update from that provider.
 */
public class LocationTrack implements LocationListener {

    private final Context mContext;
    /**
     * Set only when an enabled provider accepted the update request. It stays false if both
     * providers are disabled or each throws SecurityException.
     */
    private boolean canGetLocation = false;
    /**
     * May stay null even when canGetLocation is true, because a provider can have no last known
     * fix; the getters then return 0.
     */
    private Location location;

    public LocationTrack(Context context) {
        mContext = context;
        getLocation();
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // GPS comes first in the array, so the network provider is tried only when GPS is disabled
        // or refuses permission.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            try {
                location = locationManager.getLastKnownLocation(provider);
                // A null Looper makes the update arrive on the calling thread's looper.
                locationManager.requestSingleUpdate(provider, this, null);
                canGetLocation = true;
                // Returning here keeps the network provider from replacing a GPS result.
                return;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public double getAltitude() {
        return location == null ? 0 : location.getAltitude();
    }

    public double getAccuracy() {
        return location == null ? 0 : location.getAccuracy();
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS is not Enabled!")
                .setMessage("Do you want to turn on GPS?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the last known fix with the requested update, so later getter calls see the
        // newer position.
        this.location = location;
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
}
