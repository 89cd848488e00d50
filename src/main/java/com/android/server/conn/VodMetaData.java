/*
 * Describes one video-on-demand item and writes or reads it as a fixed sequence in a Data stream:
 * id, content model, index, play position, then the free flag.
 */
package com.android.server.conn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VodMetaData {
    private int mVodId = 0;
    private String mContentModel = "";
    private int mIndex = 0;
    private int mPlayPosition = 0;
    private boolean isFree = false;
    
    /**
     * Used only by createFromBytes, which fills every field from the stream.
     */
    private VodMetaData(){
    }
    /**
     * @param playPos        开始播放的位置
     */    
    public VodMetaData(int vodId, String contentModel, int index, int playPos, boolean free){
        mVodId = vodId;
        // A null content model becomes the empty string, so writeUTF never gets null.
        if(null != contentModel){
            mContentModel = contentModel;
    	}
    	mIndex = index;
    	mPlayPosition = playPos;
    	isFree = free;
    }
    public int getVodId(){ return mVodId; }
    public String getContentModel(){return mContentModel;}
    public int getVodIndex(){return mIndex;}
    public int getPlayPosition(){return mPlayPosition;}
    public boolean isFree(){return isFree;}
    public void setFree(boolean free){isFree = free;}
    public void writeDataToBytes(DataOutputStream dos)throws IOException{
        dos.writeInt(mVodId);
        dos.writeUTF(mContentModel);
        dos.writeInt(mIndex);
        dos.writeInt(mPlayPosition);
        dos.writeBoolean(isFree);
    }
    /**
     * Reads the fields in the order writeDataToBytes writes them. available() counts the bytes
     * left, so a record written without the flag reads as not free. The record must be the last
     * data in the stream, or a following byte is taken as the flag.
     */
    public static VodMetaData createFromBytes(DataInputStream dis)throws IOException{
        VodMetaData instance = new VodMetaData();
        instance.mVodId = dis.readInt();
        instance.mContentModel = dis.readUTF();
        instance.mIndex = dis.readInt();
        instance.mPlayPosition = dis.readInt();
        // the free flag is optional in the stream
        if(dis.available() > 0)
            instance.isFree = dis.readBoolean();
        return instance;
    }
}
