/*
 * Parcelable holder for battery status, plug type, level and the estimated time left, so it can
 * travel inside an Intent or Bundle.
 */
package com.selleno.applock.masteer.BatteryMode;

import android.os.Parcel;
import android.os.Parcelable;

/** Battery state that BatteryService sends to the home screen; the time left is in hours and minutes. */
public class BatteryInfo implements Parcelable {
    public int status;
    public int plugged;
    public int level;
    public int hourleft;
    public int minleft;

    public BatteryInfo() {
    }

    protected BatteryInfo(Parcel in) {
        // Fields are read in the same order writeToParcel writes them; changing one order without
        // the other mixes up the values.
        status = in.readInt();
        plugged = in.readInt();
        level = in.readInt();
        hourleft = in.readInt();
        minleft = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(plugged);
        dest.writeInt(level);
        dest.writeInt(hourleft);
        dest.writeInt(minleft);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no flags are set.
        return 0;
    }

    /**
     * Android finds this field by name to rebuild the object from a parcel.
     */
    public static final Creator<BatteryInfo> CREATOR = new Creator<BatteryInfo>() {
        @Override
        public BatteryInfo createFromParcel(Parcel in) {
            return new BatteryInfo(in);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };
}
