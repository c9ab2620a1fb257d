/*
 * Tests the beacon scanning screen, MonitoringActivity, opened with the menu's beacon list passed
 * as the BeaconArraylist extra. Each test feeds advertisements through Device.advertise and lets
 * the main looper run for simulated time. It then reads the activity's arrayL list and the
 * ListView rows. iBeacon builds a 30-byte record whose minor carries the beacon number, and row,
 * text and colour each read one visible row.
 */
package com.torvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvefen.beacondetactor.MonitoringActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MonitoringActivityTest extends WithServer {
    private MonitoringActivity monitor;

    @Before
    public void setUp() {
        MenuActivty menu = Device.menu();
        Intent intent = new Intent(menu, MonitoringActivity.class).putExtra("BeaconArraylist", menu.beaconsArrayList);
        monitor = Robolectric.buildActivity(MonitoringActivity.class, intent).setup().get();
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with UUID, major, minor, tx power. */
    private static byte[] iBeacon(int minor) {
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) (0xE2 + i);
        }
        record[26] = 1;
        // The minor is written high byte first, so minor 4 gives 0x00 then 0x04.
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) 0xC5;
        return record;
    }

    private View row(int position) {
        // getChildAt counts visible children, so positions match list positions only while the
        // list is unscrolled.
        return ((ListView) monitor.findViewById(R.id.list)).getChildAt(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int colour(int position) {
        // Casts the row background, so a row without a ColorDrawable background throws
        // ClassCastException.
        return ((ColorDrawable) row(position).getBackground()).getColor();
    }

    @Test
    public void listsIBeaconsStrongestFirstStopsAfterTenSecondsAndOpensAFreeBeacon() {
        Device.advertise("AC:23:3F:00:00:04", -70, iBeacon(4));
        Device.advertise("AC:23:3F:00:00:01", -50, iBeacon(1));
        Device.advertise("AC:23:3F:00:00:99", -60, iBeacon(99));
        // This record holds only the flags, so it is not listed and three entries remain.
        Device.advertise("AC:23:3F:00:00:07", -65, new byte[] {0x02, 0x01, 0x06});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Entries are ordered by signal strength: -50 first, then -60, then -70.
        assertEquals(3, monitor.arrayL.size());
        assertEquals("AC233F000001", text(0, R.id.txt_beacon));
        // The row for a paired beacon shows its equipment and type from the menu's data, and each
        // row's background colour is checked by value.
        assertEquals("SS1001", text(0, R.id.txt_Equipment));
        assertEquals("Servisaver", text(0, R.id.txt_type));
        assertEquals(Color.parseColor("#F2FFE5"), colour(0));
        assertEquals("AC233F000099", text(1, R.id.txt_beacon));
        assertEquals(Color.parseColor("#FDE8F1"), colour(1));
        assertEquals("AC233F000004", text(2, R.id.txt_beacon));
        assertEquals("-70", text(2, R.id.txt_rssi));
        assertEquals(Color.parseColor("#E5FEFF"), colour(2));

        // Nine more seconds make ten in all. After that no LE scan callback is registered, meaning
        // the scan has stopped, and img_Scan registers one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        monitor.findViewById(R.id.img_Scan).performClick();
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());

        // Tapping a row opens MainActivity with the MAC, without colons, as the result extra.
        row(2).performClick();
        Intent main = shadowOf(monitor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("AC233F000004", main.getStringExtra("result"));
    }

    @Test
    public void keepsBeaconsHeardAtTheSameStrength() {
        Device.advertise("AC:23:3F:00:00:04", -60, iBeacon(4));
        // Two beacons at the same -60 both stay in the list, and arrayL keeps their MACs with
        // colons.
        Device.advertise("AC:23:3F:00:00:06", -60, iBeacon(6));
        Device.advertise("AC:23:3F:00:00:01", -40, iBeacon(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, monitor.arrayL.size());
        assertEquals("AC:23:3F:00:00:01", monitor.arrayL.get(0).getDeviceMac());
        assertEquals(-60, monitor.arrayL.get(2).getRssi());
    }
}
