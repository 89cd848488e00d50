/*
 * Runs on the main looper and turns the status messages that DownloadHelper posts into changes to
 * one shared overlay window. Each message that carries a MsgObj is matched to its DownloadInfo,
 * the DownLoadUI is created on first use and pointed at it, and the status code picks the text.
 * Codes 5, 7, 8 and 10 end that download through doFinish. When no downloads remain, doFinish
 * posts -100 for 1.5 s later, which closes the window and drops the UI, so the next start builds a
 * fresh one. It also keeps a "close forever" flag in shared preferences.
 */
package com.android.server.conntech.download.tvappdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.server.conntech.R;
import com.android.server.conntech.applications.ManageApplications;
import com.android.server.conntech.download.YiDianServerApplication;

import java.util.List;

public class DownLoadUIHandler extends Handler{

	private static final String DIALOG_PREFS = "upgrade_dialog";
	private static final String KEY_CLOSE_FOREVER = "closeForever";
	private RelativeLayout rootView = null;
	private DownLoadUI downloadUI = null;
	private Context mContext;

	/**
	 * Binding to the main looper makes handleMessage run on the UI thread, which the window and
	 * view calls require.
	 */
	public DownLoadUIHandler(Context mcontext) {
		super(mcontext.getMainLooper());
		this.mContext = mcontext;
	}

	@Override
	public void handleMessage(Message msg) {	
		// doFinish posts -100 only while downloadUI is set.
		if (msg.what==-100) {
				downloadUI.closeUI(mContext, rootView);
				// With downloadUI null, the next MsgObj creates a new DownLoadUI and clears
				// rootView, so a later start (code 1) opens a new window.
				downloadUI = null;
		}
		// This is checked apart from the MsgObj path, so a message can trigger an install and a
		// status update in one pass.
		if (msg.what == YiDianServerApplication.installOnce) {
			ManageApplications.getInstance(mContext).installWaitingUpdate();
		}
		Object msgObj = msg.obj;
		if (msgObj!=null && (msgObj instanceof DownloadHelper.MsgObj)) {
			DownloadHelper.getInstance(mContext);
			DownloadHelper.MsgObj msgObjInstance = (DownloadHelper.MsgObj) msgObj;
			// Returns null once doFinish has removed this id from the shared list.
			DownloadInfo di = DownloadHelper.getInstance(mContext).findDownLoadInfoById(msgObjInstance.diID);
			if (downloadUI==null)
			{
				   downloadUI  = new DownLoadUI(di);
				   rootView = null;
			}
			downloadUI.updateDownLoaddi(di);
			// The codes match the ones DownloadHelper assigns in each callback.
			switch (msgObjInstance.status) {
			case 1: // start download
				// a close still pending from the last download would take this window away
				this.removeMessages(-100);
				if (rootView!=null) {
					downloadUI.updateStartUI(rootView);
				}else{
					RelativeLayout localRootView = downloadUI.startUI(mContext);
					rootView = localRootView;
					
				}
				Log.i("TvAppDownload", "..start download");
				break;
			case 6: // downloading
				if (downloadUI!=null) {					
					downloadUI.updateUI(msgObjInstance.progress,rootView);
					Log.i("TvAppDownload", "downloading  progerss is >>>" + msgObjInstance.progress);
				}
				
				break;
			// Only logs; the text changes to "completed" later, at code 9.
			case 4: // download complete
				Log.i("TvAppDownload", "..completed download");
				break;
			case 8: // setup complete
				if (downloadUI!=null) {					
					downloadUI.setupCompleted(rootView);
				}
				doFinish(di);
				break;
			case 7: // setup fail
				if (downloadUI!=null) {
					downloadUI.setupFail(rootView);
				}
				doFinish(di);
				break;
			case 5: // download fail
				if (downloadUI!=null) {
					downloadUI.setupFail(rootView);
				}
				doFinish(di);
				break;
			case 9: // start setup
				if (downloadUI!=null) {
					downloadUI.completeUI(rootView);
				}
				
				break; 
			case 10: // sdcard fail
				// Shows a short toast from the string resources, then ends the download like the
				// failure cases.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.check_sd_status), Toast.LENGTH_SHORT).show();;
				doFinish(di);
				break;
			}
		}
	
		
		super.handleMessage(msg);
	}
	
	/** How the upgrade dialog was closed: 1 after "close forever", else 0. */
	public static int getData(Context context) {
		return context.getSharedPreferences(DIALOG_PREFS, Context.MODE_PRIVATE).getInt(KEY_CLOSE_FOREVER, 0);
	}

	/** Records "close forever", so the upgrade dialog is not shown again. */
	public static void writeData(Context context) {
		context.getSharedPreferences(DIALOG_PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_CLOSE_FOREVER, 1).commit();
	}

	/**
	 * The list is DownloadHelper's own live list, so the removal changes its state. Example: with
	 * two downloads, the first to finish leaves size 1 and only logs; the second leaves size 0 and
	 * schedules the close.
	 */
	private void doFinish(DownloadInfo downloadInfo){
		List<DownloadInfo> list = DownloadHelper.getInstance(mContext).getDownloadInfos();
		DownloadHelper.getInstance(mContext).removeOnObject(list,downloadInfo);
		if (list.size()==0 && downloadUI!=null) {
			// p.s. remove it , and set to null; one close at a time, as it drops downloadUI
			this.removeMessages(-100);
			this.sendEmptyMessageDelayed(-100, 1500);
		}else{
			Log.i("TvAppDownload", "this not real close , list size is .>>>" + list.size());
		}
	}


}
