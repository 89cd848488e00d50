/*
 * Shows one small floating window that reports the state of an app download, and rewrites its text
 * as that state changes. startUI inflates the layout, adds it to the window manager and returns
 * its root view. The caller keeps that view and passes it back to the status methods and to
 * closeUI, which removes it. Each status method sets textView1 to the current DownloadInfo's app
 * name followed by a status string, and updateDownLoaddi changes which DownloadInfo is shown.
 * startUI must run first, because the other methods read mContext, which only startUI sets.
 */
package com.android.server.conntech.download.tvappdownload;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.server.conntech.R;

public class DownLoadUI {

	private Context mContext;
	private static final int DELAYMILLIS = 120000; //2m ,  120000
	private DownloadInfo di ;

	public DownLoadUI(DownloadInfo di){
		this.di = di;
	}

	/**
	 * Saves the context for the later text updates. The returned view is the only handle to the
	 * window, so the caller must keep it to update or remove it.
	 */
	public RelativeLayout startUI(Context context)
	{this.mContext = context;
		Message msg = new Message();
		WindowManager mWindowManager =
			(WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		LayoutInflater inflater =(LayoutInflater)context.getApplicationContext().getSystemService
			(Context.LAYOUT_INFLATER_SERVICE);

		// floating overlay window at a fixed position, not taking focus
		final WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
		mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mWmParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the 480x150 box reach the windows behind it.
		mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mWmParams.width = 480;
		mWmParams.height = 150;
		mWmParams.x=800;
		mWmParams.y=400;

		// Inflating with a null root means the layout's own root params are not used; the window's
		// size and place come from mWmParams alone.
		RelativeLayout mUpgrade = (RelativeLayout)inflater.inflate(R.layout.notify_upgrade,null);

		TextView title = (TextView) mUpgrade.findViewById(R.id.textView1);
		title.setText(di.getAppName() + mContext.getResources().getString(R.string.startdownload));
		mWindowManager.addView(mUpgrade, mWmParams);  // addView on WindowManager takes the view and its layout params
		return mUpgrade;
	}

	/**
	 * Does nothing when parentView is null or has no textView1. This happens when progress arrives
	 * before startUI has built the window.
	 */
	public void updateUI(int progress , RelativeLayout parentView){
		if (parentView!=null) {
			TextView title = (TextView) parentView.findViewById(R.id.textView1);
			if (title!=null) {
				title.setText(di.getAppName() + mContext.getResources().getString(R.string.startdownload));
				TextView pb = (TextView) parentView.findViewById(R.id.progressNum);
				// The progress is written as plain decimal text, so 42 becomes "42".
				pb.setText(""+progress);
			}
		}
	}

	/**
	 * DownLoadUIHandler calls this when setup starts (status 9), not when the download ends.
	 */
	public void completeUI(RelativeLayout parentView){
		if (parentView!=null) {
			TextView tx = (TextView) parentView.findViewById(R.id.textView1);
			tx.setText(di.getAppName() + mContext.getResources().getString(R.string.completed));
		}
	}

	public void setupCompleted(RelativeLayout parentView){
		if (parentView!=null) {
			TextView title = (TextView) parentView.findViewById(R.id.textView1);
			title.setText(di.getAppName() + mContext.getResources().getString(R.string.setup_completed));
		}
	}

	public void setupFail(RelativeLayout parentView){
		if (parentView!=null) {
			TextView title = (TextView) parentView.findViewById(R.id.textView1);
			title.setText(di.getAppName() + mContext.getResources().getString(R.string.setup_fail));
		}
	}

	/**
	 * Uses the same application-context window manager that startUI added the view to.
	 */
	public void closeUI(Context context, RelativeLayout parentView){
		if (parentView!=null) {
			WindowManager mWindowManager =
				(WindowManager) context.getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);
			mWindowManager.removeView(parentView);
		}

	}

	public void updateDownLoaddi(DownloadInfo di){
		this.di = di;
	}

	/**
	 * parentView must be non-null; only the text is guarded.
	 */
	public void updateStartUI(RelativeLayout parentView){

		TextView title = (TextView) parentView.findViewById(R.id.textView1);
		if (title!=null && di !=null) {
			title.setText(di.getAppName() + mContext.getResources().getString(R.string.startdownload));
		}else{
			Log.i("TvAppDownload", "update info is null>> UI return" );
		}
	}
}
