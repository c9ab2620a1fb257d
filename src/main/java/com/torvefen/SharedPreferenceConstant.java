/*
 * Wraps the app's default SharedPreferences so screens can read and write single values and a
 * Truck2 list by key, using the key constants declared here. Each save opens a fresh editor and
 * calls commit(), which writes synchronously on the calling thread, so a value saved just before
 * another screen reads it is already stored. Reads do not fail for a missing key; they return
 * fixed defaults instead.
 */
package com.torvefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharedPreferenceConstant {

    public static final String PASSWORD = "PASSWORD";
    public static final String USERNAME = "USERNAME";
    public static final String SAVED_DATA_TRUCK = "SAVED_DATA_TRUCK";

    private SharedPreferences appSharedPrefs;

    public SharedPreferenceConstant(Context context) {
        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key yields false.
     */
    public boolean getSharedPrefBoolean(String key) {
        return appSharedPrefs.getBoolean(key, false);
    }

    public void SaveSharedPrefBoolean(String key, Boolean value) {
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public void SaveSharedPrefString(String key, String value) {
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * A missing key yields the empty string; SplashActivity uses TextUtils.isEmpty on this result
     * to tell whether a username was ever saved.
     */
    public String getSharedPrefString(String key) {
        return appSharedPrefs.getString(key, "");

    }

    /**
     * The whole list becomes one JSON string under the key, so saving replaces any list stored
     * there before rather than merging with it.
     */
    public void SaveSharedPrefArrayListCustom(String key, ArrayList<Truck2> customList) {
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(customList);
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    public ArrayList<Truck2> getSharedPrefArrayListCustom(String key) {
        String json = appSharedPrefs.getString(key, "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the ArrayList<Truck2> element type available at
        // runtime, which Gson needs to build Truck2 objects rather than generic maps.
        Type type = new TypeToken<ArrayList<Truck2>>() { }.getType();
        ArrayList<Truck2> customList = gson.fromJson(json, type);
        return customList;
    }

    /**
     * A missing key yields -1, so a stored -1 reads the same as no value.
     */
    public int getSharedPrefInt(String key) {
        return appSharedPrefs.getInt(key, -1);
    }

    public long getSharedPrefLong(String key) {
        return appSharedPrefs.getLong(key, -1);

    }

    public void SaveSharedPrefLong(String key, long value) {
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

}
