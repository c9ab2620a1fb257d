/*
 * Lets a user pair a beacon with a piece of equipment and register new equipment or tools, using
 * beacon and equipment lists and sending changes through CommonFunction. A beacon is chosen by
 * typing, by a "result" extra in the launching intent, or from text read off a camera photo.
 * BeaconSearchEquipBecons then either reports an existing pairing or opens the equipment section,
 * where SetEquipmentData filters equipment by the type spinner and a text watcher shows details
 * and calls EquipmentSearchBecon to decide whether Pair is enabled. Fields such as strBeconType,
 * is_Servisaver, truckArrayList and beaconsArrayList2 carry state between these steps, so ShowData
 * must run before any search. A photo goes through onActivityResult, inspect and
 * inspectFromBitmap, after which onResume reruns ShowData with the recognised text.
 */
package com.torvefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Region;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for pairing beacons with equipment; onBackPressed reports back to the caller whether a
 * pairing request was sent.
 */
public class MainActivity extends BaseActivity {

    Dialog dilogSaveData;
    /**
     * Helper used for connectivity checks and for every server call on this screen.
     */
    CommonFunction Cmf;
    /**
     * Today's date as an eight-digit yyyyMMdd string, taken once when the activity object is
     * built, so it does not change if the screen stays open past midnight.
     */
    String  StrDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * MD5 hex digest of StrDate, set in onCreate and passed as the second argument of every
     * CommonFunction request.
     */
    String CureenDate;
    private SharedPreferenceConstant shf;
    ArrayList<Truck2> truckdata;
    AutoCompleteTextView ac_Beacon, ac_Equipment, ac_EquipmentDialog;
    TextView txt_Detail, txt_VTH, txt_VTH1;
    LinearLayout lin_Eqipment;
    Button btn_Pair, btn_Update, btn_Cancel, btn_clear, btn_clearequip, btn_edit_equipment, btn_ADD, btn_ADD_tool;
    RelativeLayout rel_Type;
    ImageView img_Back;
    ArrayList<Beacons> beaconsArrayList;
    ArrayList<Beacons2> beaconsArrayList2;
    ArrayList<Truck2> truckArrayList;
    ArrayList<Truck> truckArrayListMain;
    ArrayList<Truck> truckArrayServiser;
    Spinner sp_Type, sp_Small, sp_Smalls, sp_type;
    /**
     * Labels for the type spinner; the same literal strings are compared against Equipment_Type
     * values and is_Servisaver throughout, so renaming one here breaks those matches.
     */
    String[] types = { "Servisaver", "Truck" ,  "Tool" , "Servisaver (SC)" };
    Dialog dilogUpdate;
    /**
     * Set to true once a pair request has been sent; onBackPressed uses it to choose RESULT_OK
     * over RESULT_CANCELED.
     */
    Boolean ispair = false;
    /**
     * Label last picked in the type spinner; onTextChanged uses it to decide which add button to
     * show when typed equipment is unknown.
     */
    String is_Servisaver = "";

    Dialog dilogAddEquip, dilogAddTool;

    private static final int REQUEST_ENABLE_BT = 1234;
    private static final Region ALL_ESTIMOTE_BEACONS_REGION = new Region("rid", null, null, null);

    Intent intent = null;
    /**
     * MAC of the beacon currently chosen, read by BeaconSearchEquipBecons; it stays set until
     * another beacon is chosen.
     */
    String strBeconType = "";
    boolean isFound = false, isFoundEqui = false;
    /**
     * strVTH holds the equipment name a chosen beacon is already paired to; lastDetail holds the
     * size detail of the equipment typed in the update dialog, or "" when none matched.
     */
    String strVTH = "", lastDetail = "";

    EditText ed_Beacon;
    EditText ed_manufacturer, ed_model, ed_serial, ed_assigned_to, ed_owned_to, ed_equip, ed_equip_type;

    private static final int REQUEST_GALLERY = 0;
    private static final int REQUEST_CAMERA = 1;
    /**
     * result is a beacon MAC handed in by the launching intent; which tells onBackPressed what
     * kind of result intent to return.
     */
    private String result = "", which = "";

    /**
     * Content Uri created before launching the camera; the camera writes the photo there, and
     * onActivityResult reads it back from this field because the capture result carries no data.
     */
    private Uri imageUri;
    public static final String TAG_FRAGMENT_SCAN_LIST = "SCAN_LIST";

    private ArrayList<Integer> minorValues = new ArrayList<>();

    /**
     * isgetcameratext marks that a photo was requested so onResume reruns ShowData; getcameratext
     * holds the text recognised from that photo.
     */
    boolean isgetcameratext = false;
    String getcameratext = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        Cmf = new CommonFunction(MainActivity.this);
        // The hashed date must exist before any button that calls CommonFunction can be pressed.
        CureenDate = md5(StrDate);
        shf = new SharedPreferenceConstant(MainActivity.this);
        truckdata = new ArrayList<>();

        ac_Beacon = findViewById(R.id.ac_Beacon);
        ac_Equipment = findViewById(R.id.ac_Equipment);
        txt_Detail = findViewById(R.id.txt_Detail);
        txt_VTH = findViewById(R.id.txt_VTH);
        txt_VTH1 = findViewById(R.id.txt_VTH1);
        lin_Eqipment = findViewById(R.id.lin_Eqipment);
        rel_Type = findViewById(R.id.rel_Type);
        btn_Pair = findViewById(R.id.btn_Pair);
        btn_clear = findViewById(R.id.clear);
        btn_ADD = findViewById(R.id.btn_ADD);
        btn_ADD_tool = findViewById(R.id.btn_ADD_tool);
        btn_clearequip = findViewById(R.id.clearequip);

        // Pair starts dimmed and disabled; only EquipmentSearchBecon enables it, after a known
        // equipment item with no paired beacon is found.
        btn_Pair.setAlpha(0.5f);
        btn_Pair.setEnabled(false);

        // Sends the pairing request built from the two text fields and the type spinner, then
        // resets the form.
        btn_Pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("VEH", ac_Equipment.getText().toString());
                    jsonObject.put("beacons", ac_Beacon.getText().toString());
                    jsonObject.put("Type", sp_Type.getSelectedItem().toString());
                    // The JSON is built before the fields are cleared below; reversing the order
                    // would send empty VEH and beacons values, e.g.
                    // {"VEH":"","beacons":"","Type":"Truck"}.
                    String parameter = jsonObject.toString();
                    ac_Equipment.setText("");
                    ac_Beacon.setText("");
                    txt_Detail.setText("");
                    lin_Eqipment.setVisibility(View.GONE);
                    rel_Type.setVisibility(View.GONE);
                    // The request goes through CommonFunction with the hashed date and the user
                    // name stored in shared preferences under "USERNAME".
                    Cmf.hitApiForPostData(parameter, CureenDate ,false, shf.getSharedPrefString("USERNAME"));
                    // Marks that a pairing was sent, so going back returns RESULT_OK; it is set
                    // even though the outcome of the request is not checked here.
                    ispair = true;
                    System.out.println("ispair 1" + ispair);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });


        findViewById(R.id.take_a_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The current time in milliseconds gives each photo a distinct title such as
                // 1700000000000.jpg.
                String fileName = System.currentTimeMillis() + ".jpg";
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                // A new MediaStore image entry is created first so its Uri can be handed to the
                // camera as the output location.
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // With EXTRA_OUTPUT set, the camera saves the full image to imageUri instead of
                // returning a thumbnail in the result intent.
                startActivityForResult(intent, REQUEST_CAMERA);

                // Set after launching; the flag is read in onResume, which runs after
                // onActivityResult when the camera returns.
                isgetcameratext = true;

            }
        });

        sp_Type = (Spinner) findViewById(R.id.sp_Type);
        // The spinner lists the types in array order, so "Servisaver" is selected by default.
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, types);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Type.setAdapter(aa);


        intent = getIntent();
        // Both branches call ShowData the same way; the only difference is that a "result" extra
        // first fills result and which so ShowData can preselect that beacon.
        if (intent.getExtras() != null && intent.getExtras().getString("result") != null) {
            result = intent.getExtras().getString("result");
            which = intent.getExtras().getString("which");
            ShowData(getBecaonList(), getTruckListData(), false);
        } else {
            ShowData(getBecaonList(), getTruckListData(), false);

        }


        img_Back = (ImageView) findViewById(R.id.img_Back);
        img_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or ""
     * if MD5 is unavailable.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            int size = messageDigest.length;
            // MD5 yields 16 bytes and each becomes two hex digits, so the builder is sized 16 << 1
            // = 32 characters.
            StringBuilder hexString = new StringBuilder(size << 1);
            for (int i = 0; i < size; i++) {
                // The high nibble comes first, then the low one: byte 0xA7 gives (0xA7 & 240) >> 4
                // = 10, written 'a', then 0xA7 & 15 = 7, written '7'.
                hexString.append(Character.forDigit((messageDigest[i] & 240) >> 4, 16));
                hexString.append(Character.forDigit(messageDigest[i] & 15, 16));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MessageDigest has no MD5 provider; callers then get an empty string as
        // the key.
        return "";
    }

    /**
     * Rebuilds the beacon and equipment lists, resets the form, applies any beacon picked by photo
     * or intent, and (re)attaches the clear and selection listeners. With isSpinnerUpdate it also
     * restores the equipment section for the current beacon and typed equipment.
     */
    public void ShowData(ArrayList<Beacons2> beaconsArrayLis, ArrayList<Truck2> truckArrayLis, boolean isSpinnerUpdate) {
        beaconsArrayList = new ArrayList<>();
        truckArrayList = new ArrayList<>();
        beaconsArrayList2 = new ArrayList<>();

        // The passed lists go to setDataList and setDataTruk, and the working lists are then
        // refilled from getBecaonList and getTruckListData; searches below use only the refilled
        // lists.
        setDataList(beaconsArrayLis);
        setDataTruk(truckArrayLis);
        beaconsArrayList2.addAll(getBecaonList());
        truckArrayList.addAll(getTruckListData());


        System.out.println("beaconsArrayList2====>" + beaconsArrayList2.size());
        System.out.println("beaconsArrayListRRRRtruckArrayList====>" + truckArrayList.size());
        lin_Eqipment.setVisibility(View.GONE);
        rel_Type.setVisibility(View.GONE);
        ac_Beacon.requestFocus();
        txt_Detail.setText("");
        btn_Pair.setAlpha(0.5f);
        // The beacon adapter takes Beacons objects, so each Beacons2 entry is copied keeping only
        // its MAC and equipment name.
        for (int j = 0; j < beaconsArrayList2.size(); j++) {
            Beacons beacons = new Beacons();
            beacons.setBeacon_MAC(beaconsArrayList2.get(j).getBeacon_MAC());
            beacons.setBeacon_VEH(beaconsArrayList2.get(j).getBeacon_VEH());
            beaconsArrayList.add(beacons);
        }

        BeconAdapter beconAdapter = new BeconAdapter(MainActivity.this, R.layout.layout_autocomplete, R.id.lbl_name, beaconsArrayList);
        // Suggestions for the beacon field appear only after four characters are typed.
        ac_Beacon.setThreshold(4);
        ac_Beacon.setAdapter(beconAdapter);


        System.out.println("result" + result);


        // Uses text read from the last photo: a MAC match selects that beacon and runs the pairing
        // search.
        if(isgetcameratext){

            System.out.println("result" + getcameratext);
            // Stops at the first MAC equal to the trimmed text; each non-matching entry before it
            // writes the raw text into the field, which the match then overwrites. With no match
            // the field ends holding the raw text, and with an empty beacon list it is left
            // unchanged.
            for (int j = 0; j < beaconsArrayList2.size(); j++) {

                if (getcameratext.trim().equals(beaconsArrayList2.get(j).getBeacon_MAC())) {
                    ac_Beacon.setText(String.valueOf(beaconsArrayList2.get(j).getBeacon_MAC()));
                    strBeconType = beaconsArrayList2.get(j).getBeacon_MAC();
                    BeaconSearchEquipBecons(truckArrayList);
                    System.out.println("check 1");
                    break;
                } else if (!getcameratext.trim().equals(beaconsArrayList2.get(j).getBeacon_MAC())) {
                    System.out.println("check");
                    ac_Beacon.setText(getcameratext);
                }
            }
        }


        // A MAC passed in by the launching intent is selected the same way, but only on an exact
        // match; unmatched text is never written to the field.
        if (!result.equals("")) {
            for (int j = 0; j < beaconsArrayList2.size(); j++) {
                if (result.trim().equals(beaconsArrayList2.get(j).getBeacon_MAC())) {
                    ac_Beacon.setText(String.valueOf(beaconsArrayList2.get(j).getBeacon_MAC()));
                    strBeconType = beaconsArrayList2.get(j).getBeacon_MAC();
                    BeaconSearchEquipBecons(truckArrayList);
                    // Clearing result after a match keeps a later ShowData call from selecting the
                    // same beacon again; an unmatched value stays in result.
                    result = "";
                    break;
                }
            }
        }


        // setOnClickListener replaces the previous listener, so attaching these on every ShowData
        // call leaves exactly one handler per button.
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_Beacon.setText("");
                btn_Pair.setAlpha(0.5f);
                btn_Pair.setEnabled(false);
                lin_Eqipment.setVisibility(View.GONE);
                rel_Type.setVisibility(View.GONE);
                ac_Equipment.setText("");
                txt_Detail.setText("");
                txt_VTH.setVisibility(View.GONE);
            }
        });
        btn_clearequip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_Equipment.setText("");
                btn_Pair.setAlpha(0.5f);
                btn_Pair.setEnabled(false);
                txt_Detail.setText("");
                txt_VTH1.setVisibility(View.GONE);

            }
        });


        // Picking a suggestion stores its MAC and runs the pairing search; items that are not
        // Beacons are ignored.
        ac_Beacon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int Position, long arg3) {
                Object item = parent.getItemAtPosition(Position);
                if (item instanceof Beacons) {
                    System.out.println("check 2");
                    Beacons beacons = (Beacons) item;
                    strBeconType = beacons.getBeacon_MAC();
                    BeaconSearchEquipBecons(truckArrayList);
                }
            }
        });


        // Restores the equipment section for the current strBeconType and is_Servisaver; passing
        // false to SetEquipmentData keeps the equipment text so its details can be shown again
        // below.
        if (isSpinnerUpdate) {

            System.out.println("strBeconType=====>" + strBeconType);
            System.out.println("is_Servisaver=====>" + is_Servisaver);
            BeaconSearchEquipBecons(truckArrayList);
            // is_Servisaver must already hold a type label, since SetEquipmentData compares it
            // with equals.
            SetEquipmentData(is_Servisaver, false);

            // Both Servisaver types show the same detail layout; any other type, including Tool,
            // uses the tool layout with assignee, model, owner and serial.
            if (sp_Type.getSelectedItem().toString().equals("Servisaver")) {
                for (int j = 0; j < truckArrayList.size(); j++) {
                    if (truckArrayList.get(j).getVEH().equals(ac_Equipment.getText().toString().trim())) {
                        Truck2 truck = truckArrayList.get(j);
                        txt_Detail.setText(Html.fromHtml("<b>Equipment Type&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getEquipment_Type() + "<br><b>Equipment Details&#032;: </b>" + truck.getEquip_Details() + "<br><b>OPCO&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getOPCO() + "<br><b>Section&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getSection() + "<br><b>Business Unit&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getBusiness_Unit() + "<br><b>Location&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getLocation()));
                        btn_ADD.setVisibility(View.GONE);
                        btn_ADD_tool.setVisibility(View.GONE);
                        EquipmentSearchBecon(beaconsArrayList2, truck.getBeacons());
                        break;
                    }
                }
            } else if (sp_Type.getSelectedItem().toString().equals("Servisaver (SC)")) {
                for (int j = 0; j < truckArrayList.size(); j++) {
                    if (truckArrayList.get(j).getVEH().equals(ac_Equipment.getText().toString().trim())) {
                        Truck2 truck = truckArrayList.get(j);
                        txt_Detail.setText(Html.fromHtml("<b>Equipment Type&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getEquipment_Type() + "<br><b>Equipment Details&#032;: </b>" + truck.getEquip_Details() + "<br><b>OPCO&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getOPCO() + "<br><b>Section&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getSection() + "<br><b>Business Unit&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getBusiness_Unit() + "<br><b>Location&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getLocation()));
                        btn_ADD.setVisibility(View.GONE);
                        btn_ADD_tool.setVisibility(View.GONE);
                        EquipmentSearchBecon(beaconsArrayList2, truck.getBeacons());
                        break;
                    }
                }
            } else {
                for (int j = 0; j < truckArrayList.size(); j++) {
                    if (truckArrayList.get(j).getVEH().equals(ac_Equipment.getText().toString().trim())) {
                        Truck2 truck = truckArrayList.get(j);
                        txt_Detail.setText(Html.fromHtml("<b>Equipment Type&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getEquipment_Type() + "<br><b>Assigned To&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getAssigned() + "<br><b>Tool Type&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getTool_type() + "<br><b>Model Unit&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getModel_detail() + "<br><b>Owned By&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getOwned_by() + "<br><b>Serial&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getSerial()));
                        btn_ADD.setVisibility(View.GONE);
                        btn_ADD_tool.setVisibility(View.GONE);
                        EquipmentSearchBecon(beaconsArrayList2, truck.getBeacons());
                        break;
                    }
                }
            }
        }


    }

    /**
     * Looks for equipment whose beacon equals strBeconType. If one exists, the beacon is reported
     * as already paired and the equipment section stays hidden; otherwise the section and type
     * spinner are shown so equipment can be chosen.
     */
    public void BeaconSearchEquipBecons(ArrayList<Truck2> t) {
        isFound = false;
        strVTH = "";
        System.out.println("t======>" + t.size());
        for (Truck2 truck : t) {
            // The non-empty check keeps equipment without a beacon from matching when strBeconType
            // is "", so an empty selection is never reported as paired.
            if (!truck.getBeacons().equals("") && truck.getBeacons().equals(strBeconType)) {
                System.out.println("check 3");
                isFound = true;
                strVTH = truck.getVEH() + "";
                break;
            }
        }
        // Only the first match is used; e.g. a beacon paired to "T100" shows "Already paired to:
        // T100".
        if (isFound) {
            ac_Beacon.clearFocus();
            System.out.println("check 4");
            txt_VTH.setVisibility(View.VISIBLE);
            lin_Eqipment.setVisibility(View.GONE);
            txt_VTH.setText("Already paired to: " + strVTH);
        } else {
            System.out.println("check 5");
            txt_VTH.setVisibility(View.GONE);
            lin_Eqipment.setVisibility(View.VISIBLE);
            rel_Type.setVisibility(View.VISIBLE);
            // The listener is attached only once an unpaired beacon is chosen; each new type
            // selection rebuilds the equipment suggestions and clears the equipment field.
            sp_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    // The chosen label is kept in is_Servisaver for the text watcher and for a
                    // later ShowData with isSpinnerUpdate.
                    is_Servisaver = arg0.getItemAtPosition(position).toString();
                    SetEquipmentData(is_Servisaver, true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            ac_Equipment.requestFocus();
        }
    }

    /**
     * Builds truckArrayListMain from the equipment whose Equipment_Type equals type, binds it to
     * the equipment field, and wires the add buttons and the equipment text watcher. isServiser
     * true clears the typed equipment; false keeps it.
     */
    public void SetEquipmentData(String type, boolean isServiser) {
        truckArrayListMain = new ArrayList<>();
        // Called with true from the type spinner so a switch of type starts empty, and with false
        // from ShowData to keep what was typed.
        if (isServiser) {
            ac_Equipment.setText("");
        }


        txt_Detail.setText("");
        txt_VTH1.setText("");


        // Each equipment item is copied into a Truck for the adapter; Servisaver kinds keep
        // location fields, while Tool keeps the tool fields such as model, assignee, owner and
        // manufacturer number.
        for (int i = 0; i < truckArrayList.size(); i++) {
            if (type.equals("Servisaver") && truckArrayList.get(i).getEquipment_Type().equals(type)) {
                Truck truck = new Truck();
                truck.setVEH(truckArrayList.get(i).getVEH());
                truck.setEquipment_Type(truckArrayList.get(i).getEquipment_Type());
                truck.setSection(truckArrayList.get(i).getSection());
                truck.setOPCO(truckArrayList.get(i).getOPCO());
                truck.setBusiness_Unit(truckArrayList.get(i).getBusiness_Unit());
                truck.setLocation(truckArrayList.get(i).getLocation());
                truck.setBeacons(truckArrayList.get(i).getBeacons());
                truck.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truckArrayListMain.add(truck);
            } else if (type.equals("Servisaver (SC)") && truckArrayList.get(i).getEquipment_Type().equals(type)) {
                Truck truck = new Truck();
                truck.setVEH(truckArrayList.get(i).getVEH());
                truck.setEquipment_Type(truckArrayList.get(i).getEquipment_Type());
                truck.setSection(truckArrayList.get(i).getSection());
                truck.setOPCO(truckArrayList.get(i).getOPCO());
                truck.setBusiness_Unit(truckArrayList.get(i).getBusiness_Unit());
                truck.setLocation(truckArrayList.get(i).getLocation());
                truck.setBeacons(truckArrayList.get(i).getBeacons());
                truck.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truckArrayListMain.add(truck);
            } else if (type.equals("Tool") && truckArrayList.get(i).getEquipment_Type().equals(type)) {
                Truck truck = new Truck();
                truck.setVEH(truckArrayList.get(i).getVEH());
                truck.setEquipment_Type(truckArrayList.get(i).getEquipment_Type());
                truck.setCompany_tool(truckArrayList.get(i).getCompany_tool());
                truck.setModel_detail(truckArrayList.get(i).getModel_detail());
                truck.setAssigned(truckArrayList.get(i).getAssigned());
                truck.setOwned_by(truckArrayList.get(i).getOwned_by());
                truck.setBeacons(truckArrayList.get(i).getBeacons());
                truck.setManufacutrer_number(truckArrayList.get(i).getManufacutrer_number());
                truckArrayListMain.add(truck);
            } else if (truckArrayList.get(i).getEquipment_Type().equals(type)) {
                btn_ADD.setVisibility(View.GONE);
                btn_ADD_tool.setVisibility(View.GONE);
                Truck truck = new Truck();
                truck.setVEH(truckArrayList.get(i).getVEH());
                truck.setEquipment_Type(truckArrayList.get(i).getEquipment_Type());
                truck.setSection(truckArrayList.get(i).getSection());
                truck.setOPCO(truckArrayList.get(i).getOPCO());
                truck.setBusiness_Unit(truckArrayList.get(i).getBusiness_Unit());
                truck.setLocation(truckArrayList.get(i).getLocation());
                truck.setBeacons(truckArrayList.get(i).getBeacons());
                truck.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truckArrayListMain.add(truck);
            }


        }


        // Opens the add-equipment dialog only when some equipment name has been typed; otherwise a
        // short toast asks for one.
        btn_ADD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ac_Equipment.getText().toString().trim().equals("")) {
                    Toast.makeText(MainActivity.this, "Please enter equipment", Toast.LENGTH_SHORT).show();
                } else {
                    AddEquipDilog();
                }


            }
        });

        btn_ADD_tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ac_Equipment.getText().toString().trim().equals("")) {
                    Toast.makeText(MainActivity.this, "Please enter equipment", Toast.LENGTH_SHORT).show();
                } else {
                    AddToolDilog();
                }


            }
        });

        // Suggestions for the equipment field appear after two characters.
        TruckAdapter truckAdapter = new TruckAdapter(MainActivity.this, R.layout.layout_autocomplete, R.id.lbl_name, truckArrayListMain);
        ac_Equipment.setThreshold(2);
        ac_Equipment.setAdapter(truckAdapter);
        // On each edit, looks for equipment whose name equals the trimmed text. A match shows its
        // details, hides the add buttons and checks the equipment's beacon; no match clears the
        // details and shows the add button that fits is_Servisaver.
        ac_Equipment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only text skips the search and hides both add buttons.
                if (s.toString().trim().length() > 0) {
                    for (int i = 0; i < truckArrayList.size(); i++) {
                        if (sp_Type.getSelectedItem().toString().equals("Tool")) {

                            // Stops at the first exact match; entries checked before it may
                            // briefly show an add button, which the match then hides, so the
                            // result depends only on whether any name matches.
                            if (truckArrayList.get(i).getVEH().equals(s.toString().trim())) {
                                Truck2 truck = truckArrayList.get(i);
                                txt_Detail.setText(Html.fromHtml("<b>Equipment Type&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getEquipment_Type() + "<br><b>Assigned To&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getAssigned() + "<br><b>Tool Type&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getTool_type() + "<br><b>Model Unit&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getModel_detail() + "<br><b>Owned By&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getOwned_by() + "<br><b>Serial&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getSerial()));
                                btn_ADD_tool.setVisibility(View.GONE);
                                btn_ADD.setVisibility(View.GONE);
                                EquipmentSearchBecon(beaconsArrayList2, truck.getBeacons());
                                break;
                            } else {
                                txt_Detail.setText("");
                                if (is_Servisaver.equals("Tool")) {
                                    btn_ADD_tool.setVisibility(View.VISIBLE);
                                    btn_ADD.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (truckArrayList.get(i).getVEH().equals(s.toString().trim())) {
                                Truck2 truck = truckArrayList.get(i);
                                txt_Detail.setText(Html.fromHtml("<b>Equipment Type&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getEquipment_Type() + "<br><b>Equipment Details&#032;: </b>" + truck.getEquip_Details() + "<br><b>OPCO&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getOPCO() + "<br><b>Section&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getSection() + "<br><b>Business Unit&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getBusiness_Unit() + "<br><b>Location&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;: </b>" + truck.getLocation()));
                                btn_ADD.setVisibility(View.GONE);
                                btn_ADD_tool.setVisibility(View.GONE);
                                EquipmentSearchBecon(beaconsArrayList2, truck.getBeacons());
                                break;
                            } else {

                                txt_Detail.setText("");
                                if (is_Servisaver.equals("Servisaver")) {
                                    btn_ADD.setVisibility(View.VISIBLE);
                                    btn_ADD_tool.setVisibility(View.GONE);
                                    txt_VTH1.setVisibility(View.GONE);
                                } else if (is_Servisaver.equals("Servisaver (SC)")) {
                                    btn_ADD.setVisibility(View.VISIBLE);
                                    btn_ADD_tool.setVisibility(View.GONE);
                                    txt_VTH1.setVisibility(View.GONE);
                                }

                            }
                        }


                    }

                } else {
                    btn_ADD.setVisibility(View.GONE);
                    btn_ADD_tool.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }


    /**
     * Checks whether the equipment's beacon string appears among the known beacons. If it does,
     * Pair is disabled and the beacon is named; if not, Pair is enabled for the beacon chosen
     * above.
     */
    public void EquipmentSearchBecon(ArrayList<Beacons2> beaconsArrayList3, String strBeconType) {
        System.out.println("===>in" + beaconsArrayList3.size());
        isFoundEqui = false;
        for (Beacons2 beacons : beaconsArrayList3) {
            // Empty MACs are skipped and both sides are trimmed, so equipment with beacon "" never
            // counts as paired, and e.g. " AB:CD " matches "AB:CD".
            if (!beacons.getBeacon_MAC().equals("") && beacons.getBeacon_MAC().trim().equals(strBeconType.trim())) {
                System.out.println("===>Mach");
                isFoundEqui = true;
            }
        }
        System.out.println("Mach===>" + isFoundEqui);
        // The loop has no break, but any single match is enough to set isFoundEqui.
        if (isFoundEqui) {
            btn_Pair.setAlpha(0.5f);
            btn_Pair.setEnabled(false);
            txt_VTH1.setVisibility(View.VISIBLE);
            txt_VTH1.setText(" This Equipment is Already paired to: " + strBeconType);
        } else {
            btn_Pair.setAlpha(1.0f);
            btn_Pair.setEnabled(true);
            txt_VTH1.setVisibility(View.GONE);

        }
    }

    /**
     * Shows a non-cancelable message dialog whose Retry button dismisses it and calls hitApiGet
     * again.
     */
    public void SaveDetailDilog(String str) {
        dilogSaveData = new Dialog(MainActivity.this);
        // The dialog cannot be dismissed by back or outside taps, so Retry is the only way out.
        dilogSaveData.setCancelable(false);
        dilogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogSaveData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dilogSaveData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogSaveData.setContentView(R.layout.dialog_edit_name);
        Button btn_Retry = (Button) dilogSaveData.findViewById(R.id.btn_Retry);
        TextView txt_Error = (TextView) dilogSaveData.findViewById(R.id.txt_Error);
        dilogSaveData.show();
        txt_Error.setText("" + str);
        btn_Retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilogSaveData.dismiss();
                hitApiGet();
            }
        });
    }

    /**
     * Requests data through CommonFunction when online; when offline it shows the retry dialog, so
     * each Retry repeats this check until a connection is present.
     */
    public void hitApiGet() {
        if (Cmf.isOnline()) {
            Cmf.hitApiGetData(CureenDate, false, shf.getSharedPrefString("USERNAME"));
        } else {
            SaveDetailDilog("Please check internet connection");
        }
    }

    /**
     * Dialog for adding a Servisaver with a size of Small or Large; Add sends the equipment name,
     * size and current type.
     */
    public void AddEquipDilog() {
        dilogAddEquip = new Dialog(MainActivity.this);
        dilogAddEquip.setCancelable(false);
        dilogAddEquip.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogAddEquip.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dilogAddEquip.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogAddEquip.setContentView(R.layout.dialog_add_equipment);
        Button btn_Cancel = (Button) dilogAddEquip.findViewById(R.id.btn_Cancel);
        Button btn_Add = (Button) dilogAddEquip.findViewById(R.id.btn_Add);

        // Small is first, so it is selected when the dialog opens.
        String[] Small = {"Small", "Large"};
        dilogAddEquip.show();
        sp_Small = (Spinner) dilogAddEquip.findViewById(R.id.sp_Small);
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Small);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Small.setAdapter(aa);

        System.out.println("===>" + sp_Small.getSelectedItem().toString());

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilogAddEquip.dismiss();

            }
        });

        // The dialog is dismissed before the request is built, so a JSON error leaves no dialog on
        // screen.
        btn_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dilogAddEquip.dismiss();


                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("VEH", ac_Equipment.getText().toString());
                    jsonObject.put("SS_DET", sp_Small.getSelectedItem().toString());
                    jsonObject.put("Equipment_Type", sp_Type.getSelectedItem().toString());

                    String parameter = jsonObject.toString();
                    System.out.println("=======>" + parameter);
                    // Sent only while online; offline, nothing is sent and no message is shown.
                    if (Cmf.isOnline()) {
                        Cmf.hitDeviceApiAddData(parameter, CureenDate, true, shf.getSharedPrefString("USERNAME"));


                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Dialog for adding a tool: collects manufacturer, model, serial, assignee and a tool type,
     * then sends them with the typed equipment name.
     */
    public void AddToolDilog() {
        dilogAddTool = new Dialog(MainActivity.this);
        dilogAddTool.setCancelable(false);
        dilogAddTool.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogAddTool.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dilogAddTool.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogAddTool.setContentView(R.layout.dialog_add_tool);

        // Tool type choices shown in the dialog spinner; the first, "Air Compressor", is the
        // default.
        String[] type = {"Air Compressor", "Chainsaw", "Drill", "Ladder", "Meter", "Saw", "Other"};
        dilogAddTool.show();

        ed_manufacturer = (EditText) dilogAddTool.findViewById(R.id.ed_manufacturer);
        ed_model = (EditText) dilogAddTool.findViewById(R.id.ed_model);
        ed_serial = (EditText) dilogAddTool.findViewById(R.id.ed_serial);
        ed_assigned_to = (EditText) dilogAddTool.findViewById(R.id.ed_assigned_to);
        sp_type = (Spinner) dilogAddTool.findViewById(R.id.sp_type);
        btn_edit_equipment = (Button) dilogAddTool.findViewById(R.id.btn_edit_equipment);
        btn_Cancel = (Button) dilogAddTool.findViewById(R.id.btn_Cancel);
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, type);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_type.setAdapter(aa);

        System.out.println("===>" + sp_type.getSelectedItem().toString());

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilogAddTool.dismiss();

            }
        });

        // Typed tool fields are trimmed before sending, while VEH is sent exactly as it appears in
        // the equipment field.
        btn_edit_equipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilogAddTool.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Equipment_Type", sp_Type.getSelectedItem().toString());
                    jsonObject.put("VEH", ac_Equipment.getText().toString());
                    jsonObject.put("Manufacutrer_number", ed_manufacturer.getText().toString().trim());
                    jsonObject.put("assigned", ed_assigned_to.getText().toString().trim());
                    // owned_by is always sent as an empty string; the dialog collects no owner.
                    jsonObject.put("owned_by", "");
                    jsonObject.put("serial", ed_serial.getText().toString().trim());
                    jsonObject.put("Model_detail", ed_model.getText().toString().trim());
                    jsonObject.put("tool_type", sp_type.getSelectedItem().toString());

                    String parameter = jsonObject.toString();
                    System.out.println("=======>" + parameter);
                    if (Cmf.isOnline()) {
                        Cmf.hitDeviceApiAddData(parameter, CureenDate, true, shf.getSharedPrefString("USERNAME"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Dialog for changing the size detail of an existing Servisaver. Update stays disabled until a
     * known equipment name is typed and the spinner is moved to a size different from the stored
     * one.
     */
    public void UpdateEquipDilog() {
        dilogUpdate = new Dialog(MainActivity.this);
        dilogUpdate.setCancelable(false);
        dilogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dilogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilogUpdate.setContentView(R.layout.dialog_update_equipment);
        Button btn_Cancel = (Button) dilogUpdate.findViewById(R.id.btn_Cancel);
        btn_Update = (Button) dilogUpdate.findViewById(R.id.btn_Update);
        Button btn_ClearEquipment = (Button) dilogUpdate.findViewById(R.id.btn_ClearEquipment);
        String[] Small = {"None", "Small", "Large"};

        // ac_EquipmentDialog is assigned further down, but this click can only happen after the
        // dialog is shown and that assignment has run.
        btn_ClearEquipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_EquipmentDialog.setText("");

            }
        });
        dilogUpdate.show();
        // The size choices here start with "None", which also stands for a missing or unrecognised
        // stored detail.
        sp_Smalls = (Spinner) dilogUpdate.findViewById(R.id.sp_Small);
        ArrayAdapter valsmall = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Small);
        valsmall.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Smalls.setAdapter(valsmall);

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilogUpdate.dismiss();
            }
        });

        // Sends the typed equipment name and chosen size to the edit request, only when online.
        btn_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilogUpdate.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("VEH", ac_EquipmentDialog.getText().toString());
                    jsonObject.put("SS_DET", sp_Smalls.getSelectedItem().toString());

                    String parameter = jsonObject.toString();
                    System.out.println("=======>" + parameter);
                    if (Cmf.isOnline()) {
                        Cmf.hitApiEditData(parameter, CureenDate, false, shf.getSharedPrefString("USERNAME"));
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Update suggestions cover only the two Servisaver types, though the text watcher below
        // searches all equipment.
        truckArrayServiser = new ArrayList<>();

        for (int i = 0; i < truckArrayList.size(); i++) {
            if (truckArrayList.get(i).getEquipment_Type().equals("Servisaver")) {
                Truck truck = new Truck();
                truck.setVEH(truckArrayList.get(i).getVEH());
                truck.setEquipment_Type(truckArrayList.get(i).getEquipment_Type());
                truck.setSection(truckArrayList.get(i).getSection());
                truck.setOPCO(truckArrayList.get(i).getOPCO());
                truck.setBusiness_Unit(truckArrayList.get(i).getBusiness_Unit());
                truck.setLocation(truckArrayList.get(i).getLocation());
                truck.setBeacons(truckArrayList.get(i).getBeacons());
                truck.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truckArrayServiser.add(truck);
            } else if (truckArrayList.get(i).getEquipment_Type().equals("Servisaver (SC)")) {
                Truck truck = new Truck();
                truck.setVEH(truckArrayList.get(i).getVEH());
                truck.setEquipment_Type(truckArrayList.get(i).getEquipment_Type());
                truck.setSection(truckArrayList.get(i).getSection());
                truck.setOPCO(truckArrayList.get(i).getOPCO());
                truck.setBusiness_Unit(truckArrayList.get(i).getBusiness_Unit());
                truck.setLocation(truckArrayList.get(i).getLocation());
                truck.setBeacons(truckArrayList.get(i).getBeacons());
                truck.setEquip_Details(truckArrayList.get(i).getEquip_Details());
                truckArrayServiser.add(truck);
            }
        }
        // Update starts disabled; only the size spinner listener enables it.
        btn_Update.setAlpha(0.5f);
        btn_Update.setEnabled(false);
        ac_EquipmentDialog = (AutoCompleteTextView) dilogUpdate.findViewById(R.id.ac_EquipmentDialog);
        TruckSersAdapter truckAdapter = new TruckSersAdapter(MainActivity.this, R.layout.layout_autocomplete, R.id.lbl_name, truckArrayServiser);
        ac_EquipmentDialog.setThreshold(2);
        ac_EquipmentDialog.setAdapter(truckAdapter);
        ac_EquipmentDialog.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Looks up the typed name and moves the size spinner to the stored detail,
                // recording it in lastDetail for the spinner listener.
                if (s.toString().trim().length() > 0) {
                    for (int i = 0; i < truckArrayList.size(); i++) {
                        if (truckArrayList.get(i).getVEH().equals(s.toString().trim())) {
                            Truck2 truck = truckArrayList.get(i);
                            // Any "null" text in the stored detail is removed, so a missing value
                            // becomes "" and then falls to "None" below.
                            lastDetail = truck.getEquip_Details().toString().trim().replace("null", "");
                            System.out.println("=======>" + truck.getEquip_Details());
                            // E.g. a stored detail "Large" selects Large and sets lastDetail to
                            // "Large"; "" or any other value selects None and sets lastDetail to
                            // "None".
                            if (lastDetail.equals("Small")) {
                                sp_Smalls.setSelection(valsmall.getPosition("Small"));
                            } else if (lastDetail.equals("Large")) {
                                sp_Smalls.setSelection(valsmall.getPosition("Large"));
                            } else {
                                lastDetail = "None";
                                sp_Smalls.setSelection(valsmall.getPosition("None"));
                            }

                            break;
                        } else {
                            // Each non-matching entry clears lastDetail; a later match overwrites
                            // it and breaks, so lastDetail is "" only when no name matches, and
                            // Update then cannot be enabled.
                            lastDetail = "";
                            sp_Smalls.setSelection(valsmall.getPosition("None"));
                        }
                    }
                } else {
                    // Emptying the field disables Update, but lastDetail keeps its previous value.
                    btn_Update.setAlpha(0.5f);
                    btn_Update.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Update is enabled only for a size that differs from the stored one for a matched name:
        // with lastDetail "Small", choosing Small disables it and choosing Large enables it.
        sp_Smalls.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (arg0.getItemAtPosition(position).toString().equals(lastDetail.trim())) {
                    btn_Update.setAlpha(0.5f);
                    btn_Update.setEnabled(false);
                } else {
                    // An empty lastDetail means no equipment matched, so the button is left as it
                    // was.
                    if (!lastDetail.trim().equals("")) {
                        btn_Update.setAlpha(1.0f);
                        btn_Update.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Ends the screen, reporting success only if a pair request was sent during this visit.
     */
    @Override
    public void onBackPressed() {
        System.out.println("ispair 2" + ispair);
        if (ispair) {

            // which is "" unless the launching intent carried a "result" extra; the other case
            // adds checkdata "Paired" to the result.
            if (which.equals("")) {
                setResult(RESULT_OK, new Intent(MainActivity.this, MenuActivty.class));
                finish();
            } else {
                Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                intent.putExtra("checkdata", "Paired");
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // No pairing was sent, so the caller gets RESULT_CANCELED with an empty intent.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }

    }






    /**
     * Runs on-device text recognition on the bitmap and stores all recognised text in
     * getcameratext; shows an alert and leaves getcameratext unchanged if the recognizer is not
     * operational.
     */
    private void inspectFromBitmap(Bitmap bitmap) {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        try {
            // Recognition models may not be ready on the device; the finally block still releases
            // the recognizer on this early return.
            if (!textRecognizer.isOperational()) {
                new AlertDialog.Builder(this).setMessage("Text recognizer could not be set up on your device").show();
                return;
            }

            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<TextBlock> origTextBlocks = textRecognizer.detect(frame);

            List<TextBlock> textBlocks = new ArrayList<>();
            // Blocks are taken in the SparseArray's stored order, by ascending key.
            for (int i = 0; i < origTextBlocks.size(); i++) {
                TextBlock textBlock = origTextBlocks.valueAt(i);
                textBlocks.add(textBlock);
            }

            // Blocks are joined with no separator: blocks "AB" and "12" give "AB12", which
            // ShowData then compares, trimmed, with beacon MACs.
            StringBuilder detectedText = new StringBuilder();
            for (TextBlock textBlock : textBlocks) {
                if (textBlock != null && textBlock.getValue() != null) {
                    detectedText.append(textBlock.getValue());

                }
            }

            getcameratext = detectedText.toString();

            System.out.println("getcameratext" + getcameratext);


        } finally {
            // Releases the recognizer's native resources whether or not detection succeeded.
            textRecognizer.release();
        }
    }


    /**
     * Delegates the inspection of the image that the user supplied.
     *
     * @param uri a path to a file on local storage.
     */
    private void inspect(Uri uri) {
        // Decodes the image at the Uri at reduced size, passes it to inspectFromBitmap, then frees
        // the bitmap and closes the stream.
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = getContentResolver().openInputStream(uri);


            // ARGB_8888 keeps full colour precision for the text recognizer.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A sample size of 2 halves each dimension, so a 4000 x 3000 photo is decoded as 2000
            // x 1500, a quarter of the pixels.
            options.inSampleSize = 2;
            options.inScreenDensity = DisplayMetrics.DENSITY_LOW;

            bitmap = BitmapFactory.decodeStream(is, null, options);
            inspectFromBitmap(bitmap);
        } catch (FileNotFoundException e) {
            Log.w("DeviceListActivity", "Failed to find the file: " + uri, e);
        } finally {
            // The bitmap can be recycled here because inspectFromBitmap keeps only the recognised
            // string.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.w("DeviceListActivity", "Failed to close InputStream", e);
                }
            }
        }
    }



    /**
     * Handles the gallery and camera results by running text recognition on the image; other
     * request codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A gallery result carries the picked image's Uri in the result intent.
            case REQUEST_GALLERY:
                if (resultCode == RESULT_OK) {
                    inspect(data.getData());
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera result is read from the Uri saved before launching, since a
                    // capture with EXTRA_OUTPUT returns no image data.
                    if (imageUri != null) {
                        inspect(imageUri);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Returning from the camera, this runs after onActivityResult, so getcameratext is already
     * filled when ShowData reads it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs only when a photo was requested; it also runs if the capture was cancelled, with
        // whatever getcameratext held before.
        if(isgetcameratext){
            ShowData(getBecaonList(), getTruckListData(), false);
            // Reset after ShowData, because ShowData checks the same flag to decide whether to
            // apply the photo text.
            isgetcameratext = false;
        }

    }


}
