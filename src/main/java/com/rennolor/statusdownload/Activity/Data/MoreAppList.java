/*
 * Holds the JSON reply of the app-list request: Gson fills MESSAGE and a DATA array whose entries
 * become DATum objects carrying ID, Icon, Name and PackageName.
 */
package com.rennolor.statusdownload.Activity.Data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MoreAppList {

    /**
     * Starts as an empty list, so a reply without a DATA key leaves it empty rather than null.
     */
    @SerializedName("DATA")
    public List<DATum> dATA = new ArrayList<>();

    @SerializedName("MESSAGE")
    public String mESSAGE;

    public List<DATum> getDATA() {
        return dATA;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public void setDATA(List<DATum> dATA) {
        this.dATA = dATA;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    /**
     * Non-static inner class, so each entry belongs to an enclosing MoreAppList; Gson matches the
     * SerializedName keys case-sensitively, so Icon and icon are different keys.
     */
    public class DATum {
        @SerializedName("ID")
        public Integer iD;

        @SerializedName("Icon")
        public String icon;

        @SerializedName("Name")
        public String name;

        @SerializedName("PackageName")
        public String packageName;

        public Integer getID() {
            return iD;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setID(Integer iD) {
            this.iD = iD;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

    }


}
