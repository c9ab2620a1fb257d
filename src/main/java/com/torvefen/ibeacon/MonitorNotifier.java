package com.torvefen.ibeacon;

/**
 * Told when the first iBeacon of a monitored region appears and when none has been seen for a
 * while.
 */
public interface MonitorNotifier {
    int INSIDE = 1;
    int OUTSIDE = 0;

    void didEnterRegion(Region region);

    void didExitRegion(Region region);

    void didDetermineStateForRegion(int state, Region region);
}
