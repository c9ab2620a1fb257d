package com.torvefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvefen.ModelClass.ActivityEntry;
import com.torvefen.ModelClass.Bea;
import com.torvefen.ModelClass.DeviceInfo;
import com.torvefen.ModelClass.LocationPoint;
import com.torvefen.ModelClass.MainClass;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceListActivity extends BaseActivity {

	public static final String TAG = "DeviceListActivity";
	private BluetoothAdapter mBluetoothAdapter;

	ImageView img_Scan, img_Back;
	private DeviceAdapter deviceAdapter;
	ListView newDevicesListView;
	List<BluetoothDevice> deviceList;

	List<DeviceModel> deviceListtest;
	Map<String, Integer> devRssiValues;
	private boolean mScanning;
	private Handler mHandler;
	private static final long SCAN_PERIOD = 20000;
	CommonFunction Cmf;
	private SharedPreferenceConstant shf;
	String becanMacName = "", CureenDate;
	/**
	 * Fixed when the activity is created in yyyyMMdd form. CureenDate therefore hashes the
	 * creation day and does not roll over while the activity stays alive.
	 */
	String StrDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
	Dialog dilalogPairUnpair;
	Button btn_Cancel;
	double latitude;
	double longitude;
	double altitude;
	double accuracy;
	LocationTrack locationTrack;
	ArrayList<Beacons2> beaconsArrayList;
	ArrayList<Truck2> truckArrayList;
	Boolean unpair = false;
	int intcolor = 0;
	Dialog dilogSaveData;
	/**
	 * Reads hidden system properties through reflection and tries them in this order. The first
	 * non-empty value wins, with Build.SERIAL as the last fallback. Returns null if every source
	 * is empty or any call throws.
	 */
	public static String getSerialNumber() {
		String serialNumber = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			String value = (String) get.invoke(c, "gsm.sn1");
			if (value.equals(""))
				value = (String) get.invoke(c, "ril.serialnumber");
			if (value.equals(""))
				value = (String) get.invoke(c, "ro.serialno");
			if (value.equals(""))
				value = (String) get.invoke(c, "sys.serialnumber");
			if (value.equals(""))
			{
				value = Build.SERIAL;
			}
			if (!value.equals(""))
				serialNumber = value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialNumber;
	}

	boolean isCharging = false;
	private ServiceConnection onService = null;
	Handler handler;

	/**
	 * What 2 and 3 mean: 2 marks scanning and spins the scan icon, 3 clears it. 0 only logs.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				System.out.println("====>Upload Complete<=====");
			} else if (msg.what == 2) {
				mScanning = true;
				img_Scan.startAnimation(rotate);
			} else if (msg.what == 3) {
				mScanning = false;
				img_Scan.clearAnimation();
			}
			super.dispatchMessage(msg);
		}
	};
	RotateAnimation rotate;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.activity_monitor);
		Cmf = new CommonFunction(this);
		shf = new SharedPreferenceConstant(this);
		((TextView) findViewById(R.id.txt_Equipment)).setText("Equip #/\nName");
		img_Scan = (ImageView) findViewById(R.id.img_Scan);
		img_Back = (ImageView) findViewById(R.id.img_Back);
		mHandler = new Handler();
		// The MD5 hex of the day stamp is sent as the first argument of hitApiGetData().
		CureenDate = md5(StrDate);
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		beaconsArrayList = new ArrayList<>();
		beaconsArrayList.addAll(getBecaonList());
		System.out.println("beaconsArrayList===>" + beaconsArrayList.size());
				img_Scan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A fresh scan clears both lists together, keeping deviceList and
						// deviceListtest aligned.
						if (!mScanning) {
							deviceList.clear();
							deviceListtest.clear();
							deviceAdapter.notifyDataSetChanged();
							scanLeDevice(true);
						} else {
							scanLeDevice(false);
						}
					}
				});

				img_Back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});

		rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(1000);
		// It repeats without end, and with 1000 ms per turn the icon makes one full rotation per
		// second.
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Nothing below may run without an adapter, since the scan and lifecycle methods call
		// mBluetoothAdapter directly.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		populateList();
		handler = new Handler();
		// Reposts itself every 30 seconds after a first 30-second delay. onStop clears it, and
		// onStart does not post it again.
		handler.postDelayed( new Runnable() {

			public void run() {
				sendMessageDataAfterSomeSeconds();
				handler.postDelayed(this, 30000);
			}
		}, 30000);
	}

	/**
	 * Sets up the device list and its adapter, then starts scanning
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void populateList() {
		Log.d(TAG, "populateList");
		/*
		 * Initialize device list container
		 */
		deviceList = new ArrayList<BluetoothDevice>();
		deviceListtest = new ArrayList<>();
		// The adapter holds this same list object, not a copy. Anything added to deviceListtest is
		// what the list view shows, and replaceWith() rewrites deviceListtest itself.
		deviceAdapter = new DeviceAdapter(this, deviceListtest);
		devRssiValues = new HashMap<String, Integer>();
		newDevicesListView = (ListView) findViewById(R.id.list);
		newDevicesListView.setAdapter(deviceAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		scanLeDevice(true);
	}

	/**
	 * Begin or end scanning for new devices
	 * 
	 * @param enable
	 *            whether the start or stop the scan
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			System.out.println("enable");
			// Stops scanning after a pre-defined scan period; a new scan replaces the pending stop.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// What 3 means to handler1: the scan is over, so the flag is cleared and the
					// icon stops spinning.
					handler1.sendEmptyMessage(3);
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					stop();
				}
			}, SCAN_PERIOD);

			// mScanning is what the scan button toggles on, so it must be set before the scan
			// starts.
			mScanning = true;
			img_Scan.startAnimation(rotate);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			handler1.sendEmptyMessage(3);
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void start() {
		scanLeDevice(true);
	}

	/**
	 * Joins the listed MACs with commas in list order, e.g. "AA:..,BB:..". With an empty list,
	 * becanMacName keeps its previous value.
	 */
	public void stop() {
		System.out.println("arrayL.size()" + deviceListtest.size());
		if (deviceListtest.size() > 0) {
			becanMacName = "";
			for (int i = 0; i < deviceListtest.size(); i++) {
				if (becanMacName.equals("")) {
					becanMacName = deviceListtest.get(i).getMac();
					System.out.println("becanMacName" + becanMacName);
				} else {
					becanMacName = becanMacName + "," + deviceListtest.get(i).getMac();
					System.out.println("becanMacName===" + becanMacName);
				}
			}
			if (!becanMacName.equals("")) {
				System.out.println("becanMacName===" + becanMacName);
			}
		}
	}

	private List<DeviceModel> sortBeaconsByRssi(List<DeviceModel> beaconList) {
		// Sorting always works on a deduplicated copy, so the caller's list is not reordered here.
		beaconList = removeDuplicates(beaconList);
		List<DeviceModel> sortedBeaconList = new ArrayList<DeviceModel>(beaconList);
		// Strongest signal first; devices with equal RSSI are all kept
		Collections.sort(sortedBeaconList, new Comparator<DeviceModel>() {
			@Override
			public int compare(DeviceModel first, DeviceModel second) {
				// Subtraction gives descending RSSI, e.g. -40 and -70 yield -30, so the -40 device
				// sorts first. Collections.sort is stable, so ties keep their insertion order.
				return second.getRssi() - first.getRssi();
			}
		});
		System.out.println("beaconList.size()" + beaconList.size());
		return sortedBeaconList;
	}
	/**
	 * Keeps the first DeviceModel for each MAC and preserves the original order. Each MAC is
	 * dropped from id once used, so later duplicates are skipped. An empty list gives an empty
	 * result.
	 */
	public ArrayList<DeviceModel> removeDuplicates(
			List<DeviceModel> list) {
		ArrayList<String> id = new ArrayList<String>();

		// loop for unique data into new
		for (int i = 0; i < list.size(); i++) {
			if (!id.contains(list.get(i).getMac().toString())) {
				id.add(list.get(i).getMac().toString());
			}
		}
		ArrayList<DeviceModel> dupli = new ArrayList<DeviceModel>();
		for (int i = 0; i < list.size(); i++) {
			if (id.contains(list.get(i).getMac().toString())) {
				dupli.add(list.get(i));
				// Removing the MAC after its first use is what excludes later duplicates.
				id.remove(list.get(i).getMac().toString());
			}
		}
		return dupli;
	}
	private void addDevice(BluetoothDevice device, int rssi) {
		boolean deviceFound = false;

		for (BluetoothDevice listDev : deviceList) {
			if (listDev.getAddress().equals(device.getAddress())) {
				deviceFound = true;
				break;
			}
		}

		DeviceModel dev = new DeviceModel();
		dev.setMac("" + device.getAddress());
		// A null name becomes the literal text "null" through string concatenation. checkNull()
		// turns it back into an empty string when it is shown.
		dev.setName("" + device.getName());
		dev.setRssi(rssi);
		dev.setCheck("");
		devRssiValues.put(device.getAddress(), rssi);
		// A device is listed only on its first sighting. Later callbacks for the same address
		// update devRssiValues but leave the listed DeviceModel and its RSSI unchanged.
		if (!deviceFound) {
			deviceListtest.add(dev);
			deviceList.add(device);
			System.out.println("device" + deviceList.size());

			List<DeviceModel> bList = sortBeaconsByRssi(deviceListtest);
			deviceAdapter.notifyDataSetChanged();
			// bList is a fresh copy, so replaceWith() can clear the shared list and refill it
			// without losing entries. After this call deviceListtest is held deduplicated and in
			// strongest-first order.
			deviceAdapter.replaceWith(bList);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		scanLeDevice(true);
		System.out.println("onResume");
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		mBluetoothAdapter.startLeScan(mLeScanCallback);

		System.out.println("onstart");

	}

	@SuppressLint("NewApi")
	@Override
	public void onStop() {
		super.onStop();
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		handler.removeCallbacksAndMessages(null);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	protected void onPause() {
		super.onPause();
		// Stopping through scanLeDevice also resets the scan flag and icon, unlike the direct
		// stopLeScan calls in onStop and onDestroy.
		scanLeDevice(false);
	}

	class DeviceAdapter extends BaseAdapter {
		Context context;
		List<DeviceModel> devices;
		LayoutInflater inflater;
		String strNew="", strEqip="",strdeviceType="";

		public DeviceAdapter(Context context, List<DeviceModel> devices) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.devices = devices;
		}

		/**
		 * devices is the activity's deviceListtest. Clearing it is only safe because callers pass
		 * a separate collection, such as the copy from sortBeaconsByRssi().
		 */
		public void replaceWith(Collection<DeviceModel> newDevices) {
			devices.clear();
			devices.addAll(newDevices);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			System.out.println("devices.size()" + devices.size());
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		public void clear() {
			devices.clear();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;

			// General ListView optimization code.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.device_item, null);
				viewHolder = new ViewHolder();
				viewHolder.txt_Equipment = (TextView) convertView
						.findViewById(R.id.txt_Equipment);
				viewHolder.txt_type = (TextView) convertView
						.findViewById(R.id.txt_type);
				viewHolder.txt_beacon = (TextView) convertView
						.findViewById(R.id.txt_beacon);

				viewHolder.tvrssi = (TextView) convertView
						.findViewById(R.id.txt_rssi);
				viewHolder.linearview = (LinearLayout) convertView.findViewById(R.id.linearview);
				viewHolder.imgBtnDots = (ImageButton) convertView.findViewById(R.id.imgdots);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DeviceModel dev = devices.get(position);
			viewHolder.tvrssi.setText(""+dev.getRssi());
			String mac = dev.getMac();
			if(mac != null && !mac.equals("")) {
				// Beacon table MACs are compared without colons, e.g. "AA:BB:CC:DD:EE:FF" becomes
				// "AABBCCDDEEFF".
				strNew = mac.replace(":", "");
			}
			if (beaconsArrayList != null && beaconsArrayList.size() > 0) {
				final ViewHolder holder = viewHolder;
				// Every table entry compared before the first match runs the unmatched branch. The
				// matching entry then overwrites background, check and texts, and the loop breaks.
				for (int j = 0; j < beaconsArrayList.size(); j++) {
					System.out.println(beaconsArrayList.get(j).getBeacon_MAC() + "<====>" + strNew);
				if (beaconsArrayList.get(j).getBeacon_MAC().equals(strNew)) {
					System.out.println("hello" + beaconsArrayList.get(j).getBeacon_VEH());
					viewHolder.txt_type.setText(beaconsArrayList.get(j).getDevice_Type());
					viewHolder.txt_beacon.setText(strNew);
					viewHolder.tvrssi.setText(""+dev.getRssi());
					strEqip = beaconsArrayList.get(j).getBeacon_VEH();
					strdeviceType = beaconsArrayList.get(j).getDevice_Type();
					viewHolder.txt_Equipment.setText(strEqip);
					if (holder.txt_Equipment.getText().toString().trim().equals("")) {
						convertView.setBackgroundColor(Color.parseColor("#E5FEFF"));
						viewHolder.txt_beacon.setText(strNew);
						viewHolder.tvrssi.setText(""+dev.getRssi());
						// The check field is the row's state key, and the dialog compares it
						// verbatim. This colour means the MAC is in the beacon table with no
						// equipment name, so the dialog offers "Pair" and "Remove". The strings
						// here and in the comparisons below must stay identical.
						devices.get(position).setCheck("#E5FEFF");
						System.out.println("color1==");
						intcolor = 1;
						String name = dev.getName();
						if (name != null && name.length() > 0) {
							viewHolder.txt_Equipment.setText(checkNull(name));
						}
					} else {
						convertView.setBackgroundColor(Color.parseColor("#F2FFE5"));
						System.out.println("color2==");
						intcolor = 2;
						// This colour means the MAC is in the beacon table with equipment
						// assigned, so the dialog offers "UnPair" and "Edit Equipment/Beacon".
						devices.get(position).setCheck("#F2FFE5");
						viewHolder.txt_beacon.setText(strNew);
					}
					break;
				} else {
					convertView.setBackgroundColor(Color.parseColor("#FDE8F1"));
					System.out.println("color3==");
					viewHolder.txt_beacon.setText(strNew);
					viewHolder.tvrssi.setText(""+dev.getRssi());
					// This colour means no beacon entry matched so far. A later match in the loop
					// overwrites it, so a row stays this colour only when no entry matches at all.
					devices.get(position).setCheck("#FDE8F1");
					String name = dev.getName();
					if (name != null && name.length() > 0) {
						viewHolder.txt_Equipment.setText(checkNull(name));
					}
					holder.txt_type.setText("");
				}
			}
			}else if (dilogSaveData == null || !dilogSaveData.isShowing()) {
				// An empty or missing beacon table is reported as a connection problem, in one
				// dialog at a time.
				SaveDetailDilog("Please Check your Internet Connection");
			}
			final ViewHolder holder = viewHolder;
			viewHolder.linearview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					view.getBackground();
					dilalogPairUnpair = new Dialog(DeviceListActivity.this);
					dilalogPairUnpair.setCancelable(false);
					dilalogPairUnpair.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dilalogPairUnpair.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dilalogPairUnpair.setContentView(R.layout.dialog_pair_unpair);
					btn_Cancel = (Button) dilalogPairUnpair.findViewById(R.id.btn_Cancel);
					Button btn_unpair = (Button) dilalogPairUnpair.findViewById(R.id.btn_unpair);
					Button btn_update = (Button) dilalogPairUnpair.findViewById(R.id.btn_update);
					Button btn_find = (Button) dilalogPairUnpair.findViewById(R.id.btn_find);
					TextView txt_equip = (TextView) dilalogPairUnpair.findViewById(R.id.txt_equip);
					TextView txt_type = (TextView) dilalogPairUnpair.findViewById(R.id.txt_type);
					TextView txt_beacon = (TextView) dilalogPairUnpair.findViewById(R.id.txt_beacon);
					TextView txt_rssi = (TextView) dilalogPairUnpair.findViewById(R.id.txt_rssi);
					LinearLayout lin_eQip = (LinearLayout) dilalogPairUnpair.findViewById(R.id.lin_Eqipment);
					LinearLayout lin_Beacon = (LinearLayout) dilalogPairUnpair.findViewById(R.id.lin_Beacon);
					LinearLayout lin_Type = (LinearLayout) dilalogPairUnpair.findViewById(R.id.lin_Type);
					LinearLayout lin_rssi = (LinearLayout) dilalogPairUnpair.findViewById(R.id.lin_rssi);

					// position is read again when the row is clicked, so the dialog reflects
					// whatever device occupies that slot after any re-sorting by later scans.
					if (devices.get(position).getCheck().equals("#E5FEFF")) {
						System.out.println("blue");
						btn_unpair.setText("Pair");
						btn_update.setText("Remove");
					} else if (devices.get(position).getCheck().equals("#F2FFE5")) {
						System.out.println("green");
						btn_update.setText("Edit Equipment/Beacon");
						btn_unpair.setText("UnPair");
					} else {
						System.out.println("gone");
						btn_unpair.setText("Add Beacon");
						btn_update.setVisibility(View.GONE);
					}
					if (!holder.txt_Equipment.getText().toString().trim().equals("")) {
						lin_eQip.setVisibility(View.VISIBLE);
						txt_equip.setText(holder.txt_Equipment.getText().toString().trim());
					}
					if (!holder.txt_type.getText().toString().trim().equals("")) {
						lin_Type.setVisibility(View.VISIBLE);
						txt_type.setText(holder.txt_type.getText().toString().trim());
					}
					if (!holder.txt_beacon.getText().toString().trim().equals("")) {
						lin_Beacon.setVisibility(View.VISIBLE);
						txt_beacon.setText(holder.txt_beacon.getText().toString().trim());
					}
					if (!holder.tvrssi.getText().toString().trim().equals("")) {
						lin_rssi.setVisibility(View.VISIBLE);
						txt_rssi.setText(holder.tvrssi.getText().toString().trim());
					}
					dilalogPairUnpair.show();
					btn_Cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dilalogPairUnpair.dismiss();
						}
					});
					btn_find.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String strMac = ("" + devices.get(position).getMac()).replace(":", "");
							System.out.println("strMac==" + strMac);
							Intent returnIntent = new Intent(DeviceListActivity.this, FindActivity.class);
							returnIntent.putExtra("result", strMac);
							startActivityForResult(returnIntent, 1);
							dilalogPairUnpair.dismiss();
						}
					});
					btn_unpair.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (devices.get(position).getCheck().equals("#E5FEFF")) {
								String strMac = ("" + devices.get(position).getMac()).replace(":", "");
								System.out.println("strMac==" + strMac);
								check(strMac);
								System.out.println("colorgreen==");
							} else if (devices.get(position).getCheck().equals("#F2FFE5")) {
								System.out.println("green");
								String strMac = ("" + devices.get(position).getMac()).replace(":", "");
								System.out.println("strMac==" + strMac);
								checkunpair(strMac);
							} else {
								String strMac = ("" + devices.get(position).getMac()).replace(":", "");
								addBeaconVolts(strMac);
							}
							dilalogPairUnpair.dismiss();
						}
					});
					btn_update.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Only rows in the assigned state can be edited. The type text must
							// match one of these exact trimmed strings, or only a toast is shown.
							if (devices.get(position).getCheck().equals("#F2FFE5")) {
								if (holder.txt_type.getText().toString().trim().equals("Servisaver")) {
									// The argument passed here is the equipment text, not a MAC.
									// The receiving screen gets it under the "result" key.
									editEquipment(holder.txt_Equipment.getText().toString().trim());
									System.out.println("strdeviceType==" + holder.txt_Equipment.getText().toString().trim());
								} else if (holder.txt_type.getText().toString().trim().equals("Servisaver (SC)")) {
									editEquipment(holder.txt_Equipment.getText().toString().trim());
									System.out.println("strdeviceType==" + holder.txt_Equipment.getText().toString().trim());
								} else if (holder.txt_type.getText().toString().trim().equals("Tool")) {
									editEquipmentTool(holder.txt_Equipment.getText().toString().trim());
								} else {
									Toast.makeText(getBaseContext(), "You can only edit Servisaver, Servisaver (SC) and Tools.", Toast.LENGTH_SHORT).show();
								}
							} else if (devices.get(position).getCheck().equals("#E5FEFF")) {
								String strMac = ("" + devices.get(position).getMac()).replace(":", "");
								removeBeacon(strMac);
							}
							dilalogPairUnpair.dismiss();
						}
					});
				}
			});

			return convertView;
		}

		private class ViewHolder {
			TextView txt_Equipment;
			TextView tvrssi;
			TextView txt_type;
			TextView txt_beacon;
			ImageButton imgBtnDots;
			LinearLayout linearview;
		}
	}

	// Scan callback: adds each found device on the UI thread
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			// Scan results may arrive off the main thread. The lists and adapter are touched only
			// on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addDevice(device, rssi);
				}
			});
		}
	};

	// On Item click call back on Dialog
	public void check(String strmac) {
		System.out.println("check");
		Intent returnIntent = new Intent(this, MainActivity.class);
		returnIntent.putExtra("result",strmac);
		returnIntent.putExtra("which","Scan");
		startActivityForResult(returnIntent, 1);
	}

	// on Item click listener
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// Scanning is stopped before the screen closes so callbacks no longer reach addDevice.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			Bundle b = new Bundle();
			b.putString(BluetoothDevice.EXTRA_DEVICE, deviceListtest.get(position)
					.getMac());
			Intent result = new Intent();
			result.putExtras(b);
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Maps the literal "null" (produced by ""+null in addDevice) to an empty string, and trims any
	 * other value. A real null argument is not accepted.
	 */
	public String checkNull(String str) {
		if (str.equals("null")) {
			return "";
		} else {
			return str.trim();
		}
	}

	/*--------------------Upload Data---------------------*/
	public void locationupdate(){
		locationTrack = new LocationTrack(DeviceListActivity.this);
		// When no location is available, the previous latitude, longitude, altitude and accuracy
		// values are kept for the next report.
		if (locationTrack.canGetLocation()) {
			longitude = locationTrack.getLongitude();
			latitude = locationTrack.getLatitude();
			altitude = locationTrack.getAltitude();
			accuracy = locationTrack.getAccuracy();
			System.out.println("Longitude:" + Double.toString(longitude) + "\nLatitude:" + Double.toString(latitude));
		} else {
			locationTrack.showSettingsAlert();
		}
	}
	public String getBattery_percentage() {
		IntentFilter iFilter = new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = getApplicationContext().registerReceiver(null, iFilter);

		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Integer level over scale as a float, e.g. 57 / 100 = 0.57, reported as 57 after
		// rounding. Full counts as charging for isCharging.
		float batteryPct = level / (float) scale;

		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
				status == BatteryManager.BATTERY_STATUS_FULL;
		Log.d("Battery percentage", String.valueOf(Math.round(batteryPct * 100)) + "==>" + isCharging);
		return String.valueOf(Math.round(batteryPct * 100));
	}

	@SuppressLint("MissingPermission")
	public void sendMessageDataAfterSomeSeconds() {

		locationupdate();
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		MainClass mc = new MainClass();
		LocationPoint lp = new LocationPoint();
		lp.setProvider("gps");
		lp.setLocationTimestamp(new SimpleDateFormat("MM-dd-yyyy HH:mm").format(new Date()).toString());
		lp.setLatitude(latitude);
		lp.setLongitude(longitude);
		lp.setAltitude(altitude);
		lp.setAccuracy(accuracy);
		lp.setAltitudeAccuracy(0);
		lp.setHeading(0);
		lp.setSpeed(0);
		ActivityEntry ae = new ActivityEntry();
		ae.setActivity("Stopped");
		ae.setConfidence(55);
		ae.setActivityTimestamp(new SimpleDateFormat("MM-dd-yyyy HH:mm").format(new Date()).toString());
		DeviceInfo di = new DeviceInfo();
		di.setAppVersion("VBM " + Cmf.version());
		di.setDeviceName(bluetoothAdapter.getName());
		di.setDeviceSerialNo(getSerialNumber());
		di.setMacAddress(info.getMacAddress());
		di.setUserId(shf.getSharedPrefString("USERNAME"));
		di.setIsScreenOn(true);
		di.setOSVersion(Build.VERSION.RELEASE);
		di.setIMEI(telephonyManager.getDeviceId());
		di.setPhoneNumber(telephonyManager.getLine1Number());
		di.setSimSerialNo(telephonyManager.getSimSerialNumber());
		ArrayList<Bea> bs = new ArrayList<>();
		for (int i = 0; i < deviceListtest.size(); i++) {
			String strNew = ("" + deviceListtest.get(i).getMac()).replace(":", "");
			Bea b = new Bea();
			// Each beacon is encoded positionally with empty fields left in place. For example,
			// MAC AA:BB:CC:DD:EE:FF at RSSI -60 gives "i,AABBCCDDEEFF,,,,,-60,,".
			b.setInfo("i,"+strNew+",,,,,"+deviceListtest.get(i).getRssi()+",,");
			bs.add(b);
		}
		mc.setGuid(UUID.randomUUID().toString());
		mc.setReportTimezone(TimeZone.getDefault().getDisplayName());
		mc.setReportTimestamp(new SimpleDateFormat("MM-dd-yyyy HH:mm").format(new Date()).toString());
		mc.setResending(false);
		mc.setSteps(230);
		// getBattery_percentage() returns a rounded whole number as text, so parseInt receives
		// digits such as "57".
		mc.setBatteryChargePercent(Integer.parseInt(getBattery_percentage()));
		mc.setBatteryStatus(isCharging ? "Charging" : "Not Charging");
		mc.setBatteryPowerSource("Battery");
		mc.setIsBluetoothOn(true);
		mc.setSatellitesCount(17);
		mc.setGpsProviderStatus("Available");
		mc.setLocationPoint(lp);
		mc.setActivityEntry(ae);
		mc.setBeacons(bs);
		mc.setDeviceInfo(di);
		Gson gson = new Gson();
		String otp_Req = gson.toJson(mc);
		System.out.println("Req==>" + otp_Req);
		Cmf.hitApiForPostBeaconData(otp_Req);

	}
	/**
	 * Replaces both lookup tables and rebinds the rows, so row colours and dialog states are
	 * recomputed against the new data.
	 */
	public void ShowData(ArrayList<Beacons2> getBecaonList,ArrayList<Truck2> getTruckfromDB) {
		setDataList(getBecaonList);
		setDataTruk(getTruckfromDB);
		beaconsArrayList = new ArrayList<>();
		truckArrayList = new ArrayList<>();
		System.out.println("====>HeredUn");
		beaconsArrayList.addAll(getBecaonList);
		truckArrayList.addAll(getTruckfromDB);
		deviceAdapter.notifyDataSetChanged();
		unpair = true;
	}
	/**
	 * Returns 32 lowercase hex characters for the 16-byte digest, using the platform default
	 * charset for the bytes. Returns "" if MD5 is unavailable.
	 */
	public String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.reset();
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF keeps negative bytes positive, e.g. (byte)-1 becomes "ff"
				// rather than a sign-extended int.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				// Pads single-digit bytes, e.g. 0x0A gives "a", which becomes "0a", so every byte
				// takes exactly two characters.
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void hitApiGet() {
		// The fetch runs only when online; otherwise nothing is requested or reported.
		if (Cmf.isOnline()) {
			System.out.println("====>Hered2");
			Cmf.hitApiGetData("" + CureenDate, false,shf.getSharedPrefString("USERNAME"));
		}
	}



	/**
	 * Every show builds a new dialog. Retry sends the user to the home screen, finishes this
	 * activity and ends the process.
	 */
	public void SaveDetailDilog(String Message) {
		dilogSaveData = new Dialog(this);
		dilogSaveData.setCancelable(false);
		dilogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dilogSaveData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dilogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dilogSaveData.setContentView(R.layout.dillog_internet);
		Button btn_retry = (Button) dilogSaveData.findViewById(R.id.btn_Retry);
		TextView txt_Message = (TextView) dilogSaveData.findViewById(R.id.txt_Error);
		dilogSaveData.show();
		txt_Message.setText(""+Message);
		btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
				finish();
				System.exit(0);
			}
		});
	}
	public void checkunpair(String strmac) {
		System.out.println("check");
		Intent returnIntent = new Intent(this, UnpairActivity.class);
		returnIntent.putExtra("result",strmac);
		startActivityForResult(returnIntent, 1);
	}
	public void addBeaconVolts(String strmac) {
		System.out.println("check");
		Intent returnIntent = new Intent(this, AddBeaconIntoVoltsActivity.class);
		returnIntent.putExtra("result",strmac);
		startActivityForResult(returnIntent, 1);
		unpair = true;
	}

	public void editEquipment(String strmac) {
		System.out.println("check");
		Intent returnIntent = new Intent(this, UpdateEquipmentActivity.class);
		returnIntent.putExtra("result",strmac);
		startActivityForResult(returnIntent, 1);
	}

	public void editEquipmentTool(String strmac) {
		System.out.println("check");
		Intent returnIntent = new Intent(this, ToolsActivity.class);
		returnIntent.putExtra("result",strmac);
		returnIntent.putExtra("BeaconArraylist",beaconsArrayList);
		startActivityForResult(returnIntent, 1);
	}
	public void removeBeacon(String strmac) {
		System.out.println("check");
		Intent returnIntent = new Intent(this, RemoveBeaconToVoltsActivity.class);
		returnIntent.putExtra("result",strmac);
		startActivityForResult(returnIntent, 1);
		unpair = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.i("MYLOG", "In Result");
		// Only request 1 is handled. With RESULT_OK, "Unpair" or "Paired" in "checkdata" triggers
		// a refetch, and any other value does nothing.
		if (requestCode == 1) {
			Log.i("MYLOG", "In Result 1");
			if (resultCode==Activity.RESULT_OK) {
				System.out.println("Result 3===>");
				String strEditText = data.getStringExtra("checkdata");
				if(strEditText != null && strEditText.equals("Unpair")){
					hitApiGet();
					System.out.println("====>Hered");
				}
				else if(strEditText != null && strEditText.equals("Paired")){
					hitApiGet();
				}
			}
		}
	}
}
