/*
 * Tests the pairing screen, MainActivity, which each test opens from a freshly loaded menu
 * supplied by Device.menu(). pickBeacon taps the menu's add button, picks a beacon MAC and waits
 * until the screen has classified it: free with the Servisaver type, or already paired with the
 * paired-to text shown. Tests then pick or type equipment, use the add dialogs or pair. Saving and
 * reloading happen asynchronously, so each test waits until getTruckListData reflects the change.
 * find looks up an entry by its VEH in those lists.
 */
package com.torvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithServer {
    private MenuActivty menu;

    @Before
    public void setUp() {
        menu = Device.menu();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns once either outcome holds: a free beacon sets is_Servisaver to Servisaver, and a
     * paired one makes txt_VTH visible.
     */
    private MainActivity pickBeacon(String mac) {
        MainActivity main = Device.open(menu, R.id.btn_add_equip, MainActivity.class);
        Device.pick((AutoCompleteTextView) main.findViewById(R.id.ac_Beacon), mac);
        Device.waitUntil("the beacon's state", () -> main.is_Servisaver.equals("Servisaver")
                || main.txt_VTH.getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void pairsAnUnpairedBeaconWithUnpairedEquipment() {
        MainActivity main = pickBeacon("AC233F000004");
        // For the free beacon the equipment field offers 2 entries to choose from.
        assertEquals(2, ((AutoCompleteTextView) main.findViewById(R.id.ac_Equipment)).getAdapter().getCount());
        Device.pick((AutoCompleteTextView) main.findViewById(R.id.ac_Equipment), "SS1002");
        assertTrue(text(main, R.id.txt_Detail).contains("Equipment Details : Large"));
        assertTrue(main.findViewById(R.id.btn_Pair).isEnabled());
        main.findViewById(R.id.btn_Pair).performClick();
        // Pairing has succeeded once the refreshed truck list shows SS1002 holding the beacon's
        // MAC.
        Device.waitUntil("the paired data", () -> "AC233F000004".equals(find(main.getTruckListData(), "SS1002").getBeacons()));

        // Going back must reload the menu, whose fourth beacon then reports SS1002 as its vehicle.
        main.onBackPressed();
        Device.returnTo(menu, main);
        Device.waitUntil("the menu's reload", () -> "SS1002".equals(menu.beaconsArrayList.get(3).getBeacon_VEH()));
    }

    @Test
    public void showsWhatABeaconOrEquipmentIsAlreadyPairedTo() {
        MainActivity main = pickBeacon("AC233F000001");
        assertEquals("Already paired to: SS1001", text(main, R.id.txt_VTH));
        // A paired beacon hides the equipment section altogether.
        assertEquals(View.GONE, main.findViewById(R.id.lin_Eqipment).getVisibility());

        main = pickBeacon("AC233F000004");
        ((Spinner) main.findViewById(R.id.sp_Type)).setSelection(2);
        // A separate copy is needed because main is reassigned above, so the lambda cannot capture
        // it.
        MainActivity tool = main;
        Device.waitUntil("the tool type", () -> tool.is_Servisaver.equals("Tool"));
        Device.pick((AutoCompleteTextView) main.findViewById(R.id.ac_Equipment), "T2001");
        assertTrue(text(main, R.id.txt_Detail).contains("Drill"));
        assertTrue(text(main, R.id.txt_Detail).contains("SN-2001"));
        // Equipment that already holds another beacon leaves Pair disabled.
        assertEquals(" This Equipment is Already paired to: AC233F000002", text(main, R.id.txt_VTH1));
        assertFalse(main.findViewById(R.id.btn_Pair).isEnabled());
    }

    @Test
    public void addsNewEquipmentThatCanThenBePaired() {
        MainActivity main = pickBeacon("AC233F000004");
        main.findViewById(R.id.btn_ADD).performClick();
        // With the field empty, ADD only raises this toast.
        assertEquals("Please enter equipment", ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) main.findViewById(R.id.ac_Equipment)).setText("SS1003");
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_ADD).getVisibility());
        main.findViewById(R.id.btn_ADD).performClick();
        // The latest dialog is the add form; the assertions after it tie sp_Small position 1 to
        // the Large detail.
        Dialog add = ShadowDialog.getLatestDialog();
        ((Spinner) add.findViewById(R.id.sp_Small)).setSelection(1);
        add.findViewById(R.id.btn_Add).performClick();
        // The new entry must show up in the truck list, be selected and be pairable.
        Device.waitUntil("the new equipment", () -> find(main.getTruckListData(), "SS1003") != null);
        assertTrue(text(main, R.id.txt_Detail).contains("Equipment Details : Large"));
        assertTrue(main.findViewById(R.id.btn_Pair).isEnabled());
    }

    @Test
    public void addsANewTool() {
        MainActivity main = pickBeacon("AC233F000004");
        ((Spinner) main.findViewById(R.id.sp_Type)).setSelection(2);
        Device.waitUntil("the tool type", () -> main.is_Servisaver.equals("Tool"));
        ((AutoCompleteTextView) main.findViewById(R.id.ac_Equipment)).setText("T2003");
        main.findViewById(R.id.btn_ADD_tool).performClick();
        // The latest dialog is the add-tool form; type position 5 is expected to be stored as Saw.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ed_manufacturer)).setText("Bosch");
        ((EditText) add.findViewById(R.id.ed_model)).setText("GSR 18");
        ((EditText) add.findViewById(R.id.ed_serial)).setText("SN-2003");
        ((EditText) add.findViewById(R.id.ed_assigned_to)).setText("jdoe");
        ((Spinner) add.findViewById(R.id.sp_type)).setSelection(5);
        add.findViewById(R.id.btn_edit_equipment).performClick();
        Device.waitUntil("the new tool", () -> find(main.getTruckListData(), "T2003") != null);
        assertEquals("Saw", find(main.getTruckListData(), "T2003").getTool_type());
        assertTrue(text(main, R.id.txt_Detail).contains("SN-2003"));
    }

    @Test
    public void readsAPhotoThroughTheTextRecognizer() throws Exception {
        menu.findViewById(R.id.btn_add_equip).performClick();
        // An ActivityController is kept so the test can pause and resume the screen around the
        // camera result.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.take_a_photo).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the URI it should write to. A 64 by 32 PNG is registered at that
        // URI so the activity can read a photo back.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        shadowOf(main.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo.toByteArray()));
        // Pausing before the result and resuming after it mimics returning from the camera app.
        screen.pause();
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        screen.resume();
        // Text recognition is expected to be unavailable here, and the activity reports this in an
        // alert.
        assertEquals("Text recognizer could not be set up on your device",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Device.pick((AutoCompleteTextView) main.findViewById(R.id.ac_Beacon), "AC233F000004");
        // The picked beacon must survive another pause and resume.
        screen.pause().resume();
        assertEquals("AC233F000004", text(main, R.id.ac_Beacon));
    }

    /**
     * Returns the first truck whose VEH equals veh, or null when none does.
     */
    static Truck2 find(java.util.List<Truck2> trucks, String veh) {
        for (Truck2 truck : trucks) {
            if (truck.getVEH().equals(veh)) {
                return truck;
            }
        }
        return null;
    }
}
