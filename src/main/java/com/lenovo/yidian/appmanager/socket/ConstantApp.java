/*
 * Constants for the app socket protocol: the listening port, the get and set command words, and
 * the string keys used for handler messages.
 */
package com.lenovo.yidian.appmanager.socket;

public class ConstantApp {
	/**
	 * 监听端口
	 */
	public static final int APPSOCKETPORT = 8181;
	/**
	 * 获取
	 */
	public static final String APPSOCKETGET = "get";
	/**
	 * 设置
	 */
	public static final String APPSOCKETSET = "set";
	/**
	 * 装载key
	 */
	public static final String APPHANDLERINFOKEY = "packageinfo";
	/**
	 * 安装成功
	 */
	public static final String SETUPSUCCESSKEY = "setupsuccess";
	/**
	 * 卸载成功
	 */
	public static final String UNINSTALLSUCCESSKEY = "uninstallsuccesskey";
}
