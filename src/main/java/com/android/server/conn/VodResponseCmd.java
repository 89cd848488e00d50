package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Response side of the VOD commands; each factory fixes the action id and fills only the fields
 * that action puts on the wire.
 */
public class VodResponseCmd extends ConnTechCommand{
	
	private static final String TAG="VodResponseCmd";
	
	//是否操作成功
	private boolean isSuccess=true;
	private VodResponseCmd(int actionId) {
		super(4);
		// Responses set bit 0x80 on the action id, so action 7 is stored as 0x87; the switches
		// below still match cases 0 to 8 against getParserActionId().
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
		VodResponseCmd vodResponseCmd=new VodResponseCmd(0);
		vodResponseCmd.duration=duration;
		vodResponseCmd.position=position;
		vodResponseCmd.vodState=vodState;
		return vodResponseCmd;
	}
	public static VodResponseCmd obtainSetPositionResponseCmd()
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(2);
		return vodResponseCmd;
	}
	
	public static VodResponseCmd obtainResumePlayResponseCmd()
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(3);
		return vodResponseCmd;
	}
	
	public static VodResponseCmd obtainPausePlayResponseCmd()
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(4);
		return vodResponseCmd;
	}
	
	public static VodResponseCmd obtainForwardResponsemd()
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(5);
		return vodResponseCmd;
	}
	public static VodResponseCmd obtainBackwardResponseCmd()
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(6);
		return vodResponseCmd;
	}
	
	private VodMetaData vodMetaData=null;
	public VodMetaData getVodMetaData() {
		return vodMetaData;
	}
	/**
	 * Returns null when vodMetaData is null, so a command built here never reaches case 7 of
	 * writeDataToBytes with no metadata to write.
	 */
	public static VodResponseCmd obtainGetMetaDataResponseCmd(VodMetaData vodMetaData)
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(7);
		vodResponseCmd.vodMetaData=vodMetaData;
		if(vodMetaData==null)
			return null;
		return vodResponseCmd;
	}
	
	public static VodResponseCmd obtainPlaySpecificVodCmd()
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(8);
		return vodResponseCmd;
	}
	
	@Override
	public byte[] writeDataToBytes() {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		DataOutputStream dataOutputStream=new DataOutputStream(out);
		try {
			dataOutputStream.writeBoolean(isSuccess);
			switch(getParserActionId())
			{
			case 0:
				dataOutputStream.writeInt(duration);
				dataOutputStream.writeInt(position);
				dataOutputStream.writeInt(vodState);
				break;
			case	2:
			case	3:
			case	4:
			case	5:
			case	6:
			case	8:
				break;
			case	7:
			{
				if(vodMetaData!=null)
					vodMetaData.writeDataToBytes(dataOutputStream);
				break;
			}
			// Unknown ids are only logged; the success byte is still returned.
			default:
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
	/**
	 * A null or empty source gives a command with defaults (success true, numbers 0, no metadata)
	 * rather than null. A payload too short for its action, or an id outside 0 and 2 to 8, gives
	 * null.
	 */
	public static  VodResponseCmd createFromBytes(byte[] source,int moduleId,int actionId)
	{
		VodResponseCmd vodResponseCmd=new VodResponseCmd(actionId);
		if(source==null||source.length==0)
			return vodResponseCmd;
		vodResponseCmd.source=new byte[source.length];
		System.arraycopy(source, 0, vodResponseCmd.source, 0, source.length);
		ByteArrayInputStream in=new ByteArrayInputStream(source);
		DataInputStream dataInputStream=new DataInputStream(in);
		try {
			// Any nonzero byte reads as true.
			vodResponseCmd.isSuccess=dataInputStream.readBoolean();
			switch(vodResponseCmd.getParserActionId())
			{
				
			case 0:
				vodResponseCmd.duration=dataInputStream.readInt();
				vodResponseCmd.position=dataInputStream.readInt();
				vodResponseCmd.vodState=dataInputStream.readInt();
				break;
			case	2:
			case	3:
			case	4:
			case	5:
			case	6:
			case	8:
				break;
			case	7:
				vodResponseCmd.vodMetaData=VodMetaData.createFromBytes(dataInputStream);
				break;
			default:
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
		case 0:
			sub_str="VOD_COMMAND_GETPOSITION";
			break;
		case 	2:
			sub_str="VOD_COMMAND_SETPOSITION";
			break;
		case	3:
			sub_str="VOD_COMMAND_RESUME_PLAY";
			break;
		case	4:
			sub_str="VOD_COMMAND_PAUSE_PLAY";
			break;
		case	5:
			sub_str="VOD_COMMAND_FORWARD";
			break;
		case	6:
			sub_str="VOD_COMMAND_BACKWARD";
			break;
		case	7:
			sub_str="VOD_COMMAND_GETMETADATA";
			break;
		case	8:
			sub_str="VOD_COMMAND_PLAY_SPECIFIC_VOD";
			break;
		}
		return baseStr+": "+sub_str;
	}
	
}
