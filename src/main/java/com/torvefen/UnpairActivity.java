/*
 * Shows the beacon picked for unpairing, finds the equipment linked to it, and sends an unpair
 * request. onCreate hashes today's date and reads the "result" extra, then calls ShowData.
 * ShowData refreshes the beacon and truck lists, matches the result MAC against the beacons, and
 * passes that MAC to BeaconSearchEquipBecons to find the truck carrying it. The pair button posts
 * a JSON body built from the on-screen values; ispair then decides what onBackPressed returns,
 * while responseSucess returns a separate "Unpair" marker. Fields such as result, strBeconType and
 * truckArrayList are written by one method and read by the next, so ShowData must run before the
 * search methods.
 */
package com.torvefen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class UnpairActivity extends BaseActivity {

	public static final String TAG_FRAGMENT_SCAN_LIST = "SCAN_LIST";

	TextView ac_Beacon,ac_Equipment,txt_Detail,txt_VTH,txt_VTH1,txt_Typecheck;
	/**
	 * Formatted once, when the activity object is built, as an eight-digit year, month and day
	 * string; it does not change if the screen stays open past midnight.
	 */
	String StrDate =  new SimpleDateFormat("yyyyMMdd").format(new Date());
	Dialog dilogSaveData;
	CommonFunction Cmf;
	Button btn_Pair;
	String CureenDate = "";
	Spinner sp_Type;
	String[] types={"Servisaver","Truck"};
	LinearLayout lin_Eqipment;
	RelativeLayout rel_Type;
	/**
	 * Stays false until a pair tap is sent while online; onBackPressed reads it to choose the
	 * result code.
	 */
	Boolean ispair = false;
	String is_Servisaver = "";
	private SharedPreferenceConstant shf;
	ArrayList<Beacons> beaconsArrayList;
	ArrayList<Truck> truckArrayListMain;
	ArrayList<Beacons2> beaconsArrayList2;
	ArrayList<Truck2> truckArrayList,truckdata;
	private String result = ""; 
	Intent intent = null;
	/**
	 * strBeconType holds the MAC matched in ShowData, and BeaconSearchEquipBecons compares each
	 * truck's Beacons value against it.
	 */
	String strBeconType = "",strVTH = "",strtype = "";
	boolean isFound = false,isFoundEqui = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unpair);

		Cmf = new CommonFunction(UnpairActivity.this);
		// The hex MD5 of StrDate is sent with every API call made from this screen.
		CureenDate = md5(StrDate);
		shf = new SharedPreferenceConstant(UnpairActivity.this);
		truckdata = new ArrayList<>();
		ac_Beacon = (TextView) findViewById(R.id.ac_Beacon);
		ac_Equipment = (TextView) findViewById(R.id.ac_Equipment);
		txt_Detail = (TextView) findViewById(R.id.txt_Detail);
		txt_VTH = (TextView) findViewById(R.id.txt_VTH);
		txt_VTH1 = (TextView) findViewById(R.id.txt_VTH1);
		txt_Typecheck = (TextView) findViewById(R.id.txt_Typecheck);

		lin_Eqipment = (LinearLayout) findViewById(R.id.lin_Eqipment);
		rel_Type = (RelativeLayout) findViewById(R.id.rel_Type);

		btn_Pair = (Button) findViewById(R.id.btn_Pair);
		btn_Pair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					JSONObject nn = new JSONObject();
					nn.put("VEH", ac_Equipment.getText().toString());
					nn.put("Beacon_MAC", ac_Beacon.getText().toString());
					// txt_Typecheck is filled only when BeaconSearchEquipBecons finds a truck;
					// otherwise it keeps whatever text it already had.
					nn.put("Device_Type", txt_Typecheck.getText().toString());
					String mRes = nn.toString();
					System.out.println("=======>" + mRes);

					// Fields are cleared only on the online path, so an offline tap keeps the
					// inputs for another try. ispair is set once the request is dispatched; its
					// outcome is not checked here.
					if (Cmf.isOnline()) {

						ac_Equipment.setText("");
						ac_Beacon.setText("");
						txt_Detail.setText("");
						lin_Eqipment.setVisibility(View.GONE);
						rel_Type.setVisibility(View.GONE);
						Cmf.hitApiForPostUnPairData(mRes, CureenDate, shf.getSharedPrefString("USERNAME"));
						ispair = true;
						System.out.println("ispair 1"+ispair);
					} else {
						Toast.makeText(getBaseContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		intent = getIntent();
		// result must be a non-null string, because ShowData calls result.equals on it.
		result = intent.getExtras().getString("result");

		// The first display uses the current stored lists with is_servicesaver false, so only the
		// MAC matching runs.
		ShowData(getBecaonList(),getTruckListData(),false);

		//--NAVIGATE TO BACK SCREEN
		ImageView img_Back = (ImageView)findViewById(R.id.img_Back);
		img_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   onBackPressed();
			}
		});
	}

	/**
	 * Digests the default-charset bytes of s, masks each byte with 0xFF to get its unsigned value,
	 * and left-pads the hex to two digits. For example, byte -1 becomes "ff" and byte 10 becomes
	 * "0a", giving 32 lowercase hex characters; if MD5 is unavailable it returns "".
	 */
	public String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest
					.getInstance(MD5);
			digest.reset();
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
				while (h.length() < 2)
					h.insert(0, "0");
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void ShowData(ArrayList<Beacons2> Barr,ArrayList<Truck2> Tdata,boolean is_servicesaver){  

		beaconsArrayList2 = new ArrayList<>();
		// The set calls store the new lists before the get calls read them back, so this order
		// must be kept.
		setDataList(Barr);//--STORE NEW VALUES
		setDataTruk(Tdata);
		beaconsArrayList   =  new ArrayList<>();
		truckArrayList     =  new ArrayList<>();
		beaconsArrayList2.addAll(getBecaonList());
		truckArrayList.addAll(getTruckListData());
		txt_Detail.setText("");

		// Only the MAC and VEH values are copied into the Beacons list.
		for (int i = 0;i<beaconsArrayList2.size();i++){
			Beacons x = new Beacons();
			x.setBeacon_MAC(beaconsArrayList2.get(i).getBeacon_MAC());
			x.setBeacon_VEH(beaconsArrayList2.get(i).getBeacon_VEH());
			beaconsArrayList.add(x);
		}

		System.out.println("result"+result);
		// The trimmed result is compared with each exact MAC, and the first match wins. result is
		// then cleared so a later ShowData call skips matching unless result is set again, as
		// AsyncTaskRunner does.
		if (!result.equals("")) {
			for (int i = 0; i < beaconsArrayList2.size(); i++) {
				if (result.trim().equals(beaconsArrayList2.get(i).getBeacon_MAC())) {
					ac_Beacon.setText(String.valueOf(beaconsArrayList2.get(i).getBeacon_MAC()));
					strBeconType = beaconsArrayList2.get(i).getBeacon_MAC();
					BeaconSearchEquipBecons(truckArrayList);
					result = "";
					break;
				}
			}
		}

		// This branch filters by the is_Servisaver field, not by the parameter. It then finds the
		// truck whose VEH equals the shown equipment and renders its details as HTML, padded with
		// &#160; non-breaking spaces so the colons line up. Finally it checks whether that truck's
		// beacon is in the beacon list.
		if(is_servicesaver){
			System.out.println("strBeconType=====>"+strBeconType);
			System.out.println("is_Servisaver=====>"+is_Servisaver);
			BeaconSearchEquipBecons(truckArrayList);
			SetEquipmentData(is_Servisaver,false);

			for (int i = 0; i<truckArrayList.size();i++){
				if(truckArrayList.get(i).getVEH().equals(ac_Equipment.getText().toString().trim())){
					Truck2 x = truckArrayList.get(i);
					txt_Detail.setText(Html.fromHtml("<b>Equipment Type&#160;&#160;&#160;&#160;&#160;: </b>"+x.getEquipment_Type()+"<br><b>Equipment Details&#032;: </b>"+x.getEquip_Details()+"<br><b>OPCO&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>"+x.getOPCO()+"<br><b>Section&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>"+x.getSection()+"<br><b>Business Unit&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>"+x.getBusiness_Unit()+"<br><b>Location&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>"+x.getLocation()));
					EquipmentSearchBecon(beaconsArrayList2,x.getBeacons());
					break;
				}
			}
		}
	}

	/**
	 * Scans the trucks in order and stops at the first one with a non-empty Beacons value equal to
	 * strBeconType. If none matches, it reveals the manual equipment and type section and focuses
	 * the equipment field. strtype is not reset here, so it keeps its last value on a miss.
	 */
	public void BeaconSearchEquipBecons(ArrayList<Truck2> t){
		isFound  = false;
		strVTH   = "";
		System.out.println("t======>"+t.size());
		for (Truck2 x :t){
			if (!x.getBeacons().equals("")){
				if (x.getBeacons().equals(strBeconType)){
					isFound = true;
					strVTH  = "" +x.getVEH();
					strtype = "" +x.getEquipment_Type();
					break;
				}
			}
		}
		if(isFound){
			ac_Equipment.setText("" +strVTH);
			txt_Typecheck.setText(strtype);
		}else {
			txt_VTH.setVisibility(View.GONE);
			lin_Eqipment.setVisibility(View.VISIBLE);
			rel_Type.setVisibility(View.VISIBLE);
			ac_Equipment.requestFocus();
		}
	}

	/**
	 * Builds truckArrayListMain from Truck copies. When the type is "Servisaver", both branches
	 * together add every truck, whether it is a Servisaver or a Truck. Any other value adds only
	 * the non-Servisaver trucks. When i is true, the equipment field is also cleared.
	 */
	public void SetEquipmentData(String is_Servisaver,boolean i){
		truckArrayListMain = new ArrayList<>();
		if(i) {
			ac_Equipment.setText("");
		}
		txt_Detail.setText("");
		txt_VTH1.setText("");

		for (int j = 0; j<truckArrayList.size();j++){
			if (is_Servisaver.equals("Servisaver") && truckArrayList.get(j).getEquipment_Type().equals(is_Servisaver)){
				Truck Tk = new Truck();
				Tk.setVEH(truckArrayList.get(j).getVEH());
				Tk.setEquipment_Type(truckArrayList.get(j).getEquipment_Type());
				Tk.setSection(truckArrayList.get(j).getSection());
				Tk.setOPCO(truckArrayList.get(j).getOPCO());
				Tk.setBusiness_Unit(truckArrayList.get(j).getBusiness_Unit());
				Tk.setLocation(truckArrayList.get(j).getLocation());
				Tk.setBeacons(truckArrayList.get(j).getBeacons());
				Tk.setEquip_Details(truckArrayList.get(j).getEquip_Details());

				truckArrayListMain.add(Tk);
			}else if (!truckArrayList.get(j).getEquipment_Type().equals("Servisaver")){
				Truck Tk = new Truck();
				Tk.setVEH(truckArrayList.get(j).getVEH());
				Tk.setEquipment_Type(truckArrayList.get(j).getEquipment_Type());
				Tk.setSection(truckArrayList.get(j).getSection());
				Tk.setOPCO(truckArrayList.get(j).getOPCO());
				Tk.setBusiness_Unit(truckArrayList.get(j).getBusiness_Unit());
				Tk.setLocation(truckArrayList.get(j).getLocation());
				Tk.setBeacons(truckArrayList.get(j).getBeacons());
				Tk.setEquip_Details(truckArrayList.get(j).getEquip_Details());
				truckArrayListMain.add(Tk);
			}
		}
	}

	/**
	 * Checks the whole list with no early exit, and the flag ends true if any trimmed non-empty
	 * MAC equals the trimmed s. s must not be null.
	 */
	public void EquipmentSearchBecon(ArrayList<Beacons2> b,String s){
		System.out.println("===>in"+b.size());
		isFoundEqui = false;
		for(Beacons2 x : b){
			if (!x.getBeacon_MAC().equals("")){
				if (x.getBeacon_MAC().trim().equals(s.trim())){
					System.out.println("===>Mach");
					isFoundEqui = true;
				}
			}
		}

		System.out.println("Mach===>"+isFoundEqui);
		if (isFoundEqui){
			txt_VTH1.setVisibility(View.VISIBLE);
			txt_VTH1.setText(" This Equipemnt is Already paired to: "+s);
		}else {
			txt_VTH1.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog cannot be cancelled, so Retry is the only way out. Retry calls hitApiGet, which
	 * opens this dialog again while still offline.
	 */
	public void SaveDetailDilog(String value){
		dilogSaveData = new Dialog(UnpairActivity.this);
		dilogSaveData.setCancelable(false);
		dilogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dilogSaveData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dilogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dilogSaveData.setContentView(R.layout.dialog_edit_name);
		Button btn_Retry=(Button)dilogSaveData.findViewById(R.id.btn_Retry);
		TextView txt_Error=(TextView)dilogSaveData.findViewById(R.id.txt_Error);
		dilogSaveData.show();
		txt_Error.setText(""+value);

		btn_Retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dilogSaveData.dismiss();
				hitApiGet();
			}
		});
	}

	/**
	 * Passes the hashed date, false and the stored username to the data fetch.
	 */
	public void hitApiGet(){
		if (Cmf.isOnline()){
			Cmf.hitApiGetData(""+CureenDate,false,shf.getSharedPrefString("USERNAME"));
		}else {
			SaveDetailDilog("Please check internet connection");
		}
	}

	/**
	 * Returns RESULT_OK with checkdata "check" once a pair request was sent; otherwise it returns
	 * RESULT_CANCELED with an empty Intent.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("ispair 2"+ispair);
		if(ispair){
			Intent i = new Intent();
			i.putExtra("checkdata","check");
			setResult(Activity.RESULT_OK,i);
			finish();
		}else {
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
		}
	}

	/**
	 * Loads the saved trucks from shared preferences off the UI thread. The progress dialog is
	 * shown in onPreExecute and dismissed in onPostExecute before ShowData runs.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, Void, ArrayList<Truck2>> {
		ProgressDialog progressDialog;
		ArrayList<Truck2> truckAll;
		private String resp;
		@Override
		protected ArrayList<Truck2> doInBackground(String... x) {
			truckAll = shf.getSharedPrefArrayListCustom("SAVED_DATA_TRUCK");
			System.out.println("truckdata "+truckAll.size());
			 return truckAll;
		}

		@Override
		protected void onPostExecute(ArrayList<Truck2> s) {
			progressDialog.dismiss();
			truckdata = new ArrayList<>();
			truckdata.addAll(s);
			if(intent != null){
				// Both branches call ShowData with the "BeaconArraylist" extra. Only the first
				// reloads result from the extra, so the MAC matching runs again.
				if(intent.getExtras().getString("result") != null){
					result = intent.getExtras().getString("result");
					ShowData((ArrayList)getIntent().getSerializableExtra("BeaconArraylist"),truckdata,false);
				}else {
					ShowData((ArrayList)getIntent().getSerializableExtra("BeaconArraylist"),truckdata,false);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(UnpairActivity.this, "VBM", "Please Wait..");
		}
	}

	/**
	 * Returns RESULT_OK with checkdata "Unpair" to the caller and closes the screen.
	 */
	public void responseSucess(){
		Intent i = new Intent();
		i.putExtra("checkdata","Unpair");
		setResult(Activity.RESULT_OK,i);
		finish();
	}
}
