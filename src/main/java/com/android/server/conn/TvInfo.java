/*
 * Parcelable value object holding seven strings that describe a TV endpoint: priority, local IP,
 * listen port, id, model, TV version and the minimum pad version it accepts. The public
 * constructor fills them for sending. writeToParcel flattens them in a fixed order, and CREATOR
 * rebuilds an instance through the private Parcel constructor, which reads them back in that same
 * order. Every field is stored and returned as a String, the port included, and nothing is
 * validated.
 */
package com.android.server.conn;

import android.os.Parcel;
import android.os.Parcelable;

public class TvInfo implements Parcelable {
    private String mPriority;
    /* 本地IP */
    private String mLocalIp;
    /* 本地端口 */
    private String mListenPort;
    /* TV Id */
    private String mTvId;
    /* TV Model */
    private String mTvModel;
    /* TV Version */
    private String mTvVersion;
    /* PAD需要的最低版本 */
    private String mMinPadVersion;

    public TvInfo(String priority, String localIp, String listenPort, String id,
            String model, String tvversion, String minPadVersion) {
        mPriority = priority;
        mLocalIp = localIp;
        mListenPort = listenPort;
        mTvId = id;
        mTvModel = model;
        mTvVersion = tvversion;
        mMinPadVersion = minPadVersion;
    }

    /**
     * The reads must follow writeToParcel's order exactly; swapping any two lines on one side
     * shifts every later field into the wrong member.
     */
    private TvInfo(Parcel in) {
        mPriority = in.readString();
        mLocalIp = in.readString();
        mListenPort = in.readString();
        mTvId = in.readString();
        mTvModel = in.readString();
        mTvVersion = in.readString();
        mMinPadVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPriority);
        dest.writeString(mLocalIp);
        dest.writeString(mListenPort);
        dest.writeString(mTvId);
        dest.writeString(mTvModel);
        dest.writeString(mTvVersion);
        dest.writeString(mMinPadVersion);
    }
    /**
     * Parcelable requires this static CREATOR so the framework can unmarshal TvInfo objects and
     * arrays of them.
     */
    public static final Parcelable.Creator<TvInfo> CREATOR = new Parcelable.Creator<TvInfo>() {
        public TvInfo createFromParcel(Parcel in) {
            return new TvInfo(in);
        }

        public TvInfo[] newArray(int size) {
            return new TvInfo[size];
        }

        public int describeContents() {
            return 0;
        }
    };

    public String getPriority(){
        return this.mPriority;
    }
    public String getLocalIp(){
        return this.mLocalIp;
    }
    public String getListenPort(){
        return this.mListenPort;
    }
    public String getId() {
        return mTvId;
    }

    public String getModel() {
        return mTvModel;
    }

    public String getTvVersion() {
        return mTvVersion;
    }

    public String getMinPadVersion() {
        return mMinPadVersion;
    }

    /**
     * 0 declares that the parcel carries no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
