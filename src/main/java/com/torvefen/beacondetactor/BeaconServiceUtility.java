package com.torvefen.beacondetactor;

import android.content.Context;

import com.torvefen.ibeacon.IBeaconConsumer;
import com.torvefen.ibeacon.IBeaconManager;

/**
 * Binds a screen to the iBeacon manager while it is started, and unbinds it when it stops.
 */
public class BeaconServiceUtility {

    public BeaconServiceUtility(Context context) {
    }

    public void onStart(IBeaconManager iBeaconManager, IBeaconConsumer consumer) {
        iBeaconManager.bind(consumer);
    }

    public void onStop(IBeaconManager iBeaconManager, IBeaconConsumer consumer) {
        iBeaconManager.unBind(consumer);
    }
}
