/*
 * Writes log lines for the connection service, each sent to Android Log under one base tag with
 * the caller's tag, a timestamp to the second, the message between #*# markers, and the calling
 * thread's id.
 */
package com.android.server.conn;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DMessage {
	private static final String VERSION_NO = "Demo-0.03.19.0";
	private static final String TAG_BASE = "IConnService";
	
	public static String getCurrentTime()
	{
		// Each call builds a new formatter because SimpleDateFormat is not safe to share across
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date();
        String time = sdf.format(dt);
		
		return time;
	}

	public static void Dprintf(String TAG,String str)
	{
		Log.d(TAG_BASE, "[" + TAG + "]:[" + getCurrentTime() + "]" + "[#*#" + str + "#*#]" + "  Thread:" + Thread.currentThread().getId());
	}
	
	public static void Eprintf(String TAG,String str)
	{
		Log.e(TAG_BASE, "[" + TAG + "]:[" + getCurrentTime() + "]"+ "[#*#" + str + "#*#]" + " Thread:" + Thread.currentThread().getId());
	}
	
	public static void Wprintf(String TAG,String str)
	{
		Log.w(TAG_BASE, "[" + TAG + "]:[" + getCurrentTime() + "]"+ "[#*#" + str + "#*#]" + " Thread:" + Thread.currentThread().getId());
	}
}
