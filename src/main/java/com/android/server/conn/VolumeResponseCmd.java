/*
 * Holds the reply to a volume request and converts it to and from a byte payload. Factories build
 * replies for get, set, up, down and mute. The get-volume factory also stores the current level.
 * Every payload begins with a success flag byte. Only the get-volume reply follows it with the
 * level as an int. createFromBytes reads in exactly the order writeDataToBytes writes.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VolumeResponseCmd extends ConnTechCommand {
	/**
	 * Defaults to true and no factory changes it, so a false value can only come from a parsed
	 * payload.
	 */
	private boolean isSuccess=true;
	private VolumeResponseCmd(int actionId) {
		super(ModuleId.COMMAND_VOLUME);
		// ORing in 0x80 marks the id as a reply; an id that already has the bit is unchanged.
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
		VolumeResponseCmd volumeResponseCmd=new VolumeResponseCmd(VOLUME_CMD_GET_VOLUME);
		volumeResponseCmd.mVolume=volume;
		return volumeResponseCmd;
	}
	
	public static VolumeResponseCmd obtainSetVolumeResponseCmd()
	{
		return new VolumeResponseCmd(VOLUME_CMD_SET_VOLUME);
	}
	public static VolumeResponseCmd obtainVolumeUpResponseCmd()
	{
		return new VolumeResponseCmd(VOLUME_CMD_VOLUME_UP);
	}
	public static  VolumeResponseCmd obtainVolumeDownResponseCmd()
	{
		return new VolumeResponseCmd(VOLUME_CMD_VOLUME_DOWN);
	}
	public static VolumeResponseCmd obtainMuteResponseCmd()
	{
		return new VolumeResponseCmd(VOLUME_CMD_VOLUME_MUTE);
	}
	@Override
	public byte[] writeDataToBytes() {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		DataOutputStream dataOutputStream=new DataOutputStream(out);
		int actionId=getParserActionId();
		try {
			// The flag byte comes first for every action, so a set, up, down or mute reply is
			// exactly one byte long.
			dataOutputStream.writeBoolean(isSuccess);
			switch(actionId)
			{
			case VOLUME_CMD_GET_VOLUME:
			{
				// A successful get-volume reply with level 15 gives 5 bytes: 01 00 00 00 0F.
				dataOutputStream.writeInt(mVolume);
				break;
			}
			case VOLUME_CMD_SET_VOLUME:
			case VOLUME_CMD_VOLUME_UP:
			case VOLUME_CMD_VOLUME_DOWN:	
			case VOLUME_CMD_VOLUME_MUTE:	
			{
				break;
			}
			default:
				// An unknown action is logged but still returns the single flag byte.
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
	public static  VolumeResponseCmd createFromBytes(byte[] source,int moduleId,int actionId)
	{
		VolumeResponseCmd volumeResponseCmd=new VolumeResponseCmd(actionId);
		// Null or empty input yields a default reply, successful with volume 0, instead of null.
		if(source==null||source.length==0)
			return volumeResponseCmd;
		volumeResponseCmd.source=new byte[source.length];
		System.arraycopy(source, 0, volumeResponseCmd.source, 0, source.length);
		ByteArrayInputStream in=new ByteArrayInputStream(source);
		DataInputStream dataInputStream=new DataInputStream(in);
		try {
			// readBoolean treats any nonzero byte as true, so only a 00 byte marks failure.
			volumeResponseCmd.isSuccess=dataInputStream.readBoolean();
			switch(volumeResponseCmd.getParserActionId())
			{
			case VOLUME_CMD_GET_VOLUME:
				// A payload of only the flag byte makes readInt throw EOFException, and the result
				// becomes null.
				volumeResponseCmd.mVolume=dataInputStream.readInt();
				break;
			case VOLUME_CMD_SET_VOLUME:	
			case VOLUME_CMD_VOLUME_UP:
			case VOLUME_CMD_VOLUME_DOWN:
			case VOLUME_CMD_VOLUME_MUTE:
				break;
			default:
				// Logs the actionId argument as passed, without the 0x80 bit added in the
				// constructor.
				DMessage.Eprintf(TAG, "actionId error "+actionId);
				volumeResponseCmd=null;
				break;
			}
		} catch (IOException e) {
			DMessage.Eprintf(TAG,"data parser fail ");
			volumeResponseCmd=null;
		}
		
		try {
			dataInputStream.close();
			in.close();
		} catch (IOException e) {
			DMessage.Eprintf(TAG, "IOException: "+e.getMessage());
		}
		return volumeResponseCmd;
	}
	@Override
	public String toString()
	{
		String baseStr=super.toString();
		// This fallback text stays for any action id that none of the cases below match.
		String sub_str="unknow volume command mActionId :"+getParserActionId();
		switch(getParserActionId())
		{
		case VOLUME_CMD_GET_VOLUME:
			sub_str="VOLUME_CMD_GET_VOLUME";
			break;
		case VOLUME_CMD_SET_VOLUME:
			sub_str="VOLUME_CMD_SET_VOLUME";
			break;
		case VOLUME_CMD_VOLUME_UP:
			sub_str="VOLUME_CMD_VOLUME_UP";
			break;
		case VOLUME_CMD_VOLUME_DOWN:
			sub_str="VOLUME_CMD_VOLUME_DOWN";
			break;
		case VOLUME_CMD_VOLUME_MUTE:
			sub_str="VOLUME_CMD_VOLUME_MUTE";
			break;
		}
		return baseStr+": "+sub_str;
	}
}
