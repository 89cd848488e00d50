/*
 * Fetches an encoded task record for a given type from the first server in a fixed list that
 * answers, then turns it into a PickupClientMode. The record is Base64-decoded and split on commas
 * into the three fields that PickupClientMode needs. If the caller's version string equals the
 * decoded current version, the mode is only marked not updated. Otherwise the JSON at the decoded
 * index URL is downloaded and stored on the mode. main runs one such check for type 1.
 */
package com.lenovo.smarttv.childrenmode.client.pickupvod;

import com.lenovo.smarttv.childrenmode.client.util.BASE64Decoder;
import com.lenovo.smarttv.childrenmode.client.util.NetTools;

public class PickupClientHandler {
	/** The servers to try, in turn; the system property pickup.servers (comma-separated) overrides them. */
	private final static String[] defaultServer = System.getProperty("pickup.servers", "203.0.113.1,"
			+ "203.0.113.2,203.0.113.3").split(",");

	/**
	 * Tries the servers in array order and stops at the first GET that succeeds. A failure is
	 * printed and skipped, and only the last server's exception is rethrown. split always yields
	 * at least one element, so the loop body runs at least once.
	 */
	private String getPickupClientTask(int type) throws Exception {
		String eContent = "";
		for (int i = 0; i < defaultServer.length; i++) {
			String url = "http://" + defaultServer[i]
					+ "/uploads/child/pickup/" + type + "/1";
			try {
				eContent = NetTools.doGet(url, "");
			} catch (Exception e) {
				e.printStackTrace();
				if (i == defaultServer.length - 1)
					throw e;
				continue;
			}
			break;
		}

		return eContent;
	}

	public PickupClientMode createPickupClientMode(int type, String curVer)
			throws Exception {
		String eContent = getPickupClientTask(type);
		// The decoded bytes become text in the platform default charset. Because String.split
		// drops trailing empty parts, a record like "1,u," yields only two fields and the
		// constructor rejects it.
		String[] paras = new String(new BASE64Decoder().decodeBuffer(eContent))
				.split(",");
		PickupClientMode pickupClientMode = new PickupClientMode(paras);
		// A null curVer throws NullPointerException here. A matching version skips the second
		// download.
		if (curVer.equals(pickupClientMode.getCurVersion())) {
			pickupClientMode.setIsUpdated(false);
		} else {
			String jsonStr = NetTools.doGet(pickupClientMode.getIndexUrl(), "");
			pickupClientMode.setJsonStr(jsonStr);
			pickupClientMode.setIsUpdated(true);
		}

		return pickupClientMode;
	}

	public static void main(String[] args) throws Exception {
		PickupClientHandler clientHandler = new PickupClientHandler();
		PickupClientMode pcm = clientHandler.createPickupClientMode(1,
				"20150304173058");
		System.out.println(pcm.isUpdated() + "," + pcm.getCurVersion() + ","
				+ pcm.getJsonStr());
	}
}
