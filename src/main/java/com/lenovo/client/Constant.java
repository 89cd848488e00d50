/*
 * Holds shared constants: server result codes, a channel value and the list type, category and
 * code for the home page's hot app list. HotAppRequest uses that last group to build its default
 * request.
 */
package com.lenovo.client;

public class Constant {

	/** Error message code */

	public final static class ResponseCode {
		public final static int SUCCESS = 200;
		public final static int TIMEOUT = -1;
		public final static int UNKONWN_ERROR = -2;
		public final static int NOT_EXIST = 801;
		public final static int IS_FRISEN = 802;
	}
	
	/**
	 * Same value as ResponseCode.NOT_EXIST.
	 */
	public final static int APP_NOT_EXIST = 801;
	
	public  final static String CHANNEL="88888";

	/** 首页热门app推荐的参数信息 */
	public final static class HotAppPams {
		public final static String LT = "top";
		public final static String CG = "root";
		public final static String CODE = "FEATURED_vapp_tv_arm";
	}

}
