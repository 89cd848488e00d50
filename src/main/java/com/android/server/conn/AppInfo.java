/*
 * Holds which app is on the TV, the pad's state code and the matching pad app. It writes or reads
 * them as a UTF string, an int and a UTF string, in that order. The public constructor swaps null
 * names for empty strings, because DataOutputStream.writeUTF cannot write null.
 */
package com.android.server.conn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private static String className = "AppInfo";

    /*
     * package name on the TV side
     */
    private String mTvPackageName = "";

    private int mPadState = 0;

    private String mPadPackageName = "";

    /**
     * Used only by createFromBytes, which overwrites all three fields.
     */
    private AppInfo() {
    }

    public AppInfo(String tvPackageName, int padState, String padPackageName) {
        if (null != tvPackageName) {
            mTvPackageName = tvPackageName;
        }
        mPadState = padState;
        if (null != padPackageName) {
            mPadPackageName = padPackageName;
        }
    }

    public String getTvPackageName() {
        return mTvPackageName;
    }

    public int getPadState() {
        return mPadState;
    }

    public String getPadPackageName() {
        return mPadPackageName;
    }

    public void writeDataToBytes(DataOutputStream dos) throws IOException {

        // Example: ("tv", 100, "p") gives 2+2, 4 and 2+1 bytes, 11 in all, because writeUTF puts a
        // two-byte length in front of each string.
        dos.writeUTF(mTvPackageName);
        dos.writeInt(mPadState);
        dos.writeUTF(mPadPackageName);
    }

    public static AppInfo createFromBytes(DataInputStream dis) throws IOException {

        DMessage.Dprintf(className, "createFromBytes");
        AppInfo meta = new AppInfo();
        meta.mTvPackageName = dis.readUTF();
        DMessage.Dprintf(className, "meta.mTvPackageName " + meta.mTvPackageName);
        meta.mPadState = dis.readInt();
        DMessage.Dprintf(className, "meta.mPadState " + meta.mPadState);
        meta.mPadPackageName = dis.readUTF();
        DMessage.Dprintf(className, "meta.mPadPackageName " + meta.mPadPackageName);
        return meta;
    }
}
