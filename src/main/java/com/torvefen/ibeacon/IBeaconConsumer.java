package com.torvefen.ibeacon;

/**
 * A screen that binds to an IBeaconManager; told when the manager is ready for its notifiers.
 */
public interface IBeaconConsumer {
    void onIBeaconServiceConnect();
}
