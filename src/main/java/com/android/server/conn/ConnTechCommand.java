/*
 * Base class for the commands here. It keeps a module id, an action id whose 0x80 bit marks a
 * response, a raw payload copy in source and a flag byte. Subclasses override writeDataToBytes,
 * and the response classes also override toString; the base versions return null and an empty
 * string.
 */
package com.android.server.conn;

public class ConnTechCommand implements ActionId{

    protected static final String TAG = "ConnTechCommand";

    protected  int mModuleId = ModuleId.COMMAND_UNKNOWN;
    protected int mActionId;
    protected byte[] source;
    protected byte mFlag;

    public ConnTechCommand(int moduleId) {
        this.mModuleId = moduleId;
    }

    public int getActionId() {
        return mActionId;
    }

    // strips the response flag bit
    public int getParserActionId() {
        // Example: 0x81 & 0x7f is 0x01, the request id.
        return mActionId & 0x7f;
    }

    public byte getFlag() {
        return mFlag;
    }

    public void setFlag(byte flag) {
        mFlag = flag;
    }

    public int getModuleId() {
        return mModuleId;
    }

    @Override
    public String toString() {
        return "";
    }

    public byte[] writeDataToBytes() {
        return null;
    }

    public byte[] getSourceByte() {
        return this.source;
    }

}
