/*
 * Wraps the calls this Android app makes to a remote beacon and equipment web service, sending
 * each one through the shared Volley queue from AppController. Every request is a POST to a PHP
 * endpoint, and most pass their inputs as HTTP headers; the later action methods also send
 * postdata as a form-encoded body. Listing responses are parsed into Beacons2 and Truck2 lists.
 * These lists are kept in fields and handed to the ShowData of whichever activity ctx turns out to
 * be, while action responses call that activity's responseSucess instead. Most requests go through
 * handler1, queuing code 2 to show the shared progress dialog and code 3 to hide it. Small helpers
 * report connectivity, the app version name and an MD5 hex digest.
 */
package com.torvefen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFunction {
	/**
	 * Root of every service endpoint below, except the log endpoint. It comes from the app.api_url
	 * system property when that is set, otherwise from the built-in default, and each method
	 * appends a PHP file name to it, e.g. Base_url + "beacons_ss_edit_api.php?".
	 */
	private String Base_url = System.getProperty("app.api_url", "http://vbm-api.example/VBM/V3/");

	/**
	 * Serves both as the owner of the progress dialog and as the target for results. Parsed data
	 * only reaches a screen when ctx is one of the activity types tested with instanceof in the
	 * listeners; for any other type the lists stay in the fields and nothing is shown.
	 */
	private Context ctx;
	private ProgressDialog pDialog;
	/**
	 * Holds the beacon list from the most recent successful listing parse. Each parse assigns a
	 * fresh list before filling it, so a screen holding an older reference keeps its old data.
	 */
	ArrayList<Beacons2> beaconsArrayList;
	/**
	 * Assigned only by hitApiTruckGetData, so that call never overwrites beaconsArrayList.
	 */
	ArrayList<Beacons2> beaconsArrayListnew;

	/**
	 * Set by every listing parse except hitApiTruckGetData, which instead passes along whatever
	 * this field holds at that moment.
	 */
	ArrayList<Truck2> truckArrayList;

	SharedPreferenceConstant shf;

	/**
	 * The handler1 field initializer runs before this body and creates a Handler for the current
	 * thread. The object must therefore be built on a thread with a Looper. The dialog is made
	 * non-cancelable so the user cannot dismiss it while a request is pending.
	 */
	public CommonFunction(Context ctx) {

		this.ctx = ctx;
		shf = new SharedPreferenceConstant(this.ctx);
		pDialog = new ProgressDialog(ctx);
		pDialog.setMessage("Please wait....");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Returns true as soon as any network reported by ConnectivityManager is in state CONNECTED.
	 * For example, Wi-Fi DISCONNECTED with mobile CONNECTED gives true. A null service, a null
	 * array or an empty array all fall through to false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {

						return true;
					}
				}
			}
		}
		return false;
	}

	// 2 shows the progress dialog, 3 hides it
	Handler handler1 = new Handler() {
		// Overriding dispatchMessage means the codes are handled before any handleMessage runs.
		// Because sendEmptyMessage only queues a message, the dialog changes happen later on this
		// Handler's thread, after the code that posted them has returned.
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				System.out.println("====>Upload Complete<=====");
			} else if (msg.what == 2) {
				showDialog();
			} else if (msg.what == 3) {
				hideDialog();
			}
			super.dispatchMessage(msg);
		}
	};

	/**
	 * Requests the full beacon and truck listing, identifying the caller through the Timestamp and
	 * NTID headers. The method returns at once and the result arrives later in the listener; b is
	 * handed unchanged to MainActivity.ShowData.
	 */
	public void hitApiGetData(final String timestamp, final boolean b,
			final String NTID) {
		// Queued before the request so the dialog is up while the call is pending. Each handled
		// outcome below queues 3 to take it down again: a parsed response, malformed JSON, a
		// Volley error, or an exception during setup.
		handler1.sendEmptyMessage(2);
		try {
			// This queue is shared app-wide through the AppController singleton. Volley performs
			// the network work off the calling thread and delivers the listener callbacks on the
			// main thread.
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

			String url = Base_url + "beacons_app_api.php?";
			System.out.println("response==>" + url);

			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("response==>" + response);

							try {
								// Expects a JSON object holding both a Beacons array and a Truck
								// array. A body that is not JSON, or that lacks either key, throws
								// JSONException; the catch then hides the dialog and ShowData is
								// not called.
								JSONObject obj = new JSONObject(response);
								JSONArray jsonArrayBeacons = obj
										.getJSONArray("Beacons");
								JSONArray jsonArrayTruck = obj
										.getJSONArray("Truck");

								// The fields are replaced before the loops run. If a later entry
								// fails to parse, the fields are left holding partly filled lists
								// even though no screen is told.
								beaconsArrayList = new ArrayList<Beacons2>();
								truckArrayList = new ArrayList<Truck2>();
								for (int i = 0; i < jsonArrayBeacons.length(); i++) {
									JSONObject obj_beacons = jsonArrayBeacons
											.getJSONObject(i);
									Beacons2 beacons2 = new Beacons2();

									// getString turns a JSON null into the text null, so
									// replace("null", "") followed by trim clears it; e.g. " null
									// " ends up as "". The replace removes every occurrence of the
									// substring. Fields read without it, such as Becons_Type, keep
									// the literal text null.
									beacons2.setDevice_Type(""
											+ obj_beacons
													.getString("Device_Type")
													.replace("null", "").trim());
									beacons2.setBecons_Type(""
											+ obj_beacons
													.getString("Becons_Type")
													.trim());
									beacons2.setBeacon_MAC(""
											+ obj_beacons
													.getString("Beacon_MAC")
													.trim());
									beacons2.setBeacon_VEH(""
											+ obj_beacons.getString("VEH")
													.trim().replace("null", "")
													.trim());
									beacons2.setNotes(obj_beacons
											.getString("Notes")
											.replace("null", "").trim());

									beaconsArrayList.add(beacons2);
								}
								// Every key read below must be present in each truck entry. A
								// single missing key throws, which aborts the whole parse and
								// skips the call to any screen.
								for (int i = 0; i < jsonArrayTruck.length(); i++) {
									JSONObject obj_truck = jsonArrayTruck
											.getJSONObject(i);
									Truck2 truck2 = new Truck2();
									truck2.setVEH(""
											+ obj_truck.getString("VEH")
													.replace("null", "").trim());
									truck2.setBeacons(""
											+ obj_truck.getString("beacons")
													.replace("null", "").trim());
									truck2.setBusiness_Unit(""
											+ obj_truck.getString(
													"Business_Unit").trim());
									truck2.setLocation(obj_truck.getString(
											"Location").replace("null", "")
											.trim());
									truck2.setEquipment_Type(""
											+ obj_truck
													.getString("Equipment_Type")
													.replace("null", "").trim());
									truck2.setOPCO(""
											+ obj_truck.getString("OPCO")
													.replace("null", "").trim());
									truck2.setSection(""
											+ obj_truck.getString("Section")
													.replace("null", "").trim());
									truck2.setEquip_Details(""
											+ obj_truck.getString(
													"Equip_Details").replace(
													"null", "").trim());

									// Logs the cleaned VEH value a second time, purely for console
									// output; it has no effect on the truck2 object.
									System.out.println("VEH==="
											+ obj_truck.getString("VEH")
													.replace("null", "").trim());

									truck2.setManufacutrer_number(""
											+ obj_truck.getString(
													"Manufacutrer_number")
													.replace("null", "").trim());
									truck2.setCompany_tool(""
											+ obj_truck.getString(
													"Company_tool").replace(
													"null", "").trim());
									truck2.setEquiment_number_new(""
											+ obj_truck.getString(
													"Equiment_number_new")
													.replace("null", "").trim());
									truck2.setEquiment_number_old(""
											+ obj_truck.getString(
													"Equiment_number_old")
													.replace("null", "").trim());
									truck2.setModel_detail(""
											+ obj_truck.getString(
													"Model_detail").replace(
													"null", "").trim());
									truck2.setSize(""
											+ obj_truck.getString("Size")
													.replace("null", "").trim());
									truck2.setAssigned(""
											+ obj_truck.getString("assigned")
													.replace("null", "").trim());
									truck2.setTool_type(""
											+ obj_truck.getString("tool_type")
													.replace("null", "").trim());
									truck2.setSerial(""
											+ obj_truck.getString("serial")
													.replace("null", "").trim());
									truck2.setOwned_by(""
											+ obj_truck.getString("owned_by")
													.replace("null", "").trim());

									truckArrayList.add(truck2);
								}
								// The dialog hide is only queued, so ShowData below runs first in
								// this callback, and the dialog closes once handler1 processes
								// code 3.
								handler1.sendEmptyMessage(3);
								handler1.sendEmptyMessage(1);
								// The screen is picked by the runtime type of ctx, and only the
								// first matching branch runs. MainActivity is the only target that
								// receives the b flag.
								if (ctx instanceof MainActivity) {
									((MainActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList, b);
								} else if (ctx instanceof MenuActivty) {
									((MenuActivty) ctx).ShowData(
											beaconsArrayList, truckArrayList);
								} else if (ctx instanceof DeviceListActivity) {
									((DeviceListActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								handler1.sendEmptyMessage(3);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network failures, timeouts and error statuses arrive here. The
							// dialog is closed and the failure is only logged; no screen is
							// notified.
							handler1.sendEmptyMessage(3);
							Log.e("VOLLEY", error.toString());
						}
					}) {
				// Volley's base getHeaders returns an immutable empty map, so it is swapped for a
				// HashMap before any put. Putting into the immutable map would throw
				// UnsupportedOperationException.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = super.getHeaders();
					if (params == null || params.equals(Collections.emptyMap())) {
						params = new HashMap<String, String>();
					}

					// These values travel as HTTP request headers rather than as form fields,
					// because getParams is not overridden and no body is supplied.
					params.put("Timestamp", timestamp);
					params.put("NTID", NTID);
					return params;
				}
			};
			// Only enqueues the request; this method has already returned by the time either
			// listener runs.
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			// Covers failures while building or enqueueing the request, so the dialog shown above
			// does not stay up.
			handler1.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same listing endpoint as hitApiGetData but also sends postdata in a Beacons header.
	 * Only a MainActivity ctx receives the parsed result, together with flag.
	 */
	public void hitApiForPostData(final String postdata, final String timestamp,
			final boolean flag, final String NTID) {
		System.out.println("Timestamp==>" + timestamp);
		handler1.sendEmptyMessage(2);
		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
			String url = Base_url + "beacons_app_api.php?";

			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("response==>" + response);

							try {
								JSONObject obj = new JSONObject(response);
								JSONArray jsonArrayBeacons = obj
										.getJSONArray("Beacons");
								JSONArray jsonArrayTruck = obj
										.getJSONArray("Truck");
								beaconsArrayList = new ArrayList<Beacons2>();
								truckArrayList = new ArrayList<Truck2>();
								for (int i = 0; i < jsonArrayBeacons.length(); i++) {
									JSONObject obj_beacons = jsonArrayBeacons
											.getJSONObject(i);
									Beacons2 beacons2 = new Beacons2();

									// Unlike hitApiGetData, this parse only trims Device_Type and
									// several truck fields, such as VEH, Location, OPCO and
									// Section. A JSON null in any of those therefore reaches the
									// screen as the text null.
									beacons2.setDevice_Type(""
											+ obj_beacons
													.getString("Device_Type")
													.trim());
									beacons2.setBecons_Type(""
											+ obj_beacons
													.getString("Becons_Type")
													.trim());
									beacons2.setBeacon_MAC(""
											+ obj_beacons
													.getString("Beacon_MAC")
													.trim());
									beacons2.setNotes(obj_beacons
											.getString("Notes").replace("null",
													"").trim());
									beacons2.setBeacon_VEH(""
											+ obj_beacons.getString("VEH")
													.replace("null", "").trim());
									// Logs the cleaned VEH value for console output only.
									System.out.println("Beacon_VEH==="
											+ obj_beacons.getString("VEH")
													.replace("null", "").trim());
									beaconsArrayList.add(beacons2);
								}
								for (int i = 0; i < jsonArrayTruck.length(); i++) {
									JSONObject obj_truck = jsonArrayTruck
											.getJSONObject(i);
									Truck2 truck2 = new Truck2();
									truck2.setVEH("" + obj_truck.getString("VEH").trim());
									truck2.setBeacons(""
											+ obj_truck.getString("beacons")
													.replace("null", "").trim());
									truck2.setBusiness_Unit(""
											+ obj_truck.getString(
													"Business_Unit").trim());
									truck2.setLocation(obj_truck.getString(
											"Location").trim());
									truck2.setEquipment_Type(""
											+ obj_truck.getString(
													"Equipment_Type").trim());
									truck2.setOPCO(""
											+ obj_truck.getString("OPCO").trim());
									truck2.setSection(""
											+ obj_truck.getString("Section").trim());
									truck2.setEquip_Details(""
											+ obj_truck.getString(
													"Equip_Details").trim());
									truck2.setManufacutrer_number(""
											+ obj_truck.getString(
													"Manufacutrer_number")
													.replace("null", "").trim());
									truck2.setCompany_tool(""
											+ obj_truck.getString(
													"Company_tool").replace(
													"null", "").trim());
									truck2.setEquiment_number_new(""
											+ obj_truck.getString(
													"Equiment_number_new")
													.replace("null", "").trim());
									truck2.setEquiment_number_old(""
											+ obj_truck.getString(
													"Equiment_number_old")
													.replace("null", "").trim());
									truck2.setModel_detail(""
											+ obj_truck.getString(
													"Model_detail").replace(
													"null", "").trim());
									truck2.setSize(""
											+ obj_truck.getString("Size")
													.replace("null", "").trim());
									truck2.setAssigned(""
											+ obj_truck.getString("assigned")
													.replace("null", "").trim());
									truck2.setTool_type(""
											+ obj_truck.getString("tool_type")
													.replace("null", "").trim());
									truck2.setSerial(""
											+ obj_truck.getString("serial")
													.replace("null", "").trim());
									truck2.setOwned_by(""
											+ obj_truck.getString("owned_by")
													.replace("null", "").trim());
									truckArrayList.add(truck2);
								}
								handler1.sendEmptyMessage(3);
								handler1.sendEmptyMessage(1);
								// No other activity type is updated by this call, although the
								// lists are still stored in the fields.
								if (ctx instanceof MainActivity) {
									((MainActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList, flag);
								}

							} catch (JSONException e) {
								handler1.sendEmptyMessage(3);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							handler1.sendEmptyMessage(3);
							Log.e("VOLLEY", error.toString());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = super.getHeaders();
					if (params == null || params.equals(Collections.emptyMap())) {
						params = new HashMap<String, String>();
					}

					// Because postdata is sent as a header value, it has to be single-line text,
					// since HTTP header values cannot carry line breaks.
					params.put("Beacons", postdata);
					params.put("Timestamp", timestamp);
					params.put("NTID", NTID);
					return params;
				}
			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			handler1.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Posts equipment data to beacons_SS_api.php with Equipment and Timestamp headers, but no
	 * NTID. The returned listing is shown only on a MainActivity ctx.
	 */
	public void hitApiAddData(final String postdata, final String timestamp,
			final boolean b) {

		handler1.sendEmptyMessage(2);
		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

			String url = Base_url + "beacons_SS_api.php?";

			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("response==>" + response);

							try {
								JSONObject obj = new JSONObject(response);
								JSONArray jsonArrayBeacons = obj
										.getJSONArray("Beacons");
								JSONArray jsonArrayTruck = obj
										.getJSONArray("Truck");

								beaconsArrayList = new ArrayList<Beacons2>();
								truckArrayList = new ArrayList<Truck2>();
								for (int i = 0; i < jsonArrayBeacons.length(); i++) {
									JSONObject obj_beacons = jsonArrayBeacons
											.getJSONObject(i);
									Beacons2 beacons2 = new Beacons2();

									// This parse reads fewer fields than the listing calls.
									// Beacons get no VEH, and trucks skip Company_tool, both
									// equipment numbers and Size, so those setters are never
									// called here.
									beacons2.setDevice_Type(""
											+ obj_beacons
													.getString("Device_Type")
													.trim());
									beacons2.setBecons_Type(""
											+ obj_beacons
													.getString("Becons_Type")
													.trim());
									beacons2.setBeacon_MAC(""
											+ obj_beacons
													.getString("Beacon_MAC")
													.trim());
									beacons2.setNotes(obj_beacons
											.getString("Notes").replace("null",
													"").trim());
									beaconsArrayList.add(beacons2);
								}
								for (int i = 0; i < jsonArrayTruck.length(); i++) {
									JSONObject obj_truck = jsonArrayTruck
											.getJSONObject(i);
									Truck2 truck2 = new Truck2();
									truck2.setVEH("" + obj_truck.getString("VEH").trim());
									truck2.setBeacons(""
											+ obj_truck.getString("beacons")
													.replace("null", "").trim());
									truck2.setBusiness_Unit(""
											+ obj_truck.getString(
													"Business_Unit").trim());
									truck2.setLocation(obj_truck.getString(
											"Location").trim());
									truck2.setEquipment_Type(""
											+ obj_truck.getString(
													"Equipment_Type").trim());
									truck2.setOPCO(""
											+ obj_truck.getString("OPCO").trim());
									truck2.setSection(""
											+ obj_truck.getString("Section").trim());
									truck2.setEquip_Details(""
											+ obj_truck.getString(
													"Equip_Details").trim());
									truck2.setModel_detail(""
											+ obj_truck.getString(
													"Model_detail").replace(
													"null", "").trim());
									truck2.setManufacutrer_number(""
											+ obj_truck.getString(
													"Manufacutrer_number")
													.replace("null", "").trim());
									truck2.setAssigned(""
											+ obj_truck.getString("assigned")
													.replace("null", "").trim());
									truck2.setTool_type(""
											+ obj_truck.getString("tool_type")
													.replace("null", "").trim());
									truck2.setSerial(""
											+ obj_truck.getString("serial")
													.replace("null", "").trim());
									truck2.setOwned_by(""
											+ obj_truck.getString("owned_by")
													.replace("null", "").trim());

									truckArrayList.add(truck2);
								}
								handler1.sendEmptyMessage(3);
								handler1.sendEmptyMessage(1);
								if (ctx instanceof MainActivity) {
									((MainActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList, b);
								}

							} catch (JSONException e) {
								handler1.sendEmptyMessage(3);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							handler1.sendEmptyMessage(3);
							Log.e("VOLLEY", error.toString());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = super.getHeaders();
					if (params == null || params.equals(Collections.emptyMap())) {
						params = new HashMap<String, String>();
					}

					params.put("Equipment", postdata);
					params.put("Timestamp", timestamp);

					return params;
				}
			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			handler1.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Makes the same request and parse as hitApiAddData, but sends it to device_add_api.php and
	 * adds an NTID header.
	 */
	public void hitDeviceApiAddData(final String postdata, final String timestamp,
			final boolean b, final String NTID) {
		handler1.sendEmptyMessage(2);
		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

			String url = Base_url + "device_add_api.php?";

			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("response==>" + response);

							try {
								JSONObject obj = new JSONObject(response);
								JSONArray jsonArrayBeacons = obj.getJSONArray("Beacons");
								JSONArray jsonArrayTruck = obj.getJSONArray("Truck");

								beaconsArrayList = new ArrayList<Beacons2>();
								truckArrayList = new ArrayList<Truck2>();
								for (int i = 0; i < jsonArrayBeacons.length(); i++) {
									JSONObject obj_beacons = jsonArrayBeacons.getJSONObject(i);
									Beacons2 beacons2 = new Beacons2();
									beacons2.setDevice_Type("" + obj_beacons.getString("Device_Type").trim());
									beacons2.setBecons_Type("" + obj_beacons.getString("Becons_Type").trim());
									beacons2.setBeacon_MAC("" + obj_beacons.getString("Beacon_MAC").trim());
									beacons2.setNotes(obj_beacons.getString("Notes").replace("null", "").trim());
									beaconsArrayList.add(beacons2);
								}
								for (int i = 0; i < jsonArrayTruck.length(); i++) {
									JSONObject obj_truck = jsonArrayTruck.getJSONObject(i);
									Truck2 truck2 = new Truck2();
									truck2.setVEH("" + obj_truck.getString("VEH").trim());
									truck2.setBeacons("" + obj_truck.getString("beacons").replace("null", "").trim());
									truck2.setBusiness_Unit("" + obj_truck.getString("Business_Unit").trim());
									truck2.setLocation(obj_truck.getString("Location").trim());
									truck2.setEquipment_Type("" + obj_truck.getString("Equipment_Type").trim());
									truck2.setOPCO("" + obj_truck.getString("OPCO").trim());
									truck2.setSection("" + obj_truck.getString("Section").trim());
									truck2.setEquip_Details("" + obj_truck.getString("Equip_Details").trim());
									truck2.setModel_detail("" + obj_truck.getString("Model_detail").replace("null", "").trim());
									truck2.setManufacutrer_number("" + obj_truck.getString("Manufacutrer_number").replace("null", "").trim());
									truck2.setAssigned("" + obj_truck.getString("assigned").replace("null", "").trim());
									truck2.setTool_type("" + obj_truck.getString("tool_type").replace("null", "").trim());
									truck2.setSerial("" + obj_truck.getString("serial").replace("null", "").trim());
									truck2.setOwned_by("" + obj_truck.getString("owned_by").replace("null", "").trim());
									truckArrayList.add(truck2);
								}
								handler1.sendEmptyMessage(3);
								handler1.sendEmptyMessage(1);
								if (ctx instanceof MainActivity) {
									((MainActivity) ctx).ShowData(beaconsArrayList, truckArrayList, b);
								}

							} catch (JSONException e) {
								handler1.sendEmptyMessage(3);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					handler1.sendEmptyMessage(3);
					Log.e("VOLLEY", error.toString());
				}
			}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = super.getHeaders();
					if (params == null || params.equals(Collections.emptyMap())) {
						params = new HashMap<String, String>();
					}

					params.put("Equipment", postdata);
					params.put("Timestamp", timestamp);
					params.put("NTID", NTID);
					return params;
				}
			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			handler1.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Posts edited equipment data to beacons_ss_edit_api.php, then passes the returned listing to
	 * whichever known screen ctx is.
	 */
	public void hitApiEditData(final String postdata, final String timestamp,
			final boolean b, final String NTID) {

		handler1.sendEmptyMessage(2);
		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

			String url = Base_url + "beacons_ss_edit_api.php?";

			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("response==>" + response);

							try {
								JSONObject obj = new JSONObject(response);
								JSONArray jsonArrayBeacons = obj
										.getJSONArray("Beacons");
								JSONArray jsonArrayTruck = obj
										.getJSONArray("Truck");

								beaconsArrayList = new ArrayList<Beacons2>();
								truckArrayList = new ArrayList<Truck2>();
								for (int i = 0; i < jsonArrayBeacons.length(); i++) {
									JSONObject obj_beacons = jsonArrayBeacons
											.getJSONObject(i);
									Beacons2 beacons2 = new Beacons2();
									beacons2.setDevice_Type(""
											+ obj_beacons
													.getString("Device_Type")
													.trim());
									beacons2.setBecons_Type(""
											+ obj_beacons
													.getString("Becons_Type")
													.trim());
									beacons2.setBeacon_MAC(""
											+ obj_beacons
													.getString("Beacon_MAC")
													.trim());
									beacons2.setNotes(obj_beacons
											.getString("Notes").replace("null",
													"").trim());
									beaconsArrayList.add(beacons2);
								}
								for (int i = 0; i < jsonArrayTruck.length(); i++) {
									JSONObject obj_truck = jsonArrayTruck
											.getJSONObject(i);
									Truck2 truck2 = new Truck2();
									// In this parse every truck field, Business_Unit included,
									// gets the null-to-empty cleanup. The other parses leave
									// Business_Unit trimmed only.
									truck2.setVEH(""
											+ obj_truck.getString("VEH")
													.replace("null", "").trim());
									truck2.setBeacons(""
											+ obj_truck.getString("beacons")
													.replace("null", "").trim());
									truck2.setBusiness_Unit(""
											+ obj_truck.getString(
													"Business_Unit").replace(
													"null", "").trim());
									truck2.setLocation(obj_truck.getString(
											"Location").replace("null", "")
											.trim());
									truck2.setEquipment_Type(""
											+ obj_truck
													.getString("Equipment_Type")
													.replace("null", "").trim());
									truck2.setOPCO(""
											+ obj_truck.getString("OPCO")
													.replace("null", "").trim());
									truck2.setSection(""
											+ obj_truck.getString("Section")
													.replace("null", "").trim());
									truck2.setEquip_Details(""
											+ obj_truck.getString(
													"Equip_Details").replace(
													"null", "").trim());
									truck2.setManufacutrer_number(""
											+ obj_truck.getString(
													"Manufacutrer_number")
													.replace("null", "").trim());
									truck2.setCompany_tool(""
											+ obj_truck.getString(
													"Company_tool").replace(
													"null", "").trim());
									truck2.setEquiment_number_new(""
											+ obj_truck.getString(
													"Equiment_number_new")
													.replace("null", "").trim());
									truck2.setEquiment_number_old(""
											+ obj_truck.getString(
													"Equiment_number_old")
													.replace("null", "").trim());
									truck2.setModel_detail(""
											+ obj_truck.getString(
													"Model_detail").replace(
													"null", "").trim());
									truck2.setSize(""
											+ obj_truck.getString("Size")
													.replace("null", "").trim());
									truck2.setAssigned(""
											+ obj_truck.getString("assigned")
													.replace("null", "").trim());
									truck2.setTool_type(""
											+ obj_truck.getString("tool_type")
													.replace("null", "").trim());
									truck2.setSerial(""
											+ obj_truck.getString("serial")
													.replace("null", "").trim());
									truck2.setOwned_by(""
											+ obj_truck.getString("owned_by")
													.replace("null", "").trim());

									truckArrayList.add(truck2);
								}
								handler1.sendEmptyMessage(3);
								handler1.sendEmptyMessage(1);
								if (ctx instanceof MainActivity) {
									((MainActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList, b);
								} else if (ctx instanceof MenuActivty) {
									((MenuActivty) ctx).ShowData(
											beaconsArrayList, truckArrayList);
								} else if (ctx instanceof DeviceListActivity) {
									((DeviceListActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList);
								}

								// This chain also covers the update and tools screens, which
								// receive true as their flag whatever value b holds.
								if (ctx instanceof MainActivity) {
									((MainActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList, b);
								} else if (ctx instanceof MenuActivty) {
									((MenuActivty) ctx).ShowData(
											beaconsArrayList, truckArrayList);
								} else if (ctx instanceof DeviceListActivity) {
									((DeviceListActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList);
								} else if (ctx instanceof UpdateEquipmentActivity) {
									((UpdateEquipmentActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList,
											true);
								} else if (ctx instanceof UpdateEquipmentMenuActivity) {
									((UpdateEquipmentMenuActivity) ctx)
											.ShowData(beaconsArrayList,
													truckArrayList, true);
								} else if (ctx instanceof ToolsActivity) {
									((ToolsActivity) ctx).ShowData(
											beaconsArrayList, truckArrayList,
											true);
								}

							} catch (JSONException e) {
								handler1.sendEmptyMessage(3);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							handler1.sendEmptyMessage(3);
							Log.e("VOLLEY", error.toString());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = super.getHeaders();
					if (params == null || params.equals(Collections.emptyMap())) {
						params = new HashMap<String, String>();
					}

					params.put("Equipment", postdata);
					params.put("Timestamp", timestamp);
					params.put("NTID", NTID);

					return params;
				}
			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			handler1.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * The isShowing guard means a second code 2 while the dialog is already up does not call show
	 * again.
	 */
	private void showDialog() {
		if (pDialog != null && !pDialog.isShowing()) {
			pDialog.show();
			pDialog.setCancelable(false);
		}
	}

	/**
	 * Does nothing when the dialog is already hidden, so extra code 3 messages have no effect.
	 */
	private void hideDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Fetches only the beacon list, sending Timestamp and Type headers. It hands that list to
	 * MenuActivty together with the truck list kept by an earlier listing call.
	 */
	public void hitApiTruckGetData(final String timestamp, final boolean b,
			final String type) {
		handler1.sendEmptyMessage(2);
		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

			String url = Base_url + "beacons_app_api.php?";
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("response==>new===>" + response);
							try {
								JSONObject obj = new JSONObject(response);
								JSONArray jsonArrayBeacons = obj
										.getJSONArray("Beacons");

								// Kept in a separate field so the listing stored in
								// beaconsArrayList by the other calls is left intact.
								beaconsArrayListnew = new ArrayList<Beacons2>();

								for (int i = 0; i < jsonArrayBeacons.length(); i++) {
									JSONObject obj_beacons = jsonArrayBeacons
											.getJSONObject(i);
									Beacons2 beacons2 = new Beacons2();
									beacons2.setDevice_Type(""
											+ obj_beacons
													.getString("Device_Type")
													.replace("null", "").trim());
									beacons2.setBecons_Type(""
											+ obj_beacons
													.getString("Becons_Type")
													.trim());
									beacons2.setBeacon_MAC(""
											+ obj_beacons
													.getString("Beacon_MAC")
													.trim());
									beacons2.setBeacon_VEH(""
											+ obj_beacons.getString("VEH")
													.trim().replace("null", "")
													.trim());
									beacons2.setNotes(obj_beacons
											.getString("Notes")
											.replace("null", "").trim());

									beaconsArrayListnew.add(beacons2);
								}

								handler1.sendEmptyMessage(3);
								handler1.sendEmptyMessage(1);
								// truckArrayList is not refreshed by this response. It holds
								// whatever the last listing parse on this instance stored, or null
								// if none has finished yet.
								if (ctx instanceof MenuActivty) {
									((MenuActivty) ctx).ShowData(
											beaconsArrayListnew, truckArrayList);
								}

							} catch (JSONException e) {
								handler1.sendEmptyMessage(3);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							handler1.sendEmptyMessage(3);
							Log.e("VOLLEY", error.toString());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = super.getHeaders();
					if (params == null || params.equals(Collections.emptyMap())) {
						params = new HashMap<String, String>();
					}

					params.put("Timestamp", timestamp);
					params.put("Type", type);
					return params;
				}
			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			handler1.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Holds the latest Base64 text built by hitApiForPostBeaconData. Because it is instance state,
	 * it persists between calls on the same object.
	 */
	String base64 = "";

	/**
	 * Sends postdata to a separate log endpoint as a Base64 body. No dialog is shown and no screen
	 * is notified; the outcome is only written to the log.
	 */
	public void hitApiForPostBeaconData(final String postdata) {

		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

			// The log endpoint comes from the app.log_url system property, with a fixed fallback,
			// and does not depend on Base_url.
			String url = System.getProperty("app.log_url", "http://203.0.113.10:81/VBMLog/Log.php?");

			JSONObject postparams = new JSONObject();
			String mRequestBody = postdata.toString();
			try {
				// Base64.DEFAULT wraps long output and ends it with a line break, e.g. "abc"
				// becomes "YWJj" followed by a newline. The request body is this encoded text, not
				// the raw postdata.
				base64 = Base64.encodeToString(mRequestBody.getBytes("UTF-8"),
						Base64.DEFAULT);
				System.out.println("mRequestBody== " + base64);
			} catch (UnsupportedEncodingException e1) {
			}
			// Copied into a final local so the request sends the value encoded in this call, even
			// if a later call changes the base64 field before Volley reads the body.
			final String body = base64;

			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("LOG_RESPONSE", response);
							System.out.println("response" + response);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					Log.e("LOG_RESPONSE===", error.toString());
				}
			}) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return body == null ? null : body
								.getBytes("UTF-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.wtf(
								"Unsupported Encoding while trying to get the bytes of %s using %s",
								body, "utf-8");
						return null;
					}
				}

				// Replaces the server's body with the status code text, so the listener logs e.g.
				// "200" instead of the response content. Volley normally routes 4xx and 5xx
				// responses to the error listener instead.
				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {

					String responseString = "";
					if (response != null) {
						responseString = String.valueOf(response.statusCode);
					}
					return Response.success(responseString,
							HttpHeaderParser.parseCacheHeaders(response));
				}

				// Sets the Content-Type that accompanies the bytes returned by getBody.
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts an unpair request with postdata sent twice: as the raw UTF-8 body and in the Equipment
	 * header, alongside Timestamp and NTID headers. On success only an UnpairActivity ctx is told,
	 * through responseSucess.
	 */
	public void hitApiForPostUnPairData(final String postdata,
			final String timestamp, final String NTID) {

		// The dialog shown here is hidden by both the success listener and the error listener.
		handler1.sendEmptyMessage(2);
		String url = Base_url + "beacons_unpair_api.php?";

		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

			JSONObject postparams = new JSONObject();
			String mRequestBody = postdata.toString();
			System.out.println("mRequestBody" + mRequestBody);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("LOG_RESPONSE", response);
							System.out.println("response" + response);
							handler1.sendEmptyMessage(3);

							// responseSucess runs for any response Volley treats as a success,
							// whatever text the server sent, because parseNetworkResponse below
							// reduces the response to its status code.
							if (ctx instanceof UnpairActivity) {
								((UnpairActivity) ctx).responseSucess();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					handler1.sendEmptyMessage(3);
					Log.e("LOG_RESPONSE===", error.toString());
				}
			}) {
				// The body is postdata itself, encoded as UTF-8, and not the Base64 form used by
				// the log request.
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return base64 == null ? null : mRequestBody
								.getBytes("UTF-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.wtf(
								"Unsupported Encoding while trying to get the bytes of %s using %s",
								mRequestBody, "utf-8");
						return null;
					}
				}

				// Builds a fresh map rather than extending super.getHeaders, so only these three
				// headers are added by this class.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Equipment", postdata);
					params.put("Timestamp", timestamp);
					params.put("NTID", NTID);

					return params;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {

					String responseString = "";
					if (response != null) {
						responseString = String.valueOf(response.statusCode);
					}
					return Response.success(responseString,
							HttpHeaderParser.parseCacheHeaders(response));
				}

				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts postdata as the raw body to beacons_ss_add_api.php with Timestamp and NTID headers. On
	 * success it calls responseSucess on an AddBeaconIntoVoltsActivity ctx.
	 */
	public void hitApiForPostAddBeaconToVoltsData(final String postdata,
			final String timestamp, final String NTID) {

		handler1.sendEmptyMessage(2);
		String url = Base_url + "beacons_ss_add_api.php?";

		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
			JSONObject postparams = new JSONObject();
			String mRequestBody = postdata.toString();
			System.out.println("mRequestBody" + mRequestBody);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("LOG_RESPONSE", response);
							System.out.println("response" + response);
							handler1.sendEmptyMessage(3);
							if (ctx instanceof AddBeaconIntoVoltsActivity) {
								((AddBeaconIntoVoltsActivity) ctx)
										.responseSucess();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					handler1.sendEmptyMessage(3);
					Log.e("LOG_RESPONSE===", error.toString());
				}
			}) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return base64 == null ? null : mRequestBody
								.getBytes("UTF-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.wtf(
								"Unsupported Encoding while trying to get the bytes of %s using %s",
								mRequestBody, "utf-8");
						return null;
					}
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Timestamp", timestamp);
					params.put("NTID", NTID);

					return params;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {

					String responseString = "";
					if (response != null) {
						responseString = String.valueOf(response.statusCode);
					}
					return Response.success(responseString,
							HttpHeaderParser.parseCacheHeaders(response));
				}

				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same pattern for a swap request to beacons_ss_swap_api.php. The headers here
	 * extend super.getHeaders, and success is reported only to SwapBeaconActivity.
	 */
	public void hitApiForPostSwapData(final String postdata,
			final String timestamp, final String NTID) {

		handler1.sendEmptyMessage(2);
		String url = Base_url + "beacons_ss_swap_api.php?";

		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
			JSONObject postparams = new JSONObject();
			String mRequestBody = postdata.toString();
			System.out.println("mRequestBody" + mRequestBody);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("LOG_RESPONSE", response);
							System.out.println("response" + response);
							handler1.sendEmptyMessage(3);
							if (ctx instanceof SwapBeaconActivity) {
								((SwapBeaconActivity) ctx).responseSucess();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					handler1.sendEmptyMessage(3);
					Log.e("LOG_RESPONSE===", error.toString());
				}
			}) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return base64 == null ? null : mRequestBody
								.getBytes("UTF-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.wtf(
								"Unsupported Encoding while trying to get the bytes of %s using %s",
								mRequestBody, "utf-8");
						return null;
					}
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Uses the same replacement of Volley's immutable empty map as the listing
					// calls before adding Timestamp and NTID.
					Map<String, String> params = super.getHeaders();
					if (params == null || params.equals(Collections.emptyMap())) {
						params = new HashMap<String, String>();
					}
					params.put("Timestamp", timestamp);
					params.put("NTID", NTID);

					return params;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {

					String responseString = "";
					if (response != null) {
						responseString = String.valueOf(response.statusCode);
					}
					return Response.success(responseString,
							HttpHeaderParser.parseCacheHeaders(response));
				}

				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same pattern for a removal request to beacons_ss_remove_api.php, reporting
	 * success only to a RemoveBeaconToVoltsActivity ctx.
	 */
	public void hitApiForPostRemoveBeaconToVoltsData(final String postdata,
			final String timestamp, final String NTID) {

		handler1.sendEmptyMessage(2);
		String url = Base_url + "beacons_ss_remove_api.php?";

		try {
			RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
			JSONObject postparams = new JSONObject();
			String mRequestBody = postdata.toString();
			System.out.println("mRequestBody" + mRequestBody);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("LOG_RESPONSE", response);
							System.out.println("response" + response);
							handler1.sendEmptyMessage(3);
							if (ctx instanceof RemoveBeaconToVoltsActivity) {
								((RemoveBeaconToVoltsActivity) ctx)
										.responseSucess();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					handler1.sendEmptyMessage(3);
					Log.e("LOG_RESPONSE===", error.toString());
				}
			}) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return base64 == null ? null : mRequestBody
								.getBytes("UTF-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.wtf(
								"Unsupported Encoding while trying to get the bytes of %s using %s",
								mRequestBody, "utf-8");
						return null;
					}
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = super.getHeaders();
					if (params == null || params.equals(Collections.emptyMap())) {
						params = new HashMap<String, String>();
					}

					params.put("Timestamp", timestamp);
					params.put("NTID", NTID);

					return params;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {

					String responseString = "";
					if (response != null) {
						responseString = String.valueOf(response.statusCode);
					}
					return Response.success(responseString,
							HttpHeaderParser.parseCacheHeaders(response));
				}

				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

			};
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up this app's own package and returns its versionName as given. An empty string is
	 * returned only when the package lookup throws.
	 */
	public String version() {
		String versionName = "";
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.reset();
			// Hashes the bytes of s in the platform default charset, so the digest depends on how
			// the text is encoded.
			digest.update(s.getBytes());
			byte[] bytes = digest.digest();
			int len = bytes.length;
			// MD5 produces 16 bytes, and each becomes two hex digits, so the capacity is len << 1
			// = 32.
			StringBuilder sb = new StringBuilder(len << 1);
			for (int i = 0; i < len; i++) {
				// Writes the high nibble, then the low nibble, in lowercase. For byte 0xA5 (-91 in
				// Java), (0xA5 & 0xf0) >> 4 = 10 gives 'a' and 0xA5 & 0x0f = 5 gives '5'. Masking
				// before the shift stops the sign bit from producing a negative digit.
				sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when the MD5 algorithm is unavailable; callers then get an empty string
		// instead of an exception.
		return "";
	}
}
