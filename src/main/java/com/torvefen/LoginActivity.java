/*
 * Logs a user in by posting the typed user name and the device's phone number through Volley, then
 * opens MenuActivty on success. onCreate restores saved values when the remember flag is set, and
 * reads the line number if any of three phone permissions is held. onClick starts checkLogin and
 * updates the remember flag in loginPrefs. The response listener decides on the JSON status and,
 * on success, stores the name and phone number through SharedPreferenceConstant. A progress dialog
 * stays up from sending until a response, a parse failure or a network error.
 */
package com.torvefen;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    private ProgressDialog pDialog;

    private EditText editTextUsername, editTextPassword;
    private String username;
    private String password;
    private Button btn_Login;
    private CheckBox saveLoginCheckBox;
    /**
     * Holds only the remember flag and "checkremember"; the saved values themselves live in
     * SharedPreferenceConstant.
     */
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean saveLogin;
    /**
     * Null unless onCreate could read the line number, in which case checkLogin sends an empty
     * string.
     */
    String mPhoneNumber;

    private SharedPreferenceConstant shf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        btn_Login = (Button) findViewById(R.id.btn_Login);
        btn_Login.setOnClickListener(this);
        editTextUsername = (EditText) findViewById(R.id.ed_user_name);
        editTextPassword = (EditText) findViewById(R.id.ed_password);
        saveLoginCheckBox = (CheckBox) findViewById(R.id.ch_rememberme);
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        shf = new SharedPreferenceConstant(this);
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        // The fields are filled from what the last successful login stored; the password field
        // gets the value saved under PASSWORD.
        if (saveLogin == true) {
            System.out.println("user" + shf.getSharedPrefString("USERNAME"));
            editTextUsername.setText(shf.getSharedPrefString("USERNAME"));
            editTextPassword.setText(shf.getSharedPrefString("PASSWORD"));
            saveLoginCheckBox.setChecked(true);
        }

        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


        // Leaves only when all three permissions are denied. Any one granted is enough to call
        // getLine1Number, which may still return null or an empty string.
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            return;
        } else {
            mPhoneNumber = tMgr.getLine1Number();

        }

    }

    @Override
    public void onClick(View view) {

        if (view == btn_Login) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextUsername.getWindowToken(), 0);
            username = editTextUsername.getText().toString();
            System.out.println("username" + username);
            // Only the user name is required; the phone number goes along as the second argument,
            // possibly null.
            if (!username.isEmpty()) {
                checkLogin(username, mPhoneNumber);

            } else {

                Toast.makeText(getApplicationContext(), "Please enter the credentials!", Toast.LENGTH_LONG)
                        .show();
            }
            // Runs whether or not a request was sent. Checked sets the remember flag; unchecked
            // wipes every key in loginPrefs.
            if (saveLoginCheckBox.isChecked()) {
                loginPrefsEditor.putBoolean("saveLogin", true);
                loginPrefsEditor.putString("checkremember", "Yes");
                loginPrefsEditor.commit();
            } else {
                loginPrefsEditor.clear();
                loginPrefsEditor.commit();
            }
        }

    }


    /**
     * The password parameter receives mPhoneNumber from onClick. It is posted as "phone" and, on
     * success, saved under PASSWORD.
     */
    private void checkLogin(final String appusername, final String password) {

        pDialog.setMessage("Logging in ...");
        showDialog();
        String tag_string_req = "req_login";
        // The URL comes from the app.login_url system property, falling back to a built-in
        // default, and is trimmed either way.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                System.getProperty("app.login_url", "http://login-server.example/VBM/V3/api_login.php?").trim(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.d("DeviceListActivity", "Login Response: " + response.toString());
                            JSONObject jObj = new JSONObject(response);
                            int status = jObj.optInt("status");
                            jObj.optString("Message");
                            JSONArray jsonArray = jObj.optJSONArray("data");
                            System.out.println("data" + response);
                            // Status 201 shows the server's Message. 200 counts as success only
                            // with a non-empty data array. Anything else, including a missing
                            // status read as 0, is treated as an unknown user.
                            if (status == 201) {
                                System.out.println("1");

                                Toast.makeText(getApplicationContext(), jObj.getString("Message"), Toast.LENGTH_LONG)
                                        .show();
                                hideDialog();

                            } else if (status == 200 && jsonArray != null && jsonArray.length() > 0) {
                                // Stored before finishing so a later launch can prefill the fields
                                // when remember is set.
                                shf.SaveSharedPrefString("USERNAME", appusername);
                                shf.SaveSharedPrefString("PASSWORD", password);
                                hideDialog();
                                finish();
                                Intent intent = new Intent(getApplicationContext(),
                                        MenuActivty.class);
                                startActivity(intent);


                            } else {
                                System.out.println("4");

                                Toast.makeText(getApplicationContext(), "User is not found." +
                                                "Check the input and try again.",
                                        Toast.LENGTH_LONG).show();
                                hideDialog();
                                // A failed login turns the remember flag off, so the next onCreate
                                // does not prefill the fields.
                                saveLogin = loginPreferences.getBoolean("saveLogin", false);
                                if (saveLogin == true) {
                                    loginPrefsEditor.putBoolean("saveLogin", false);
                                    loginPrefsEditor.commit();

                                }
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON only dismisses the dialog, with no message
                            // shown.
                            e.printStackTrace();
                            hideDialog();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, and the dialog is dismissed.
                Log.e("DeviceListActivity", "Login Error: " + error.getMessage());
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", appusername);
                // A null phone number is sent as an empty string.
                params.put("phone", password == null ? "" : password);
                return params;
            }

        };
        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        System.out.println("strReq" + strReq.getUrl());
    }

    private void showDialog() {
        // The isShowing check makes a repeated call do nothing.
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // The isShowing check lets every outcome path call this without first checking the
        // dialog's state.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }
}
