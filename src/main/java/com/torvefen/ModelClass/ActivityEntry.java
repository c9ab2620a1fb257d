/*
 * One detected activity with its confidence and timestamp, sent as JSON under the keys in
 * SerializedName.
 */
package com.torvefen.ModelClass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityEntry {

    @SerializedName("Activity")
    @Expose
    private String activity;
    /**
     * Boxed Integer, so an unset confidence stays null and Gson by default leaves it out of the
     * JSON.
     */
    @SerializedName("Confidence")
    @Expose
    private Integer confidence;
    @SerializedName("ActivityTimestamp")
    @Expose
    private String activityTimestamp;

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setConfidence(Integer confidence) {
        this.confidence = confidence;
    }

    public void setActivityTimestamp(String activityTimestamp) {
        this.activityTimestamp = activityTimestamp;
    }

}
