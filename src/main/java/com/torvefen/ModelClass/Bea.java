/*
 * Wraps one Info string, written by Gson as JSON under the key Info.
 */
package com.torvefen.ModelClass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bea {

    @SerializedName("Info")
    @Expose
    private String info;

    public void setInfo(String info) {
        this.info = info;
    }

}
