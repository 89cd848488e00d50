package com.android.server.conntech.autoupdate;

/**
 * Plain holder with public fields. Every value, including verCode and forceUpdate ("1" or "0"), is
 * kept as a string.
 */
public class UpdateModel {
	/** 自定义,但不能出现以下关键字:ALL或CUSTOMER ,最大10个,多个逗号隔开 */
	public String custKey;
	/** 升级包文件名 */
	public String fileName;
	/** 版本号 */
	public String verCode;
	/** 渠道标识,多个逗号隔开或者写ALL */
	public String channelKey;
	/** 升级包大小 */
	public String size;
	/** 版本描述：
版本名称： 1.0.0.0.0
修改列表：
1 feature_01
2 feature_02
3 bugfix_01
4 bugfix_02
	 */
	public String updateDec;
	/** 版本名称 */
	public String verName;
	/** 1表示强制提示,0表示不强制提示 */
	public String forceUpdate;
	/** 升级包下载地址 */
	public String downUrl;
	/** 此版本的手机型号和分辨率 */
	public String res;
}
