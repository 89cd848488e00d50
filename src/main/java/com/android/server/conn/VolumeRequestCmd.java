/*
 * Models a volume request, such as get, set, up, down or mute, and converts it to and from a byte
 * payload. Each factory fixes the action id. Only the set-volume factory also stores a level.
 * writeDataToBytes and createFromBytes share one layout. Set-volume carries a single int, and
 * every other action carries nothing. Unlike the reply classes, a request has no success flag and
 * no 0x80 bit in its action id.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VolumeRequestCmd extends ConnTechCommand {

	private static final String TAG="VolumeRequestCmd";
	
	public static final int VOLUME_DOWN=0;
	public static final int VOLUME_UP=1;
	
	private int volume;
	/**
	 * The id is stored exactly as given, which keeps requests apart from replies, whose ids carry
	 * 0x80.
	 */
	private VolumeRequestCmd(int actionId) {
		super(ModuleId.COMMAND_VOLUME);
		mActionId=actionId;
	}
	
	public static VolumeRequestCmd obtainGetVolumeCmd()
	{
		return new VolumeRequestCmd(VOLUME_CMD_GET_VOLUME);
	}
	
	public int getVolume() {
		return volume;
	}
	public static VolumeRequestCmd obtainSetVolumeCmd(int volume)
	{
		VolumeRequestCmd volumeRequestCmd=new VolumeRequestCmd(VOLUME_CMD_SET_VOLUME);
		volumeRequestCmd.volume=volume;
		return volumeRequestCmd;
	}
	public static VolumeRequestCmd obtainVolumeUpCmd()
	{
		return new VolumeRequestCmd(VOLUME_CMD_VOLUME_UP);
	}
	public static VolumeRequestCmd obtainVolumeDownCmd()
	{
		return new VolumeRequestCmd(VOLUME_CMD_VOLUME_DOWN);
	}
	public static VolumeRequestCmd obtainMuteCmd()
	{
		return new VolumeRequestCmd(VOLUME_CMD_VOLUME_MUTE);
	}
	
	@Override
	public byte[] writeDataToBytes() {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		DataOutputStream dataOutputStream=new DataOutputStream(out);
		try {
			// Only set-volume writes any payload, so every other action yields an empty array.
			int actionId=getParserActionId();
			switch(actionId)
			{
			case VOLUME_CMD_GET_VOLUME:
			case VOLUME_CMD_VOLUME_UP:
			case VOLUME_CMD_VOLUME_DOWN:
			case VOLUME_CMD_VOLUME_MUTE:
				break;
			case VOLUME_CMD_SET_VOLUME:
				// The level is written as 4 big-endian bytes, so 15 becomes 00 00 00 0F.
				dataOutputStream.writeInt(volume);
				break;
			default:
				// An unknown action is only logged and gives an empty array.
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
	
	public static VolumeRequestCmd createFromBytes(byte[] source,int moduleId,int actionId)
	{
		VolumeRequestCmd volumeRequestCmd=new VolumeRequestCmd(actionId);
		// Empty or null input skips parsing entirely. A set-volume request with no payload
		// therefore keeps volume 0, and an unknown action id is not rejected on this path.
		if(source==null)
			return volumeRequestCmd;
		if(source.length==0)
			return volumeRequestCmd;
		volumeRequestCmd.source=new byte[source.length];
		System.arraycopy(source, 0, volumeRequestCmd.source, 0, source.length);
		ByteArrayInputStream in=new ByteArrayInputStream(source);
		DataInputStream dataInputStream=new DataInputStream(in);
		try {
			// Unlike replies there is no leading flag, so reading starts at the first byte.
			switch(volumeRequestCmd.getParserActionId())
			{
			case VOLUME_CMD_GET_VOLUME:
				
			case VOLUME_CMD_VOLUME_UP:
				
			case VOLUME_CMD_VOLUME_DOWN:
			case VOLUME_CMD_VOLUME_MUTE:
				break;
			case VOLUME_CMD_SET_VOLUME:
				// Fewer than four bytes make readInt throw EOFException, which the catch turns
				// into null. Bytes after the first four are ignored.
				volumeRequestCmd.volume=dataInputStream.readInt();
				break;
			default:
				DMessage.Eprintf(TAG, "actionId error "+actionId);
				volumeRequestCmd=null;
				break;
			}
		} catch (IOException e) {
			DMessage.Eprintf(TAG,"data parser fail ");
			volumeRequestCmd=null;
		}
		
		try {
			dataInputStream.close();
			in.close();
		} catch (IOException e) {
			DMessage.Eprintf(TAG, "IOException: "+e.getMessage());
		}
		return volumeRequestCmd;
	}
	
	@Override
	public String toString()
	{
		String baseStr=super.toString();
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
