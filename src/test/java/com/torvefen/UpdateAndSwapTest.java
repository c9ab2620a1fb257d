package com.torvefen;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Update Equip and Swap Beacon, started from the menu's buttons. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndSwapTest extends WithServer {
    private MenuActivty menu;

    @Before
    public void setUp() {
        menu = Device.menu();
    }

    private static TextView field(android.app.Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void updatesAServisaverFromItsRecord() {
        UpdateEquipmentMenuActivity update = Device.open(menu, R.id.btn_update_equip, UpdateEquipmentMenuActivity.class);
        field(update, R.id.ac_EquipmentDialog).setText("SC1001");
        assertEquals("Small", field(update, R.id.ed_equipment_detail).getText().toString());
        assertEquals("200", update.sp_size.getSelectedItem());
        field(update, R.id.ed_manufacturer).setText("MX-9");
        field(update, R.id.ed_equipment_detail).setText("Large");
        update.findViewById(R.id.btn_edit_equipment).performClick();
        Device.waitUntil("the edit", update::isFinishing);

        Device.returnTo(menu, update);
        Device.waitUntil("the menu's reload", () -> "MX-9".equals(MainActivityTest.find(menu.truckArrayList, "SC1001").getManufacutrer_number()));
        assertEquals("Large", MainActivityTest.find(menu.truckArrayList, "SC1001").getEquip_Details());
    }

    @Test
    public void keepsASizeThatTheFormDoesNotList() {
        UpdateEquipmentMenuActivity update = Device.open(menu, R.id.btn_update_equip, UpdateEquipmentMenuActivity.class);
        field(update, R.id.ac_EquipmentDialog).setText("SS1002");
        assertEquals("Select Size", update.sp_size.getSelectedItem());
        field(update, R.id.ed_equipment_detail).setText("Medium");
        update.findViewById(R.id.btn_edit_equipment).performClick();
        Device.waitUntil("the edit", update::isFinishing);

        Device.returnTo(menu, update);
        Device.waitUntil("the menu's reload", () -> "Medium".equals(MainActivityTest.find(menu.truckArrayList, "SS1002").getEquip_Details()));
        assertEquals("250", MainActivityTest.find(menu.truckArrayList, "SS1002").getSize());
    }

    @Test
    public void updatesAToolFromItsRecord() {
        UpdateEquipmentMenuActivity update = Device.open(menu, R.id.btn_update_equip, UpdateEquipmentMenuActivity.class);
        update.sp_equip_type.setSelection(1);
        Device.waitUntil("the tool form", () -> update.tools.isShown());
        field(update, R.id.ac_ed_equip).setText("T2001");
        assertEquals("SN-2001", field(update, R.id.ed_serial).getText().toString());
        assertEquals("Drill", update.sp_type.getSelectedItem());
        ((EditText) update.findViewById(R.id.ed_serial)).setText("SN-2001B");
        ((Spinner) update.findViewById(R.id.sp_type)).setSelection(6);
        update.findViewById(R.id.btn_edit_equipment1).performClick();
        Device.waitUntil("the edit", update::isFinishing);

        Device.returnTo(menu, update);
        Device.waitUntil("the menu's reload", () -> "SN-2001B".equals(MainActivityTest.find(menu.truckArrayList, "T2001").getSerial()));
        assertEquals("Saw", MainActivityTest.find(menu.truckArrayList, "T2001").getTool_type());
    }

    @Test
    public void swapsTheBeaconOfEquipment() {
        SwapBeaconActivity swap = Device.open(menu, R.id.btn_swap_beacon, SwapBeaconActivity.class);
        field(swap, R.id.ac_equipment).setText("SS1001");
        assertEquals("AC233F000001", field(swap, R.id.ed_current_beacon).getText().toString());
        field(swap, R.id.ac_new_beacon).setText("AC233F000006");
        swap.findViewById(R.id.btn_save).performClick();
        Device.waitUntil("the swap", swap::isFinishing);

        Device.returnTo(menu, swap);
        Device.waitUntil("the menu's reload", () -> "AC233F000006".equals(MainActivityTest.find(menu.truckArrayList, "SS1001").getBeacons()));
        assertEquals("", menu.beaconsArrayList.get(0).getBeacon_VEH());
        assertEquals("SS1001", menu.beaconsArrayList.get(5).getBeacon_VEH());
    }
}
