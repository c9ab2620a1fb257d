/*
 * Tests SplashActivity, which checks Bluetooth, GPS and permissions, then after a delay opens
 * either login or the menu. Each test prepares the device with Device.prepare(). startedAfterDelay
 * runs the main looper in simulated time and fixes when the next screen starts: none by 2.9
 * seconds, and one by 3.1 seconds with the splash finishing.
 */
package com.torvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void device() {
        app = Device.prepare();
    }

    private Intent startedAfterDelay(SplashActivity splash) {
        // Waiting 2900 ms and then 200 more places the start between 2.9 and 3.1 seconds;
        // getNextStartedActivity also removes the intent it returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensLoginAfterItsDelay() {
        Intent next = startedAfterDelay(Robolectric.setupActivity(SplashActivity.class));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPhoneWithoutBluetoothStillReachesLogin() {
        // With no Bluetooth support, the delay still leads to login.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Intent next = startedAfterDelay(Robolectric.setupActivity(SplashActivity.class));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void opensMenuOnlyForASavedUserStillRemembered() {
        // A saved name alone is not enough: checkremember must be Yes for the menu to open, and No
        // sends the same user to login.
        new SharedPreferenceConstant(app).SaveSharedPrefString(SharedPreferenceConstant.USERNAME, "jdoe");
        app.getSharedPreferences("loginPrefs", Activity.MODE_PRIVATE).edit().putString("checkremember", "Yes").commit();
        Intent next = startedAfterDelay(Robolectric.setupActivity(SplashActivity.class));
        assertEquals(MenuActivty.class.getName(), next.getComponent().getClassName());

        app.getSharedPreferences("loginPrefs", Activity.MODE_PRIVATE).edit().putString("checkremember", "No").commit();
        next = startedAfterDelay(Robolectric.setupActivity(SplashActivity.class));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void asksForBluetoothThenGpsThenPermissions() {
        // With Bluetooth off, the splash asks to enable it, and a cancelled answer finishes it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent enable = shadowOf(splash).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(splash).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With GPS off, a dialog is showing once setup completes.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.setupActivity(SplashActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Denying one permission makes the splash request five at once.
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        splash = Robolectric.setupActivity(SplashActivity.class);
        Intent asked = shadowOf(splash).getNextStartedActivity();
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(5, names.length);
        // The splash waits on the answer longer than the delay that would otherwise open the next
        // screen, so after 4 seconds it is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(splash.isFinishing());
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // The answer grants the first four names and denies the fifth, which leads to the alert
        // below.
        shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {granted, granted, granted, granted, denied}));
        assertEquals("You have to allow permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
