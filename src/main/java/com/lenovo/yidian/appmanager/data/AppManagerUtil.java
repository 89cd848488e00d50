package com.lenovo.yidian.appmanager.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.android.ser.ConnTechService;

public class AppManagerUtil {
	/** Not one of StateMachineHandler's connection messages, so only its data bundle is read. */
	private static final int MSG_APP_MANAGER = 100;

	/** Starts the package's launcher activity; false when it has none. */
	public static boolean doStartApplicationWithPackageName(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Log.i("AppSocket", "no launcher activity for " + packageName);
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Hands data to the state machine under key ("setupsuccess" or "uninstallsuccesskey"), which
	 * writes it to the phone on the app-manager socket.
	 */
	public static void sendMessageToPhone(String data, String key) {
		if (ConnTechService.mStateHandler == null || data == null) {
			Log.i("AppSocket", "nothing sent to the phone for " + key);
			return;
		}
		Message msg = ConnTechService.mStateHandler.obtainMessage(MSG_APP_MANAGER);
		Bundle bundle = new Bundle();
		bundle.putString(key, data);
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
