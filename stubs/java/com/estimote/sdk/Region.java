// Stand-in for Estimote's SDK Region, which no registry here serves. Only the constructor
// MainActivity calls: a named region of beacons; a null UUID, major or minor means any.
package com.estimote.sdk;

public class Region {
    private final String identifier;
    private final String proximityUUID;
    private final Integer major;
    private final Integer minor;

    public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }
}
