/*
 * Screen that pairs a beacon, whose MAC arrives in the "result" intent extra, with a beacon type
 * the user types, and posts both as JSON through CommonFunction. onCreate wires the views and
 * builds a daily token by MD5-hashing today's yyyyMMdd date. It then calls ShowData with the
 * beacon and truck lists held statically by BaseActivity, which puts the incoming MAC into
 * txt_Beacon. Pressing Pair sends the request only when online and sets ispair. onBackPressed
 * reads ispair to return RESULT_OK with checkdata "Unpair", or RESULT_CANCELED.
 */
package com.torvefen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBeaconIntoVoltsActivity extends BaseActivity {


    TextView txt_Beacon;
    EditText ed_beacon_type;
    RelativeLayout rel_Type;
    ImageView img_Back;
    ArrayList<Beacons> beaconsArrayList;
    ArrayList<Beacons2> beaconsArrayList2;
    ArrayList<Truck2> truckArrayList;
    ArrayList<Truck> truckArrayListMain;
    CommonFunction Cmf;
    /**
     * Lowercase hex MD5 of today's date, computed once in onCreate and sent with every pair
     * request.
     */
    String CureenDate;
    private SharedPreferenceConstant shf;
    ArrayList<Truck2> truckdata;
    Button btn_Pair;
    Intent intent = null;



    /**
     * MAC handed in by the caller; ShowData shows it once and then resets it to "".
     */
    private String result = "";
    /**
     * Becomes true once a pair request has been issued, and decides what onBackPressed returns.
     */
    Boolean ispair = false;
    String strBeconType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_beacon_volts);
        txt_Beacon = (TextView)findViewById(R.id.txt_Beacon);
        ed_beacon_type = (EditText)findViewById(R.id.ed_becon_type);
        rel_Type = (RelativeLayout)findViewById(R.id.rel_Type);
        img_Back = (ImageView)findViewById(R.id.img_Back);


        Date date = new Date() ;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd") ;
        String strDate=dateFormat.format(date);

        CureenDate = md5(strDate);
        shf = new SharedPreferenceConstant(AddBeaconIntoVoltsActivity.this);
        Cmf = new CommonFunction(this);

        truckdata = new ArrayList<Truck2>();
        btn_Pair = (Button)findViewById(R.id.btn_Pair);
        btn_Pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    JSONObject jsonObject = new JSONObject();
                    // JSON keys are spelled as sent, so the receiving side must expect
                    // "Becons_Type" exactly.
                    jsonObject.put("Beacon_MAC",txt_Beacon.getText().toString());
                    jsonObject.put("Becons_Type",ed_beacon_type.getText().toString());
                    String jsonString = jsonObject.toString();
                    System.out.println("=======>" + jsonString);

                    if (Cmf.isOnline())
                    {
                        // The MAC and type row are cleared before the request is issued, so the
                        // same beacon cannot be sent twice from this screen.
                        txt_Beacon.setText("");
                        rel_Type.setVisibility(View.GONE);
                        Cmf.hitApiForPostAddBeaconToVoltsData(jsonString, CureenDate, shf.getSharedPrefString("USERNAME"));
                        // Set as soon as the call is made, not when the server answers; a back
                        // press afterwards reports success to the caller.
                        ispair = true;

                        System.out.println("ispair 1"+ispair);
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }



            }
        });

        intent = getIntent();
        // Read before ShowData runs because ShowData shows this value in txt_Beacon.
        result = intent.getExtras().getString("result");

        // Uses the lists stored by BaseActivity's setters, which are shared with every other
        // activity in the process.
        ShowData(getBecaonList(), getTruckListData(), false);

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Rebuilds beaconsArrayList from resultArray, carrying over only MAC and vehicle from each
     * entry, and makes the two arguments this activity's lists by reference. Flag is not read.
     */
    public void ShowData(ArrayList<Beacons2> resultArray, ArrayList<Truck2> resultArray1, boolean Flag) {


        beaconsArrayList = new ArrayList<Beacons>();
        truckArrayList = new ArrayList<Truck2>();
        beaconsArrayList2 = new ArrayList<Beacons2>();
        // The argument replaces the empty list created on the line above, so later changes to
        // either list are visible through both.
        beaconsArrayList2 = resultArray;
        truckArrayList = resultArray1;

        for (int iBecon = 0; iBecon < beaconsArrayList2.size(); iBecon++) {
            Beacons beacons = new Beacons();
            beacons.setBeacon_MAC(beaconsArrayList2.get(iBecon).getBeacon_MAC());
            beacons.setBeacon_VEH(beaconsArrayList2.get(iBecon).getBeacon_VEH());

            beaconsArrayList.add(beacons);
        }


        System.out.println("result" + result);
        // A non-empty MAC is shown and then cleared, so a later ShowData call, such as the one
        // from AsyncTaskRunner, only reapplies it if result is reloaded first.
        if (!result.equals("")) {
            txt_Beacon.setText(result);
            result = "";
        }


        if (!result.equals("")) {

            for (int i = 0; i < beaconsArrayList2.size(); i++) {
                if (result.trim().equals(beaconsArrayList2.get(i).getBeacon_MAC())) {
                    txt_Beacon.setText(String.valueOf(beaconsArrayList2.get(i).getBeacon_MAC()));
                    result = "";
                    return;
                }

            }
        }


    }

    /**
     * Both branches finish the screen; the caller tells them apart by result code, and only the
     * paired case carries the "Unpair" extra.
     */
    @Override
    public void onBackPressed() {
        System.out.println("ispair 2"+ispair);
        if (ispair)
        {
            Intent data = new Intent();
            data.putExtra("checkdata","Unpair");
            setResult(RESULT_OK, data);
            finish();
        }
        else
        {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }


    }

    /**
     * Loads the saved truck list from shared preferences under "SAVED_DATA_TRUCK" off the UI
     * thread, with a progress dialog shown in onPreExecute and dismissed in onPostExecute. It then
     * refreshes the screen with the "BeaconArraylist" extra.
     */
    private class AsyncTaskRunner extends AsyncTask<String, Void, ArrayList<Truck2>> {
        private String resp;
        ProgressDialog progressDialog;

        ArrayList<Truck2> r;

        @Override
        protected ArrayList<Truck2> doInBackground(String... params) {
            r = shf.getSharedPrefArrayListCustom("SAVED_DATA_TRUCK");

            System.out.println("truckdata " + r.size());

            return r;

        }

        @Override
        protected void onPostExecute(ArrayList<Truck2> list) {
            progressDialog.dismiss();
            truckdata = new ArrayList<Truck2>();
            truckdata.addAll(list);


            if (intent != null) {
                // Both branches call ShowData the same way; the first also reloads result from the
                // extras so the MAC is shown again.
                if (intent.getExtras().getString("result") != null) {
                    result = intent.getExtras().getString("result");
                    ShowData((ArrayList<Beacons2>) getIntent().getSerializableExtra("BeaconArraylist"), truckdata, false);
                } else {
                    ShowData((ArrayList<Beacons2>) getIntent()
                            .getSerializableExtra("BeaconArraylist"), truckdata, false);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(AddBeaconIntoVoltsActivity.this, "VBM",
                    "Please Wait..");

        }
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte, or "" if MD5 is unavailable.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset; for the ASCII digits of a date this
            // gives one byte per character.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            int len = messageDigest.length;
            StringBuilder hexString = new StringBuilder(2 * len);
            for (int idx = 0; idx < len; idx++) {
                // High nibble first: a byte 0xA3 becomes 'a' then '3', since forDigit yields
                // lowercase letters.
                hexString.append(Character.forDigit((messageDigest[idx] & 0xf0) >> 4, 16));
                hexString.append(Character.forDigit(messageDigest[idx] & 0x0f, 16));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Ends the screen with the same result as a paired back press, whether or not ispair was set.
     */
    public void responseSucess()
    {
        Intent data = new Intent();
        data.putExtra("checkdata","Unpair");
        setResult(RESULT_OK, data);
        finish();
    }

}
