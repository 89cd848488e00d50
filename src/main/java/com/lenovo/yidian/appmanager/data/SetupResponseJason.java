package com.lenovo.yidian.appmanager.data;

import java.util.List;

/**
 * 得到响应的Jason报文
 */
public class SetupResponseJason {

	/**
	 * Takes a list of AppTvInfo records and returns a String.
	 */
	public String getJason(List<AppTvInfo> lists) {
		return null;
	}
}
