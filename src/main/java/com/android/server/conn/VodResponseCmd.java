/*
 * Holds a reply to a video-on-demand request and converts it to and from a byte payload. Static
 * factories build outgoing replies. For the position reply they also set duration, position and
 * state, and for the metadata reply they attach a VodMetaData. writeDataToBytes serialises the
 * reply for sending. createFromBytes rebuilds one from received bytes, reading fields in the same
 * order writeDataToBytes writes them, so both switches must change together. toString adds a
 * readable action name to the base description.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VodResponseCmd extends ConnTechCommand{
	
	private static final String TAG="VodResponseCmd";
	
	//是否操作成功
	private boolean isSuccess=true;
	/**
	 * ORing in 0x80 marks the id as a reply, so request action 0x03 would become 0x83; an id that
	 * already has that bit stays unchanged.
	 */
	private VodResponseCmd(int actionId) {
		super(ModuleId.COMMAND_VOD);
		mActionId=actionId | 0x80;
	}
	private int duration;
	private int position;
	private int vodState;
	public boolean isSuccess() {
		return isSuccess;
	}
	public int getDuration() {
		return duration;
	}
	public int getPosition() {
		return position;
	}
	public int getVodState() {
		return vodState;
	}
	public static VodResponseCmd obtainGetPositionResponseCmd(int duration,int position,int vodState)
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(VOD_COMMAND_GETPOSITION);
		vodResponseCmd.duration=duration;
		vodResponseCmd.position=position;
		vodResponseCmd.vodState=vodState;
		return vodResponseCmd;
	}
	public static VodResponseCmd obtainSetPositionResponseCmd()
	{
		return new VodResponseCmd(VOD_COMMAND_SETPOSITION);
	}
	
	public static VodResponseCmd obtainResumePlayResponseCmd()
	{
		return new VodResponseCmd(VOD_COMMAND_RESUME_PLAY);
	}
	
	public static VodResponseCmd obtainPausePlayResponseCmd()
	{
		return new VodResponseCmd(VOD_COMMAND_PAUSE_PLAY);
	}
	
	public static VodResponseCmd obtainForwardResponsemd()
	{
		return new VodResponseCmd(VOD_COMMAND_FORWARD);
	}
	public static VodResponseCmd obtainBackwardResponseCmd()
	{
		return new VodResponseCmd(VOD_COMMAND_BACKWARD);
	}
	
	private VodMetaData vodMetaData=null;
	public VodMetaData getVodMetaData() {
		return vodMetaData;
	}
	public static VodResponseCmd obtainGetMetaDataResponseCmd(VodMetaData vodMetaData)
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(VOD_COMMAND_GETMETADATA);
		vodResponseCmd.vodMetaData=vodMetaData;
		// A null argument makes the factory return null and drop the instance built above, so
		// callers must check the result before sending it.
		if(vodMetaData==null)
			return null;
		return vodResponseCmd;
	}
	
	public static VodResponseCmd obtainPlaySpecificVodCmd()
	{
		return new VodResponseCmd(VOD_COMMAND_PLAY_SPECIFIC_VOD);
	}
	
	@Override
	public byte[] writeDataToBytes() {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		DataOutputStream dataOutputStream=new DataOutputStream(out);
		try {
			// Every payload starts with the success flag as a single byte (1 or 0), ahead of any
			// action-specific fields.
			dataOutputStream.writeBoolean(isSuccess);
			switch(getParserActionId())
			{
			// Example: success with duration 1000, position 250 and state 1 gives 13 bytes: 01,
			// then 000003E8, 000000FA and 00000001, each int big-endian.
			case VOD_COMMAND_GETPOSITION:
				dataOutputStream.writeInt(duration);
				dataOutputStream.writeInt(position);
				dataOutputStream.writeInt(vodState);
				break;
			case VOD_COMMAND_SETPOSITION:
			case VOD_COMMAND_RESUME_PLAY:
			case VOD_COMMAND_PAUSE_PLAY:
			case VOD_COMMAND_FORWARD:
			case VOD_COMMAND_BACKWARD:
			case VOD_COMMAND_PLAY_SPECIFIC_VOD:
				break;
			case VOD_COMMAND_GETMETADATA:
			{
				// With no metadata attached, only the flag byte is sent, which the reader then has
				// to parse as metadata.
				if(vodMetaData!=null)
					vodMetaData.writeDataToBytes(dataOutputStream);
				break;
			}
			default:
				// An unknown action is only logged, and the returned array still holds the flag
				// byte already written.
				int actionId=getParserActionId();
				DMessage.Wprintf(TAG, "error actionId "+actionId);
				break;
			}
		} catch (IOException e) {
			DMessage.Wprintf(TAG, "error in writing data to bytes ");
		}
		byte[] source=out.toByteArray();
		try {
			dataOutputStream.close();
			out.close();
		} catch (IOException e) {
			DMessage.Wprintf(TAG, "error in close outputStream");
		}
	
		return source;
	}
	public static  VodResponseCmd createFromBytes(byte[] source,int moduleId,int actionId)
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(actionId);
		// Null or empty input gives a default reply rather than null: success true, numeric fields
		// 0 and no metadata.
		if(source==null||source.length==0)
			return vodResponseCmd;
		// Keeps its own copy, so later changes to the caller's array do not alter the stored
		// bytes.
		vodResponseCmd.source=new byte[source.length];
		System.arraycopy(source, 0, vodResponseCmd.source, 0, source.length);
		ByteArrayInputStream in=new ByteArrayInputStream(source);
		DataInputStream dataInputStream=new DataInputStream(in);
		try {
			// Input shorter than the layout needs makes a read throw EOFException, which the catch
			// below turns into a null result.
			vodResponseCmd.isSuccess=dataInputStream.readBoolean();
			switch(vodResponseCmd.getParserActionId())
			{
				
			case VOD_COMMAND_GETPOSITION:
				vodResponseCmd.duration=dataInputStream.readInt();
				vodResponseCmd.position=dataInputStream.readInt();
				vodResponseCmd.vodState=dataInputStream.readInt();
				break;
			case VOD_COMMAND_SETPOSITION:
			case VOD_COMMAND_RESUME_PLAY:
			case VOD_COMMAND_PAUSE_PLAY:
			case VOD_COMMAND_FORWARD:
			case VOD_COMMAND_BACKWARD:
			case VOD_COMMAND_PLAY_SPECIFIC_VOD:
				break;
			case VOD_COMMAND_GETMETADATA:
				vodResponseCmd.vodMetaData=VodMetaData.createFromBytes(dataInputStream);
				break;
			default:
				// This logs the raw actionId argument, not the id stored with the 0x80 bit.
				DMessage.Eprintf(TAG, "actionId error "+actionId);
				vodResponseCmd=null;
				break;
			}
		} catch (IOException e) {
			DMessage.Eprintf(TAG,"data parser fail ");
			vodResponseCmd=null;
		}
		
		try {
			dataInputStream.close();
			in.close();
		} catch (IOException e) {
			DMessage.Eprintf(TAG, "IOException: "+e.getMessage());
		}
		return vodResponseCmd;
	}
	@Override
	public String toString()
	{
		String baseStr=super.toString();
		String sub_str="unknow VOD command mActionId :"+getParserActionId();
		switch(getParserActionId())
		{
		case VOD_COMMAND_GETPOSITION:
			sub_str="VOD_COMMAND_GETPOSITION";
			break;
		case VOD_COMMAND_SETPOSITION:
			sub_str="VOD_COMMAND_SETPOSITION";
			break;
		case VOD_COMMAND_RESUME_PLAY:
			sub_str="VOD_COMMAND_RESUME_PLAY";
			break;
		case VOD_COMMAND_PAUSE_PLAY:
			sub_str="VOD_COMMAND_PAUSE_PLAY";
			break;
		case VOD_COMMAND_FORWARD:
			sub_str="VOD_COMMAND_FORWARD";
			break;
		case VOD_COMMAND_BACKWARD:
			sub_str="VOD_COMMAND_BACKWARD";
			break;
		case VOD_COMMAND_GETMETADATA:
			sub_str="VOD_COMMAND_GETMETADATA";
			break;
		case VOD_COMMAND_PLAY_SPECIFIC_VOD:
			sub_str="VOD_COMMAND_PLAY_SPECIFIC_VOD";
			break;
		}
		return baseStr+": "+sub_str;
	}
	
}
