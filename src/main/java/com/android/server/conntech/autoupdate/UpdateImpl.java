/*
 * Holds one update package's metadata parsed from a JSON object with fixed key names, and derives
 * a local APK file name for it. The constructor fills every text field with "none" and leaves the
 * init flag false. parseJSONObject overwrites the fields and sets the flag only after every key
 * has been read. getFileName builds the name lazily from the name field or the URL and caches it
 * in fileName, which setFileName can replace.
 */
package com.android.server.conntech.autoupdate;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.android.server.conntech.autoupdate.framework.IUpdateObject;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UpdateObject for update
 */
public class UpdateImpl implements IUpdateObject {
	/**
	 * Base name used by getFileName when the URL cannot be cut; ".apk" is then appended to it.
	 */
	public static final String DEFAULT_FILENAME = "defalut";
	private long updateID;// 升级包ID
	private int version;// int 比较升级版本 vercode
	private String name;// 比较升级版本
	private String appName;// APK 应用名
	private String appSize;// APK 应用大小
	private String displayVersion;// 显示版本 vername
	private String summary;
	private String device;// 适用设备
	private String pruduct;// 适用产品
	private String screenshot;
	private String url;// 升级包下载服务器URL
	private int needDialog;
	/**
	 * Cached result of getFileName; while it is null or empty, the next call recomputes it.
	 */
	private String fileName;
	private String fileDir;

	@Override
	public String getName() {
		return name;
	}

	public long getUpdateID() {
		return updateID;
	}

	public void setUpdateID(long updateID) {
		this.updateID = updateID;
	}

	@Override
	public String getAppName() {
		return appName;
	}

	@Override
	public String getAppSize() {
		return appSize;
	}

	@Override
	public String getDisplayVersion() {
		return displayVersion;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public String getDevice() {
		return device;
	}

	@Override
	public String getPruduct() {
		return pruduct;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public String getScreenshot() {
		return screenshot;
	}

	@Override
	public String getUrl() {
		return url;
	}
	
	@Override
	public int getNeedDialog() {
		return needDialog;
	}

	/**
	 * initial state
	 */
	private boolean isInit;

	/*
	 * init
	 */
	public UpdateImpl(){
		this.name = "none";
		this.appName = "none";
		this.appSize = "none";
		this.displayVersion = "none";
		this.summary = "none";
		this.device = "none";
		this.pruduct = "none";
		this.screenshot = "none";
		this.setUrl("none");
		this.isInit = false;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
	
	@Override
	public boolean isInitial() {
		return this.isInit;
	}

	@Override
	public void parseJSONObject(JSONObject jsonObjct) {
		// A null object leaves all fields and the init flag unchanged.
		if(jsonObjct != null){
			try {
				// Keys are read in this order, so a missing or mistyped key stops the run there:
				// fields before it keep their new values, later ones keep their old values, and
				// setInit(true) is skipped.
				version = jsonObjct.getInt("version");
				name = jsonObjct.getString("name");
				appName = jsonObjct.getString("appName");
				appSize = jsonObjct.getString("appSize");
				displayVersion = jsonObjct.getString("displayVersion");
				summary = jsonObjct.getString("summary");
				device = jsonObjct.getString("device");
				pruduct = jsonObjct.getString("pruduct");
				screenshot = jsonObjct.getString("screenshot");
				setUrl(jsonObjct.getString("url"));
				needDialog = jsonObjct.getInt("needDialog");
				setInit(true);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	public String getFileName(){
    	// The constructor sets name to "none", so the URL branch runs only when parsing stored an
    	// empty name.
    	if(TextUtils.isEmpty(fileName)){
    		if(!TextUtils.isEmpty(name)) {
    			fileName = name;
    		}else {
    			try {
					fileName = getUrl().substring(getUrl().lastIndexOf("/")+1, getUrl().length());
					int index = fileName.indexOf("?");
					// The query is cut only when "?" is not the first character, so "app.apk?v=2"
					// becomes "app.apk".
					if(index > 0) {
						fileName = fileName.substring(0, index);
					}
				} catch (Exception e) {
					fileName = DEFAULT_FILENAME;
					e.printStackTrace();
				}
    		}
    		
        	// The suffix is added only when absent, e.g. "none" becomes "none.apk" while "app.apk"
        	// stays as is.
        	if(!fileName.endsWith(".apk")){
        		fileName += ".apk";
        	}
    	}
    	Log.i("dialog", "fileName is "+fileName);
    	return fileName;
    }
    
    public void renameFile(String path, String oldname, String newname) {   
        // The rename happens only when the names differ, path/oldname exists and path/newname does
        // not; otherwise a message is printed or, if the old file is absent, nothing happens.
        if (!oldname.equals(newname)) {// 新的文件名和以前文件名不同时,才有必要进行重命名   
            File oldfile = new File(path + "/" + oldname);   
            File newfile = new File(path + "/" + newname);   
            if (oldfile.exists()) {// 若在该目录下已经有一个文件和新文件名相同，则不允许重命名   
                if (newfile.exists()) {
                    System.out.println(newname + "已经存在！");    
                }else {    
                    oldfile.renameTo(newfile);   
                }   
                
            }   
        } else {   
            System.out.println("新文件名和旧文件名相同...");   
        }   
    }  

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public void setUrl(String url) {
		this.url = url;
	}  

    
}
