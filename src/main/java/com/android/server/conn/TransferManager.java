/*
 * Contract for sending or clearing data packages addressed by module and action ids.
 */
package com.android.server.conn;

public interface TransferManager {
	void sendDataPackage(byte[] data, int moduleId, int actionId);
	void clearDataPackage(int moduleId, int actionId);
}
