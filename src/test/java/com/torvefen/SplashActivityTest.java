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
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    public void opensMenuOnlyForASavedUserStillRemembered() {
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
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(splash).getNextStartedActivity().getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.setupActivity(SplashActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(5, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(splash.isFinishing());
    }
}
