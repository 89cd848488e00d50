/*
 * Static helpers that write to the Android log under one shared tag. Each message is wrapped with
 * the caller-given function name, a millisecond timestamp with zone offset, and the calling
 * thread's id.
 */
package com.android.server.conn;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 调试trace日志模块
 *
 */
public class TraceLog {
    public static final String TAG = "SendKeyTrace_Server";

    public static void d(String func, String message){
        // For func "run" and message "ok" this logs "| run| [<time>]ok|ThreadID|<id>"; nothing
        // separates the closing bracket from the message.
        Log.d(TAG,"| "+func+"| ["+getCurrentTime()+"]" + message + "|ThreadID|"+Thread.currentThread().getId());
    }
    public static void e(String func, String message){
        Log.e(TAG,"| "+func+"| ["+getCurrentTime()+"]" + message+"|ThreadID|"+Thread.currentThread().getId());
    }
    public static void i(String func, String message){
        Log.i(TAG,"| "+func+"| ["+getCurrentTime()+"]" + message+"|ThreadID|"+Thread.currentThread().getId());
    }

    public static String getCurrentTime(){   
        // A new formatter on every call, because one SimpleDateFormat instance must not be shared
        // across threads without locking.
        SimpleDateFormat  bartDateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSSZ");   
        Date date = new Date();   
        return bartDateFormat.format(date);    
    }  
    
}
