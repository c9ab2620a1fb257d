/*
 * Shows an edit screen for one equipment record, with two forms whose visibility is switched by
 * the sp_equip_type spinner: a Servisaver form and a Tool form. intialization binds the views and
 * builds the spinner adapters, then ShowData loads the beacon and truck lists and gives both
 * autocomplete fields the same suggestion list. When the text in either autocomplete field exactly
 * matches a record's VEH, that form's fields are filled from the record. Each save button packs
 * its form into a JSON string and calls Cmf.hitApiEditData, but only when Cmf.isOnline() is true.
 * onBackPressed returns RESULT_OK only if the Servisaver save sent its request.
 */
package com.torvefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEquipmentMenuActivity extends BaseActivity {
    ImageView img_Back;
    EditText ed_equip, ed_manufacturer, ed_manufacturer1, ed_company_tool, ed_equip_num_new, ed_equip_num_old, ed_equipment_detail,ed_model, ed_model_detail,ed_serial,ed_assigned_to,ed_owned_to, ed_equip1;
    Button btn_edit_equipment, btn_edit_equipment1, btn_Cancel, btn_Cancel1;
    AutoCompleteTextView ac_ed_equip, ac_EquipmentDialog;
    Spinner sp_size, sp_type, sp_equip_type;
    RelativeLayout relservisaver,tools;
    ArrayAdapter valsize, valequipsize, arrtool_type;
    /**
     * The first entry of val is a placeholder and the first entry of valtooltype is an empty
     * string, so index 0 of either spinner means no real choice. The size and tool-type matching
     * below depends on these exact strings.
     */
    String[] val = {"Select Size", "100", "160", "200"}, typeval = {"Servisaver", "Tool", "Servisaver (SC)"}, valtooltype = {"","Air Compressor", "Chainsaw", "Drill","Ladder", "Meter", "Saw","Other",};
    CommonFunction Cmf;
    private SharedPreferenceConstant shf;
    /**
     * Set once in onCreate from StrDate, which is fixed when the activity instance is created. A
     * save made after midnight on the same screen still sends the earlier day's value.
     */
    String CureenDate;
    private String result = "";
    ArrayList<Beacons2> beaconsArrayList;
    ArrayList<Truck2> truckArrayList;
    ArrayList<Truck> truckArrayServiser;
    ArrayList<Truck2> truckdata;
    Intent intent = null;
    /**
     * Read by onBackPressed to pick the result code; only the Servisaver save sets it.
     */
    Boolean ispair=false;
    String StrDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * Shared by both forms: it holds the size or tool type of whichever record either text watcher
     * matched most recently.
     */
    String lastDetail ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtity_menu_update_equipment);
        Cmf = new CommonFunction(this);
        shf = new SharedPreferenceConstant(this);
        // The Cmf.md5 result for today's yyyyMMdd string is computed once here and passed to every
        // hitApiEditData call.
        CureenDate = Cmf.md5(StrDate);
        truckdata = new ArrayList<Truck2>();
        // Must run before the listeners below: it assigns every view they use and fills
        // truckArrayList, which both text watchers loop over.
        intialization();
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so a result code is set explicitly, unlike the cancel
                // buttons.
                onBackPressed();
            }
        });

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets whatever result was set
                // earlier, which is RESULT_CANCELED by default.
                finish();
            }
        });

        btn_edit_equipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject object = new JSONObject();
                    // VEH is sent untrimmed, while the other fields are trimmed.
                    object.put("VEH", ac_EquipmentDialog.getText().toString());
                    object.put("SS_DET", ed_equipment_detail.getText().toString().trim());
                    object.put("Manufacutrer_number", ed_manufacturer.getText().toString().trim());
                    object.put("Company_tool", ed_company_tool.getText().toString().trim());
                    object.put("Equiment_number_new", ed_equip_num_new.getText().toString().trim());
                    object.put("Equiment_number_old", ed_equip_num_old.getText().toString().trim());
                    object.put("Model_detail", ed_model_detail.getText().toString().trim());
                    // With the placeholder "Select Size" chosen, the record's own size is sent.
                    object.put("Size", sp_size.getSelectedItemPosition() == 0 ? lastDetail : sp_size.getSelectedItem().toString());
                    String jsonstr = object.toString();
                    System.out.println("=======>" + jsonstr);

                    // Set only when the request goes out. The Tool form's save never sets it.
                    // When offline, nothing is sent and nothing is shown to the user here.
                    if (Cmf.isOnline()) {
                        ispair = true;
                        // Sends the JSON, the date-derived value, false and the username stored
                        // under the preference key "USERNAME".
                        Cmf.hitApiEditData(jsonstr, CureenDate, false, shf.getSharedPrefString("USERNAME"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        ac_EquipmentDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text must match a VEH exactly after trimming. Partial input such as "TR" for
                // "TR12" matches nothing and leaves the fields as they were. The break means the
                // first matching record wins.
                if (s.toString().trim().length() > 0) {
                    for (int i = 0; i < truckArrayList.size(); i++) {
                        if (truckArrayList.get(i).getVEH().equals(s.toString().trim())) {
                            Truck2 truck = truckArrayList.get(i);
                            System.out.println("=======>" + truck.getEquip_Details());
                            ed_manufacturer.setText(truck.getManufacutrer_number());
                            ed_company_tool.setText(truck.getCompany_tool());
                            ed_equip_num_new.setText(truck.getEquiment_number_new());
                            ed_equip_num_old.setText(truck.getEquiment_number_old());
                            ed_equipment_detail.setText(truck.getEquip_Details());
                            ed_model_detail.setText(truck.getModel_detail());
                            // replace removes every "null" substring, so a stored "null" becomes
                            // "" and "100null" becomes "100".
                            lastDetail = truck.getSize().toString().trim().replace("null", "");

                            // Only the three sizes offered in val map to a spinner entry. Any
                            // other stored size resets the spinner to "Select Size" and is kept
                            // in lastDetail.
                            if (lastDetail.equals("100")) {
                                sp_size.setSelection(valsize.getPosition("100"));
                            } else if (lastDetail.equals("160")) {
                                sp_size.setSelection(valsize.getPosition("160"));
                            } else if (lastDetail.equals("200")) {
                                sp_size.setSelection(valsize.getPosition("200"));
                            } else {
                                sp_size.setSelection(valsize.getPosition("Select Size"));
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ac_ed_equip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works like the Servisaver watcher but fills the Tool form. Each value goes
                // through checkNull, so a literal "null" shows as an empty field.
                if (s.toString().trim().length() > 0) {
                    for (int i = 0; i < truckArrayList.size(); i++) {
                        if (truckArrayList.get(i).getVEH().equals(s.toString().trim())) {
                            Truck2 truck = truckArrayList.get(i);
                            System.out.println("=======>" + truck.getEquip_Details());
                            ed_manufacturer1.setText(checkNull(truck.getManufacutrer_number()));
                            ed_model.setText(checkNull(truck.getModel_detail()));
                            ed_serial.setText(checkNull(truck.getSerial()));
                            ed_assigned_to.setText(checkNull(truck.getAssigned()));
                            ed_owned_to.setText(checkNull(truck.getOwned_by()));
                            // The tool type replaces any size stored by the other watcher, so
                            // lastDetail no longer holds a size after a Tool record matches.
                            lastDetail = truck.getTool_type().toString().trim().replace("null", "");

                            if (lastDetail.equals("Air Compressor")) {
                                sp_type.setSelection(arrtool_type.getPosition("Air Compressor"));
                            } else if (lastDetail.equals("Chainsaw")) {
                                sp_type.setSelection(arrtool_type.getPosition("Chainsaw"));
                            } else if (lastDetail.equals("Drill")) {
                                sp_type.setSelection(arrtool_type.getPosition("Drill"));
                            } else if (lastDetail.equals("Ladder")) {
                                sp_type.setSelection(arrtool_type.getPosition("Ladder"));
                            } else if (lastDetail.equals("Meter")) {
                                sp_type.setSelection(arrtool_type.getPosition("Meter"));
                            } else if (lastDetail.equals("Saw")) {
                                sp_type.setSelection(arrtool_type.getPosition("Saw"));
                            } else if (lastDetail.equals("Other")) {
                                sp_type.setSelection(arrtool_type.getPosition("Other"));
                            } else {
                                // An unrecognised type such as "Pump" is cleared, and the spinner
                                // moves to the blank entry at index 0.
                                lastDetail = "";
                                sp_type.setSelection(arrtool_type.getPosition(""));
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        sp_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (!parent.getItemAtPosition(pos).toString().equals(lastDetail.trim())) {
                    lastDetail.trim().equals("");
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (!parent.getItemAtPosition(pos).toString().equals(lastDetail.trim())) {
                    lastDetail.trim().equals("");
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both Servisaver variants show the same form. Because typeval starts with "Servisaver",
        // the first selection callback shows the Servisaver form and hides the Tool form.
        sp_equip_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String str = parent.getItemAtPosition(pos).toString();
                if (str.equals("Servisaver")) {
                    relservisaver.setVisibility(View.VISIBLE);
                    tools.setVisibility(View.GONE);
                } else if (str.equals("Servisaver (SC)")) {
                    relservisaver.setVisibility(View.VISIBLE);
                    tools.setVisibility(View.GONE);
                } else if (str.equals("Tool")) {
                    relservisaver.setVisibility(View.GONE);
                    tools.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        btn_Cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_edit_equipment1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject object = new JSONObject();
                    // Unlike the Servisaver payload, this one carries "Type" from sp_equip_type
                    // and no size. "tool_type" is "" when the blank entry is selected.
                    object.put("VEH", ac_ed_equip.getText().toString());
                    object.put("Manufacutrer_number", ed_manufacturer1.getText().toString().trim());
                    object.put("assigned", ed_assigned_to.getText().toString().trim());
                    object.put("owned_by", ed_owned_to.getText().toString().trim());
                    object.put("serial", ed_serial.getText().toString().trim());
                    object.put("Model_detail", ed_model.getText().toString().trim());
                    object.put("tool_type", sp_type.getSelectedItem().toString());
                    object.put("Type", sp_equip_type.getSelectedItem().toString());


                    String jsonstr = object.toString();
                    System.out.println("=======>" + jsonstr);
                    if (Cmf.isOnline()) {
                        Cmf.hitApiEditData(jsonstr, CureenDate, false, shf.getSharedPrefString("USERNAME"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds every view by id, attaches the three adapters, then loads data through ShowData with
     * checkdata false so the activity is not finished here.
     */
    public void intialization() {
        ac_EquipmentDialog = (AutoCompleteTextView) findViewById(R.id.ac_EquipmentDialog);
        ed_manufacturer = (EditText) findViewById(R.id.ed_manufacturer);
        ed_manufacturer1 = (EditText) findViewById(R.id.ed_manufacturer1);
        ed_company_tool = (EditText) findViewById(R.id.ed_company_tool);
        ed_equip_num_new = (EditText) findViewById(R.id.ed_equip_num_new);
        ed_equip_num_old = (EditText) findViewById(R.id.ed_equip_num_old);
        ed_equipment_detail = (EditText) findViewById(R.id.ed_equipment_detail);
        ed_model_detail = (EditText) findViewById(R.id.ed_model_detail);
        sp_size = (Spinner) findViewById(R.id.sp_size);
        btn_edit_equipment = (Button) findViewById(R.id.btn_edit_equipment);
        btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
        img_Back = (ImageView) findViewById(R.id.img_Back);
        sp_equip_type = (Spinner) findViewById(R.id.sp_equip_type);
        sp_type = (Spinner) findViewById(R.id.sp_type);
        btn_edit_equipment1 = (Button) findViewById(R.id.btn_edit_equipment1);
        btn_Cancel1 = (Button) findViewById(R.id.btn_Cancel1);
        ac_ed_equip = (AutoCompleteTextView) findViewById(R.id.ac_ed_equip);
        relservisaver = (RelativeLayout) findViewById(R.id.relservisaver);
        tools = (RelativeLayout) findViewById(R.id.tools);
        ed_model = (EditText) findViewById(R.id.ed_model);
        ed_serial = (EditText) findViewById(R.id.ed_serial);
        ed_assigned_to = (EditText) findViewById(R.id.ed_assigned_to);
        ed_owned_to = (EditText) findViewById(R.id.ed_owned_to);

        // The adapters use the arrays directly, so getPosition in the text watchers finds an entry
        // only if the string is spelled exactly as in val or valtooltype.
        valsize = new ArrayAdapter(this, android.R.layout.simple_spinner_item, val);
        valsize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_size.setAdapter(valsize);

        valequipsize = new ArrayAdapter(this, android.R.layout.simple_spinner_item, typeval);
        valequipsize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_equip_type.setAdapter(valequipsize);


        arrtool_type = new ArrayAdapter(this, android.R.layout.simple_spinner_item, valtooltype);
        arrtool_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_type.setAdapter(arrtool_type);

        ShowData(getBecaonList(), getTruckListData(), false);
    }

    /**
     * The given lists go to setDataList and setDataTruk first. beaconsArrayList and truckArrayList
     * are then rebuilt from getBecaonList and getTruckListData, so they hold whatever those
     * methods return after the setters run. Both are replaced with new lists on every call.
     */
    public void ShowData(ArrayList<Beacons2> Beaconresult, ArrayList<Truck2> truckresult, boolean checkdata) {
        setDataList(Beaconresult);
        setDataTruk(truckresult);
        beaconsArrayList = new ArrayList<>();
        truckArrayList = new ArrayList<>();
        beaconsArrayList.addAll(getBecaonList());
        truckArrayList.addAll(getTruckListData());

        if (checkdata) {
            // responseSucess finishes the activity with RESULT_OK, but the rest of this method
            // still runs and rebuilds the adapters.
            responseSucess();
        }
        // Converts each Truck2 into a Truck for the suggestion adapters. getEquipment_Type() is
        // compared with equals, so a record with a null type throws a NullPointerException here.
        truckArrayServiser = new ArrayList<>();
        for (int i = 0; i < truckArrayList.size(); i++) {
            // The "Servisaver" and "Servisaver (SC)" branches copy the same fields.
            if (truckArrayList.get(i).getEquipment_Type().equals("Servisaver")) {
                Truck truck = new Truck();
                truck.setVEH(truckArrayList.get(i).getVEH());
                truck.setEquipment_Type(truckArrayList.get(i).getEquipment_Type());
                truck.setSection(truckArrayList.get(i).getSection());
                truck.setOPCO(truckArrayList.get(i).getOPCO());
                truck.setBusiness_Unit(truckArrayList.get(i).getBusiness_Unit());
                truck.setLocation(truckArrayList.get(i).getLocation());
                truck.setBeacons(truckArrayList.get(i).getBeacons());
                truck.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truck.setManufacutrer_number(truckArrayList.get(i).getManufacutrer_number());
                truck.setCompany_tool(truckArrayList.get(i).getCompany_tool());
                truck.setEquiment_number_new(truckArrayList.get(i).getEquiment_number_new());
                truck.setEquiment_number_old(truckArrayList.get(i).getEquiment_number_old());
                truck.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truckArrayServiser.add(truck);
            } else if (truckArrayList.get(i).getEquipment_Type().equals("Servisaver (SC)")) {
                Truck truck = new Truck();
                truck.setVEH(truckArrayList.get(i).getVEH());
                truck.setEquipment_Type(truckArrayList.get(i).getEquipment_Type());
                truck.setSection(truckArrayList.get(i).getSection());
                truck.setOPCO(truckArrayList.get(i).getOPCO());
                truck.setBusiness_Unit(truckArrayList.get(i).getBusiness_Unit());
                truck.setLocation(truckArrayList.get(i).getLocation());
                truck.setBeacons(truckArrayList.get(i).getBeacons());
                truck.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truck.setManufacutrer_number(truckArrayList.get(i).getManufacutrer_number());
                truck.setCompany_tool(truckArrayList.get(i).getCompany_tool());
                truck.setEquiment_number_new(truckArrayList.get(i).getEquiment_number_new());
                truck.setEquiment_number_old(truckArrayList.get(i).getEquiment_number_old());
                truck.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truckArrayServiser.add(truck);
            } else {
                // Any other type, such as "Tool", copies only VEH, manufacturer number, beacons,
                // assigned, owned_by and tool type. Equipment type is left unset.
                Truck truck = new Truck();
                truck.setVEH(truckArrayList.get(i).getVEH());
                truck.setManufacutrer_number(truckArrayList.get(i).getManufacutrer_number());
                truck.setBeacons(truckArrayList.get(i).getBeacons());
                truck.setAssigned(truckArrayList.get(i).getAssigned());
                truck.setOwned_by(truckArrayList.get(i).getOwned_by());
                truck.setTool_type(truckArrayList.get(i).getTool_type());
                truckArrayServiser.add(truck);
            }
        }

        TruckSersAdapter truckSersAdapter = new TruckSersAdapter(this, R.layout.layout_autocomplete, R.id.lbl_name, truckArrayServiser);
        // Suggestions appear once two characters are typed. Each autocomplete gets its own adapter
        // instance over the same truckArrayServiser list.
        ac_EquipmentDialog.setThreshold(2);
        ac_EquipmentDialog.setAdapter(truckSersAdapter);


        TruckSersAdapter truckSersAdapter1 = new TruckSersAdapter(this, R.layout.layout_autocomplete, R.id.lbl_name, truckArrayServiser);
        ac_ed_equip.setThreshold(2);
        ac_ed_equip.setAdapter(truckSersAdapter1);

    }


    @Override
    public void onBackPressed() {
        System.out.println("ispair 2" +ispair);

        // Tells the caller whether the Servisaver save sent its request. The result intent
        // carries no extras.
        if (ispair) {
            // Sends an intent with no extras, so the caller can tell a save from a plain back
            // press only by the result code.
            Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();

        } else {
            Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
        }
    }

    /**
     * Reads the saved trucks under the key "SAVED_DATA_TRUCK" off the main thread. Then, only when
     * the intent field is non-null, it reloads the screen through ShowData, using the beacons from
     * the launching intent's "BeaconArraylist" extra.
     */
    private class AsyncTaskRunner extends AsyncTask<String, Void, ArrayList<Truck2>> {
        ArrayList<Truck2> savedTrucks;
        ProgressDialog progressDialog;

        @Override
        protected ArrayList<Truck2> doInBackground(String... params) {
            savedTrucks = shf.getSharedPrefArrayListCustom("SAVED_DATA_TRUCK");
            System.out.println("truckdata " + savedTrucks.size());
            return savedTrucks;
        }

        @Override
        protected void onPostExecute(ArrayList<Truck2> trucks) {
            // The dialog created in onPreExecute is dismissed before the data is used, so it also
            // closes when intent is null and nothing is reloaded.
            progressDialog.dismiss();
            truckdata = new ArrayList<Truck2>();
            truckdata.addAll(trucks);
            if (intent != null) {
                // Calls getExtras() on the intent without a null check, so the intent must carry
                // extras. Both branches reload in the same way; only the first also stores the
                // "result" string in result.
                if (intent.getExtras().getString("result") != null) {
                    result = intent.getExtras().getString("result");
                    ShowData((ArrayList<Beacons2>) getIntent().getSerializableExtra("BeaconArraylist"), truckdata, false);
                } else {
                    ShowData((ArrayList<Beacons2>) getIntent().getSerializableExtra("BeaconArraylist"), truckdata, false);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before doInBackground starts.
            progressDialog = ProgressDialog.show(UpdateEquipmentMenuActivity.this, "VBM", "Please Wait..");
        }
    }

    /**
     * Finishes with RESULT_OK and a "checkdata" extra of "check". This lets the caller tell this
     * result apart from the extra-less RESULT_OK sent by onBackPressed.
     */
    public void responseSucess() {
        Intent intent = new Intent();
        intent.putExtra("checkdata", "check");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Matches only the exact text "null" before trimming. For example, "null" gives "" and " ABC "
     * gives "ABC", but " null " gives "null". A null reference throws a NullPointerException from
     * equals.
     */
    public String checkNull(String value) {
        String result = "";
        if (value.equals("null")) {
            result = "";
        } else {
            result = value.trim();
        }
        return result;
    }

}
