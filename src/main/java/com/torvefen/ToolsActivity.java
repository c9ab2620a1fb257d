/*
 * Shows one equipment record in editable fields and sends the user's edits as JSON through
 * Cmf.hitApiEditData. The record is found by matching the launching intent's "result" extra
 * against the VEH value of the stored Truck2 list. onCreate sets up the helpers and the MD5 of
 * today's date, then intialization binds the views, fills the tool-type spinner from val and calls
 * ShowData, which copies the matched record's fields into the form. onBackPressed and
 * responseSucess end the screen, returning a result whose "checkdata" extra tells the caller how
 * it closed.
 */
package com.torvefen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsActivity extends BaseActivity {
    /**
     * ed_Beacon is filled by ShowData but is not one of the values put into the JSON built on
     * save.
     */
    EditText ed_equip_type, ed_equip, ed_manufacturer, ed_model, ed_serial, ed_assigned_to, ed_owned_to, ed_Beacon;
    Button btn_edit_equipment, btn_Cancel;
    ArrayList<Truck> truckArrayListMain;
    CommonFunction Cmf;
    String CureenDate;
    private SharedPreferenceConstant shf;
    ImageView img_Back;
    Spinner sp_type;
    /**
     * The order here fixes the spinner positions, so getPosition("Saw") is 5. ShowData selects an
     * item only when the stored tool_type equals one of these labels exactly, so any renamed label
     * must still match the stored values.
     */
    String[] val={"Air Compressor","Chainsaw","Drill","Ladder","Meter","Saw","Other"};
    ArrayAdapter valsize;
    /**
     * Holds the VEH to look up. ShowData copies it into ed_equip and then resets it to "", so a
     * later ShowData call does not overwrite what the user typed.
     */
    private String result = "";
    Intent intent = null;
    ArrayList<Beacons> beaconsArrayList;
    ArrayList<Beacons2> beaconsArrayList2;
    ArrayList<Truck2> truckArrayList;
    ArrayList<Truck2> truckdata;
    /**
     * Starts false and is only read in onBackPressed, where it picks between RESULT_OK and
     * RESULT_CANCELED.
     */
    Boolean ispair = false;
    /**
     * Today's date as eight digits, year then month then day, taken when the instance is created
     * and hashed in onCreate.
     */
    String StrDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * Tool type of the matched record after trimming and removing "null". It is "" when that type
     * is not one of the labels in val.
     */
    String lastDetail = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_tool);
        Cmf = new CommonFunction(this);
        shf = new SharedPreferenceConstant(this);
        // The MD5 of StrDate is sent as the second argument of every hitApiEditData call from this
        // screen.
        CureenDate = Cmf.md5(StrDate);
        truckdata = new ArrayList<Truck2>();
        // Must run before the listeners below are attached, because it assigns the button, image
        // and spinner fields they use.
        intialization();
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image goes through onBackPressed so that it returns the same result
                // code as the system back key.
                onBackPressed();
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without setting a result here, so the caller gets whatever
                // result was last set, which by default is RESULT_CANCELED.
                finish();
            }
        });
        btn_edit_equipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // VEH and Type are sent as typed, while the other text fields are trimmed.
                    // tool_type is the spinner's current label.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("VEH", ed_equip.getText().toString());
                    jsonObject.put("Manufacutrer_number", ed_manufacturer.getText().toString().trim());
                    jsonObject.put("assigned", ed_assigned_to.getText().toString().trim());
                    jsonObject.put("owned_by", ed_owned_to.getText().toString().trim());
                    jsonObject.put("serial", ed_serial.getText().toString().trim());
                    jsonObject.put("Model_detail", ed_model.getText().toString().trim());
                    jsonObject.put("tool_type", sp_type.getSelectedItem().toString());
                    jsonObject.put("Type", ed_equip_type.getText().toString());
                    String str = jsonObject.toString();
                    System.out.println("=======>" + str);
                    // The edit is sent only when Cmf.isOnline() is true. When offline, this code
                    // sends nothing and shows nothing.
                    if (Cmf.isOnline()) {
                        Cmf.hitApiEditData(str, CureenDate, false, shf.getSharedPrefString("USERNAME"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!parent.getItemAtPosition(position).toString().equals(lastDetail.trim())) {
                    if (!lastDetail.trim().equals("")) {
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    public void intialization() {
        ed_equip_type = (EditText) findViewById(R.id.ed_equip_type);
        ed_equip = (EditText) findViewById(R.id.ed_equip);
        ed_manufacturer = (EditText) findViewById(R.id.ed_manufacturer);
        ed_model = (EditText) findViewById(R.id.ed_model);
        ed_serial = (EditText) findViewById(R.id.ed_serial);
        ed_assigned_to = (EditText) findViewById(R.id.ed_assigned_to);
        ed_owned_to = (EditText) findViewById(R.id.ed_owned_to);
        ed_Beacon = (EditText) findViewById(R.id.ed_Beacon);
        sp_type = findViewById(R.id.sp_type);
        btn_edit_equipment = (Button) findViewById(R.id.btn_edit_equipment);
        btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
        img_Back = (ImageView) findViewById(R.id.img_Back);
        // The adapter shows val in the spinner, and its positions are what ShowData passes to
        // setSelection.
        valsize = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, val);
        valsize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_type.setAdapter(valsize);
        intent = getIntent();
        intent = getIntent();
        // The launching intent must carry extras with a "result" string, because ShowData calls
        // result.equals on this value.
        result = intent.getExtras().getString("result");
        // isPair is false here, so ShowData fills the form and does not finish the activity.
        ShowData(getBecaonList(), getTruckListData(), false);
    }

    /**
     * The truckArrayList parameter goes only to setDataTruk. The lookup below runs on a fresh copy
     * from getTruckListData(), stored in the field of the same name.
     */
    public void ShowData(ArrayList<Beacons2> beaconsArrayList, ArrayList<Truck2> truckArrayList, boolean isPair) {

        setDataList(beaconsArrayList);
        setDataTruk(truckArrayList);
        this.truckArrayList = new ArrayList<>();
        this.truckArrayList.addAll(getTruckListData());
        // When isPair is true, responseSucess sets an "Unpair" result and calls finish(). The
        // steps after it still run on the finishing activity.
        if (isPair) {
            responseSucess();
        }
        if (!result.equals("")) {
            ed_equip.setText(result);
            result = "";
        }
        if (ed_equip.getText().toString().trim().length() > 0) {
            System.out.println("=======>" + ed_equip.getText().toString().trim());
            // Linear scan: the first record whose VEH exactly equals the trimmed ed_equip text
            // wins (the match is case-sensitive), and break stops the scan. If nothing matches,
            // the other fields keep their current text.
            for (int i = 0; i < this.truckArrayList.size(); i++) {
                Truck2 truckArrayResumeDataList = this.truckArrayList.get(i);
                if (truckArrayResumeDataList.getVEH().equals(ed_equip.getText().toString().trim())) {
                    Truck2 truckArrayResumeDataList1 = truckArrayResumeDataList;
                    System.out.println("=======>" + truckArrayResumeDataList1.getEquip_Details());
                    ed_manufacturer.setText(checkNull(truckArrayResumeDataList1.getManufacutrer_number()));
                    ed_model.setText(checkNull(truckArrayResumeDataList1.getModel_detail()));
                    ed_serial.setText(checkNull(truckArrayResumeDataList1.getSerial()));
                    ed_assigned_to.setText(checkNull(truckArrayResumeDataList1.getAssigned()));
                    ed_owned_to.setText(checkNull(truckArrayResumeDataList1.getOwned_by()));
                    ed_Beacon.setText(checkNull(truckArrayResumeDataList1.getBeacons()));
                    ed_equip_type.setText(checkNull(truckArrayResumeDataList1.getEquipment_Type()));
                    // Example: a stored " Drill " becomes "Drill" and selects position 2. The
                    // stored text "null" becomes "", which falls through to the last branch.
                    this.lastDetail = truckArrayResumeDataList1.getTool_type().toString().trim().replace("null", "");
                    // Every branch passes the same label it compared against, so for members of
                    // val this chain selects the position of lastDetail.
                    if (lastDetail.equals("Air Compressor")) {
                        sp_type.setSelection(valsize.getPosition(
                                "Air Compressor"));
                    } else if (lastDetail.equals("Chainsaw")) {
                        sp_type.setSelection(valsize.getPosition(
                                "Chainsaw"));
                    }else if (lastDetail.equals("Drill")) {
                        sp_type.setSelection(valsize.getPosition(
                                "Drill"));
                    }else if (lastDetail.equals("Ladder")) {
                        sp_type.setSelection(valsize.getPosition(
                                "Ladder"));
                    }else if (lastDetail.equals("Meter")) {
                        sp_type.setSelection(valsize.getPosition(
                                "Meter"));
                    }else if (lastDetail.equals("Saw")) {
                        sp_type.setSelection(valsize.getPosition(
                                "Saw"));
                    }else if (lastDetail.equals("Other")) {
                        sp_type.setSelection(valsize.getPosition(
                                "Other"));
                    } else {
                        // For a type that is not in val, lastDetail is cleared and getPosition("")
                        // returns -1, because "" is not an entry in val.
                        this.lastDetail = "";
                        sp_type.setSelection(valsize.getPosition(
                                ""));
                    }
                    break;
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        System.out.println("ispair 2"+ispair);
        // When ispair is true, the caller receives RESULT_OK with checkdata "check". Otherwise it
        // receives RESULT_CANCELED with an empty intent.
        if(ispair){
            Intent intent = new Intent();
            intent.putExtra("checkdata","check");
            setResult(RESULT_OK, intent);
            finish();
        }else{
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    /**
     * Maps the literal text "null" to "" and trims everything else, so " AB12 " becomes "AB12".
     * The argument must not be null, since equals is called on it.
     */
    public String checkNull(String a) {
        if (a.equals("null")) {
            return "";
        } else {
            return a.trim();
        }
    }

    /**
     * Closes the screen with RESULT_OK and checkdata "Unpair", the result ShowData uses when
     * isPair is true.
     */
    public void responseSucess() {
        Intent intent = new Intent();
        intent.putExtra("checkdata","Unpair");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the "SAVED_DATA_TRUCK" list off the main thread behind a progress dialog. It then
     * replaces the activity's truckdata with that list and calls ShowData with the
     * "BeaconArraylist" extra.
     */
    private class AsyncTaskRunner extends AsyncTask<String, Void, ArrayList<Truck2>> {
        ProgressDialog progressDialog;
        /**
         * This field hides the activity field of the same name, which is why onPostExecute writes
         * through ToolsActivity.this.truckdata.
         */
        ArrayList<Truck2> truckdata;

        @Override
        protected ArrayList<Truck2> doInBackground(String... strings) {
            truckdata = shf.getSharedPrefArrayListCustom("SAVED_DATA_TRUCK");
            System.out.println("truckdata " + truckdata.size());
            return truckdata;
        }

        @Override
        protected void onPostExecute(ArrayList<Truck2> arrayList) {
            // The dialog was created in onPreExecute, which runs before doInBackground, so it
            // exists by the time this runs.
            progressDialog.dismiss();
            ToolsActivity.this.truckdata = new ArrayList<Truck2>();
            ToolsActivity.this.truckdata.addAll(arrayList);
            if (intent != null) {
                // Both branches call ShowData with the same arguments. The first branch also
                // reloads result from the extras first, so ShowData fills ed_equip from it again.
                if (intent.getExtras().getString("result") != null) {
                    result = intent.getExtras().getString("result");
                    ArrayList<Beacons2> beaconsArrayList = (ArrayList<Beacons2>) getIntent().getSerializableExtra("BeaconArraylist");
                    ShowData(beaconsArrayList, ToolsActivity.this.truckdata, false);
                }else{
                    ArrayList<Beacons2> beaconsArrayList = (ArrayList<Beacons2>) getIntent().getSerializableExtra("BeaconArraylist");
                    ShowData(beaconsArrayList, ToolsActivity.this.truckdata, false);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ToolsActivity.this,
                    "VBM",
                    "Please Wait..");
        }

    }
}
