package com.torvefen.ibeacon;

/**
 * One iBeacon advertisement: proximity UUID, major, minor and tx power, with the MAC and RSSI of
 * the device that sent it.
 */
public class IBeacon {
    private static boolean hardwareEqualityEnforced = false;

    final String proximityUuid;
    final int major, minor, txPower;
    private final String deviceMac;
    private final int rssi;

    private IBeacon(String proximityUuid, int major, int minor, int txPower, String deviceMac, int rssi) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
        this.deviceMac = deviceMac;
        this.rssi = rssi;
    }

    /**
     * Reads a BLE scan record: an iBeacon is Apple's manufacturer data (0x4C 0x00) followed by
     * 0x02 0x15, a 16-byte proximity UUID, a 2-byte major, a 2-byte minor and a 1-byte tx power.
     * Returns null for any other advertisement.
     */
    static IBeacon fromScanData(byte[] scanRecord, int rssi, String deviceMac) {
        int i = 0;
        while (i + 1 < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            int p = i + 2;
            if (length == 0x1A && i + length < scanRecord.length && (scanRecord[i + 1] & 0xFF) == 0xFF
                    && scanRecord[p] == 0x4C && scanRecord[p + 1] == 0x00
                    && scanRecord[p + 2] == 0x02 && scanRecord[p + 3] == 0x15) {
                StringBuilder uuid = new StringBuilder();
                for (int b = 0; b < 16; b++) {
                    if (b == 4 || b == 6 || b == 8 || b == 10) {
                        uuid.append('-');
                    }
                    uuid.append(String.format("%02x", scanRecord[p + 4 + b] & 0xFF));
                }
                int major = ((scanRecord[p + 20] & 0xFF) << 8) | (scanRecord[p + 21] & 0xFF);
                int minor = ((scanRecord[p + 22] & 0xFF) << 8) | (scanRecord[p + 23] & 0xFF);
                return new IBeacon(uuid.toString(), major, minor, scanRecord[p + 24], deviceMac, rssi);
            }
            i += length + 1;
        }
        return null;
    }

    /**
     * With true, two sightings are equal only if their MACs match too, not only UUID, major and
     * minor.
     */
    public static void setHardwareEqualityEnforced(boolean e) {
        hardwareEqualityEnforced = e;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IBeacon)) {
            return false;
        }
        IBeacon other = (IBeacon) o;
        return proximityUuid.equals(other.proximityUuid) && major == other.major && minor == other.minor
                && (!hardwareEqualityEnforced || deviceMac.equalsIgnoreCase(other.deviceMac));
    }

    @Override
    public int hashCode() {
        return (proximityUuid.hashCode() * 31 + major) * 31 + minor;
    }
}
