/*
 * Builds the GET request for the all-page-contents endpoint and parses its JSON reply into a tree
 * of menus, each holding featured elements, each holding page content items. setData stores the
 * at_id before getUrl adds it along with language and session values; getPost returns null and the
 * priority is high. The nested response class fills its fields in parseFrom, choosing between two
 * parsers by isNewApi, and callers read getIsSuccess, the menu list, appTypeId and appTypeCode
 * afterwards. Both parsers walk the same tree but differ in where the elements array sits and in
 * which fields may be missing.
 */
package com.lenovo.client;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllPageContentRequest5  implements AmsRequest {  
	private String atId;
	private Context mContext;
	
	public AllPageContentRequest5(Context context){
		this.mContext = context;
	}
	/**
	 * 参数初始化
	 */
	public void setData(String atId) {
		this.atId = atId;
	}

	@Override
	public String getUrl() {
		String url;
		String path = "api/allpagecontents";
		// atId is concatenated as is, so without an earlier setData the query carries at_id=null.
		url = "http://ams.appstore.example/ams/"+path+"?l=" + PsDeviceInfo.getLanguage(mContext)+
				"&at_id=" + atId + "&pa="+ AppSession.getPa();

		return url;
	}

	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		return 0;
	}
	@Override
	public String getPriority(){
		return "high";
	}

	/**
	 * Holds one parse result; parseFrom appends to mMenus, so calling it twice on the same object
	 * collects the menus of both replies.
	 */
	public final static class AllPageContentResponse5 implements AmsResponse {
		private List<MenuItem5> mMenus ;
		private boolean mIsSuccess = false;
		private String appTypeId;
        private String appTypeCode;
		private String adJson = null;
		public Date getExpireDate() {
			return expireDate;
		}

		public String getAdJson() {
			return adJson;
		}

		public void setExpireDate(Date expireDate) {
			this.expireDate = expireDate;
		}

		// 过期时间默认为一天后
		private Date expireDate = new Date(System.currentTimeMillis() +(24*60)*(60*1000));
		/**
		 * Defaults to false, and with that value parseFrom runs parseOld.
		 */
		private boolean isNewApi = false;


		public AllPageContentResponse5(){
			mMenus = new ArrayList<>();
		}

		/** @return 返回结果了，如果成功返回True */
		public boolean getIsSuccess(){
			return mIsSuccess;
		}

		/**
		 * @return getMenuItem
		 */
		public MenuItem5 getItem(int index) {
			// Throws IndexOutOfBoundsException for any index outside 0 to getItemCount()-1.
			return mMenus.get(index);
		}

		/**@return GetMenuItemCount*/
		public int getItemCount() {
			return mMenus.size();
		}

		public List<MenuItem5> getItemList() {
			// Returns the internal list itself, so changes made by the caller show up in later
			// calls.
			return mMenus;
		}

		/**@return GetAppTypeId	**/
		public String getAppTypeId() {
			return appTypeId; 
		}
		public String getAppTypeCode() {
			return appTypeCode;
		}

		@Override
		public void parseFrom(byte[] response) {
			if(isNewApi)
				parseNew(response);
			else
				parseOld(response);
		}

		private void parseNew(byte[] response){			
			// A null or empty body marks failure and leaves every other field at its default.
			if(response == null || response.length == 0){
				mIsSuccess = false;
			}else{
				String sAllPageContents = new String(response);			
				// adJson is taken from the raw text before JSON parsing, so it is set even when
				// the parse below fails.
				adJson = ParseAdvertiseJson.getAdJson(sAllPageContents);
				
				Log.d("response","AllPageContentResponse5.JsonData="+sAllPageContents);
				try{
					JSONObject root = new JSONObject(sAllPageContents);
					// The number is stored as text; a missing key throws, and the whole parse then
					// counts as failed.
					appTypeId = String.valueOf(root.getInt("appTypeId"));
                    appTypeCode = root.getString("appTypeCode");
					Log.i("response","root");
					JSONArray menus = root.getJSONArray("menus");	
					Log.i("response","menus");
					for (int i=0;i<menus.length();i++) {	
						// The cast requires each menus entry to be an object; anything else throws
						// ClassCastException, which the catch below treats as a failed parse.
						JSONObject m = (JSONObject)menus.get(i);
						JSONObject mm = m.getJSONObject("menu");
						Log.i("response","menu");
						MenuItem5 menu = new MenuItem5();
						menu.setCode(mm.getString("code"));
						// In this format iconPath and several content fields are optional, read
						// with optString and an empty default.
						menu.setIconPath(mm.optString("iconPath", ""));
						menu.setName(mm.getString("name"));
						menu.setDefaultMenu(mm.getInt("defaultMenu"));				
			
						if(mm.has("orderNum"))
							menu.setOrderNum(mm.getInt("orderNum"));
						Log.i("response","menu ok");
				
						List<Featured5> featureds = new ArrayList<Featured5>();
						Log.i("response","cccc " + mm.getString("elements"));
                        // Here elements is read from inside the menu object; getString gives the
                        // text null for a JSON null, and such a menu is skipped entirely rather
                        // than added with no elements.
                        if (mm.getString("elements") .equals( "null")){
                            Log.i("response","elements null");
                        } else{
                            JSONArray ee = mm.getJSONArray("elements");

                            for (int j=0;j<ee.length();j++) {
                                JSONObject e = (JSONObject)ee.get(j);
                                Featured5 ed = new  Featured5();
                                JSONObject feature = e.getJSONObject("element");
                                ed.setName(feature.getString("name"));

                                ed.setElementType(feature.getString("elementType"));
                                ed.setLayout(feature.getString("layout"));
                                ed.setCode(feature.getString("code"));
                                List<PageContent5> items = new ArrayList<PageContent5>();

                                JSONArray contents = e.getJSONArray("Contents");
                                for (int k=0;k<contents.length();k++) {
                                    JSONObject o = (JSONObject)contents.get(k);
                                    PageContent5 content = new PageContent5();
                                    content.setId(ToolKit.convertErrorData(o.getString("id")));
                                    content.setName(o.getString("name"));
                                    content.setEnName(o.optString("enName", ""));
                                    content.setAmsPageElementId(o.optString("amsPageElementId", ""));
                                    content.setAttribute(o.optString("attribute", ""));
                                    content.setAttributeType(ToolKit.convertErrorData(o.optString("attributeType", "")));
                                    content.setLayout(o.optString("layout"));
                                    content.setCode(o.getString("code"));
                                    content.sethBannerPath(o.getString("hBannerPath"));
                                    content.setvBannerPath(o.optString("vBannerPath", ""));
                                    content.setIconPath(o.optString("iconPath", ""));
                                    content.setItemType(o.optString("itemType", ""));
                                    content.setRemark(o.getString("remark"));
                                    content.setTargetUrl(o.getString("targetUrl"));
                                    // Each content item carries the reply-level appTypeCode, which
                                    // is why appTypeCode has to be parsed before the menus.
                                    content.setAppTypeCode(appTypeCode);

                                    items.add(content);
                                }
                                ed.setContents(items);
                                featureds.add(ed);
                            }

					
                            menu.setFeaturdList(featureds);
                            mMenus.add(menu);
                        }
				    }
					// Any JSONException or cast failure jumps to the catch, where success becomes
					// false, but menus added before the failure stay in mMenus.
					mIsSuccess = true;

				}catch(Exception e){
					Log.d("response","AllPageContentResponse5 error"+e.getMessage());
					mIsSuccess = false;
				}
			}
		
				
		}
		/**
		 * Older layout: every content field is required through getString, so one missing key
		 * fails the whole reply.
		 */
		private void parseOld(byte[] response){
			
			
			if(response == null || response.length == 0){
				mIsSuccess = false;
			}else{
				String sAllPageContents = new String(response);			
				adJson = ParseAdvertiseJson.getAdJson(sAllPageContents);
				
				Log.d("response","AllPageContentResponse5.JsonData="+sAllPageContents);
				try{
					JSONObject root = new JSONObject(sAllPageContents);
					appTypeId = String.valueOf(root.getInt("appTypeId"));
                    appTypeCode = root.getString("appTypeCode");
					Log.i("response","root");
					JSONArray menus = root.getJSONArray("menus");	
					Log.i("response","menus");
					for (int i=0;i<menus.length();i++) {	
						JSONObject m = (JSONObject)menus.get(i);
						JSONObject mm = m.getJSONObject("menu");
						Log.i("response","menu");
						MenuItem5 menu = new MenuItem5();
						menu.setCode(mm.getString("code"));
						menu.setIconPath(mm.getString("iconPath"));
						menu.setName(mm.getString("name"));
						menu.setDefaultMenu(mm.getInt("defaultMenu"));				
			
						if(mm.has("orderNum"))
							menu.setOrderNum(mm.getInt("orderNum"));
						Log.i("response","menu ok");
				
						List<Featured5> featureds = new ArrayList<Featured5>();
						Log.i("response","cccc " + m.getString("elements"));
						// Unlike parseNew, elements is read from the outer wrapper m beside the
						// menu object; a null value likewise skips the menu.
						if (m.getString("elements") .equals( "null")){
							Log.i("response","elements null");
						} else{
							JSONArray ee = m.getJSONArray("elements");
							for (int j=0;j<ee.length();j++) {
								JSONObject e = (JSONObject)ee.get(j);
								Featured5 ed = new  Featured5();
								JSONObject feature = e.getJSONObject("element");
								ed.setName(feature.getString("name"));
								ed.setElementType(feature.getString("elementType"));
								ed.setLayout(feature.getString("layout"));
								ed.setCode(feature.getString("code"));
								List<PageContent5> items = new ArrayList<PageContent5>();
						
								JSONArray contents = e.getJSONArray("Contents");
									for (int k=0;k<contents.length();k++) {
										JSONObject o = (JSONObject)contents.get(k);
										PageContent5 content = new PageContent5();
										content.setId(ToolKit.convertErrorData(o.getString("id")));
										content.setName(o.getString("name"));
										content.setEnName(o.getString("enName"));
										content.setAmsPageElementId(o.getString("amsPageElementId"));
										content.setAttribute(o.getString("attribute"));
										content.setAttributeType(ToolKit.convertErrorData(o.getString("attributeType")));
										content.setLayout(o.getString("layout"));
										content.setCode(o.getString("code"));
										content.sethBannerPath(o.getString("hBannerPath"));
										content.setvBannerPath(o.getString("vBannerPath"));	
										content.setIconPath(o.getString("iconPath"));
										content.setItemType(o.getString("itemType"));
										content.setRemark(o.getString("remark"));	
										content.setTargetUrl(o.getString("targetUrl"));	
										content.setAppTypeCode(appTypeCode);
										items.add(content);
									}
								ed.setContents(items);
								featureds.add(ed);
						}
					
						menu.setFeaturdList(featureds);
						mMenus.add(menu);
					}
				}
				mIsSuccess = true;

				}catch(Exception e){
					Log.d("response","AllPageContentResponse5 error"+e.getMessage());
					mIsSuccess = false;
				}
			}
		
				
		}
	}
}
