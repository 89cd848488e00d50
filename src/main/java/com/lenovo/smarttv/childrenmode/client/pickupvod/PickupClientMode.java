/*
 * Holds the values parsed from a decoded pickup record (flag, index URL, current version), plus
 * the fetched JSON and whether an update happened. The handler fills jsonStr and isUpdated after
 * construction. mServer and sServer stay null unless their setters are called.
 */
package com.lenovo.smarttv.childrenmode.client.pickupvod;

import java.io.Serializable;

public class PickupClientMode implements Serializable {	
	private static final long serialVersionUID = 3364227967200399502L;
	/*if isUpdated, fetched from indexUrl*/
	private String jsonStr; 
	private boolean isUpdated = false;
	
	private int flag;
	private String indexUrl;
	private String[] mServer;
	private String[] sServer;
	private String curVersion;

	/**
	 * Requires exactly three fields, in the order flag, index URL, version. Any other count
	 * throws. A non-numeric first field throws NumberFormatException from parseInt, so "1,u,v"
	 * gives flag 1, indexUrl "u" and curVersion "v".
	 */
	public PickupClientMode(String[] paras) throws Exception {
		if (paras.length != 3) {
			throw new Exception("Invaild paremeters!");
		}
		flag = Integer.parseInt(paras[0]);
		indexUrl = paras[1];
		curVersion = paras[2];
	}

	public String getJsonStr() {
		return jsonStr;
	}


	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getCurVersion() {
		return curVersion;
	}

	public void setCurVersion(String curVersion) {
		this.curVersion = curVersion;
	}

	public String getIndexUrl() {
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String[] getmServer() {
		return mServer;
	}

	public void setmServer(String[] mServer) {
		this.mServer = mServer;
	}

	public String[] getsServer() {
		return sServer;
	}

	public void setsServer(String[] sServer) {
		this.sServer = sServer;
	}


	public boolean isUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}


}
