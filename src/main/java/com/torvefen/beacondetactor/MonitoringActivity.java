/*
 * Shows the beacons seen in a live scan, strongest signal first, and compares each one by MAC with
 * a list of registered beacons passed in the launching Intent. Once the beacon service connects,
 * its range callback refills arrayL, and the list adapter redraws rows from it. Each row is
 * coloured by whether the MAC is registered and has equipment assigned. A spinning scan icon is
 * driven through handler1 messages (2 starts it, 3 stops it) and shared with the mScanning flag.
 * Scanning stops by itself after 10 seconds, and tapping the icon toggles it. Tapping a registered
 * row with no equipment opens MainActivity, and an OK result from that screen ends the process.
 */
package com.torvefen.beacondetactor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvefen.Beacons2;
import com.torvefen.CommonFunction;
import com.torvefen.MainActivity;
import com.torvefen.R;
import com.torvefen.ibeacon.IBeacon;
import com.torvefen.ibeacon.IBeaconConsumer;
import com.torvefen.ibeacon.IBeaconManager;
import com.torvefen.ibeacon.MonitorNotifier;
import com.torvefen.ibeacon.RangeNotifier;
import com.torvefen.ibeacon.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;

public class MonitoringActivity extends Activity implements IBeaconConsumer {
    private static final int REQUEST_ENABLE_BT = 1234;
    protected static final String TAG = "MonitoringActivity";
    private LayoutInflater inflater;
    ProgressDialog pDialog;
    RotateAnimation rotate;
    private ListView list = null;
    private BeaconAdapter adapter = null;
    /**
     * Holds the deduplicated beacons from the latest range update. It is the only source the
     * adapter reads.
     */
    public ArrayList<IBeacon> arrayL = new ArrayList<>();
    /**
     * Scratch list that collects each range update before it is sorted into arrayL.
     */
    public ArrayList<IBeacon> arrayzsort = new ArrayList<>();
    private BeaconServiceUtility beaconUtill = null;
    private IBeaconManager iBeaconManager = IBeaconManager.getInstanceForApplication(this);
    Boolean mScanning = true;
    Boolean mbeacon = true;
    /**
     * Message 2 sets mScanning and starts the rotation, and message 3 clears mScanning and stops
     * it. Any other code only reaches super.dispatchMessage().
     */
    Handler handler1 = new Handler() {
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                System.out.println("====>Upload Complete<=====");
            } else if (msg.what == 2) {
                mScanning = true;
                img.startAnimation(rotate);
            } else if (msg.what == 3) {
                mScanning = false;
                img.clearAnimation();
            }
            super.dispatchMessage(msg);
        }
    };
    ArrayList<Beacons2> beaconsArrayList;
    CommonFunction Cmf;
    ImageView img;
    ImageView img_Back;
    String AppVersion;
    String OSVersion, IMEI, SimSerialNo;
    String PhoneNumber, DeviceSerialNo, MacAddress, BatteryChargePercent, BatteryPowerSource, BatteryStatus;
    String IsScreenOn;
    String ActivityTimestamp, IsBluetoothOn, SatellitesCount, GpsProviderStatus;
    String UserId, Activity, Confidence, Confidencenew;
    String becanMacName = "";
    String Provider = "Provider";
    String Latitude = "PrLatitudeovider";
    String Longitude = "Longitude";
    String Altitude = "Altitude";
    String Accuracy = "Altitude";
    String AltitudeAccuracy = "AltitudeAccuracy";
    String Heading = "Heading";
    String Speed = "Speed";
    String Guid = "guid";
    String ReportTimezone = "ReportTimezone";
    String email = "ReportTimezone";
    String Resending = "ReportTimezone";

    private class BeaconAdapter extends BaseAdapter {
        String strNew = "";
        String strEqip = "";
        String strType = "";

        private class ViewHolder {
            LinearLayout linearview;
            TextView txt_Equipment;
            TextView txt_beacon;
            TextView txt_rssi;
            TextView txt_type;

            public ViewHolder(View view) {
                this.txt_Equipment = (TextView) view.findViewById(R.id.txt_Equipment);
                this.txt_type = (TextView) view.findViewById(R.id.txt_type);
                this.txt_beacon = (TextView) view.findViewById(R.id.txt_beacon);
                this.txt_rssi = (TextView) view.findViewById(R.id.txt_rssi);
                this.linearview = (LinearLayout) view.findViewById(R.id.linearview);
                view.setTag(this);
            }
        }

        BeaconAdapter() {
        }

        /**
         * The list calls this on every refresh, so each notifyDataSetChanged() from a range update
         * re-sends message 2, setting mScanning again and restarting the spinner.
         */
        public int getCount() {
            handler1.sendEmptyMessage(2);
            if (arrayL == null || arrayL.size() <= 0) {
                return 0;
            }
            return arrayL.size();
        }

        public IBeacon getItem(int position) {
            return arrayL.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the ViewHolder stored in the recycled row's tag, so findViewById only runs for
         * newly inflated rows. Any exception here is printed and the row is returned as it stands.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.device_item, null);
                    holder = new ViewHolder(convertView);
                }
                // Cleared first so a recycled row does not carry the previous row's MAC or
                // equipment into the lookup below.
                this.strEqip = "";
                this.strNew = "";
                holder.txt_rssi.setText("" + arrayL.get(position).getRssi());
                System.out.println("devicemac" + arrayL.get(position).getDeviceMac());
                String str = "" + arrayL.get(position).getDeviceMac();
                System.out.println("str" + arrayL.get(position).getRssi());
                if (!(str == null || str.equals(""))) {
                    // The registered list keeps MACs without separators, so "AA:BB:CC:DD:EE:FF"
                    // becomes "AABBCCDDEEFF" before it is compared with getBeacon_MAC().
                    this.strNew = str.replace(":", "");
                    holder.txt_beacon.setText(this.strNew);
                }
                // The first registered entry whose MAC matches sets type and equipment and ends
                // the loop. Until then, each non-matching entry blanks both fields and colours the
                // row #FDE8F1. A registered beacon with blank equipment is coloured #E5FEFF, and
                // one with equipment #F2FFE5.
                for (int j = 0; j < beaconsArrayList.size(); j++) {
                    System.out.println(beaconsArrayList.get(j).getBeacon_MAC() + "<====>" + this.strNew);
                    if (beaconsArrayList.get(j).getBeacon_MAC().equals(this.strNew)) {
                        System.out.println("hello" + beaconsArrayList.get(j).getBeacon_VEH());
                        this.strType = beaconsArrayList.get(j).getDevice_Type();
                        holder.txt_type.setText(this.strType);
                        this.strEqip = beaconsArrayList.get(j).getBeacon_VEH();
                        holder.txt_Equipment.setText(this.strEqip);
                        if (holder.txt_Equipment.getText().toString().trim().equals("")) {
                            convertView.setBackgroundColor(Color.parseColor("#E5FEFF"));
                        } else {
                            convertView.setBackgroundColor(Color.parseColor("#F2FFE5"));
                        }
                        break;
                    } else {
                        holder.txt_Equipment.setText("");
                        holder.txt_type.setText("");
                        convertView.setBackgroundColor(Color.parseColor("#FDE8F1"));
                    }
                }
                final ViewHolder viewHolder = holder;
                holder.linearview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Recomputed from the position rather than read from strNew, because
                        // strNew belongs to the adapter and holds whichever row was drawn last.
                        String newMacName = String.valueOf(arrayL.get(position).getDeviceMac()).replace(":", "");
                        // Opens MainActivity only when the row shows no equipment and its stripped
                        // MAC is in the registered list. The loop does not break, so every
                        // matching registered entry triggers check().
                        for (int i = 0; i < beaconsArrayList.size(); i++) {
                            if (viewHolder.txt_Equipment.getText().toString().trim().equals("")
                                    && beaconsArrayList.get(i).getBeacon_MAC().equals(newMacName)) {
                                System.out.println("check");
                                System.out.println("check" + viewHolder.txt_Equipment.getText().toString());
                                System.out.println("check" + beaconsArrayList.get(i).getBeacon_MAC());
                                System.out.println("check" + newMacName);
                                check(newMacName);
                            } else {
                                System.out.println("check" + viewHolder.txt_Equipment.getText().toString());
                                System.out.println("check" + beaconsArrayList.get(i).getBeacon_MAC());
                                System.out.println("check" + newMacName);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);
        this.beaconUtill = new BeaconServiceUtility(this);
        this.Cmf = new CommonFunction(this);
        // Only builds and prints a JSON string from the activity's current field values. Nothing
        // else in this file uses the result.
        getdta();
        // Rotates about the view's own centre. Each turn takes 1000 ms, and it spins until
        // clearAnimation() is called.
        this.rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotate.setDuration(1000);
        this.rotate.setRepeatCount(Animation.INFINITE);
        this.rotate.setRepeatMode(Animation.INFINITE);
        this.rotate.setInterpolator(new LinearInterpolator());
        this.list = (ListView) findViewById(R.id.list);
        this.adapter = new BeaconAdapter();
        this.list.setAdapter(this.adapter);
        // getView() needs this inflater only for new rows, which are created after onCreate()
        // returns.
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.beaconsArrayList = (ArrayList<Beacons2>) getIntent().getSerializableExtra("BeaconArraylist");
        // mbeacon is always true at this point, so every launch schedules stop() ten seconds
        // (10000 ms) after creation.
        if (this.mbeacon) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    stop();
                }
            }, 10000);
        }
        this.img = (ImageView) findViewById(R.id.img_Scan);
        // Acts as a toggle: while mScanning is set, a tap stops the scan, and otherwise it starts
        // one.
        this.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mScanning) {
                    stop();
                    return;
                }
                start();
            }
        });
        this.img_Back = (ImageView) findViewById(R.id.img_Back);
        this.img_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onStop() always clears mScanning, so when the activity returns to the foreground the scan
     * does not resume by itself. The user has to tap the scan icon.
     */
    protected void onStart() {
        super.onStart();
        if (this.mScanning) {
            this.mScanning = true;
            this.img.startAnimation(this.rotate);
            System.out.println("mBluetooth 3===>");
            this.beaconUtill.onStart(this.iBeaconManager, this);
        }
    }

    protected void onStop() {
        this.mScanning = false;
        // Unbinds from the beacon service before the activity stops, so no range callbacks update
        // the list while it is off screen.
        this.beaconUtill.onStop(this.iBeaconManager, this);
        super.onStop();
    }

    public void start() {
        // Message 2 goes through handler1, so mScanning and the animation change when the handler
        // runs the message, not at this call.
        this.handler1.sendEmptyMessage(2);
        this.beaconUtill.onStart(this.iBeaconManager, this);
        System.out.println("mBluetooth 4===>");
    }

    /**
     * The MAC list is joined with commas, for example beacons "A" then "B" give "A,B". mbeacon is
     * cleared only if at least one beacon was in arrayL.
     */
    public void stop() {
        this.handler1.sendEmptyMessage(3);
        this.beaconUtill.onStop(this.iBeaconManager, this);
        System.out.println("arrayL.size()" + this.arrayL.size());
        if (this.arrayL.size() > 0) {
            this.becanMacName = "";
            int i = 0;
            for(i = 0; i < this.arrayL.size(); i++) {
                if (this.becanMacName.equals("")) {
                    this.becanMacName = this.arrayL.get(i).getDeviceMac();
                    System.out.println("becanMacName" + this.becanMacName);
                } else {
                    this.becanMacName += "," + this.arrayL.get(i).getDeviceMac();
                    System.out.println("becanMacName===" + this.becanMacName);
                }
            }
            if (!this.becanMacName.equals("")) {
                System.out.println("becanMacName===" + this.becanMacName);
            }
            this.mbeacon = false;
        }
    }

    // Orders the beacons by RSSI, strongest first, then drops entries sharing a MAC
    private List<IBeacon> sortBeaconsByRssi(List<IBeacon> beacons) {
        List<IBeacon> sortedByRssi = new ArrayList<>(beacons);
        Collections.sort(sortedByRssi, new Comparator<IBeacon>() {
            public int compare(IBeacon first, IBeacon second) {
                // Gives descending RSSI. For first -75 and second -60 it returns 15, so the -60
                // beacon, the stronger signal, sorts ahead.
                return second.getRssi() - first.getRssi();
            }
        });
        return removeDuplicates(sortedByRssi);
    }

    public ArrayList<IBeacon> removeDuplicates(List<IBeacon> sortedByRssi) {
        // Two beacons compare equal only when their MACs match ignoring case, and a set rejects an
        // element equal to one it holds. Any other pair returns 1, which places the new element
        // after those already present, so the order from the sort carries into the returned list.
        TreeSet<IBeacon> set = new TreeSet<IBeacon>(new Comparator<IBeacon>() {
            public int compare(IBeacon o1, IBeacon o2) {
                return o1.getDeviceMac().equalsIgnoreCase(o2.getDeviceMac()) ? 0 : 1;
            }
        });
        set.addAll(sortedByRssi);
        return new ArrayList<>(set);
    }

    /**
     * Called once the beacon service is bound. Both notifiers are registered before ranging and
     * monitoring start, so the first callbacks already have a receiver.
     */
    public void onIBeaconServiceConnect() {
        this.iBeaconManager.setRangeNotifier(new RangeNotifier() {
            public void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region) {
                // Each update replaces the list instead of adding to it, so a beacon drops out as
                // soon as an update no longer reports it.
                arrayL.clear();
                arrayzsort.clear();
                if (iBeacons.size() > 0) {
                    for (IBeacon beacon : iBeacons) {
                        IBeacon.setHardwareEqualityEnforced(true);
                        arrayzsort.add(beacon);
                    }
                    // The adapter is notified only when the update contained beacons. An empty
                    // update clears arrayL without redrawing the list.
                    arrayL.addAll(sortBeaconsByRssi(arrayzsort));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        this.iBeaconManager.setMonitorNotifier(new MonitorNotifier() {
            public void didEnterRegion(Region region) {
                Log.e("BeaconDetactorService", "didEnterRegion");
            }

            public void didExitRegion(Region region) {
                Log.e("BeaconDetactorService", "didExitRegion");
            }

            public void didDetermineStateForRegion(int i, Region region) {
                Log.e("BeaconDetactorService", "didDetermineStateForRegion");
            }
        });
        // Each start call has its own try, so a RemoteException from ranging does not stop
        // monitoring from starting. Both regions are created with every identifier null.
        try {
            this.iBeaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            this.iBeaconManager.startMonitoringBeaconsInRegion(new Region("myMonitoringUniqueId", null, null, null));
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
    }

    public void check(String Decription) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("result", Decription);
        intent.putExtra("BeaconArraylist", this.beaconsArrayList);
        // Request code 1 is the one onActivityResult() checks. The registered list is passed along
        // under the same "BeaconArraylist" key this activity reads it from.
        startActivityForResult(intent, 1);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan_menu, menu);
        // Replaces the exit item's icon with the indeterminate progress layout, while a tap on it
        // is still handled in onOptionsItemSelected().
        menu.findItem(R.id.mu_Exit).setActionView(R.layout.actionbar_indeterminate_progress);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mu_Exit:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("MYLOG", "In Result");
        if (requestCode == 1) {
            Log.i("MYLOG", "In Result 1");
            // An OK result from MainActivity ends the whole process, not just this screen.
            if (resultCode == RESULT_OK) {
                System.out.println("Result 3===>");
                System.exit(0);
            }
        }
    }

    /**
     * Finishes this activity without going through MainActivity or exiting the process.
     */
    public void onBackPressed() {
        finish();
    }

    public void getdta() {
        try {
            // Puts the Guid, timezone, email and resending values in one object and stores it
            // under "LocationPoint" in a second object. The location fields then go beside that
            // key, not inside it.
            JSONObject jsonObjectLocation = new JSONObject();
            jsonObjectLocation.put("Guid", this.Guid);
            jsonObjectLocation.put("ReportTimezone", this.ReportTimezone);
            jsonObjectLocation.put("email", this.email);
            jsonObjectLocation.put("Resending", this.Resending);
            JSONObject jsonObjectLocation2 = new JSONObject().put("LocationPoint", jsonObjectLocation);
            jsonObjectLocation2.put("Provider", this.Provider);
            jsonObjectLocation2.put("Latitude", this.Latitude);
            jsonObjectLocation2.put("Longitude", this.Longitude);
            jsonObjectLocation2.put("Altitude", this.Altitude);
            jsonObjectLocation2.put("Accuracy", this.Accuracy);
            jsonObjectLocation2.put("AltitudeAccuracy", this.AltitudeAccuracy);
            jsonObjectLocation2.put("Heading", this.Heading);
            jsonObjectLocation2.put("Speed", this.Speed);
            String zz = jsonObjectLocation2.toString();
            System.out.println("phone" + zz);
        } catch (Exception e) {
        }
    }
}
