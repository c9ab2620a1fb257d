/*
 * Keeps one BLE scan running while at least one consumer is bound. Scan results are parsed in the
 * callback and posted to the main looper, where found records each sighting in seen and reports
 * monitor entries at once. The self-rescheduling rangeReport then flushes seen to the range
 * notifier each period and checks monitored regions for exit. Regions and notifiers are read on
 * every run, so they can be set before or after bind.
 */
package com.torvefen.ibeacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds iBeacons with a BLE scan while a consumer is bound, and reports them on the main thread:
 * about once a second to the range notifier for each ranged region, and on entering or leaving
 * each monitored region to the monitor notifier.
 */
public class IBeaconManager {
    /**
     * Exits are checked only on these ticks. If a beacon was last seen at 5000 ms, the tick at
     * 15000 gives 10000, which is not above EXIT_PERIOD; the exit comes at the 16000 tick.
     */
    private static final long RANGE_PERIOD = 1000;
    private static final long EXIT_PERIOD = 10000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IBeaconConsumer> consumers = new ArrayList<>();
    /**
     * Keyed by uniqueId, so starting a region again with the same id replaces it, and the regions
     * are reported in insertion order.
     */
    private final Map<String, Region> rangedRegions = new LinkedHashMap<>();
    private final Map<String, Region> monitoredRegions = new LinkedHashMap<>();
    /** Monitored regions now entered, with the time their last iBeacon was seen. */
    private final Map<String, Long> lastSeenInRegion = new HashMap<>();
    /** The latest sighting of each iBeacon since the last range report. */
    private final Map<IBeacon, IBeacon> seen = new LinkedHashMap<>();
    private RangeNotifier rangeNotifier;
    private MonitorNotifier monitorNotifier;
    private BluetoothAdapter bluetoothAdapter;

    private IBeaconManager(Context context) {
        this.context = context;
    }

    /** Only keeps the context: a caller's field initializer may run before it is usable. */
    public static IBeaconManager getInstanceForApplication(Context context) {
        // Each call makes a new manager, so a caller must bind and unbind on the same instance.
        return new IBeaconManager(context);
    }

    public void setRangeNotifier(RangeNotifier notifier) {
        rangeNotifier = notifier;
    }

    public void setMonitorNotifier(MonitorNotifier notifier) {
        monitorNotifier = notifier;
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.put(region.uniqueId, region);
    }

    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        monitoredRegions.put(region.uniqueId, region);
    }

    /** Starts the scan for the first consumer, then tells the consumer it is connected. */
    public void bind(IBeaconConsumer consumer) {
        // A repeated bind by the same consumer is ignored and does not call
        // onIBeaconServiceConnect again.
        if (consumers.contains(consumer)) {
            return;
        }
        consumers.add(consumer);
        // Only the first consumer starts the scan and the report loop, so one scan and one
        // rangeReport chain serve every consumer.
        if (consumers.size() == 1) {
            bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            bluetoothAdapter.startLeScan(scanCallback);
            handler.postDelayed(rangeReport, RANGE_PERIOD);
        }
        consumer.onIBeaconServiceConnect();
    }

    /** Stops the scan once the last consumer is gone. */
    public void unBind(IBeaconConsumer consumer) {
        // remove returns false for a consumer that was never bound, so a second unbind cannot stop
        // the scan for others.
        if (consumers.remove(consumer) && consumers.isEmpty()) {
            bluetoothAdapter.stopLeScan(scanCallback);
            // Drops every pending callback on this handler, both the next rangeReport and any
            // posted found calls, so nothing reports after the last unbind.
            handler.removeCallbacksAndMessages(null);
            seen.clear();
        }
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Only iBeacon sightings are posted to the main handler, so seen is changed only by
            // main-looper code.
            final IBeacon iBeacon = IBeacon.fromScanData(scanRecord, rssi, device.getAddress());
            if (iBeacon != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        found(iBeacon);
                    }
                });
            }
        }
    };

    private void found(IBeacon iBeacon) {
        if (consumers.isEmpty()) {
            return;
        }
        // put on an existing key would keep its old place and key; removing first moves this
        // sighting to the end, so seen stays ordered by latest sighting.
        seen.remove(iBeacon);
        seen.put(iBeacon, iBeacon);
        for (Region region : monitoredRegions.values()) {
            // put returns the previous time, which is null only for the first sighting since
            // entry. Entry is therefore announced once per stay, while each sighting refreshes the
            // exit timer, even when no notifier is set.
            if (region.matchesIBeacon(iBeacon)
                    && lastSeenInRegion.put(region.uniqueId, SystemClock.elapsedRealtime()) == null
                    && monitorNotifier != null) {
                monitorNotifier.didEnterRegion(region);
                monitorNotifier.didDetermineStateForRegion(MonitorNotifier.INSIDE, region);
            }
        }
    }

    private final Runnable rangeReport = new Runnable() {
        @Override
        public void run() {
            for (Region region : rangedRegions.values()) {
                List<IBeacon> inRegion = new ArrayList<>();
                for (IBeacon iBeacon : seen.values()) {
                    if (region.matchesIBeacon(iBeacon)) {
                        inRegion.add(iBeacon);
                    }
                }
                // Regions with no sightings in this period get no callback, so an empty list is
                // never delivered.
                if (!inRegion.isEmpty() && rangeNotifier != null) {
                    rangeNotifier.didRangeBeaconsInRegion(inRegion, region);
                }
            }
            // Clearing after each report means the next report holds only sightings from the
            // following period.
            seen.clear();
            long now = SystemClock.elapsedRealtime();
            for (Region region : monitoredRegions.values()) {
                Long lastSeen = lastSeenInRegion.get(region.uniqueId);
                if (lastSeen != null && now - lastSeen > EXIT_PERIOD) {
                    lastSeenInRegion.remove(region.uniqueId);
                    if (monitorNotifier != null) {
                        monitorNotifier.didExitRegion(region);
                        monitorNotifier.didDetermineStateForRegion(MonitorNotifier.OUTSIDE, region);
                    }
                }
            }
            handler.postDelayed(this, RANGE_PERIOD);
        }
    };
}
