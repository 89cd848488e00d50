package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Pairs with VolumeRequestCmd through action ids 0 to 4 and the same base argument 5; the success
 * flag precedes any payload.
 */
public class VolumeResponseCmd extends ConnTechCommand {
	private boolean isSuccess=true;
	private VolumeResponseCmd(int actionId) {
		super(5);
		// Bit 0x80 marks a response: get-volume is stored as 0x80, mute as 0x84.
		mActionId=actionId | 0x80;
	}
	private int mVolume;
	public boolean isSuccess() {
		return isSuccess;
	}
	public int getVolume() {
		return mVolume;
	}
	
	public static VolumeResponseCmd obtainGetVolumeResponseCmd(int volume)
	{
		VolumeResponseCmd volumeResponseCmd=new VolumeResponseCmd(0);
		volumeResponseCmd.mVolume=volume;
		return volumeResponseCmd;
	}
	
	public static VolumeResponseCmd obtainSetVolumeResponseCmd()
	{
		VolumeResponseCmd volumeResponseCmd=new VolumeResponseCmd(1);
		return volumeResponseCmd;
	}
	public static VolumeResponseCmd obtainVolumeUpResponseCmd()
	{
		VolumeResponseCmd volumeResponseCmd=new VolumeResponseCmd(2);
		return volumeResponseCmd;
	}
	public static  VolumeResponseCmd obtainVolumeDownResponseCmd()
	{
		VolumeResponseCmd volumeResponseCmd=new VolumeResponseCmd(3);
		return volumeResponseCmd;
	}
	public static VolumeResponseCmd obtainMuteResponseCmd()
	{
		VolumeResponseCmd volumeResponseCmd=new VolumeResponseCmd(4);
		return volumeResponseCmd;
	}
	@Override
	public byte[] writeDataToBytes() {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		DataOutputStream dataOutputStream=new DataOutputStream(out);
		int actionId=getParserActionId();
		try {
			dataOutputStream.writeBoolean(isSuccess);
			switch(actionId)
			{
			case 0:
			{
				dataOutputStream.writeInt(mVolume);
				break;
			}
			case	1:
			case	2:
			case	3:	
			case	4:	
			{
				break;
			}
			default:
				// Logged under the base class tag; the success byte is still returned.
				DMessage.Wprintf("ConnTechCommand", "error actionId "+actionId);
				break;
			}
		} catch (IOException e) {
			DMessage.Wprintf("ConnTechCommand", "error in writing data to bytes ");
		}
		byte[] source=out.toByteArray();
		try {
			dataOutputStream.close();
			out.close();
		} catch (IOException e) {
			DMessage.Wprintf("ConnTechCommand", "error in close outputStream");
		}
	
		return source;
	}
	/**
	 * A null or empty source gives success true and volume 0 instead of null. A get-volume payload
	 * shorter than 5 bytes, or an id outside 0 to 4, gives null.
	 */
	public static  VolumeResponseCmd createFromBytes(byte[] source,int moduleId,int actionId)
	{
		VolumeResponseCmd volumeResponseCmd=new VolumeResponseCmd(actionId);
		if(source==null||source.length==0)
			return volumeResponseCmd;
		volumeResponseCmd.source=new byte[source.length];
		System.arraycopy(source, 0, volumeResponseCmd.source, 0, source.length);
		ByteArrayInputStream in=new ByteArrayInputStream(source);
		DataInputStream dataInputStream=new DataInputStream(in);
		try {
			// Any nonzero byte counts as success.
			volumeResponseCmd.isSuccess=dataInputStream.readBoolean();
			switch(volumeResponseCmd.getParserActionId())
			{
			case 0:
				volumeResponseCmd.mVolume=dataInputStream.readInt();
				break;
			case	1:	
			case	2:
			case	3:
			case 4:
				break;
			default:
				DMessage.Eprintf("ConnTechCommand", "actionId error "+actionId);
				volumeResponseCmd=null;
				break;
			}
		} catch (IOException e) {
			DMessage.Eprintf("ConnTechCommand","data parser fail ");
			volumeResponseCmd=null;
		}
		
		try {
			dataInputStream.close();
			in.close();
		} catch (IOException e) {
			DMessage.Eprintf("ConnTechCommand", "IOException: "+e.getMessage());
		}
		return volumeResponseCmd;
	}
	@Override
	public String toString()
	{
		String baseStr=super.toString();
		String sub_str="unknow volume command mActionId :"+getParserActionId();
		switch(getParserActionId())
		{
		case 0:
			sub_str="VOLUME_CMD_GET_VOLUME";
			break;
		case	1:
			sub_str="VOLUME_CMD_SET_VOLUME";
			break;
		case	2:
			sub_str="VOLUME_CMD_VOLUME_UP";
			break;
		case	3:
			sub_str="VOLUME_CMD_VOLUME_DOWN";
			break;
		case 4:
			sub_str="VOLUME_CMD_VOLUME_MUTE";
			break;
		}
		return baseStr+": "+sub_str;
	}
}
