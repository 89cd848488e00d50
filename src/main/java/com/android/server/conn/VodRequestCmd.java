/*
 * Builds and parses video-on-demand control commands for seeking, pausing, resuming, stepping and
 * playing a chosen item. Each obtain method sets the action id and any argument, writeDataToBytes
 * turns that into a payload, and createFromBytes rebuilds the command on the receiving side by
 * reading the same fields for the same action. Five actions carry no payload, set-position and
 * resume carry one int, and play-specific carries a VodMetaData record.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VodRequestCmd extends ConnTechCommand{
    private static final String TAG = "VodRequestCmd";
    /**
     * Shared by the set-position and resume actions; stays zero for every other action.
     */
    private int vodPos;
    /**
     * Set only for the play-specific action; null otherwise.
     */
    private VodMetaData meta;
    
    /**
     * Unlike UpdateResponseCmd, the action id is stored as given, with no flag bits added.
     */
    private VodRequestCmd(int actionId) {
        super(ModuleId.COMMAND_VOD);
        this.mActionId = actionId;
    }
    public static VodRequestCmd obtainGetPositionCmd(){
        return new VodRequestCmd(VOD_COMMAND_GETPOSITION);
    }
    public int getVodPos(){
        return vodPos;
    }
    public static VodRequestCmd obtainSetPositionCmd(int pos){
        VodRequestCmd instance = new VodRequestCmd(VOD_COMMAND_SETPOSITION);
        instance.vodPos = pos;
        return instance;
    }
    /**
     * The argument goes into the same vodPos field that set-position uses and is sent the same
     * way.
     */
    public static VodRequestCmd obtainResumePlayCmd(int sec){
        VodRequestCmd instance = new VodRequestCmd(VOD_COMMAND_RESUME_PLAY);
        instance.vodPos = sec;
        return instance;
    }
    public static VodRequestCmd obtainPausePlayCmd(){
        return new VodRequestCmd(VOD_COMMAND_PAUSE_PLAY);
    }
    public static VodRequestCmd obtainForwardCmd(){
        return new VodRequestCmd(VOD_COMMAND_FORWARD);
    }
    public static VodRequestCmd obtainBackwardCmd(){
        return new VodRequestCmd(VOD_COMMAND_BACKWARD);
    }
    public static VodRequestCmd obtainGetMetaDataCmd(){
        return new VodRequestCmd(VOD_COMMAND_GETMETADATA);
    }
    public VodMetaData getVodMetaData(){
        return meta;
    }
    /**
     * Returns null for null metadata, so a command built here always has a record to write.
     */
    public static VodRequestCmd obtainPlaySpecificVodCmd(VodMetaData meta){
        VodRequestCmd instance = new VodRequestCmd(VOD_COMMAND_PLAY_SPECIFIC_VOD);
        instance.meta = meta;
        if(null == meta){
            instance  =null;
        }
        return instance;
    }
@Override
    public byte[] writeDataToBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try{
            int actionId = this.getParserActionId();
            switch(actionId){
                case VOD_COMMAND_GETPOSITION:{
                    break;
                }
                // Writes one big-endian int, so position 90 becomes the four bytes 00 00 00 5A.
                case VOD_COMMAND_SETPOSITION:{
                    dos.writeInt(vodPos);
                    break;
                }
                case VOD_COMMAND_PAUSE_PLAY:{
                    break;
                }
                case VOD_COMMAND_RESUME_PLAY:{
                    dos.writeInt(vodPos);
                    break;
                }
                case VOD_COMMAND_FORWARD:{
                    break;
                }
                case VOD_COMMAND_BACKWARD:{
                    break;
                }
                case VOD_COMMAND_GETMETADATA:{
                    break;
                }
                // Needs meta to be non-null, which obtainPlaySpecificVodCmd ensures. For example,
                // content model "ab" gives 4 + (2+2) + 4 + 4 + 1 = 17 bytes.
                case VOD_COMMAND_PLAY_SPECIFIC_VOD:{
                    meta.writeDataToBytes(dos);
                    break;
                }
                default :{
                    DMessage.Dprintf(TAG, "error actionId "+actionId);
                    break;
                }
            }
        }catch(IOException e){
            DMessage.Wprintf(TAG, "error in writing data to bytes ");
        }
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
     * Null or empty input returns an instance with defaults (position 0, no metadata), even for
     * actions that expect a payload. An unknown action, or input too short for its fields
     * (EOFException is an IOException), returns null.
     */
    public static VodRequestCmd createFromBytes (byte[] source, int moduleId, int actionId){
        VodRequestCmd instance = new VodRequestCmd(actionId);
        if((null == source) || (0 == source.length))
            return instance;
        
        // Keeps a separate copy of the received payload on the instance.
        instance.source = new byte[source.length];
        System.arraycopy(source, 0, instance.source, 0, source.length);
        ByteArrayInputStream bais = new ByteArrayInputStream(source);
        DataInputStream dis = new DataInputStream(bais);
        try{
            switch(instance.getParserActionId()){
                case VOD_COMMAND_GETPOSITION:{
                    break;
                }
                case VOD_COMMAND_SETPOSITION:{
                    instance.vodPos = dis.readInt();
                    break;
                }
                case VOD_COMMAND_PAUSE_PLAY:{
                    break;
                }
                case VOD_COMMAND_RESUME_PLAY:{
                    instance.vodPos = dis.readInt();
                    break;
                }
                case VOD_COMMAND_FORWARD:{
                    break;
                }
                case VOD_COMMAND_BACKWARD:{
                    break;
                }
                case VOD_COMMAND_GETMETADATA:{
                    break;
                }
                case VOD_COMMAND_PLAY_SPECIFIC_VOD:{
                    // VodMetaData reads the trailing free flag only if bytes remain, so a 16-byte
                    // record for content model "ab" without the flag still parses.
                    instance.meta = VodMetaData.createFromBytes(dis);
                    break;
                }
                default :{
                    DMessage.Eprintf(TAG, "actionId error " +actionId);
                    instance = null;
                    break;
                }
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

    /**
     * Unknown actions are still printed with their id instead of throwing.
     */
    @Override
    public String toString(){
        String base = super.toString();
        String sub_str = "unknow VOD command mActionId :"+ getParserActionId();
        switch(getParserActionId()){
            case VOD_COMMAND_GETPOSITION: sub_str = "VOD_COMMAND_GETPOSITION"; break;
            case VOD_COMMAND_SETPOSITION: sub_str = "VOD_COMMAND_SETPOSITION";  break;
            case VOD_COMMAND_PAUSE_PLAY: sub_str = "VOD_COMMAND_PAUSE_PLAY"; break;
            case VOD_COMMAND_RESUME_PLAY: sub_str = "VOD_COMMAND_RESUME_PLAY";  break;
            case VOD_COMMAND_FORWARD: sub_str = "VOD_COMMAND_FORWARD";   break;
            case VOD_COMMAND_BACKWARD: sub_str = "VOD_COMMAND_BACKWARD";  break;
            case VOD_COMMAND_GETMETADATA: sub_str = "VOD_COMMAND_GETMETADATA";   break;
            case VOD_COMMAND_PLAY_SPECIFIC_VOD: sub_str = "VOD_COMMAND_PLAY_SPECIFIC_VOD";  break;
        }
        return base+": "+sub_str;
    }
}
