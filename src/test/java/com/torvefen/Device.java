package com.torvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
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

    /** Logs jdoe in as a saved user and opens the menu once its data is loaded. */
    static MenuActivty menu() {
        new SharedPreferenceConstant(RuntimeEnvironment.getApplication())
                .SaveSharedPrefString(SharedPreferenceConstant.USERNAME, "jdoe");
        MenuActivty menu = Robolectric.setupActivity(MenuActivty.class);
        waitUntil("the data", () -> menu.beaconsArrayList != null);
        return menu;
    }

    /** Clicks a button on a screen and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        return started(from, screen);
    }

    /** Opens the screen that a screen has just started, which must be of that class. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Types into an autocomplete field and taps the first suggestion. */
    static void pick(AutoCompleteTextView field, String text) {
        field.setText(text);
        waitUntil("suggestions for " + text, () -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals(text, field.getText().toString());
    }

    /** A BLE advertisement from the device with that MAC, heard by every scan now running. */
    static void advertise(String mac, int rssi, byte[] scanRecord) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(adapter.getRemoteDevice(mac), rssi, scanRecord);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as replies from the network arrive. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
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
