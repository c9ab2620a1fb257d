/*
 * Base activity for the app's screens: it locks them to portrait and records itself in mThis. It
 * also keeps the beacon and truck lists in static fields, so every subclass in the process reads
 * and writes the same data. The click and progress hooks do nothing here.
 */
package com.torvefen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;

public class BaseActivity extends Activity implements View.OnClickListener {
	protected BaseActivity mThis;

	/**
	 * Static, so the list outlives any single activity instance.
	 */
	private static ArrayList<Beacons2> Beacons2s = new ArrayList<Beacons2>();
	private static ArrayList<Truck2> Truck2s = new ArrayList<Truck2>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mThis = BaseActivity.this;

	}

	@Override
	public void onClick(View v) {

	}

	public void showHideProgressDialog(boolean status) {

	}

	public synchronized void showHideProgressBar(boolean status) {

	}

	public ArrayList<Beacons2> getBecaonList() {
		return Beacons2s;
	}

	/**
	 * Swaps in a fresh list filled from the argument, so later adds or removes on the argument do
	 * not reach the shared list; getBecaonList hands out the shared list itself.
	 */
	public void setDataList(ArrayList<Beacons2> Beacons) {
		Beacons2s = new ArrayList<Beacons2>();
		Beacons2s.addAll(Beacons);
	}

	public ArrayList<Truck2> getTruckListData() {
		return Truck2s;
	}

	public void setDataTruk(ArrayList<Truck2> Trucks) {
		Truck2s = new ArrayList<Truck2>();
		Truck2s.addAll(Trucks);
	}

}
