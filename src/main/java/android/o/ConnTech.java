/*
 * Client-side wrapper that turns the binder from a bound service into an IConnTechService object
 * and forwards each call to it. Every forwarding method catches any Exception, so a remote failure
 * never reaches the caller; only write reports one, by returning -1. The public constants are
 * shared codes and key names for TV, VOD and pad state, and this class itself does not read them.
 */
package android.o;

import android.os.IBinder;
import android.util.Log;

public class ConnTech {
	private static final String TAG = "ConnTech";
	
	IConnTechService mService;

	/**
	 * @param service  the binder that binding ConnTechService handed to onServiceConnected
	 */
	public ConnTech(IBinder service) {
		// asInterface gives back the local object when the binder lives in this process and a
		// proxy otherwise; every later call goes through this one field.
		mService = IConnTechService.Stub.asInterface(service);
	}
	
	/**
	 * Result codes that no method in this class refers to; write returns the service's own value
	 * or -1.
	 */
	public static final int NO_ERROR = 0;
	public static final int ERROR_UNKNOW = 1;
	public static final int ERROR_TIMEOUT = 2;
	public static final int ERROR_DATA = 3;
	
	
	/**
	 * TV 当前状态
	 */	
	public final static int TV_STATE_OTHER = 0;//主要是电视没有点播内容播放
	/**
	 * Same values as CommandConstant.TvState 1 and 2; that class also defines 3 for input.
	 */
	public final static int TV_STATE_VOD_FULLSCREEN = 1;//正在播放点播内容
	public final static int TV_STATE_TV_FULLSCREEN = 2;//正在播放电视节目
	public static final String STR_TV_STATE = "tvstate";  
	public static final String TV_STATE = "state";  
	
	/**
	 * 点播内容的信息
	 */
	public static final String STR_VOD_STATE = "vodstate";  
	public static final String STR_SEQID = "seqId";  
	public static final int VOD_STATE_PAUSE = 1;//Vod当前状态
	public static final int VOD_STATE_PLAY = 2;
	//当前状态是处在点播播放、暂停 
	public static final String STR_VOD_ID = "vodId";
	public static final String STR_VOD_DURATION = "duration";
	public static final String STR_VOD_POSITION = "position";
	public static final String STR_VOD_INDEX = "index";
	public static final String STR_ERROR_CODE = "errorCode";
	
	/**
	 * pad 端的状态信息
	 */
	public static final String STR_PAD_STATE = "padstate";  
	/**
	 * Pad remote-control modes 100 to 108; CommandConstant.PadState holds the same values plus
	 * 109.
	 */
	public static final int PAD_STATE_RC_MODE_0 = 100;//Remote Control Mode
	public static final int PAD_STATE_RC_MODE_1 = 101;
	public static final int PAD_STATE_RC_MODE_2 = 102;
	public static final int PAD_STATE_RC_MODE_3 = 103;
	public static final int PAD_STATE_RC_MODE_4 = 104;
	public static final int PAD_STATE_RC_MODE_5 = 105;
	public static final int PAD_STATE_RC_MODE_6 = 106;
	public static final int PAD_STATE_RC_MODE_7 = 107;
	public static final int PAD_STATE_RC_MODE_8 = 108;

	public int write(){
		// -1 is what the caller gets when the remote call throws, because the empty catch leaves
		// ret untouched.
		int ret = -1;
		try {
			ret = mService.write();
		}catch(Exception e) {
		}
		return ret;
	}

	/**
	 * set custom state
	 */	
	public void setCustomState(String packageName, int customMode, String customPackageName){
		try {
		    mService.setCustomState(packageName, customMode, customPackageName);
		}
		catch(Exception e) {
		    e.printStackTrace();
		}
		return;
	}

	/**
	 * 通知 TV 当前状态
	 * @param tvState  代表设备当前状态的字段
	 */	
	public void notifyTvState(int tvState) {
		try {
		    mService.notifyTvState(tvState);
		    
		} catch(Exception e) {
		    e.printStackTrace();
		}
		return;
	}

	
	/**
	 * apk注册回调函数
	 * @param packageName  apk的包名
	 * @param cb  设置回调函数。
	 */
	public void registerCallback(String packageName, IConnTechCallback cb) {
		Log.d(TAG, "registerCallback-----------> packageName : " + packageName);
		try {
		    mService.registerCallback(packageName, cb);
		}catch(Exception e) {
		    e.printStackTrace();
		}
	}
	
	
	/**
	 * 	apk取消注册相应的回调函数
	 * 
	 * @param packageName   //apk包名
	 */
	public void unregisterCallback(String packageName) {
		Log.d(TAG, "unregisterCallback-----------> packageName  : " + packageName);
		try {
			mService.unregisterCallback(packageName);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 向应用发送自定义的协议格式数据 
	 * 
	 * @param data  byte[] 自定义协议数据
	 */
	public void sendDataToApplication(String packageName, byte[] data, int length) {
		Log.d(TAG, "sendData packageName : " + packageName + ", length : " + length);
		try {
			mService.sendDataToApplication(packageName, data, length);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
