/*
 * Shows a one-time floating upgrade prompt as a window added straight to the window manager,
 * inflated from upgrade_dialog with three buttons. The OK button removes the window and posts the
 * installOnce message to the application's main handler 200 ms later; cancel only removes it;
 * close-forever calls DownLoadUIHandler.writeData first and then removes it. The static isFirst
 * flag is shared by every instance, so once one prompt has been built, later calls do nothing.
 */
package com.android.server.conntech.utils;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.server.conntech.R;
import com.android.server.conntech.config.NeedApp;
import com.android.server.conntech.download.tvappdownload.DownLoadUIHandler;
import com.android.server.conntech.download.YiDianServerApplication;

public class DialogUtils {
	public static boolean isFirst = true;

	public void buildDialog(final Context mContext,final NeedApp needApp) {
		if (isFirst) {
			isFirst = false;

			// 获得窗口管理服务
			WindowManager wm = (WindowManager) mContext
					.getSystemService("window");
			LayoutInflater inflater = (LayoutInflater) mContext
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

			// TYPE_PHONE draws the view as a system overlay above normal activity windows.
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

			wmParams.format = 1;
			Log.i("dialog", "<<<<add window>>>");

			// FLAG_NOT_TOUCH_MODAL lets touches outside the 1000x600 window go to the windows
			// behind it.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			wmParams.width = 1000;
			wmParams.height = 600;
			wmParams.x = 0;
			wmParams.y = 0;

			// 把upgrade_dialog.xml作为浮动窗口显示的内容
			final RelativeLayout rl = (RelativeLayout) inflater.inflate(
					R.layout.upgrade_dialog, null);
			TextView title = (TextView) rl.findViewById(R.id.textView1);
			final Button btnok = (Button) rl.findViewById(R.id.ok);
			final Button btncancle = (Button) rl.findViewById(R.id.cancle);
			Button btncloseforever = (Button) rl
					.findViewById(R.id.closeforever);
			btnok.requestFocus();
			btnok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    closeUI(v);
					Message msg = new Message();
					msg.what = YiDianServerApplication.installOnce;
					YiDianServerApplication.getMainHandler().sendMessageDelayed(
							msg, 200);
				}
			});

			btncancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    closeUI(v);
				}
			});

			btncloseforever.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownLoadUIHandler.writeData(mContext);
                    closeUI(v);
				}
			});

			title.setText(R.string.app_dialog_text);
			wm.addView(rl, wmParams);
		}
	}

	/**
	 * Removes the root view of the clicked button, which is the inflated layout added in
	 * buildDialog, so any of the three buttons closes the same window.
	 */
	public void closeUI(View v){
        WindowManager wm = (WindowManager) v.getContext()
                .getSystemService("window");
        if (v.getRootView() != null) {
            wm.removeView(v.getRootView());
        }
    }
}
