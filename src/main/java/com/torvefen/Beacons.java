/*
 * Beacon record with the same five string fields and accessors as Beacons2. ShowData builds it
 * from Beacons2 by copying only MAC and vehicle, and BeconAdapter lists it by MAC. It is
 * Serializable, so it can travel in intents and bundles.
 */
package com.torvefen;

import java.io.Serializable;

public class Beacons implements Serializable {

    String Device_Type;
    String Becons_Type;
    String Beacon_MAC;
    String Notes;
    String Beacon_VEH;

    public String getDevice_Type() {
        return Device_Type;
    }

    public void setDevice_Type(String Device_Type) {
        this.Device_Type = Device_Type;
    }

    public String getBecons_Type() {
        return Becons_Type;
    }

    public void setBecons_Type(String Becons_Type) {
        this.Becons_Type = Becons_Type;
    }

    public String getBeacon_MAC() {
        return Beacon_MAC;
    }

    public void setBeacon_MAC(String Beacon_MAC) {
        this.Beacon_MAC = Beacon_MAC;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String Notes) {
        this.Notes = Notes;
    }

    public String getBeacon_VEH() {
        return Beacon_VEH;
    }

    public void setBeacon_VEH(String Beacon_VEH) {
        this.Beacon_VEH = Beacon_VEH;
    }
}
