package com.torvefen.ibeacon;

import java.util.Collection;

/**
 * Gets, about once a second, the iBeacons seen since the last call that match a ranged region.
 */
public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region);
}
