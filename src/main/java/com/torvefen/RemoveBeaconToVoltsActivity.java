/*
 * Screen for removing a beacon from a vehicle. onCreate reads the "result" extra as a beacon MAC,
 * and ShowData looks that MAC up in the beacon list to show its MAC and type. The Pair button
 * sends both values as JSON through CommonFunction and marks ispair, which decides the result the
 * screen returns on Back. A RESULT_OK lets the menu screen know to refetch its data.
 */
package com.torvefen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveBeaconToVoltsActivity extends BaseActivity{
    TextView txt_Beacon,ed_beacon_type;
    RelativeLayout rel_Type;
    Button btn_Pair;
    CommonFunction Cmf;
    Intent intent=null;
    private String result="";
    String CureenDate;
    ArrayList<Truck2> truckdata;
    Boolean ispair=false;
    ArrayList<Beacons2> beaconsArrayList2;
    private SharedPreferenceConstant shf;
    /**
     * Hashed in onCreate into CureenDate; as in the menu screen, the date is fixed when the
     * activity is created.
     */
    String StrDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    ArrayList<Truck> truckArrayListMain;
    ImageView img_Back;

    String strBeconType="";
    ArrayList<Beacons> beaconsArrayList;
    ArrayList<Truck2> truckArrayList;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_beacon);
        txt_Beacon=(TextView)findViewById(R.id.txt_Beacon);
        ed_beacon_type=(TextView)findViewById(R.id.ed_becon_type);
        rel_Type=(RelativeLayout)findViewById(R.id.rel_Type);
        img_Back=(ImageView)findViewById(R.id.img_Back);
        shf = new SharedPreferenceConstant(RemoveBeaconToVoltsActivity.this);
        Cmf=new CommonFunction(RemoveBeaconToVoltsActivity.this);
        // The date hash is computed here with CommonFunction's md5 and is sent with every request
        // from this screen.
        CureenDate=Cmf.md5(StrDate);
        truckdata=new ArrayList<>();
        btn_Pair=(Button)findViewById(R.id.btn_Pair);
        btn_Pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    JSONObject js_addData=new JSONObject();
                    js_addData.put("Beacon_MAC",txt_Beacon.getText().toString());
                    // Sends the values as they are shown on screen, so if no beacon was found the
                    // request carries whatever the views already held.
                    js_addData.put("Becons_Type",ed_beacon_type.getText().toString());
                    String StrJs_addData=js_addData.toString();;
                    System.out.println("=======>"+StrJs_addData);
                    if (Cmf.isOnline()) {
                        // The beacon field is cleared and the type row hidden before the request
                        // is sent, so a second tap sends an empty MAC.
                        txt_Beacon.setText("");
                        rel_Type.setVisibility(View.GONE);
                        Cmf.hitApiForPostRemoveBeaconToVoltsData(StrJs_addData, CureenDate,shf.getSharedPrefString("USERNAME"));
                         // Set as soon as the request is sent, not when it succeeds, so Back
                         // reports RESULT_OK even if the server rejects it.
                         ispair=true;
                        System.out.println("ispair 1"+ispair);
                    } else {
                        Toast.makeText(getBaseContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        intent=getIntent();
        // Requires the launching Intent to have extras; without them getExtras() returns null and
        // this line throws.
        result=intent.getExtras().getString("result");
        ShowData(getBecaonList(),getTruckListData(),false);


        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Rebuilds beaconsArrayList as Beacons objects holding only MAC and VEH, and keeps the given
     * lists by reference. If result is set, the first beacon whose MAC equals the trimmed result
     * fills the two views. checkFlag is not read.
     */
    public void ShowData(ArrayList<Beacons2> mainArrayList, ArrayList<Truck2> truckArray, boolean checkFlag) {
        beaconsArrayList=new ArrayList<>();
        truckArrayList=new ArrayList<>();
        beaconsArrayList2 = new ArrayList<>();
        beaconsArrayList2=mainArrayList;
        truckArrayList=truckArray;
        for (int i = 0; i < beaconsArrayList2.size(); i++) {
            Beacons beacons_update = new Beacons();
            beacons_update.setBeacon_MAC(beaconsArrayList2.get(i).getBeacon_MAC());
            beacons_update.setBeacon_VEH(beaconsArrayList2.get(i).getBeacon_VEH());
            beaconsArrayList.add(beacons_update);
        }
        System.out.println("result"+result);
        // The MAC lookup is exact; a result differing only in case matches nothing and leaves the
        // views unchanged.
        if(!result.equals("") ){
            for (int j = 0; j < beaconsArrayList2.size(); j++) {
                if (result.trim().equals(beaconsArrayList2.get(j).getBeacon_MAC()))
                {

                    txt_Beacon.setText(String.valueOf(beaconsArrayList2.get(j).getBeacon_MAC()));
                    ed_beacon_type.setText(String.valueOf(beaconsArrayList2.get(j).getBecons_Type()));
                    System.out.println("getBecons_Type===" +beaconsArrayList2.get(j).getBecons_Type());
                    // Clearing result makes later ShowData calls show the list without selecting
                    // that beacon again.
                    result="";
                    break;
                }
            }

        }
    }
    @Override
    public void onBackPressed() {

        System.out.println("ispair 2"+ispair);
        // RESULT_OK with checkdata "check" makes the menu refetch; RESULT_CANCELED leaves its data
        // as it was.
        if(ispair){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("checkdata","check");
            setResult(RESULT_OK,returnIntent);
            finish();
        }
        else{
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }

    }
    /**
     * Closes the screen with RESULT_OK and checkdata "Unpair", which also makes the menu refetch.
     */
    public void responseSucess(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("checkdata","Unpair");
        setResult(RESULT_OK,returnIntent);
        finish();
    }
    /**
     * Loads the saved truck list off the UI thread, then calls ShowData with the beacon list from
     * the "BeaconArraylist" extra. onPreExecute must create progressDialog before onPostExecute
     * dismisses it.
     */
    private class AsyncTaskRunner extends AsyncTask<String, Void, ArrayList<Truck2>> {
        ProgressDialog progressDialog;
        ArrayList<Truck2> r;

        @Override
        protected ArrayList<Truck2> doInBackground(String... params) {
            // Reads the trucks stored under "SAVED_DATA_TRUCK"; if this returns null, the size
            // print throws on the worker thread.
            r = shf.getSharedPrefArrayListCustom("SAVED_DATA_TRUCK");
            System.out.println("truckdata "+r.size());
            return r;
        }

        @Override
        protected void onPostExecute(ArrayList<Truck2> list) {
            progressDialog.dismiss();
            truckdata=new ArrayList<>();
            truckdata.addAll(list);
            // Both branches call ShowData with the same arguments; the first also refreshes result
            // from the extra so ShowData can preselect that MAC.
            if(intent!=null){
                if(intent.getExtras().getString("result")!=null){
                    result=intent.getExtras().getString("result");
                    ShowData((ArrayList<Beacons2>)getIntent().getSerializableExtra("BeaconArraylist"),truckdata,false);
                }
                else{
                    ShowData((ArrayList<Beacons2>)getIntent().getSerializableExtra("BeaconArraylist"),truckdata,false);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts; onPostExecute dismisses it.
            progressDialog=ProgressDialog.show(RemoveBeaconToVoltsActivity.this, "VBM", "Please Wait..");
        }
    }
}
