package com.torvefen;

/**
 * One Bluetooth device seen by a scan: its MAC, name, signal strength and the row state
 * (check) that the scan screen gives it.
 */
public class DeviceModel {

    String mac, name, check;
    int rssi;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}
