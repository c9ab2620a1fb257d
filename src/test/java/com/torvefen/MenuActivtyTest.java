/*
 * Tests MenuActivty, with setUp saving jdoe and the phone number Device.PHONE as the stored
 * credentials the menu loads with. loadedMenu opens the screen and waits for its beacon list,
 * which arrives asynchronously. The tests cover an unknown NTID, an offline start with a retry
 * dialog, reuse of Volley's dispatcher threads across loads, and the two logout outcomes set by
 * the remember-me preferences.
 */
package com.torvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivtyTest extends WithServer {
    private SharedPreferenceConstant shf;

    @Before
    public void setUp() {
        shf = new SharedPreferenceConstant(app);
        shf.SaveSharedPrefString(SharedPreferenceConstant.USERNAME, "jdoe");
        shf.SaveSharedPrefString(SharedPreferenceConstant.PASSWORD, Device.PHONE);
    }

    private MenuActivty loadedMenu() {
        MenuActivty menu = Robolectric.setupActivity(MenuActivty.class);
        // A null list means the load has not finished, and the tests that check toasts or sizes
        // need it done.
        Device.waitUntil("the data", () -> menu.beaconsArrayList != null);
        return menu;
    }

    @Test
    public void anNtidWithoutDataGoesBackToLogin() {
        // Overriding the saved name makes the load come back without data.
        shf.SaveSharedPrefString(SharedPreferenceConstant.USERNAME, "stranger");
        MenuActivty menu = loadedMenu();
        assertEquals("Your NTID is not suitable for this application.", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineOffersARetryThatLoadsTheData() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The original mobile info is kept so that connectivity can be restored before the retry.
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With both mobile and Wi-Fi reported disconnected, the menu shows a retry dialog instead
        // of loading.
        MenuActivty menu = Robolectric.setupActivity(MenuActivty.class);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("Please check internet connection",
                ((TextView) retry.findViewById(R.id.txt_Error)).getText().toString());

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        retry.findViewById(R.id.btn_Retry).performClick();
        Device.waitUntil("the data", () -> menu.beaconsArrayList != null);
        assertEquals(6, menu.beaconsArrayList.size());
    }

    @Test
    public void everyLoadSendsThroughTheOneRequestQueue() {
        loadedMenu();
        // A Volley RequestQueue starts NetworkDispatcher threads, so an unchanged count after a
        // second load means no new queue was started.
        long dispatchers = volleyThreads();
        loadedMenu();
        assertEquals(dispatchers, volleyThreads());
    }

    private static long volleyThreads() {
        // Counts the live threads in the JVM that are Volley network dispatchers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    private Activity logOut() {
        MenuActivty menu = loadedMenu();
        // Logout asks for confirmation in an AlertDialog, and its positive button confirms.
        menu.findViewById(R.id.btn_logout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted after the confirmation, and the
        // next-activity check depends on that work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        return menu;
    }

    @Test
    public void logoutForgetsTheUserOrOnlyTheRememberedState() {
        logOut();
        // Without remember-me, logout clears the saved name.
        assertEquals("", shf.getSharedPrefString(SharedPreferenceConstant.USERNAME));

        shf.SaveSharedPrefString(SharedPreferenceConstant.USERNAME, "jdoe");
        SharedPreferences login = app.getSharedPreferences("loginPrefs", Activity.MODE_PRIVATE);
        // With saveLogin and checkremember set, logout keeps the name and only resets
        // checkremember to No.
        login.edit().putBoolean("saveLogin", true).putString("checkremember", "Yes").commit();
        logOut();
        assertEquals("jdoe", shf.getSharedPrefString(SharedPreferenceConstant.USERNAME));
        assertEquals("No", login.getString("checkremember", ""));
    }
}
