/*
 * Main menu screen that fetches the user's equipment and beacon data and sends the user to the
 * add, update, scan and swap screens. onCreate hashes today's date into CureenDate, then hitApiGet
 * sends it with the stored USERNAME through CommonFunction; ShowData receives the beacon and truck
 * lists, keeps copies in beaconsArrayList and truckArrayList, and sends the user back to login
 * when no beacon is returned. Each child screen is started with REQUEST_CODE, and onActivityResult
 * refetches the data whenever one returns RESULT_OK. UpdateEquipDilog reads truckArrayList, so it
 * needs ShowData to have run first.
 */
package com.torvefen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivty extends BaseActivity{
    Button btn_add_equip,btn_update_equip,btn_scan_beacon,btn_swap_beacon,btn_logout;
    ArrayList<Truck2> truckArrayList;
    ArrayList<Truck> truckArrayServiser;
    ArrayList<Beacons2> beaconsArrayList;
    /**
     * StrDate is formatted once, when the activity is created, so a screen left open past midnight
     * keeps sending the hash of the earlier day.
     */
    String CureenDate,StrDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private SharedPreferenceConstant shf;
    private Boolean saveLogin;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * dilogUpdate is the equipment edit dialog and dilogSaveData is the offline retry dialog; each
     * is rebuilt every time its method runs.
     */
    Dialog dilogUpdate,dilogSaveData;
    AutoCompleteTextView ac_EquipmentDialog;
     Button btn_Update;
    Spinner sp_Smalls;
    TextView txtVersionCode;
    CommonFunction Cmf;
    public final static int REQUEST_CODE = 1;
    /**
     * Detail value ("Small", "Large", "None" or empty) of the vehicle last matched in the
     * equipment field; the spinner listener compares against it to decide whether Update is
     * enabled.
     */
    String lastDetail="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Cmf=new CommonFunction(MenuActivty.this);

        // CureenDate must be set, and shf created, before hitApiGet runs, because that call sends
        // both the hash and the stored username.
        CureenDate=md5(StrDate);
        System.out.println("md5=="+CureenDate);
        shf= new SharedPreferenceConstant(MenuActivty.this);

        // Runs before the buttons are bound; if the device is offline it opens the retry dialog at
        // once instead of fetching.
        hitApiGet();
        btn_add_equip=(Button)findViewById(R.id.btn_add_equip);
        btn_update_equip=(Button)findViewById(R.id.btn_update_equip);
        btn_scan_beacon=(Button)findViewById(R.id.btn_scan_beacon);
        btn_swap_beacon=(Button)findViewById(R.id.btn_swap_beacon);
        btn_logout=(Button)findViewById(R.id.btn_logout);
        txtVersionCode=(TextView)findViewById(R.id.txtVersionCode);
        txtVersionCode.setText(Cmf.version());
        btn_add_equip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(MenuActivty.this,MainActivity.class);
                // Every child screen uses the same REQUEST_CODE, so onActivityResult treats a
                // RESULT_OK from any of them as a reason to refetch.
                startActivityForResult(in,REQUEST_CODE);

            }
        });


        btn_update_equip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(MenuActivty.this,UpdateEquipmentMenuActivity.class);
                // beaconsArrayList is null until ShowData has run, so an early tap passes a null
                // extra.
                in.putExtra("BeaconArraylist",beaconsArrayList);
                // An empty "result" tells the child screen that no beacon MAC is preselected.
                in.putExtra("result","");
                startActivityForResult(in,REQUEST_CODE);
            }
        });

        btn_scan_beacon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(MenuActivty.this,DeviceListActivity.class);
                startActivityForResult(in,REQUEST_CODE);

            }
        });

        btn_swap_beacon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(MenuActivty.this,SwapBeaconActivity.class);
                in.putExtra("BeaconArraylist",beaconsArrayList);
                in.putExtra("result","");
                startActivityForResult(in,REQUEST_CODE);
            }
        });
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // Read once here, so the logout handler uses the flag as it was when the menu opened.
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivty.this);
                builder.setMessage("Are you sure you want to Logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Without "remember me" the stored credentials are blanked; with
                                // it only "checkremember" is set to "No", and the credentials
                                // stay.
                                if (!saveLogin) {
                                    System.out.println("rem not");
                                    shf.SaveSharedPrefString("USERNAME","");
                                    shf.SaveSharedPrefString("PASSWORD","");
                                    // Nothing is queued on loginPrefsEditor in this branch, so
                                    // this commit writes no new value; the clearing happens
                                    // through shf.
                                    loginPrefsEditor.commit();

                                    Intent i = new Intent(MenuActivty.this, LoginActivity.class);
                                    // CLEAR_TOP together with finish() keeps the user from
                                    // pressing Back to return to the menu after logging out.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();

                                } else {
                                    System.out.println("rem not");
                                    loginPrefsEditor.putString("checkremember", "No");
                                    loginPrefsEditor.commit();
                                    Intent i = new Intent(MenuActivty.this, LoginActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();

                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Stores the incoming lists with setDataList and setDataTruk, then fills fresh lists from
     * getBecaonList and getTruckListData, so the fields hold new list objects rather than the
     * caller's.
     */
    public  void ShowData(ArrayList<Beacons2> mainArrayList, ArrayList<Truck2> truckArrayListMain){

        setDataList(mainArrayList);
        setDataTruk(truckArrayListMain);
        beaconsArrayList=new ArrayList<>();
        truckArrayList=new ArrayList<>();
        beaconsArrayList.addAll(getBecaonList());
        truckArrayList.addAll(getTruckListData());

        System.out.println("beaconsArrayList2====>"+beaconsArrayList.size());
        System.out.println("beaconsArrayListRRRRtruckArrayList====>"+truckArrayList.size());
        // An empty beacon list means this user has no usable data, so they are sent back to login
        // with a toast and the menu closes.
        if(beaconsArrayList.size()==0)
        {
            Toast.makeText(getApplicationContext(),"Your NTID is not suitable for this application.",Toast.LENGTH_LONG).show();
            Intent i = new Intent(MenuActivty.this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }


    }

    /**
     * Builds the dialog that sets a vehicle's detail size. Only vehicles whose Equipment_Type is
     * "Servisaver" are offered for autocomplete, but typed text is matched against every truck.
     * Update stays disabled until a known vehicle is entered and a size different from its current
     * one is chosen.
     */
    public void UpdateEquipDilog()
    {
        dilogUpdate = new Dialog(MenuActivty.this);
        dilogUpdate.setCancelable(false);
        dilogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dilogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogUpdate.setContentView(R.layout.dialog_update_equipment);
        Button btn_Cancel=(Button)dilogUpdate.findViewById(R.id.btn_Cancel);
        btn_Update=(Button)dilogUpdate.findViewById(R.id.btn_Update);
        Button btn_Clear=(Button)dilogUpdate.findViewById(R.id.btn_ClearEquipment);
        // The spinner choices; "None" is what a vehicle with no stored detail maps to in the text
        // watcher.
        String[] ss= new String[]{"None","Small","Large"};
        btn_Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_EquipmentDialog.setText("");
            }
        });

        dilogUpdate.show();
       sp_Smalls = (Spinner)dilogUpdate.findViewById(R.id.sp_Small);
        ArrayAdapter val_Small = new ArrayAdapter(MenuActivty.this,android.R.layout.simple_spinner_item,ss);
        val_Small.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Smalls.setAdapter(val_Small);

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilogUpdate.dismiss();
            }
        });
        btn_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is built, so if the device is offline the
                // change is dropped without any message.
                dilogUpdate.dismiss();
                try{
                    JSONObject js_addData=new JSONObject();
                    // Sends the vehicle exactly as typed, as {"VEH": text, "SS_DET": chosen size}.
                    js_addData.put("VEH",ac_EquipmentDialog.getText().toString());
                    js_addData.put("SS_DET",sp_Smalls.getSelectedItem().toString());
                    String StrJs_addData=js_addData.toString();;
                    System.out.println("=======>"+StrJs_addData);
                    if (Cmf.isOnline()) {
                        Cmf.hitApiEditData(StrJs_addData, CureenDate,false,shf.getSharedPrefString("USERNAME"));
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }



            }
        });
        // Copies each "Servisaver" Truck2 into a new Truck, because the autocomplete adapter is
        // built on Truck objects; the comparison is exact and case-sensitive.
        truckArrayServiser=new ArrayList<>();
        for (int i=0;i<truckArrayList.size();i++)
        {
            if (truckArrayList.get(i).getEquipment_Type().equals("Servisaver")) {
                Truck truck1 = new Truck();
                truck1.setVEH(truckArrayList.get(i).getVEH());
                truck1.setEquipment_Type(truckArrayList.get(i).getEquipment_Type());
                truck1.setSection(truckArrayList.get(i).getSection());

                truck1.setOPCO( truckArrayList.get(i).getOPCO());
                truck1.setBusiness_Unit(truckArrayList.get(i).getBusiness_Unit());
                truck1.setLocation(truckArrayList.get(i).getLocation());
                truck1.setBeacons(truckArrayList.get(i).getBeacons());
                truck1.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truckArrayServiser.add(truck1);
            }
        }
        // Update starts disabled; only the spinner listener can turn it on.
        btn_Update.setAlpha(0.5f);
        btn_Update.setEnabled(false);
        ac_EquipmentDialog= (AutoCompleteTextView) dilogUpdate.findViewById(R.id.ac_EquipmentDialog);
        TruckSersAdapter truckArrayadapter = new TruckSersAdapter(MenuActivty.this,R.layout.layout_autocomplete,R.id.lbl_name, truckArrayServiser);
        //Set the number of characters the user must type before the drop down list is shown
        ac_EquipmentDialog.setThreshold(2);
        //Set the adapter
        ac_EquipmentDialog.setAdapter(truckArrayadapter);

        ac_EquipmentDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty and disables Update.
                int value=s.toString().trim().length();
                if (value>0)
                {
                    // Each truck before the match resets lastDetail to "" and the spinner to
                    // "None"; a match sets the values and breaks. If nothing matches, the last
                    // reset stands, so lastDetail ends up "".
                    for (int i=0;i<truckArrayList.size();i++)
                    {

                        if (truckArrayList.get(i).getVEH().equals(s.toString().trim()))
                        {
                            Truck2 change_truck=truckArrayList.get(i);
                            // Turns a null-derived "null" text into "", which then falls to the
                            // "None" branch.
                            lastDetail=change_truck.getEquip_Details().toString().trim().replace("null","");
                            System.out.println("=======>"+change_truck.getEquip_Details());
                            if (lastDetail.equals("Small"))
                            {
                                sp_Smalls.setSelection(val_Small.getPosition("Small"));
                            }
                            else  if (lastDetail.equals("Large"))
                            {
                                sp_Smalls.setSelection(val_Small.getPosition("Large"));
                            }
                            else {
                                lastDetail="None";
                                sp_Smalls.setSelection(val_Small.getPosition("None"));
                            }
                            break;
                        }
                        else{
                            lastDetail="";
                            sp_Smalls.setSelection(val_Small.getPosition("None"));
                        }
                    }

                }
                else {
                    // Only the empty-text path disables Update here; non-empty text relies on the
                    // spinner listener.
                    btn_Update.setAlpha(0.5f);
                    btn_Update.setEnabled(false);
                }


            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sp_Smalls.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Example: vehicle detail "Small" gives lastDetail "Small"; choosing "Small"
                // disables Update, and choosing "Large" enables it.
                if (parent.getItemAtPosition(pos).toString().equals(lastDetail.trim())) {
                    btn_Update.setAlpha(0.5f);
                    btn_Update.setEnabled(false);
                } else {
                    // With lastDetail "" (no vehicle matched), a different selection leaves Update
                    // as it was, so an unknown vehicle cannot turn it on.
                    if (!lastDetail.trim().equals("")) {
                        btn_Update.setAlpha(1.0f);
                        btn_Update.setEnabled(true);
                    }
                }
            }





            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });








    }



    /**
     * Returns the lowercase hex MD5 of s: 16 digest bytes become 32 characters. It returns "" if
     * the runtime has no MD5 provider.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.reset();
            // getBytes() uses the platform default charset; the date digits are ASCII, so every
            // common charset gives the same bytes.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(2 * messageDigest.length);
            for (byte aMessageDigest : messageDigest) {
                // Each byte is split into two nibbles; for example 0x3A gives '3' then 'a', and
                // masking with 0xF0 drops the sign bits of negative bytes.
                hexString.append(Character.forDigit((aMessageDigest & 0xF0) >> 4, 16));
                hexString.append(Character.forDigit((aMessageDigest & 0xF), 16));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fetches the data only when online; otherwise it shows the retry dialog, whose Retry button
     * calls this method again, so the user loops until a connection exists.
     */
    public  void hitApiGet(){
        if (Cmf.isOnline()) {
            Cmf.hitApiGetData(""+CureenDate,false,shf.getSharedPrefString("USERNAME"));
        }else {
            SaveDetailDilog("Please check internet connection");
        }
    }

    /**
     * The dialog cannot be cancelled, so Retry is the only way to dismiss it.
     */
    public void SaveDetailDilog(String Message)
    {
        dilogSaveData = new Dialog(MenuActivty.this);
        dilogSaveData.setCancelable(false);
        dilogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogSaveData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dilogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogSaveData.setContentView(R.layout.dialog_edit_name);
        Button btn_Retry=(Button)dilogSaveData.findViewById(R.id.btn_Retry);
        TextView txt_Error=(TextView) dilogSaveData.findViewById(R.id.txt_Error);
        dilogSaveData.show();
        txt_Error.setText(""+Message);
        btn_Retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilogSaveData.dismiss();
                // Dismissed before retrying, so a failed retry opens a new dialog instead of
                // stacking on this one.
                hitApiGet();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            super.onActivityResult(requestCode, resultCode, data);
            // Any child returning RESULT_OK triggers a refetch, whatever checkdata it carries.
            if (requestCode == REQUEST_CODE && resultCode==RESULT_OK) {
                // The returned value is not used; if data is null this line throws, the catch
                // below swallows it, and no refetch happens.
                data.getStringExtra("checkdata");
                hitApiGet();
            }
        }catch (Exception e)
        {

        }
    }

}
