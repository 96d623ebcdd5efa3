package com.aliyun.svideo.media;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Aliyun demo's MediaInfo (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): a picked file, its type and time span (ms). */
public class MediaInfo implements Parcelable {
    public String filePath;
    public String mimeType;
    public long startTime;
    public int duration;

    public MediaInfo() {}

    protected MediaInfo(Parcel in) {
        filePath = in.readString();
        mimeType = in.readString();
        startTime = in.readLong();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeLong(startTime);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override public MediaInfo createFromParcel(Parcel in) { return new MediaInfo(in); }

        @Override public MediaInfo[] newArray(int size) { return new MediaInfo[size]; }
    };
}
