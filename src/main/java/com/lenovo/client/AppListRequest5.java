/*
 * Describes one page of an app list request and parses the JSON reply into Application objects.
 * The caller fills paging, list type, category and code with setData, and getUrl turns them into a
 * GET query. The nested response class is filled by parseFrom from the raw bytes. Callers then
 * read the success flag, the end-of-list flag, the total count and the parsed items.
 */
package com.lenovo.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 具体请求实现
 *
 */
public class AppListRequest5 implements AmsRequest {
	static public final class AppListResponse5 implements AmsResponse{
		private List<Application> mApplications;
		private boolean mIsFinish = false;
        private boolean mIsSuccess = false;
		/**
		 * Stays 0 unless the reply carries "allcount".
		 */
		private int allCount = 0;
		/**
		 * Starts at the epoch; parseFrom never changes it, so only setExpireDate does.
		 */
		private Date expireDate = new Date(0);

        public void setmApplications(List<Application> mApplications) {
            this.mApplications = mApplications;
        }
        
        public Date getExpireDate() {
			return expireDate;
		}

		public void setExpireDate(Date expireDate) {
			this.expireDate = expireDate;
		}
		
		public int getAllCount() {
			return allCount;
		}
		
		public void setAllCount(int allCount){
			this.allCount = allCount;
		}

		public boolean getIsSuccess() {
            return mIsSuccess;
        }
        public Application getApplicationItem(int i) {
            // Throws IndexOutOfBoundsException for i outside 0..count-1; returns null only while
            // no list has been parsed.
            return (mApplications != null) ? mApplications.get(i) : null;
        }
        public int getApplicationItemCount() {
            return (mApplications != null) ? mApplications.size() : 0;
        }
        public List<Application> getApplicationItemList() {
            return mApplications;
        }
        public boolean isFinish() {
            return mIsFinish;
        }
        public void setmIsFinish(boolean mIsFinish) {
            this.mIsFinish = mIsFinish;
        }
        public void setmIsSuccess(boolean mIsSuccess) {
			this.mIsSuccess = mIsSuccess;
		}
        /**
         * A reply whose datatype is not "applist" still counts as success but leaves mApplications
         * null, so the item count reads 0.
         */
        public void parseFrom(byte[] jsonData) {
            // Empty or null input marks failure and leaves every other field unchanged.
            if (jsonData == null || jsonData.length == 0) {
                mIsSuccess = false;
                return;
            }
            String sApps = new String(jsonData);
            Log.d("response", "AppListResponse5.JsonData=" + sApps );
            try {

                JSONObject jAppsList = new JSONObject(sApps);
                // getString throws if "datatype" is absent, which sends control to the catch and
                // marks failure.
                String sType = jAppsList.getString("datatype");
				// Finished only when "endpage" is present and equals 0: endpage 0 gives true,
				// endpage 1 gives false, and a missing key gives false.
				mIsFinish = jAppsList.has("endpage") ? (jAppsList.getInt("endpage") == 0) : false;
				Log.d("AppStore3", "endpage = " + mIsFinish);
				
				if(jAppsList.has("allcount")) {
					allCount = jAppsList.getInt("allcount");
				}
				
				if (sType.equals("applist")) {
                    // A fresh list per parse, so calling parseFrom twice does not merge pages.
                    mApplications = new ArrayList<Application>();
                    JSONArray jsonArray = jAppsList.getJSONArray("datalist");
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jSinglApp = jsonArray.getJSONObject(i);
                            Application application = new Application();
                            // Each of these keys is required: one missing key in any item throws,
                            // and the whole page fails with no items kept.
                            application.setAverageStar(jSinglApp.getString("averageStar"));
                            application.setDeveloperId(jSinglApp.getString("developerId"));
                            application.setDeveloperName(jSinglApp.getString("developerName"));
                            application.setDiscount(jSinglApp.getString("discount"));
                            application.setfState(jSinglApp.getString("fState"));
                            application.sethState(jSinglApp.getString("hState"));
                            application.setIconAddr(jSinglApp.getString("iconAddr"));
                            application.setIspay(jSinglApp.getString("ispay"));
                            application.setlState(jSinglApp.getString("lState"));
                            application.setName(jSinglApp.getString("name"));
                            application.setPackageName(jSinglApp.getString("packageName"));
                            application.setPrice(jSinglApp.getString("price"));
                            application.setPublishDate(jSinglApp.getString("publishDate"));
                            application.setSize(jSinglApp.getString("size"));
                            application.setVersion(jSinglApp.getString("version"));
                            application.setVersioncode(jSinglApp.getString("versioncode"));
                            application.setvState(jSinglApp.getString("vState"));
                            application.setApptype(jSinglApp.getString("apptype"));
                            // The optional keys keep the Application's own defaults when they are
                            // absent.
                            if(jSinglApp.has("shortDesc")) {
                                application.setShortDesc(jSinglApp.getString("shortDesc"));
                            }    
                            if(jSinglApp.has("downloadCount")) {
                                application.setDownloadCount(jSinglApp.getString("downloadCount"));
                            }
                            if(jSinglApp.has("definition")) {
                                String defi = jSinglApp.getString("definition");
                                // Whitespace-only definitions are dropped as well as null or empty
                                // ones.
                                if(!TextUtils.isEmpty(defi) && defi.trim().length()>0) {
                                	application.setDefinition(defi);
                                	 Log.i("response","AppListResponse5.definition=" + application.getName() );
                                }
                               
                            }
                            
                            mApplications.add(application);
                        }
                    }

                }
				// Reached only when no JSONException was thrown above, whatever the datatype was.
				mIsSuccess = true;

            } catch (JSONException e) {
                mIsSuccess = false;
            }
        }
	}

    private int mStartIndex;
    private int mCount;
    private String mListType;
    private String mCode;
    private String mCategory;
    private Context mContext;

    public AppListRequest5(Context context) {
        mContext = context;
    }

    /**
     * Argument order puts category before code, unlike the field order.
     */
    public void setData(int startIndex, int count, String listType, String category, String code) {
        mStartIndex = startIndex;
        mCount = count;
        mListType = listType;
        mCode = code;
        mCategory = category;

    }

    @Override
    public String getUrl() {
    	//l=:language,lt=:listType,cg=:category
        String api = "api/applist";
        // Values are concatenated without URL encoding, so listType, category and code must
        // already be query-safe.
        String url = "http://appstore.example/ams/" + api + "?"
                + "l=" + PsDeviceInfo.getLanguage(mContext)
                + "&si=" + mStartIndex
                + "&c=" + mCount
                + "&lt=" + mListType
                + "&cg=" + mCategory
                + "&code=" + mCode
                + "&pa=" + AppSession.getPa();

        return url;
    }

    @Override
    public String getPost() {
        // No body is sent, which fits the GET mode below.
        return null;
    }

    @Override
    public int getHttpMode() {
        // 0 is Volley's GET method; BaseRequest builds a JSON body only for mode 1.
        return 0;
    }

    @Override
    public String getPriority() {
        return "high";
    }

}
