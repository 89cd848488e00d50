/*
 * A singleton that accepts download requests, keeps the list of active DownloadInfos and relays
 * each download's callbacks to the UI handler. startDownload(DownloadInfo) rejects an app name
 * that is already listed, gives the download a random id, picks its storage directory and starts a
 * NeedApp download with this helper and that id. Each interface callback wraps the id and a status
 * code in a MsgObj and posts it to the handler 300 ms later. The handler looks the id up here and
 * removes finished entries through removeOnObject.
 */
package com.android.server.conntech.download.tvappdownload;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.android.server.conntech.autoupdate.UpdateImpl;
import com.android.server.conntech.config.NeedApp;
import com.android.server.conntech.download.FileUtils;
import com.lenovo.yidian.appmanager.data.APKUtils;
import com.lenovo.yidian.appmanager.data.AppManagerUtil;
import com.lenovo.yidian.appmanager.data.AppTvInfo;
import com.lenovo.yidian.appmanager.data.JsonUtils;
import com.lenovo.yidian.appmanager.socket.ConstantApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class DownloadHelper implements TVAppDownLoadingInfoInterface {
	
	/**
	 * This is the payload DownLoadUIHandler casts msg.obj to. progress is nonzero only when
	 * downLoading sets status 6.
	 */
	class MsgObj{
		
		public long diID;
		public int progress;
		public int status;
		
		MsgObj(long id,int status , int progress){
			diID = id;
			this.status = status;
			this.progress = progress;
		}
	}
	private static DownloadHelper  mDownloadHelper = null;
	/**
	 * Both fields are built by the first getInstance call with that call's context; later calls
	 * return them and ignore the context they pass.
	 */
	private static DownLoadUIHandler handler;
	private Context mContext;
	private List<DownloadInfo>	dInfos = new ArrayList<DownloadInfo>();
	
	private DownloadHelper(Context context){
			this.mContext= context;
	}
	
	public static synchronized DownloadHelper getInstance(Context context){
		if (mDownloadHelper==null) {
			mDownloadHelper = new DownloadHelper(context);
			handler = new DownLoadUIHandler(context);
		}
		return mDownloadHelper;
	}
	
	public void startDownload(DownloadInfo di) {
		if(addItem(di)){
			// Uses only the low 64 bits of a random UUID. findDownLoadInfoById returns the first
			// entry with a matching id.
			long diID = UUID.randomUUID().getLeastSignificantBits();
			di.setId(diID);//make a id
			// Changes fileDir only when SD storage can't be written and internal storage can;
			// otherwise it keeps the fileDir that di already had.
			getFilePath(di);
			
			UpdateImpl mUpdate = new UpdateImpl();
			mUpdate.setFileDir(di.getFileDir());
			mUpdate.setFileName(di.getFileName());
			mUpdate.setUrl(di.getDownloadUrl());
			// The callbacks must carry this same id, because the handler finds the DownloadInfo by
			// it.
			mUpdate.setUpdateID(di.getId());
			NeedApp needApp =  new NeedApp(mUpdate,true,this,di.getId());
			needApp.startDownload();
			
			Log.i("TvAppDownload", "start downLoad");
			
		}else{
			Log.i("TvAppDownload", "dulplicate add >>> return");
		}
	}
	
	@Override
	public void startDownload(long downloadinfoId){	
		
		makeMessage(new MsgObj(downloadinfoId,1,0));
	}
	
	@Override
	public void completeDownload(long downloadinfoId) {
		makeMessage(new MsgObj(downloadinfoId,4,0));

	}

	@Override
	public void downLoading(long downloadinfoId,int progress) {
		
		makeMessage(new MsgObj(downloadinfoId, 6, progress));
	}
	
	@Override
	public void downloadFail(long downloadinfoId) {
		makeMessage(new MsgObj(downloadinfoId,5,0));
	}

	@Override
	public void setUpFail(long downloadinfoId) {
		makeMessage(new MsgObj(downloadinfoId,7,0));
	}
	
	/**
	 * The lookup still succeeds here, because the handler's doFinish for code 8 runs at least 300
	 * ms later. The APK path is built as fileDir + "/" + fileName.
	 */
	@Override
	public void setUpSuccess(long downloadinfoId) {
		makeMessage(new MsgObj(downloadinfoId,8,0));
		DownloadInfo di = findDownLoadInfoById(downloadinfoId);
		sendmsgToPhone(di.getFileDir()+"/"+di.getFileName(), mContext);
	}
	
	private void makeMessage( MsgObj obj) {
		
		Message msg = new Message();
		msg.obj = obj;
		// Every message gets the same 300 ms delay, so their due times rise in posting order and
		// the handler sees the statuses in that order.
		handler.sendMessageDelayed(msg, 300);
	}

	public DownloadInfo findDownLoadInfoById(long downloadinfoId) {
		
		if (dInfos.size()>0) {
			for (int i = 0; i < dInfos.size(); i++) {
				if (downloadinfoId == dInfos.get(i).getId())
					return dInfos.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns the live list, not a copy; doFinish depends on this to remove entries.
	 */
	public List<DownloadInfo> getDownloadInfos(){
		
		return dInfos;
	}
	
	/**
	 * Removes every entry whose hashCode equals that of downloadInfo, not only the first one.
	 */
	public void removeOnObject(List<DownloadInfo> list, DownloadInfo downloadInfo) {
		
		Iterator<DownloadInfo> iterator = list.iterator();
		while (iterator.hasNext()) {
			DownloadInfo di = iterator.next();
			if (di.hashCode() == (downloadInfo.hashCode())) {
				iterator.remove();
				Log.i("TvAppDownload", "di remove <<< " + di.hashCode());
			}
		}
	}

	@Override
	public void startSetUp(long downloadinfoId) {
		makeMessage(new MsgObj(downloadinfoId,9,0));
	}
	
	/**
	 * Compares app names ignoring case, so "Foo" is rejected while "foo" is still listed, until
	 * doFinish removes it.
	 */
	private boolean addItem(DownloadInfo di){
		if (dInfos.size()>0) {
			for (int i = 0; i < dInfos.size(); i++) {
				if (di.getAppName().equalsIgnoreCase(dInfos.get(i).getAppName())) {
					return false;
				}
			}
		}
		dInfos.add(di);
		return true;
	}
	
	private void getFilePath(DownloadInfo di){
		
		if(!FileUtils.canWriteSD()){
			Log.i("TvAppDownload", "try write data into emmc");
			if (FileUtils.canWriteEMMC()) {
				di.setFileDir(mContext.getCacheDir().getAbsolutePath());
				Log.i("TvAppDownload", "write data into emmc path is " + mContext.getFilesDir().getAbsolutePath());
			}
		}
	}
	
	@Override
	public void sdcardFail(long downloadinfoId) {
		makeMessage(new MsgObj(downloadinfoId,10,0));
	}

	/**
	 * Reads the APK's details before deleting the file, since apkInfo needs the file. It then
	 * sends the JSON with the setup-success key.
	 */
	private void sendmsgToPhone(String apkPath,Context mContext){
		AppTvInfo appTvinfo = new AppTvInfo();
		APKUtils.apkInfo(apkPath, mContext, appTvinfo);
		String jsonstr = JsonUtils.toJSON(appTvinfo);
		Log.i("TvAppDownload", "setup successfully and app info json is " + jsonstr);
		APKUtils.deleteApk(apkPath);
		AppManagerUtil.sendMessageToPhone(jsonstr, ConstantApp.SETUPSUCCESSKEY);
	}

}
