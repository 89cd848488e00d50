/*
 * Declares the Bluetooth connection contract: a state query, the connection's input and output
 * streams, support and enable checks, device scanning with an explicit end, and connect and
 * disconnect.
 */
package com.android.server.conn;

import android.bluetooth.BluetoothDevice;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ConnectManager {
	
	int getState();

	InputStream getIn();
	
	OutputStream getOut();
	
	boolean checkBluetoothSupported();
	
	boolean checkBluetoothEnable();
	
	List<BluetoothDevice> scanBluetoothDevices();
	
	void endDeviceScan();
	
	void connect(BluetoothDevice device);
	
	void disconnect();
	
}
