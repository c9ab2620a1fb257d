package com.torvefen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.ServerStub;

/** The device's part for tests and the start runner: Bluetooth and GPS on, permissions granted. */
final class Device {
    static final String PHONE = "5550101";

    private Device() {
    }

    static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(PHONE);
        return app;
    }

    /** Starts the server stand-in on a free loopback port, seeded afresh, and points the app at it. */
    static ServerStub server() throws IOException {
        ServerStub server = ServerStub.start(0, "stubs/data.txt");
        String host = "http://127.0.0.1:" + server.port();
        System.setProperty("app.login_url", host + "/VBM/V3/api_login.php?");
        System.setProperty("app.api_url", host + "/VBM/V3/");
        System.setProperty("app.log_url", host + "/VBMLog/Log.php?");
        return server;
    }

    /** Runs the main looper until the condition holds, as replies from the network arrive. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
