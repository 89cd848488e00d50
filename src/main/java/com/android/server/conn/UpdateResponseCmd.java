/*
 * Builds and parses the payload of update-module responses: a get-version reply carrying two
 * version strings, or a prepare-update reply carrying a download URL. Factory methods fill the
 * fields for sending, writeDataToBytes serializes them, and createFromBytes rebuilds an instance
 * from received bytes. Both sides lay out a success flag followed by the strings for the chosen
 * action, so the two switch statements must keep the same field order.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UpdateResponseCmd extends ConnTechCommand{
    /**
     * Defaults to true, and only createFromBytes can turn it false from the received flag, so
     * locally built responses always report success.
     */
    private boolean isSuccess = true;
    private String mPadVersion = "";
    private String mTvVersion = "";
    private String mUrl = "";
    private UpdateResponseCmd(int actionId) {
        super(ModuleId.COMMAND_UPDATE);
        // response commands carry the 0x80 flag on top of the request action id
        mActionId = actionId | 0x80;
    }
    public boolean isSuccess(){
        return isSuccess;
    }
    
    public String getPadVersion(){
        return mPadVersion;
    }
    public String getTvVersion(){
        return mTvVersion;
    }
    
    /**
     * Null arguments leave the matching version as the empty string, so writeUTF never receives
     * null.
     */
    public static UpdateResponseCmd obtainGetVersionResponseCmd(String pad,String tv){
        UpdateResponseCmd instance = new UpdateResponseCmd(UPDATE_GET_VERSION);
    	if(null != pad){
            instance.mPadVersion = pad;
        }
        if(null != tv){
            instance.mTvVersion = tv;
        }
    	return instance;
    }
    public String getDownloadUrl(){
        return mUrl;
    }
    /**
     * Returns null for a null URL instead of a command with an empty URL, so callers must check
     * the result.
     */
    public static UpdateResponseCmd obtainPrepareUpdateCmd(String url){
        UpdateResponseCmd instance = new UpdateResponseCmd(UPDATE_PREPARE_UPDATE);
    	if(null == url){
    	    instance =null;
        }else{
            instance.mUrl = url;
        }
        return instance;
    }
    
    /**
     * The payload is one boolean byte, then each string as a two-byte length plus modified UTF-8.
     * For example, versions "1.0" and "2.1" give 1 + (2+3) + (2+3) = 11 bytes. An unknown action
     * writes only the flag, and a write error still returns the bytes written so far.
     */
    @Override
    public byte[] writeDataToBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        int actionId = this.getParserActionId();
        try{
            dos.writeBoolean(isSuccess);
            switch(actionId){
                case UPDATE_GET_VERSION:{
                    dos.writeUTF(mPadVersion);
                    dos.writeUTF(mTvVersion);
                    break;
                }
                case UPDATE_PREPARE_UPDATE: {
                    dos.writeUTF(mUrl);
                    break;
                }
                default :
                    DMessage.Dprintf(TAG, "error actionId "+actionId);
                    break;
            }
        }catch(IOException e){
            DMessage.Wprintf(TAG, "error in writing data to bytes ");
        }
        // Taken before closing, which loses nothing because DataOutputStream writes straight
        // through to the array stream.
        byte[] bytes = baos.toByteArray();
        try{
            dos.close();
            baos.close();
        }catch(IOException e){
            DMessage.Wprintf(TAG, "error in close outputStream");
        }
        return bytes;
    }
    
    /**
     * Null or empty input returns a default instance (success true, empty strings) rather than
     * null. Input too short for the action's strings, or an unknown action, yields null.
     */
    public static UpdateResponseCmd createFromBytes (byte[] source, int moduleId, int actionId){
        UpdateResponseCmd instance = new UpdateResponseCmd(actionId);
        if((null == source) || (0 == source.length))
            return instance;
        
        // Keeps its own copy of the raw payload, so later changes to the caller's array do not
        // affect it.
        instance.source = new byte[source.length];
        System.arraycopy(source, 0, instance.source, 0, source.length);
        ByteArrayInputStream bais = new ByteArrayInputStream(source);
        DataInputStream dis = new DataInputStream(bais);
        try{
            instance.isSuccess = dis.readBoolean();
            switch(instance.getParserActionId()){
                
                case UPDATE_GET_VERSION:
                    instance.mPadVersion = dis.readUTF();
                    instance.mTvVersion = dis.readUTF();
                    break;
                case UPDATE_PREPARE_UPDATE:
                    instance.mUrl = dis.readUTF();
                    break;
                default:
                    DMessage.Eprintf(TAG, "actionId error "+actionId+" parserActionId "+instance.getParserActionId());
                    instance = null;
                    break;
            }
        }catch(IOException e){
            DMessage.Eprintf(TAG, "data parser fail ");
            instance = null;
        }
        try{
            dis.close();
            bais.close();
        }catch(IOException e){
            DMessage.Eprintf(TAG, "IOException: "+ e.getMessage());
        }
    
    return instance;
}
    @Override
    public String toString(){
        String base = super.toString();
        String sub_str = "unknow UPDATE command actionId :"+ getParserActionId();
        switch(getParserActionId()){
            case UPDATE_GET_VERSION:
                sub_str = "UPDATE_GET_VERSION";            
                break;
            case UPDATE_PREPARE_UPDATE:
                sub_str = "UPDATE_PREPARE_UPDATE";
                break;
        }
        return base+": "+sub_str;
    }
}
