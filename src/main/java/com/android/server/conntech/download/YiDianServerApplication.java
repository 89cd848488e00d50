package com.android.server.conntech.download;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class YiDianServerApplication  extends Application {
	private static final HandlerThread businessHandlerThread = new HandlerThread("Business0Handler");
	private static final Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thd, Throwable ex) {
			Log.e("shiqc1", "uncaughtException:" + thd.toString(), ex);
		}
	};
	private static Handler businessHandler;
	private static Handler mainHandler;
	
	//通知下载结束
	public static final int downLoadCompleted = 200;
	//通知安装成功
	public static final int setupCompleted = 300;
	//当前弹出的dialog关闭
	public static final int closedView = 400;
    //检测SDCard空间不够
	public static final int sdcard_fail = 500;
	public static final int installOnce = 900;
    //请求返回超时
	public static final int timeout = 700;
    //需要弹出确认升级dialog
	public static final int needshowdialog = 800;

	//安装失败
	public static final int setupFail = 600;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.i("tao", "proxy set");
	}
	

	public static Handler getMainHandler() {
		return mainHandler;
	}
	
	public static void setMainHandler(Handler handler) {
		mainHandler = handler;
	}
	/**
	 * 获取业务处理线程handle
	 * 
	 * @return
	 */
	public static Handler getBusinessHandler() {
		if (null == businessHandler) {
			synchronized (YiDianServerApplication.class) {
				if (null == businessHandler) {
					businessHandlerThread
							.setUncaughtExceptionHandler(exceptionHandler);
					businessHandlerThread.start();
					businessHandler = new Handler(businessHandlerThread
							.getLooper());
				}
			}
		}
		return businessHandler;
	}
	
}
