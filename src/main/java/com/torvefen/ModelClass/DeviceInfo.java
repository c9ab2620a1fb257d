/*
 * Describes the phone and its user as a Gson JSON object: app and OS versions, device name and
 * serial, MAC, IMEI, phone number, SIM serial, and whether the screen is on. It has setters and no
 * getters, so values are filled in here and then serialized.
 */
package com.torvefen.ModelClass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("AppVersion")
    @Expose
    private String appVersion;
    @SerializedName("DeviceName")
    @Expose
    private String deviceName;
    @SerializedName("DeviceSerialNo")
    @Expose
    private String deviceSerialNo;
    @SerializedName("MacAddress")
    @Expose
    private String macAddress;
    @SerializedName("UserId")
    @Expose
    private String userId;
    /**
     * Boxed Boolean, so a value left unset stays null and Gson by default drops it from the JSON,
     * where a primitive would send false.
     */
    @SerializedName("IsScreenOn")
    @Expose
    private Boolean isScreenOn;
    @SerializedName("OSVersion")
    @Expose
    private String osVersion;
    @SerializedName("IMEI")
    @Expose
    private String imei;
    @SerializedName("PhoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("SimSerialNo")
    @Expose
    private String simSerialNo;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsScreenOn(Boolean isScreenOn) {
        this.isScreenOn = isScreenOn;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSimSerialNo(String simSerialNo) {
        this.simSerialNo = simSerialNo;
    }

}
