/*
 * Drives the beacon scan screen end to end under Robolectric against the server in the inherited
 * field. setUp logs in, opens the screen from the menu and advertises five MACs, so each test
 * starts from the same list. The helpers read rows and their check state, tap a row's dialog
 * button and open the screen it starts, then return that screen's result so the list reloads. The
 * tests then assert the row's colour or the server's data.
 */
package com.torvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The scan screen, started from the menu's Scan Beacon, and the screens its rows lead to. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest extends WithServer {
    /**
     * An empty scan record carries no iBeacon fields, so IBeacon.fromScanData returns null for it.
     */
    private static final byte[] NO_RECORD = new byte[0];
    private DeviceListActivity scan;

    @Before
    public void setUp() {
        // Device.menu waits until the beacon data is loaded, so the scan screen opens with it
        // available.
        scan = Device.open(Device.menu(), R.id.btn_scan_beacon, DeviceListActivity.class);
        // The RSSIs all differ, so the strongest-first order is fixed: 01 (-50), 99 (-60), 04
        // (-70), 02 (-80), 03 (-90). The row positions used below rely on this order.
        Device.advertise("AC:23:3F:00:00:04", -70, NO_RECORD);
        Device.advertise("AC:23:3F:00:00:01", -50, NO_RECORD);
        Device.advertise("AC:23:3F:00:00:99", -60, NO_RECORD);
        Device.advertise("AC:23:3F:00:00:02", -80, NO_RECORD);
        Device.advertise("AC:23:3F:00:00:03", -90, NO_RECORD);
    }

    private String row(int position, int id) {
        return ((TextView) scan.newDevicesListView.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * The row's check value, a colour string that the scan screen sets from the row's pairing
     * state.
     */
    private String state(int position) {
        return scan.deviceListtest.get(position).getCheck();
    }

    /** Taps a row and the dialog button with that text, and opens the screen it starts. */
    private <T extends Activity> T tap(int position, String button, Class<T> screen) {
        scan.newDevicesListView.getChildAt(position).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button chosen = dialog.findViewById(R.id.btn_unpair);
        // The first dialog button's label follows the row's state. If it is not the requested one,
        // Find maps to btn_find and any other label to btn_update, and the assert checks that the
        // label matches.
        if (!button.equals(chosen.getText().toString())) {
            chosen = dialog.findViewById(button.equals("Find") ? R.id.btn_find : R.id.btn_update);
        }
        assertEquals(button, chosen.getText().toString());
        chosen.performClick();
        // A null screen only presses the button, for choices that open nothing.
        return screen == null ? null : Device.started(scan, screen);
    }

    /** Hands a finished screen's result back and waits for the list to show the row's new state. */
    private void refreshedTo(Activity screen, int position, String colour) {
        Device.returnTo(scan, screen);
        // The list reloads from the server after the result, so this waits for the colour instead
        // of checking once.
        Device.waitUntil("row " + position + " " + colour, () -> colour.equals(state(position)));
    }

    /** Presses a screen's button, which posts its request and closes the screen on the reply. */
    private void submit(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The screen finishes only after the server replies, so isFinishing marks the request as
        // complete.
        Device.waitUntil("the reply", screen::isFinishing);
    }

    @Test
    public void listsBeaconsStrongestFirstColouredByState() {
        // Green #F2FFE5 marks a paired beacon, blue #E5FEFF a known one that is not paired, and
        // pink #FDE8F1 an unknown one, as the pair, unpair, add and remove tests show by moving
        // rows between these states.
        assertEquals("AC233F000001", row(0, R.id.txt_beacon));
        assertEquals("SS1001", row(0, R.id.txt_Equipment));
        assertEquals("Servisaver", row(0, R.id.txt_type));
        assertEquals("#F2FFE5", state(0));
        assertEquals("AC233F000099", row(1, R.id.txt_beacon));
        assertEquals("#FDE8F1", state(1));
        assertEquals("AC233F000004", row(2, R.id.txt_beacon));
        assertEquals("#E5FEFF", state(2));
        assertEquals("-70", row(2, R.id.txt_rssi));

        // The scan icon toggles: the first click stops the scan and leaves no LE callback, and the
        // second starts exactly one again.
        scan.findViewById(R.id.img_Scan).performClick();
        assertTrue(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        scan.findViewById(R.id.img_Scan).performClick();
        assertEquals(1, shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        shadowOf(Looper.getMainLooper()).idle();
        // Restarting clears the old rows before any new advertisement arrives.
        assertEquals(0, scan.newDevicesListView.getChildCount());
    }

    @Test
    public void choosingARowReturnsThatDevice() {
        scan.newDevicesListView.performItemClick(scan.newDevicesListView.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("AC:23:3F:00:00:01", shadowOf(scan).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
    }

    @Test
    public void anEmptyBeaconTableIsReportedOnce() {
        int shown = ShadowDialog.getShownDialogs().size();
        // Two empty lists must raise exactly one dialog, counted against the dialogs already
        // shown.
        scan.ShowData(new ArrayList<>(), new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aDeviceWithoutBluetoothClosesTheScreen() {
        // With Bluetooth unsupported, the screen is expected to finish during onCreate.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<DeviceListActivity> none = Robolectric.buildActivity(DeviceListActivity.class).create();
        assertTrue(none.get().isFinishing());
        none.destroy();
    }

    @Test
    public void reportsTheScanToTheLogServerEveryThirtySeconds() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        // A last known GPS fix and a sticky battery broadcast of 57 out of 100 supply the report's
        // position and battery fields.
        shadowOf(scan.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        scan.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Advancing the clock 30 s fires the periodic report; waitUntil then lets the network
        // reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Device.waitUntil("a report", () -> !server.reports().isEmpty());
        String report = server.reports().get(0);
        // Info carries the strongest beacon's MAC without colons and its RSSI of -50, between
        // empty fields.
        assertTrue(report, report.contains("\"Info\":\"i,AC233F000001,,,,,-50,,\""));
        assertTrue(report, report.contains("\"Latitude\":51.5"));
        assertTrue(report, report.contains("\"BatteryChargePercent\":57"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void findShowsABeaconItsEquipmentAndItsSignal() {
        FindActivity find = tap(2, "Find", FindActivity.class);
        assertEquals("AC233F000004", text(find, R.id.txt_beacon));
        assertEquals("Not Paired", text(find, R.id.txt_type));
        Device.advertise("AC:23:3F:00:00:04", -60, NO_RECORD);
        // The shown figure is 80 at -60, 95 at -45 and 10 at -130, which is 140 plus the RSSI for
        // each of these readings.
        assertEquals("80", text(find, R.id.txt_Equipments));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.advertise("AC:23:3F:00:00:04", -45, NO_RECORD);
        assertEquals("95", text(find, R.id.txt_Equipments));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.advertise("AC:23:3F:00:00:04", -130, NO_RECORD);
        assertEquals("10", text(find, R.id.txt_Equipments));
        find.findViewById(R.id.btn_Pair).performClick();
        // Pair starts a screen carrying the colonless MAC in the result extra.
        assertEquals("AC233F000004", shadowOf(find).getNextStartedActivity().getStringExtra("result"));

        // Row 0 is paired, so Find shows its equipment instead of Not Paired.
        find = tap(0, "Find", FindActivity.class);
        assertEquals("SS1001", text(find, R.id.txt_type));
    }

    @Test
    public void pairsABlueRow() {
        MainActivity main = tap(2, "Pair", MainActivity.class);
        assertEquals("AC233F000004", text(main, R.id.ac_Beacon));
        // The equipment type arrives from the server, so this waits for it before pairing.
        Device.waitUntil("the type", () -> main.is_Servisaver.equals("Servisaver"));
        ((TextView) main.findViewById(R.id.ac_Equipment)).setText("SS1002");
        main.findViewById(R.id.btn_Pair).performClick();
        // Pairing is confirmed through the reloaded equipment list, where SS1002 must now name
        // this beacon.
        Device.waitUntil("the pairing", () -> "AC233F000004".equals(MainActivityTest.find(main.truckArrayList, "SS1002").getBeacons()));
        // Back finishes the pair screen, so returnTo can hand its result to the list.
        main.onBackPressed();
        refreshedTo(main, 2, "#F2FFE5");
        assertEquals("SS1002", row(2, R.id.txt_Equipment));
    }

    @Test
    public void unpairsAGreenRow() {
        UnpairActivity unpair = tap(0, "UnPair", UnpairActivity.class);
        assertEquals("AC233F000001", text(unpair, R.id.ac_Beacon));
        assertEquals("SS1001", text(unpair, R.id.ac_Equipment));
        assertEquals("Servisaver", text(unpair, R.id.txt_Typecheck));
        submit(unpair, R.id.btn_Pair);
        refreshedTo(unpair, 0, "#E5FEFF");
    }

    @Test
    public void addsAPinkRowsBeacon() {
        AddBeaconIntoVoltsActivity add = tap(1, "Add Beacon", AddBeaconIntoVoltsActivity.class);
        assertEquals("AC233F000099", text(add, R.id.txt_Beacon));
        ((TextView) add.findViewById(R.id.ed_becon_type)).setText("iBeacon");
        submit(add, R.id.btn_Pair);
        refreshedTo(add, 1, "#E5FEFF");
    }

    @Test
    public void removesABlueRowsBeacon() {
        RemoveBeaconToVoltsActivity remove = tap(2, "Remove", RemoveBeaconToVoltsActivity.class);
        assertEquals("AC233F000004", text(remove, R.id.txt_Beacon));
        assertEquals("iBeacon", text(remove, R.id.ed_becon_type));
        submit(remove, R.id.btn_Pair);
        refreshedTo(remove, 2, "#FDE8F1");
    }

    @Test
    public void editsAGreenServisaver() {
        UpdateEquipmentActivity edit = tap(0, "Edit Equipment/Beacon", UpdateEquipmentActivity.class);
        assertEquals("SS1001", text(edit, R.id.ed_equip));
        assertEquals("M-100", text(edit, R.id.ed_manufacturer));
        assertEquals("100", edit.sp_size.getSelectedItem());
        ((TextView) edit.findViewById(R.id.ed_model_detail)).setText("SV-200");
        // Position 3 of the size spinner is 200, which the assertion after the refresh checks.
        edit.sp_size.setSelection(3);
        submit(edit, R.id.btn_edit_equipment);
        assertEquals("Paired", shadowOf(edit).getResultIntent().getStringExtra("checkdata"));
        Device.returnTo(scan, edit);
        // truckArrayList is reloaded after the result, so it can be null or stale until the
        // server's new data arrives.
        Device.waitUntil("the refresh", () -> scan.truckArrayList != null && "SV-200".equals(MainActivityTest.find(scan.truckArrayList, "SS1001").getModel_detail()));
        assertEquals("200", MainActivityTest.find(scan.truckArrayList, "SS1001").getSize());
    }

    @Test
    public void editsAGreenToolAndOnlyToastsForOtherTypes() {
        // Row 3 (MAC 02, -80) holds a Tool, so editing opens ToolsActivity instead of the
        // Servisaver editor.
        ToolsActivity edit = tap(3, "Edit Equipment/Beacon", ToolsActivity.class);
        assertEquals("T2001", text(edit, R.id.ed_equip));
        assertEquals("Tool", text(edit, R.id.ed_equip_type));
        assertEquals("SN-2001", text(edit, R.id.ed_serial));
        assertEquals("Drill", edit.sp_type.getSelectedItem());
        ((TextView) edit.findViewById(R.id.ed_assigned_to)).setText("rsmith");
        submit(edit, R.id.btn_edit_equipment);
        Device.returnTo(scan, edit);
        Device.waitUntil("the refresh", () -> scan.truckArrayList != null && "rsmith".equals(MainActivityTest.find(scan.truckArrayList, "T2001").getAssigned()));

        // Row 4 (MAC 03) is of another type, so no screen opens and only a toast is shown.
        assertEquals(null, tap(4, "Edit Equipment/Beacon", null));
        assertEquals("You can only edit Servisaver, Servisaver (SC) and Tools.", ShadowToast.getTextOfLatestToast());
    }
}
