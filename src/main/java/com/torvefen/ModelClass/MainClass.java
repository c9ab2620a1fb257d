/*
 * Holds one device report in the shape Gson reads from and writes to JSON. Each field is tied to a
 * capitalised JSON key by @SerializedName, and its getter and setter only read and write that
 * field. Nested objects and the beacon list are held as their own types, so the JSON key "Beacons"
 * becomes a List<Bea> here. Numbers and flags use boxed types, so a key missing from the JSON
 * leaves its field null rather than 0 or false.
 */
package com.torvefen.ModelClass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainClass {

    /**
     * Starts out null, so getBeacons() returns null, not an empty list, when the JSON has no
     * "Beacons" key and setBeacons() was never called.
     */
    @SerializedName("Beacons")
    @Expose
    private List<Bea> beacons = null;
    @SerializedName("Guid")
    @Expose
    private String guid;
    @SerializedName("ReportTimezone")
    @Expose
    private String reportTimezone;
    /**
     * Kept as plain text, so Gson copies the timestamp and timezone as they are without parsing or
     * checking them.
     */
    @SerializedName("ReportTimestamp")
    @Expose
    private String reportTimestamp;
    @SerializedName("Resending")
    @Expose
    private Boolean resending;
    @SerializedName("LocationPoint")
    @Expose
    private LocationPoint locationPoint;
    @SerializedName("ActivityEntry")
    @Expose
    private ActivityEntry activityEntry;
    @SerializedName("DeviceInfo")
    @Expose
    private DeviceInfo deviceInfo;
    @SerializedName("Steps")
    @Expose
    private Integer steps;
    /**
     * Setters do no range checks, so any Integer, including null or values outside 0 to 100, is
     * stored and serialized unchanged.
     */
    @SerializedName("BatteryChargePercent")
    @Expose
    private Integer batteryChargePercent;
    @SerializedName("BatteryStatus")
    @Expose
    private String batteryStatus;
    @SerializedName("BatteryPowerSource")
    @Expose
    private String batteryPowerSource;
    @SerializedName("IsBluetoothOn")
    @Expose
    private Boolean isBluetoothOn;
    @SerializedName("SatellitesCount")
    @Expose
    private Integer satellitesCount;
    @SerializedName("GpsProviderStatus")
    @Expose
    private String gpsProviderStatus;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getReportTimezone() {
        return reportTimezone;
    }

    public void setReportTimezone(String reportTimezone) {
        this.reportTimezone = reportTimezone;
    }

    public String getReportTimestamp() {
        return reportTimestamp;
    }

    public void setReportTimestamp(String reportTimestamp) {
        this.reportTimestamp = reportTimestamp;
    }

    public Boolean getResending() {
        return resending;
    }

    public void setResending(Boolean resending) {
        this.resending = resending;
    }

    public LocationPoint getLocationPoint() {
        return locationPoint;
    }

    public void setLocationPoint(LocationPoint locationPoint) {
        this.locationPoint = locationPoint;
    }

    public ActivityEntry getActivityEntry() {
        return activityEntry;
    }

    public void setActivityEntry(ActivityEntry activityEntry) {
        this.activityEntry = activityEntry;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Integer getBatteryChargePercent() {
        return batteryChargePercent;
    }

    public void setBatteryChargePercent(Integer batteryChargePercent) {
        this.batteryChargePercent = batteryChargePercent;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public String getBatteryPowerSource() {
        return batteryPowerSource;
    }

    public void setBatteryPowerSource(String batteryPowerSource) {
        this.batteryPowerSource = batteryPowerSource;
    }

    /**
     * Gson works on fields, not accessors, so the JSON key comes from the annotation on
     * isBluetoothOn and not from this getter's name.
     */
    public Boolean getIsBluetoothOn() {
        return isBluetoothOn;
    }

    public void setIsBluetoothOn(Boolean isBluetoothOn) {
        this.isBluetoothOn = isBluetoothOn;
    }

    public Integer getSatellitesCount() {
        return satellitesCount;
    }

    public void setSatellitesCount(Integer satellitesCount) {
        this.satellitesCount = satellitesCount;
    }

    public String getGpsProviderStatus() {
        return gpsProviderStatus;
    }

    public void setGpsProviderStatus(String gpsProviderStatus) {
        this.gpsProviderStatus = gpsProviderStatus;
    }

    public List<Bea> getBeacons() {
        return beacons;
    }

    public void setBeacons(List<Bea> beacons) {
        this.beacons = beacons;
    }

}
