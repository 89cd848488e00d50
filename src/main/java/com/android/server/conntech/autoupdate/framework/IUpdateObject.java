/*
 * Contract for one update entry: parseJSONObject fills it from a JSONObject, and the getters then
 * expose its fields, such as the URL, integer version, display version and size.
 */
package com.android.server.conntech.autoupdate.framework;

import org.json.JSONObject;

public interface IUpdateObject{
		public void parseJSONObject(JSONObject data);
		public String getName();
		public String getUrl();
		public int getVersion();
		public boolean isInitial();
		public String getDisplayVersion();
		public String getDevice();
		public String getSummary();
		public String getAppName();
		public String getPruduct();
		public String getAppSize();
		public String getScreenshot();
		public int getNeedDialog();
	}
