package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * VOD control request. Only action ids 2 and 3 carry an int and only id 8 carries VodMetaData; ids
 * 0, 4, 5, 6 and 7 have an empty payload. No factory uses id 1, and there is no case for it.
 */
public class VodRequestCmd extends ConnTechCommand{
    private static final String TAG = "VodRequestCmd";
    private int vodPos;
    private VodMetaData meta;
    
    private VodRequestCmd(int actionId) {
        super(4);
        this.mActionId = actionId;
    }
    public static VodRequestCmd obtainGetPositionCmd(){
        VodRequestCmd instance = new VodRequestCmd(0);
        return instance;
    }
    public int getVodPos(){
        return vodPos;
    }
    public static VodRequestCmd obtainSetPositionCmd(int pos){
        VodRequestCmd instance = new VodRequestCmd(2);
        instance.vodPos = pos;
        return instance;
    }
    /**
     * The resume second is stored in vodPos, the same field used by set-position, so both are
     * written as one int.
     */
    public static VodRequestCmd obtainResumePlayCmd(int sec){
        VodRequestCmd instance = new VodRequestCmd(3);
        instance.vodPos = sec;
        return instance;
    }
    public static VodRequestCmd obtainPausePlayCmd(){
        VodRequestCmd instance = new VodRequestCmd(4);
        return instance;
    }
    public static VodRequestCmd obtainForwardCmd(){
        VodRequestCmd instance = new VodRequestCmd(5);
        return instance;
    }
    public static VodRequestCmd obtainBackwardCmd(){
        VodRequestCmd instance = new VodRequestCmd(6);
        return instance;
    }
    public static VodRequestCmd obtainGetMetaDataCmd(){
        VodRequestCmd instance = new VodRequestCmd(7);
        return instance;
    }
    public VodMetaData getVodMetaData(){
        return meta;
    }
    /**
     * Returns null instead of a command when meta is null, so writeDataToBytes never sees a null
     * meta for action 8.
     */
    public static VodRequestCmd obtainPlaySpecificVodCmd(VodMetaData meta){
        VodRequestCmd instance = new VodRequestCmd(8);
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
            // The payload for each action id must stay in step with the switch in createFromBytes.
            int actionId = this.getParserActionId();
            switch(actionId){
                case 0:{
                    break;
                }
                case 2:{
                    dos.writeInt(vodPos);
                    break;
                }
                case 4:{
                    break;
                }
                case 3:{
                    dos.writeInt(vodPos);
                    break;
                }
                case 5:{
                    break;
                }
                case 6:{
                    break;
                }
                case 7:{
                    break;
                }
                case 8:{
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
        // For payload-less actions this is an empty array.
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
     * A null or empty source returns a default instance without checking the action id, so an
     * unknown id yields null only when bytes are present. Extra bytes after an action's fields are
     * ignored.
     */
    public static VodRequestCmd createFromBytes (byte[] source, int moduleId, int actionId){
        VodRequestCmd instance = new VodRequestCmd(actionId);
        if((null == source) || (0 == source.length))
            return instance;
        
        instance.source = new byte[source.length];
        System.arraycopy(source, 0, instance.source, 0, source.length);
        ByteArrayInputStream bais = new ByteArrayInputStream(source);
        DataInputStream dis = new DataInputStream(bais);
        try{
            switch(instance.getParserActionId()){
                case 0:{
                    break;
                }
                case 2:{
                    instance.vodPos = dis.readInt();
                    break;
                }
                case 4:{
                    break;
                }
                case 3:{
                    instance.vodPos = dis.readInt();
                    break;
                }
                case 5:{
                    break;
                }
                case 6:{
                    break;
                }
                case 7:{
                    break;
                }
                case 8:{
                    // VodMetaData consumes the rest of the stream. Its free flag is read only if
                    // bytes remain, so payloads without that flag still parse.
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

    @Override
    public String toString(){
        String base = super.toString();
        String sub_str = "unknow VOD command mActionId :"+ getParserActionId();
        switch(getParserActionId()){
            case 0: sub_str = "VOD_COMMAND_GETPOSITION"; break;
            case 2: sub_str = "VOD_COMMAND_SETPOSITION";  break;
            case 4: sub_str = "VOD_COMMAND_PAUSE_PLAY"; break;
            case 3: sub_str = "VOD_COMMAND_RESUME_PLAY";  break;
            case 5: sub_str = "VOD_COMMAND_FORWARD";   break;
            case 6: sub_str = "VOD_COMMAND_BACKWARD";  break;
            case 7: sub_str = "VOD_COMMAND_GETMETADATA";   break;
            case 8: sub_str = "VOD_COMMAND_PLAY_SPECIFIC_VOD";  break;
        }
        return base+": "+sub_str;
    }
}
