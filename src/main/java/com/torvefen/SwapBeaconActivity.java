/*
 * Lets the user pick a piece of equipment and a new beacon and post that pairing through
 * CommonFunction. ShowData loads the beacon and truck lists through the base activity, converts
 * them into the Beacons and Truck types that the two autocomplete adapters take, and attaches
 * those adapters. Typing an exact vehicle id fills in that vehicle's current beacon from
 * truckArrayList, so ShowData has to run before the text watcher fires. Save builds a small JSON
 * body and sends it with an MD5 of today's date and the stored username, and ispair then decides
 * the result reported on Back.
 */
package com.torvefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SwapBeaconActivity extends BaseActivity {
    Button btn_Cancel, btn_save;
    ImageView img_Back;
    ArrayList<Beacons2> beaconsArrayList;
    ArrayList<Beacons> beaconsArrayList2;
    EditText ed_current_beacon, ed_equip;
    AutoCompleteTextView ac_equipment, ac_new_beacon;
    ArrayList<Truck> truckArrayServiser;
    ArrayList<Truck2> truckArrayList;
    /**
     * Set once when the activity object is built, in yyyyMMdd form, so an activity left open past
     * midnight keeps the earlier date.
     */
    String StrDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    String CureenDate;
    private SharedPreferenceConstant shf;
    CommonFunction Cmf;
    /**
     * Set once Save has sent a request; onBackPressed turns it into RESULT_OK or RESULT_CANCELED.
     */
    Boolean ispair = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_beacon);
        Cmf = new CommonFunction(SwapBeaconActivity.this);
        btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
        btn_save = (Button) findViewById(R.id.btn_save);
        // This hashed date goes with every save request sent from this screen.
        CureenDate = md5(StrDate);
        shf = new SharedPreferenceConstant(SwapBeaconActivity.this);

        ac_equipment = (AutoCompleteTextView) findViewById(R.id.ac_equipment);
        ac_new_beacon = (AutoCompleteTextView) findViewById(R.id.ac_new_beacon);
        ed_current_beacon = (EditText) findViewById(R.id.ed_current_beacon);

        img_Back = (ImageView) findViewById(R.id.img_Back);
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
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jobj = new JSONObject();
                    // Both values are sent as the raw typed text; nothing here checks them against
                    // the loaded lists.
                    jobj.put("VEH", ac_equipment.getText().toString());
                    jobj.put("beacons", ac_new_beacon.getText().toString());

                    String resultApi = jobj.toString();
                    System.out.println("=======>" + resultApi);
                    Cmf.hitApiForPostSwapData(resultApi, CureenDate, shf.getSharedPrefString(SharedPreferenceConstant.USERNAME));
                    // Set as soon as hitApiForPostSwapData returns, without looking at any
                    // response from it.
                    ispair = true;
                    System.out.println("ispair 1" + ispair);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
        // Runs before the text watcher below is attached, because onTextChanged loops over
        // truckArrayList, which ShowData creates.
        ShowData(getBecaonList(), getTruckListData(), false);

        ac_equipment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is exact and case-sensitive after trimming: "T12 " finds VEH "T12", but
                // "t12" or the partial "T1" fills nothing, and the first match in the list wins.
                if (s.toString().trim().length() > 0) {
                    for (int i = 0; i < truckArrayList.size(); i++) {

                        if (truckArrayList.get(i).getVEH().equals(s.toString().trim())) {
                            Truck2 truck2 = truckArrayList.get(i);
                            ed_current_beacon.setText(checkNull(truck2.getBeacons()));
                            // Focus jumps to the new-beacon field only when the matched vehicle
                            // already has a beacon.
                            if (!truck2.getBeacons().equals("")) {
                                ac_new_beacon.requestFocus();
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

        ac_new_beacon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object item = parent.getItemAtPosition(position);
                if (item instanceof Beacons) {

                } else {

                }
            }
        });


    }

    /**
     * The arguments are stored through setDataList and setDataTruk and then read back with
     * getBecaonList and getTruckListData into new lists, so each call rebuilds both adapters from
     * what the base activity now returns.
     */
    public void ShowData(ArrayList<Beacons2> becaonList, ArrayList<Truck2> truckList, boolean ischecked) {

        setDataList(becaonList);
        setDataTruk(truckList);
        beaconsArrayList2 = new ArrayList<Beacons>();
        beaconsArrayList = new ArrayList<Beacons2>();
        truckArrayList = new ArrayList<Truck2>();

        beaconsArrayList.addAll(getBecaonList());
        truckArrayList.addAll(getTruckListData());

        // Each Beacons item for the beacon adapter gets only the MAC and the vehicle.
        for (int i = 0; i < beaconsArrayList.size(); i++) {
            Beacons beacons = new Beacons();
            beacons.setBeacon_MAC(beaconsArrayList.get(i).getBeacon_MAC());
            beacons.setBeacon_VEH(beaconsArrayList.get(i).getBeacon_VEH());
            beaconsArrayList2.add(beacons);
        }


        truckArrayServiser = new ArrayList<Truck>();
        for (int i = 0; i < truckArrayList.size(); i++) {

            // For the exact type "Servisaver" the full set of equipment detail fields is copied;
            // every other type copies only VEH, manufacturer number, beacons, assigned, owned-by
            // and tool type.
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
            } else {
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

        TruckSersAdapter customAutoAdapter = new TruckSersAdapter(SwapBeaconActivity.this, R.layout.layout_autocomplete, R.id.lbl_name, truckArrayServiser);
        // Suggestions appear after 2 typed characters for equipment and after 4 for beacons.
        ac_equipment.setThreshold(2);
        ac_equipment.setAdapter(customAutoAdapter);


        BeconAdapter customAutoAdapter2 = new BeconAdapter(SwapBeaconActivity.this, R.layout.layout_autocomplete, R.id.lbl_name, beaconsArrayList2);
        ac_new_beacon.setThreshold(4);
        ac_new_beacon.setAdapter(customAutoAdapter2);
    }

    @Override
    public void onBackPressed() {
        System.out.println("ispair 2" + ispair);

        // Back reports RESULT_OK after any Save press and RESULT_CANCELED otherwise, each with an
        // empty intent.
        if (ispair) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();

        } else {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    /**
     * Turns the literal text "null" into an empty string and trims anything else, so " B7 "
     * becomes "B7".
     */
    public String checkNull(String value) {

        String str = "";

        if (value.equals("null")) {
            str = "";
        } else {
            str = value.trim();
        }

        return str;
    }

    /**
     * Unlike onBackPressed, this result carries the extra "checkdata" = "Unpair" for the caller to
     * read.
     */
    public void responseSucess() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("checkdata", "Unpair");
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }

    /**
     * Hex-encodes the 16-byte MD5 digest as 32 lowercase characters, high nibble first, and
     * returns an empty string if MD5 is not available. The builder is sized to len << 1 = 32 up
     * front.
     */
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] hash = digest.digest();
            int len = hash.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Masking with 0xf0 before the shift keeps a negative byte from sign-extending:
                // byte -93 (0xA3) gives 0xA0 >> 4 = 10, so 'a', and its low nibble gives '3'.
                sb.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(hash[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
