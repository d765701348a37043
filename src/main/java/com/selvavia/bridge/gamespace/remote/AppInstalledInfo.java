/*
 * Parcelable snapshot of one installed package, holding its name, version data, label, icon,
 * signature and install and update times, so it can be passed across processes in a Parcel.
 * writeToParcel and the Parcel constructor write and read the fields in the same order, and
 * CREATOR is what Android uses to rebuild instances on the receiving side.
 */
package com.selvavia.bridge.gamespace.remote;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInstalledInfo implements Parcelable {

    public AppInstalledInfo(String packageName, boolean isSystemApp, int versionCode, int targetSdkVersion, String label, String versionName, boolean isUpdatable, String iconPath, Bitmap icon, String signature, long installTime, long updateTime) {
        this.packageName = packageName;
        this.isSystemApp = isSystemApp;
        this.versionCode = versionCode;
        this.targetSdkVersion = targetSdkVersion;
        this.label = label;
        this.versionName = versionName;
        this.isUpdatable = isUpdatable;
        this.iconPath = iconPath;
        this.icon = icon;
        this.signature = signature;
        this.installTime = installTime;
        this.updateTime = updateTime;
    }

    public String packageName;
    public boolean isSystemApp;
    public int versionCode;
    public int targetSdkVersion;
    public String label;
    public String versionName;
    public boolean isUpdatable;
    public String iconPath;
    public Bitmap icon;
    public String signature;
    public long installTime;
    public long updateTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        // Booleans travel as one byte, 1 or 0; the reader treats any nonzero byte as true, so true
        // writes 1 and reads back true.
        dest.writeByte(this.isSystemApp ? (byte) 1 : (byte) 0);
        dest.writeInt(this.versionCode);
        dest.writeInt(this.targetSdkVersion);
        dest.writeString(this.label);
        dest.writeString(this.versionName);
        dest.writeByte(this.isUpdatable ? (byte) 1 : (byte) 0);
        dest.writeString(this.iconPath);
        // The Bitmap is written as a nested Parcelable, and a null icon is allowed.
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.signature);
        dest.writeLong(this.installTime);
        dest.writeLong(this.updateTime);
    }

    /**
     * Must mirror writeToParcel field for field: swapping, adding or removing one read shifts
     * every later read and corrupts the object.
     */
    public AppInstalledInfo(Parcel in) {
        this.packageName = in.readString();
        this.isSystemApp = in.readByte() != 0;
        this.versionCode = in.readInt();
        this.targetSdkVersion = in.readInt();
        this.label = in.readString();
        this.versionName = in.readString();
        this.isUpdatable = in.readByte() != 0;
        this.iconPath = in.readString();
        // Uses this class's ClassLoader to rebuild the nested Parcelable; framework classes such
        // as Bitmap resolve through it.
        this.icon = in.readParcelable(getClass().getClassLoader());
        this.signature = in.readString();
        this.installTime = in.readLong();
        this.updateTime = in.readLong();
    }

    public static final Creator<AppInstalledInfo> CREATOR = new Creator<AppInstalledInfo>() {
        @Override
        public AppInstalledInfo createFromParcel(Parcel source) {
            return new AppInstalledInfo(source);
        }

        @Override
        public AppInstalledInfo[] newArray(int size) {
            return new AppInstalledInfo[size];
        }
    };
}
