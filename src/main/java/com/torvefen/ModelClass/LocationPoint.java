/*
 * Holds one location fix as Gson JSON fields: provider, timestamp, coordinates, altitude and
 * accuracy, plus altitude accuracy, heading and speed. It has setters only, so values are filled
 * in and then serialized.
 */
package com.torvefen.ModelClass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationPoint {

    @SerializedName("Provider")
    @Expose
    private String provider;
    @SerializedName("LocationTimestamp")
    @Expose
    private String locationTimestamp;
    /**
     * Like every field here this is boxed, so it stays null until set, and Gson by default omits
     * null fields rather than writing 0.
     */
    @SerializedName("Latitude")
    @Expose
    private Double latitude;
    @SerializedName("Longitude")
    @Expose
    private Double longitude;
    @SerializedName("Altitude")
    @Expose
    private Double altitude;
    @SerializedName("Accuracy")
    @Expose
    private Double accuracy;
    /**
     * Altitude accuracy, heading and speed are Integer, so a fractional reading has to be turned
     * into a whole number before it is set.
     */
    @SerializedName("AltitudeAccuracy")
    @Expose
    private Integer altitudeAccuracy;
    @SerializedName("Heading")
    @Expose
    private Integer heading;
    @SerializedName("Speed")
    @Expose
    private Integer speed;

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setLocationTimestamp(String locationTimestamp) {
        this.locationTimestamp = locationTimestamp;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitudeAccuracy(Integer altitudeAccuracy) {
        this.altitudeAccuracy = altitudeAccuracy;
    }

    public void setHeading(Integer heading) {
        this.heading = heading;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

}
