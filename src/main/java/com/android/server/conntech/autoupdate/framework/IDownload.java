/*
 * Callbacks for a download: string arguments at the start, integer progress updates, and a success
 * flag at the end.
 */
package com.android.server.conntech.autoupdate.framework;

public interface IDownload{
		public void onPreDownload(String... params);
		public void onPostDownload(boolean success);
		public void onUpdateDownload(Integer... progress);
		
}
