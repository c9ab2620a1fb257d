/*
 * Tracks one BLE device against the beacon and truck lists. The MAC passed in the "result" extra
 * is matched to a beacon, and the beacon to a truck whose vehicle value is shown. Live scans look
 * for the same device and show a signal score and colour for it. Scan results pass from onLeScan
 * to addDevice on the UI thread, where a match replaces the single adapter row and feeds
 * CheckDevicErssi and DeviceAdapter.getView. A one-second loop on handler clears the matched
 * devices and restarts the scan, and the pair button hands the shown beacon text to MainActivity.
 */
package com.torvefen;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindActivity extends BaseActivity {

    public static final String TAG = "DeviceListActivity";
    CommonFunction Cmf;
    /**
     * Devices already matched since the last one-second refresh. addDevice checks it to skip
     * repeat callbacks, and the refresh loop replaces it with an empty list.
     */
    List<BluetoothDevice> deviceList;
    /**
     * Backing list of the adapter. addDevice clears it before adding, so it holds at most one
     * model: the device whose address matches the "result" extra.
     */
    List<DeviceModel> deviceListtest;

    /**
     * Member fields
     */
    private BluetoothAdapter mBluetoothAdapter;
    private DeviceAdapter deviceAdapter;
    Handler handler;
    private boolean mScanning;
    private Handler mHandler;
    /**
     * Milliseconds before the stop posted by scanLeDevice fires. Each call cancels the pending
     * stop, so it only fires 20 s after the last start.
     */
    private static final long SCAN_PERIOD = 20000;
    Button btn_pair;
    private String result = "";
    /**
     * MAC from the launching intent. ShowData compares it, trimmed, with beacon MACs, and
     * addDevice compares it, untrimmed, with scanned addresses that have their colons removed.
     */
    private String resultMAc = "";
    /**
     * Latest RSSI per device address. It is written on every scan callback and replaced by an
     * empty map on each refresh.
     */
    Map<String, Integer> devRssiValues;
    /**
     * Last scanned address with its colons removed, kept across calls. When an address is empty,
     * the previous value is compared instead.
     */
    String strNew = "";
    /**
     * Today's date as yyyyMMdd, fixed when the activity object is created.
     */
    String StrDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private ServiceConnection onService = null;
    Intent	intent	=	null;
    ImageView img_Back, img_Scan;
    RotateAnimation rotate;
    TextView txt_Detail, txt_VTH, txt_VTH1;
    TextView txt_Equipments, ac_Beacon, ac_Equipment, txt_Typecheck;
    LinearLayout lin_Eqipment, lin_Type;
    RelativeLayout lin_rssis;
    ArrayList<Truck2> truckArrayList;
    ArrayList<Beacons2> beaconsArrayList;
    private SharedPreferenceConstant shf;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_find);
        Cmf = new CommonFunction(this);
        shf = new SharedPreferenceConstant(this);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a "result" string, because resultMAc is dereferenced
        // with equals later. An empty string makes ShowData skip matching.
        resultMAc = bundle.getString("result");
        // mHandler carries only the delayed scan stop. It must exist before populateList calls
        // scanLeDevice.
        mHandler = new Handler();
        txt_Equipments = (TextView) findViewById(R.id.txt_Equipments);
        ac_Beacon = (TextView) findViewById(R.id.txt_beacon);
        ac_Equipment = (TextView) findViewById(R.id.txt_equip);
        txt_Typecheck = (TextView) findViewById(R.id.txt_type);
        txt_VTH = (TextView) findViewById(R.id.txt_VTH);

        img_Back = (ImageView) findViewById(R.id.img_Back);
        btn_pair = (Button) findViewById(R.id.btn_Pair);
        lin_Eqipment = (LinearLayout) findViewById(R.id.lin_Eqipment);
        lin_Type = (LinearLayout) findViewById(R.id.lin_Type);
        lin_rssis = (RelativeLayout) findViewById(R.id.lin_rssi);

        // Checked before any Bluetooth use so a device without BLE leaves at once. The return
        // keeps the rest of onCreate from running on a finishing activity.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        beaconsArrayList = new ArrayList<Beacons2>();
        beaconsArrayList.addAll(getBecaonList());
        System.out.println("beaconsArrayList===>" + beaconsArrayList.size());
        rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Every scan call below dereferences the adapter, so the activity ends here when there is
        // none.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        btn_pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            check(ac_Beacon.getText().toString());
            System.out.println("colorgreen==");

            }
        });


        // Must follow the mHandler and adapter assignments above, since it creates the list
        // adapter and immediately starts a scan.
        populateList();
        handler = new Handler();
        // Refresh loop on the main thread. Every 1000 ms it drops the matched devices and the RSSI
        // map, so addDevice accepts the tracked device again, then restarts the scan and reposts
        // itself. Only onStop cancels it.
        handler.postDelayed(new Runnable() {
            public void run() {
                deviceList = new ArrayList<BluetoothDevice>();
                devRssiValues = new HashMap<String, Integer>();
                scanLeDevice(-1, true);
                handler.postDelayed(this, 1000);
                System.out.println("referesh");
            }
        }, 1000);
        intent = getIntent();

        // Stores the beacon and truck lists, then fills the beacon, status and vehicle fields from
        // the "result" MAC.
        ShowData(getBecaonList(),getTruckListData(),false);

    }
    /**
     * Opens MainActivity for a result with request code 1, passing the given MAC as "result" and
     * "Scan" as "which".
     */
    public void check(String mac){
        System.out.println("check");
        Intent intent = new Intent(FindActivity.this,MainActivity.class);
        intent.putExtra("result",mac);
        intent.putExtra("which","Scan");
        startActivityForResult(intent,1);

    }
    String strBeconType = "";
    /**
     * Set by BeaconSearchEquipBecons and reset at the start of each search.
     */
    boolean isFound = false;
    String strVTH = "",strtype="";
    /**
     * Passes both lists to setDataList and setDataTruk, then reads them back through getBecaonList
     * and getTruckListData, so matching works on whatever those return.
     */
    public void ShowData(ArrayList<Beacons2> beacons ,ArrayList<Truck2> truck, boolean status)
    {
        List<Beacons> list = new ArrayList<Beacons>();
        ArrayList<Beacons2> beaconsArrayList = new ArrayList<Beacons2>();
        ArrayList<Truck2> truckArrayList = new ArrayList<Truck2>();
        setDataList(beacons);
        setDataTruk(truck);
         beaconsArrayList.addAll(getBecaonList());
        truckArrayList.addAll(getTruckListData());

            for (int i = 0; i < beaconsArrayList.size(); i++) {
                Beacons model = new Beacons();
                model.setBeacon_MAC(beaconsArrayList.get(i).getBeacon_MAC());
                model.setBeacon_VEH(beaconsArrayList.get(i).getBeacon_VEH());
                list.add(model);

            }

            System.out.println("result===" + result);
            // An empty MAC leaves every field as laid out.
            if (resultMAc.equals("")) {


            } else {
                // Walks the beacons in order. Each non-matching entry before the match writes the
                // raw MAC and "Not Paired"; a match overwrites the MAC field and looks up the
                // truck. Example: with beacons A, B and result B, A writes "Not Paired". B then
                // replaces that with its vehicle value if a truck carries B; otherwise "Not
                // Paired" stays.
                for (int i = 0; i < beaconsArrayList.size(); i++) {

                    if (resultMAc.trim().equals(beaconsArrayList.get(i).getBeacon_MAC())) {
                        ac_Beacon.setText(String.valueOf(beaconsArrayList.get(i).getBeacon_MAC()));
                        strBeconType = beaconsArrayList.get(i).getBeacon_MAC();

                        System.out.println("ac_Beacon" + ac_Beacon);
                        // Uses strBeconType, set just above, as the lookup key.
                        BeaconSearchEquipBecons(truckArrayList);
                        result = "";
                        break;

                    } else if (!resultMAc.trim().equals(beaconsArrayList.get(i).getBeacon_MAC())) {
                        System.out.println("test");
                        ac_Beacon.setText(String.valueOf(resultMAc));
                        txt_Typecheck.setText("Not Paired");
                    }
                }
            }

    }
    /**
     * Finds the first truck whose beacon equals strBeconType, skipping trucks with an empty
     * beacon. A hit shows its vehicle value in the type field; a miss hides txt_VTH and moves
     * focus to the equipment field.
     */
    public void BeaconSearchEquipBecons(ArrayList<Truck2> list)
    {
        isFound  = false;
        strVTH="";
        for(Truck2 data : list)
        {
            if(!data.getBeacons().equals(""))
            {
                if(data.getBeacons().equals(strBeconType)){
                    isFound = true;
                    strVTH = data.getVEH()+"";
                    strtype=data.getEquipment_Type()+"";
                    break;
                }
            }
        }
        if(isFound){
            txt_Typecheck.setText(strVTH+"");

        }else{
            txt_VTH.setVisibility(View.GONE);
            ac_Equipment.requestFocus();

        }
    }

    /**
     * Creates the empty lists and binds the adapter to deviceListtest before the first scan,
     * because addDevice writes to both.
     */
    private void populateList() {
        Log.d(TAG, "populateList");
        /* Initialize device list container */
        deviceList = new ArrayList<BluetoothDevice>();
        devRssiValues = new HashMap<String, Integer>();
        deviceListtest = new ArrayList<DeviceModel>();
        deviceAdapter = new DeviceAdapter(this, deviceListtest);
        ListView listElm = (ListView) findViewById(R.id.list);
        listElm.setAdapter(deviceAdapter);

        scanLeDevice(-1, true);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void scanLeDevice(int amount, final boolean enable) {
        if (enable) {
            // stop the scan once the scan period has elapsed; a new scan replaces the pending stop
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);

        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void start() {
        scanLeDevice(-1, true);
    }

    /**
     * Results are posted to the UI thread. This keeps addDevice's reads and writes of deviceList
     * and the views on the same thread as the refresh loop that replaces deviceList.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    addDevice(device, rssi);
                }
            });
        }
    };

    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            Bundle b = new Bundle();
            b.putString(BluetoothDevice.EXTRA_DEVICE, deviceList.get(position).getAddress());
            Intent resultIntent = new Intent();
            resultIntent.putExtras(b);
            finish();
        }
    };


    /**
     * Only the device whose address, with colons removed, equals resultMAc is shown. For example,
     * AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and must match the extra exactly. The first match
     * after each refresh joins deviceList, so later callbacks for it within that second are
     * skipped, while devRssiValues still takes every reading.
     */
    private void addDevice(BluetoothDevice device, int rssi) {
        boolean deviceFound = false;
        for (BluetoothDevice listDev : deviceList) {
            if (listDev.getAddress().equals(device.getAddress())) {
                deviceFound = true;
                break;
            }
        }
        // Built for every callback. "" + getName() turns a missing name into the text "null",
        // which CheckDevicErssi tests for.
        DeviceModel model = new DeviceModel();
        model.setMac("" + device.getAddress());
        model.setName("" + device.getName());
        model.setRssi(rssi);
        model.setCheck("");

        devRssiValues.put(device.getAddress(), rssi);
        if (!deviceFound) {
            String strdeviceMAc = device.getAddress();
            String strReplace = "";
            if (strdeviceMAc != null && !strdeviceMAc.equals("")) {
                strReplace = strdeviceMAc.replace(":", "");
                strNew = strReplace;
            }
            if (resultMAc.equals(strNew)) {
                // Clearing first keeps the adapter at a single row holding the newest reading.
                deviceListtest.clear();

                System.out.println(strNew + "@@<--->" + model.getMac());

                deviceListtest.add(model);
                deviceList.add(device);
                if (deviceListtest.size() > 0) {

                    CheckDevicErssi(deviceListtest.get(0));

                }

                System.out.println("device" + deviceList.size());
                // Makes the ListView call getView again for the one row.
                deviceAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Scanning restarts here, outside scanLeDevice, so no timed stop is scheduled for this
        // scan.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        System.out.println("onResume");


    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Starts a scan when the activity becomes visible; on a normal launch onResume starts
        // another straight after.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        System.out.println("onstart");

    }

    @SuppressLint("NewApi")
    @Override
    public void onStop() {
        super.onStop();
        // Stops scanning and cancels the one-second refresh loop. The loop is posted only in
        // onCreate, so it does not resume on a later onStart.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        handler.removeCallbacksAndMessages(null);

    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is still null when onCreate finished early for missing BLE support.
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.stopLeScan(mLeScanCallback);

    }

    @Override
    protected void onPause() {

        super.onPause();

        // Stops the scan through scanLeDevice; the timed stop still pending on mHandler is left in
        // place.
        scanLeDevice(-1, false);
    }


    @Override
    public void onBackPressed() {

        // Ends the activity directly, with no result set.
        finish();
    }

    /**
     * Adapter over the activity's own deviceListtest list, so clear and replaceWith change the
     * activity's data too.
     */
    class DeviceAdapter extends BaseAdapter {

        Context context;
        List<DeviceModel> devices;
        LayoutInflater inflater;
        String strNew = "";
        String strEqip = "";
        String strdeviceType = "";

        public DeviceAdapter(Context context, List<DeviceModel> devices) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.devices = devices;
        }

        public void replaceWith(Collection<DeviceModel> newDevices) {
            this.devices.clear();
            this.devices.addAll(newDevices);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            System.out.println("devices.size()" + devices.size());
            return devices.size();
        }

        @Override
        public Object getItem(int arg0) {

            return devices.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            // Positions double as ids.
            return arg0;
        }

        public void clear() {
            devices.clear();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {


            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder in the tag, so inflating and lookups
            // happen only for new rows.
            if (view != null) {
                holder = (ViewHolder) view.getTag();

            } else {

                view = inflater.inflate(R.layout.device_find, null);
                holder = new ViewHolder();

                holder.txt_Equipment = (TextView) view.findViewById(R.id.txt_Equipment);
                holder.lin_rssi = (RelativeLayout) view.findViewById(R.id.lin_rssi);
                view.setTag(holder);
            }

            /** get Data for perticular item */
            DeviceModel device = devices.get(position);
            int amount = device.getRssi();
            System.out.println("rssi" + amount);
            // The score is (rssi + 130) * 100 / 130 in integer maths. For example, -60 dBm gives
            // 70 * 100 / 130 = 53, which falls in the light green band.
            int latest = amount + 130;
            System.out.println("rssinew" + latest);

            int tatalRssi = (130);
            int latest2 = latest * 100 / tatalRssi;
            System.out.println("rssilatest" + latest2);
            // Bounds are strict, so scores of exactly 75, 50 or 25, and anything at or below 1 or
            // at 100 and above, fall to the transparent case. The colours go to the activity's
            // shared lin_rssis and txt_Equipments, not to the row.
            if (latest2 < 100 && latest2 > 75) {
                System.out.println("chec4");
                lin_rssis.setBackgroundColor(Color.parseColor("#006400"));
                txt_Equipments.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (latest2 < 75 && latest2 > 50) {
                lin_rssis.setBackgroundColor(Color.parseColor("#F2FFE5"));
                System.out.println("chec34");
                txt_Equipments.setTextColor(Color.parseColor("#000000"));
            } else if (latest2 < 50 && latest2 > 25) {
                lin_rssis.setBackgroundColor(Color.parseColor("#FDE8F1"));
                System.out.println("chec2");
                txt_Equipments.setTextColor(Color.parseColor("#000000"));
            } else if (latest2 < 25 && latest2 > 1) {
                lin_rssis.setBackgroundColor(Color.parseColor("#FF0000"));
                txt_Equipments.setTextColor(Color.parseColor("#000000"));
                System.out.println("chec1");
            } else {
                lin_rssis.setBackgroundColor(Color.parseColor("#00000000"));
            }


            // Only the row's own text shows the score.
            holder.txt_Equipment.setText("" + latest2);
            return view;
        }

        /**
         * Caches the row's views so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            TextView txt_Equipment;
            TextView txt_beacon;
            TextView txt_type;
            RelativeLayout lin_rssi;
        }
    }

    /**
     * Scores the signal as rssi + 140 with no scaling. For example, -60 dBm gives 80, dark green
     * with white text; -80 gives 60, -100 gives 40 and -130 gives 10, the light green, pink and
     * red bands. Scores of 100 or more, or 1 or less, match no band and leave the previous colour.
     */
    public void CheckDevicErssi(DeviceModel device) {
        int amount = device.getRssi();
        System.out.println("rssi" + amount);
        int latest = amount + 140;
        System.out.println("rssinew" + latest);

        int latest2 = latest;
        System.out.println("rssilatest" + latest2);
        if (latest2 < 100 && latest2 > 75) {
            System.out.println("chec4");
            lin_rssis.setBackgroundColor(Color.parseColor("#006400"));
            txt_Equipments.setTextColor(Color.parseColor("#FFFFFF"));


        } else if (latest2 <= 75 && latest2 > 50) {
            lin_rssis.setBackgroundColor(Color.parseColor("#F2FFE5"));
            System.out.println("chec34");
            txt_Equipments.setTextColor(Color.parseColor("#000000"));


        } else if (latest2 <= 50 && latest2 > 25) {
            lin_rssis.setBackgroundColor(Color.parseColor("#FDE8F1"));
            System.out.println("chec2");
            txt_Equipments.setTextColor(Color.parseColor("#000000"));

        } else if (latest2 <= 25 && latest2 > 1) {
            lin_rssis.setBackgroundColor(Color.parseColor("#FF0000"));
            txt_Equipments.setTextColor(Color.parseColor("#FFFFFF"));
            System.out.println("chec1");
        }
        String strDeviceName = device.getName();


        // The score text is written even when no band applied.
        txt_Equipments.setText(latest2 + "");


        // Compared against "null" because addDevice stored the name as "" + getName(). An unnamed
        // device makes the equipment row visible with an empty field; a named one puts its name in
        // the field.
        if (strDeviceName.equals("null")) {
            System.out.println("strDeviceName");
            lin_Eqipment.setVisibility(View.VISIBLE);
            ac_Equipment.setText("");
        } else {
            System.out.println("strdeivce");
            ac_Equipment.setText(device.getName() + "");

        }
    }

}
