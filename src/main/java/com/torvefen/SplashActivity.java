/*
 * Gates app start-up on Bluetooth, GPS and five runtime permissions, then routes to the login or
 * menu screen. onCreate asks the user to turn Bluetooth on if it is off; that answer comes back
 * through onActivityResult, which, like onCreate's other branch, checks the GPS provider and
 * either calls AskPermission or shows the enable-GPS dialog. AskPermission either schedules
 * CallLogin after a delay or requests the missing permissions, whose answer arrives in
 * onRequestPermissionsResult and loops back to AskPermission. Declining Bluetooth, GPS or the
 * permission dialog finishes the activity.
 */
package com.torvefen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class SplashActivity extends Activity {
    private SharedPreferences.Editor loginPrefsEditor;
    private SharedPreferences loginPreferences;
    /**
     * Duration of wait
     **/
    private static final int SPLASH_DISPLAY_LENGTH = 3000;
    /**
     * Request code that ties the Bluetooth-enable intent to its answer in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1234;
    /**
     * Request code for the single five-permission request; onRequestPermissionsResult handles only
     * this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 0;

    private SharedPreferenceConstant shf;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);

        setTitle("VOLTS Bea Management");
        shf = new SharedPreferenceConstant(SplashActivity.this);
        // A separate preference file from the default one behind shf; CallLogin reads the
        // remember-me choice from here and the username from shf.
        loginPreferences = getSharedPreferences("loginPrefs", Activity.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        BluetoothAdapter mBluetooth = BluetoothAdapter.getDefaultAdapter();
        if (mBluetooth == null) {
            System.out.println("mBluetooth 1===>");

        }
        // When the device has no adapter (null) this condition is false, so start-up still goes on
        // to the GPS check instead of stopping.
        if (mBluetooth != null && !mBluetooth.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The flow pauses here and resumes in onActivityResult under REQUEST_ENABLE_BT.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            System.out.println("mBluetooth 2===>");

        } else {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider counts; network-based location being on does not pass this
            // check.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AskPermission();
            } else {
                buildAlertMessageNoGps();
            }
        }
    }


    private void AskPermission() {
        int locPermissionCheck = ContextCompat.checkSelfPermission(SplashActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int crsLocPermissionCheck = ContextCompat.checkSelfPermission(SplashActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        int readPhoneStateCheck = ContextCompat.checkSelfPermission(SplashActivity.this,
                Manifest.permission.READ_PHONE_STATE);

        int writeExtStorageCheck = ContextCompat.checkSelfPermission(SplashActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int cameraPermCheck = ContextCompat.checkSelfPermission(SplashActivity.this,
                Manifest.permission.CAMERA);

        // All five must be granted; if even one is missing, the whole set is requested again,
        // already granted ones included.
        if (locPermissionCheck == PackageManager.PERMISSION_GRANTED
                && crsLocPermissionCheck == PackageManager.PERMISSION_GRANTED
                && readPhoneStateCheck == PackageManager.PERMISSION_GRANTED
                && writeExtStorageCheck == PackageManager.PERMISSION_GRANTED
                && cameraPermCheck == PackageManager.PERMISSION_GRANTED
        ) {
            // A Handler built with no arguments posts to the current thread's looper, and every
            // caller of AskPermission runs on the main thread, so CallLogin runs on the UI thread
            // after SPLASH_DISPLAY_LENGTH.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CallLogin();
                }
            }, SPLASH_DISPLAY_LENGTH);
        } else {
            ActivityCompat.requestPermissions(
                    SplashActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_STORAGE
            );
        }

    }

    /**
     * Chooses the next screen from the saved username and the remember-me flag, and every branch
     * finishes the splash so Back does not return to it. Example: username "abc" with
     * checkremember "No" goes to LoginActivity; "abc" with "Yes" or no stored value goes to
     * MenuActivty; an empty username always goes to LoginActivity.
     */
    public void CallLogin() {
        String checkbox = loginPreferences.getString("checkremember", "");

        if (!TextUtils.isEmpty(shf.getSharedPrefString(SharedPreferenceConstant.USERNAME)) &&
                checkbox.equals("No")) {
            System.out.println("first");
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        } else if (!TextUtils.isEmpty(shf.getSharedPrefString(SharedPreferenceConstant.USERNAME))) {
            System.out.println("second" + shf.getSharedPrefString(SharedPreferenceConstant.USERNAME));
            startActivity(new Intent(SplashActivity.this, MenuActivty.class));
            finish();
            // Start your app main activity
        } else {
            System.out.println("third");
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // Starting from length > 0 means an empty result array, as delivered when the
                // request is interrupted, counts as a denial.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted = granted && result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    // AskPermission re-checks all five permissions; once they pass it schedules
                    // CallLogin, so login is reached along this single path.
                    AskPermission();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setMessage("You have to allow permission");
                    // Not cancelable, so the user must pick Yes, which asks again, or No, which
                    // closes the splash.
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    AskPermission();
                                    dialog.cancel();

                                }
                            });

                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();

                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();

                }
                return;
            }
        }
    }


    private void buildAlertMessageNoGps() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The splash finishes right after opening location settings, so coming
                        // back from settings does not resume this flow in this instance.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        final android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Bluetooth-enable request is handled here; any other request code goes straight
        // to the superclass.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                System.out.println("mBluetooth 4===>");

                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    AskPermission();
                } else {
                    buildAlertMessageNoGps();
                }
            } else {
                // Refusing Bluetooth ends the splash without reaching the GPS or permission
                // checks.
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
