package com.torvefen.ibeacon;

/**
 * A set of iBeacons named by uniqueId. A null proximity UUID, major or minor matches any value.
 */
public class Region {
    final String uniqueId;
    private final String proximityUuid;
    private final Integer major, minor;

    public Region(String uniqueId, String proximityUuid, Integer major, Integer minor) {
        this.uniqueId = uniqueId;
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    boolean matchesIBeacon(IBeacon iBeacon) {
        return (proximityUuid == null || proximityUuid.equalsIgnoreCase(iBeacon.proximityUuid))
                && (major == null || major == iBeacon.major)
                && (minor == null || minor == iBeacon.minor);
    }
}
