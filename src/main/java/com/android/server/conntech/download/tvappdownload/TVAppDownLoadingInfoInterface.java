/*
 * Status callbacks for one download, each keyed by the id DownloadHelper assigned; DownloadHelper
 * implements them by posting a status code to its UI handler.
 */
package com.android.server.conntech.download.tvappdownload;

public interface TVAppDownLoadingInfoInterface {
	
	 void startDownload(long downloadinfoId);
	 void startSetUp(long downloadinfoId);
	 void completeDownload(long downloadinfoId);
	 void downLoading(long downloadinfoId,int progress);
	 void downloadFail(long downloadinfoId);
	 void setUpFail(long downloadinfoId);
	 void setUpSuccess(long downloadinfoId);
	 void sdcardFail(long downloadinfoId);
}
