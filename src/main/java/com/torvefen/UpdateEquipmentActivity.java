/*
 * Lets a user view and edit one equipment record and submit the edits. On creation the views are
 * bound, the size spinner gets four entries, and ShowData fills the form from the first truck
 * record whose VEH matches the "result" extra. Saving builds a JSON object from the fields and,
 * when Cmf.isOnline() is true, passes it to Cmf.hitApiEditData with the stored USERNAME and a
 * value derived from today's date. A later back press reports the outcome to the caller through
 * ispair, and lastDetail carries the loaded size so an untouched spinner keeps it.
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

public class UpdateEquipmentActivity extends BaseActivity {

    /**
     * Equipment screen: shows the details of an equipment, lets them be edited
     * and sends them to the server.
     */

    ImageView img_Back;
    ArrayList<Beacons2> beaconsArrayList2;
    private SharedPreferenceConstant shf;
    EditText ed_equip, ed_manufacturer, ed_company_tool, ed_equip_num_new, ed_equip_num_old, ed_equipment_detail, ed_model_detail;
    Spinner sp_size;
    Button btn_edit_equipment,btn_Cancel;
    ArrayList<Truck2> truckdata;
    /**
     * Position 0 is a placeholder and positions 1 to 3 hold the three sizes, so
     * valsize.getPosition("160") yields 2.
     */
    String[] val = {"Select Size", "100", "160", "200"};
    ArrayAdapter valsize;
    Intent intent = null;
    Boolean ispair=false;
    String StrDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    CommonFunction Cmf;
    String CureenDate;
    /**
     * Holds the size of the matched record. It is empty when no record matched or the stored size
     * was "null", and the save sends it when the spinner is on the placeholder.
     */
    String lastDetail="";
    /**
     * Equipment identifier taken from the launching intent. ShowData consumes it once and then
     * resets it to empty.
     */
    private String result = "";
    ArrayList<Beacons> beaconsArrayList;
    ArrayList<Truck2> truckArrayList;
    ArrayList<Truck> truckArrayListMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_equipment);
        Cmf = new CommonFunction(UpdateEquipmentActivity.this);
        shf = new SharedPreferenceConstant(this);
        // StrDate is fixed when the activity is constructed, so a screen left open past midnight
        // still sends the creation day's derived value.
        CureenDate = Cmf.md5(StrDate);
        truckdata = new ArrayList();

        // initialize all the views //
        intialization();

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_edit_equipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // The keys are sent exactly as spelled here, so renaming any of them changes
                    // the payload. Only VEH is sent untrimmed.
                    JSONObject obj = new JSONObject();
                    obj.put("VEH", ed_equip.getText().toString());
                    obj.put("SS_DET", ed_equipment_detail.getText().toString().trim());
                    obj.put("Manufacutrer_number", ed_manufacturer.getText().toString().trim());
                    obj.put("Company_tool", ed_company_tool.getText().toString().trim());
                    obj.put("Equiment_number_new", ed_equip_num_new.getText().toString().trim());
                    obj.put("Equiment_number_old", ed_equip_num_old.getText().toString().trim());
                    obj.put("Model_detail", ed_model_detail.getText().toString().trim());
                    // With the placeholder "Select Size" chosen, the record's own size is sent.
                    obj.put("Size", sp_size.getSelectedItemPosition() == 0 ? lastDetail : sp_size.getSelectedItem().toString());
                    String jsonData = obj.toString();
                    System.out.println("=======>" + jsonData);
                    // The flag is set only when the request is sent, so only then does a later
                    // back press report "Paired".
                    if (Cmf.isOnline()) {
                        ispair=true;

                        Cmf.hitApiEditData(jsonData, CureenDate, false, shf.getSharedPrefString("USERNAME"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        sp_size.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                String selItem = parentView.getItemAtPosition(position).toString();
                if (!selItem.equals(lastDetail.trim())) {
                    if (lastDetail.trim().equals("")) {

                    } else {

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


    }


    public void intialization() {

        ed_equip = (EditText) findViewById(R.id.ed_equip);
        ed_manufacturer = (EditText) findViewById(R.id.ed_manufacturer);
        ed_company_tool = (EditText) findViewById(R.id.ed_company_tool);
        ed_equip_num_new = (EditText) findViewById(R.id.ed_equip_num_new);
        ed_equip_num_old = (EditText) findViewById(R.id.ed_equip_num_old);
        ed_equipment_detail = (EditText) findViewById(R.id.ed_equipment_detail);
        ed_model_detail = (EditText) findViewById(R.id.ed_model_detail);

        sp_size = (Spinner) findViewById(R.id.sp_size);

        btn_edit_equipment = (Button) findViewById(R.id.btn_edit_equipment);
        btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
        img_Back = (ImageView) findViewById(R.id.img_Back);

        valsize = new ArrayAdapter(this, android.R.layout.simple_spinner_item, val);
        valsize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_size.setAdapter(valsize);

        intent = getIntent();
        // The launching intent must carry extras with a "result" string, because getExtras() is
        // dereferenced directly and ShowData later calls result.equals.
        result = intent.getExtras().getString("result");
        // Passing false only fills the form and does not finish the screen.
        ShowData(getBecaonList(), getTruckListData(), false);


    }


    public void ShowData(ArrayList<Beacons2> beaconsArrayList2, ArrayList<Truck2> truckArrayList2, boolean isEdit) {

        setDataList(beaconsArrayList2);

        setDataTruk(truckArrayList2);

        truckArrayList = new ArrayList<>();

        // Matching runs against a fresh getTruckListData() copy, not against truckArrayList2,
        // which goes only to setDataTruk.
        truckArrayList.addAll(getTruckListData());

        // Clearing result after use means later ShowData calls keep whatever is already in the
        // equipment field instead of reapplying the extra.
        if (!result.equals("")) {
            ed_equip.setText(result);
            result = "";
        }

        if (isEdit) {
            // responseSucess calls finish, but this method keeps running and still fills the
            // fields below.
            responseSucess() ;
        }




        if (ed_equip.getText().toString().trim().length() > 0) {
            System.out.println("=======>"+ed_equip.getText().toString().trim());
            for (int i = 0; i < truckArrayList.size(); i++) {
                // The match is exact and case-sensitive against the trimmed field text. Because of
                // the break below, the first matching record wins.
                if (truckArrayList.get(i).getVEH().equals(ed_equip.getText().toString().trim())) {
                    Truck2 truck = truckArrayList.get(i);
                    System.out.println("=======>"+truck.getEquip_Details());
                    ed_manufacturer.setText(checkNull(truck.getManufacutrer_number()));
                    ed_company_tool.setText(checkNull(truck.getCompany_tool()));

                    ed_equip_num_new.setText(checkNull(truck.getEquiment_number_new()));
                    ed_equip_num_old.setText(checkNull(truck.getEquiment_number_old()));
                    ed_equipment_detail.setText(checkNull(truck.getEquip_Details()));
                    ed_model_detail.setText(checkNull(truck.getModel_detail()));
                    // After trimming, every "null" substring is removed, so a stored "null"
                    // becomes "" and " 160 " becomes "160".
                    lastDetail = truck.getSize().toString().trim().replace("null", "");
                        if (lastDetail.equals("100")) {
                            sp_size.setSelection(valsize.getPosition("100"));
                        } else if (lastDetail.equals("160")) {
                            sp_size.setSelection(valsize.getPosition("160"));
                        } else if (lastDetail.equals("200")) {
                            sp_size.setSelection(valsize.getPosition("200"));
                        } else {
                            // Any size other than 100, 160 or 200 resets the spinner to the
                            // placeholder at position 0 and stays in lastDetail.
                            sp_size.setSelection(valsize.getPosition("Select Size"));
                        }

                    break;

                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        System.out.println("ispair 2"+ispair);

        // ispair is set only by a save that sent its request. Then the caller gets RESULT_OK with
        // checkdata "Paired"; otherwise it gets RESULT_CANCELED.
        if(ispair){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("checkdata", "Paired");
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
        finish();
        }
    }

    /**
     * Shows a dialog, then loads the "SAVED_DATA_TRUCK" list off the UI thread. Back on the UI
     * thread it replaces truckdata and redraws the form with the beacon list from the
     * "BeaconArraylist" extra.
     */
    private class AsyncTaskRunner extends AsyncTask<String, Void, ArrayList<Truck2>> {

        ProgressDialog progressDialog;
        ArrayList<Truck2> r;

        @Override
        protected ArrayList<Truck2> doInBackground(String... voids) {
            r = shf.getSharedPrefArrayListCustom("SAVED_DATA_TRUCK");
            System.out.println("truckdata "+r.size());
            return r;
        }

        @Override
        protected void onPostExecute(ArrayList<Truck2> result) {
            // The dialog created in onPreExecute is dismissed here, so both steps belong to the
            // same task instance.
            progressDialog.dismiss();
            truckdata = new ArrayList<>();
            truckdata.addAll(result);

            if (intent != null) {
                // Both branches call ShowData the same way. The first also restores result from
                // the extra, so the equipment field is refilled before matching.
                if (intent.getExtras().getString("result") != null) {
                    UpdateEquipmentActivity.this.result = intent.getExtras().getString("result");
                    ShowData((ArrayList<Beacons2>) getIntent().getSerializableExtra("BeaconArraylist")
                            ,truckdata, false);
                } else {
                    ShowData((ArrayList<Beacons2>)  getIntent().getSerializableExtra("BeaconArraylist"),
                            truckdata, false);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(UpdateEquipmentActivity.this, "VBM", "Please Wait..");
        }
    }

    /**
     * Maps the literal string "null" to empty and trims anything else, so " A12 " gives "A12". The
     * value must be non-null because equals is called on it.
     */
    public String checkNull(String value) {

        if(value.equals("null"))
            return "";
        else
            return value.trim();

    }



    /**
     * Ends the screen with RESULT_OK and checkdata "Paired", the same outcome as a back press
     * after a save that sent its request.
     */
    public void responseSucess() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("checkdata", "Paired");
        setResult(RESULT_OK, resultIntent);
        finish();
    }

}
