/*
 * Static constants shared by the connection code. The receiver compares the top byte of each
 * packet id with the CALLID values, posts MSG_ConnException as a Handler message code, sizes its
 * reads with SUB_PACKAGE_SIZE, and counts one-second heartbeat steps up to
 * HEARTBEAT_RECEIVE_INTERVAL_TIME. The string groups name message types, the keys of fields in
 * text messages with their priority values, and broadcast actions.
 */
package com.android.server.conn;

/**
 * use for distinguish Constant of Bluetooth, WiFi, IR, etc.
 */
public class ConnTeckConstant {

	/**
	 * Call ids carried in the top byte of a packet id. DataPackageReceiver takes pid >> 24, so pid
	 * 0x05000000 gives 5 and clears both receive buffers, while 2 marks a heartbeat that is read
	 * and dropped.
	 */
	public static final int CALLID_DISCONNECT     = 1;
	public static final int CALLID_HEARTBEAT     = 2;
	public static final int CALLID_NOTIFICATION     = 3;
	public static final int CALLID_STATECHANGE   = 4;
	public static final int CALLID_CLEAR_BUFFER   = 5;
	
	public static final int CALLID_NORMALSTART= 10;
	
	public static final int State_idle = 0;
	public static final int State_Connected = 1;
	public static final int State_Waiting = 2;
	
	//Message for any service implementation to use
	public static final int MSG_Connect   = 0;
	/**
	 * Handler message codes used as Message.what; DataPackageReceiver posts MSG_ConnException with
	 * the socket's remote InetAddress in obj when a read fails or the heartbeat window passes with
	 * no packet.
	 */
	public static final int MSG_Disconnect   = 1;
	public static final int MSG_ConnException= 2;
	public static final int MSG_Reconnect= 3;
	public static final int MSG_WaitTimeOut= 4;
	public static final int MSG_ConnCtl= 5;
	public static final int MSG_ConnData= 6;
	
	//Constant
	public static final int WAITTASK_TIMEOUT = 3000;

	/**
	 * state of Bluetooth Gamepad Service 
	 */
	public static final int THREAD_RUN = 0;
	public static final int THREAD_PAUSE = 1;
	public static final int THREAD_STOP = 2;

	// state of new connection
	public static final int NEW_CONNECT_NORMAL = 0;
	public static final int NEW_CONNECT_RECONNECT = 1;
	public static final int NEW_CONNECT_OCCUPY = 2;

	// time period between sending two heartbeat package, second
	public static final int HEARTBEAT_SEND_INTERVAL_TIME = 3;
	// time period between receiving two heartbeat package, second
	public static final int HEARTBEAT_RECEIVE_INTERVAL_TIME = 6;
	// time length of waiting for TV's response
	public static final int APK_PAD_IP_TIMEOUT = 2 * 60 * 60 * 1000;
	public static final int TCP_SERVER_PORT = 30001;
	public static final int SEARCH_SERVER_PORT = 5001;
	/**
	 * Payload bytes per sub package. A body of at least this many bytes is split: each sub package
	 * with index below brotherCount carries 1400 bytes, and the last one, where index equals
	 * brotherCount, carries size - brotherCount * 1400, so size 3000 with brotherCount 2 arrives
	 * as 1400, 1400 and 200.
	 */
	public static final int SUB_PACKAGE_SIZE = 1400;

	/**
	 * Flag values cast to byte so they fit a one-byte field.
	 */
	public static final byte FLAG_CLEAN = (byte) 0x01;
	public static final byte FLAG_NO_CALLBACK = (byte) 0x02;
	public static final byte FLAG_NORMAL = (byte) 0x03;

	/**
	 * Priority of TV to connect: 1~6
	 */
	public static final int DATA_HEADER_PRIORITY1 = 1;
	public static final int DATA_HEADER_PRIORITY2 = 2;
	public static final int DATA_HEADER_PRIORITY3 = 3;
	public static final int DATA_HEADER_PRIORITY4 = 4;
	public static final int DATA_HEADER_PRIORITY5 = 5;
	public static final int DATA_HEADER_PRIORITY6 = 6;

	public static final int MAX_SEND_BUFFER = 300;

	/**
	 * msg type
	 */
	public static final String MSGTYPE_IDENTIFICATION_HEAD = "LENOVO";
	public static final String MSGTYPE_SEARCH_TV_REQUEST = "REQUEST";

	public static final String MSGTYPE_SEARCH_TV_RESPONSE = "RESPONSE";
	
	public static final String MSGTYPE_SEARCH_TV_ONLINE_ADVERTISEMEMT = "ONLINE_ADVERTISEMEMT";

	public static final String MSGTYPE_CONNECT_TV_REQUEST = "CONNECT_REQUEST";

	public static final String MSGTYPE_CONNECT_TV_RESPONSE = "CONNECT_RESPONSE";

	/**
	 * keyword of msg type
	 */
	public static final String KEY_MSGTYPE = "TYPE";
	public static final String KEY_TV_IP = "IP";
	public static final String KEY_TV_EXPECT_IP = "EXPECT_IP";
	public static final String KEY_TV_VERSION = "VERSION";
	public static final String KEY_TV_MODEL = "MODEL";
	public static final String KEY_TV_ID = "ID";
	public static final String KEY_TV_MIN_PAD_VERSION = "MIN_PAD_VERSION";
	public static final String KEY_TV_PRIORITY = "PRIORITY";
	public static final String KEY_TV_DEVICE_NAME = "DEVICE_NAME";
	public static final String KEY_TV_EXTRAS = "EXTRAS";

	/**
	 * value of MSG_PRIORITY
	 */
	public static final String MSG_PRIORITY_DEFAULT_DEVICE = "DEFAULT_DEVICE";
	public static final String MSG_PRIORITY_NORMAL = "NORMAL";
	public static final String MSG_PRIORITY_WAIT4U = "WAIT4U";

	
	
	/**
	 * Socket.Length
	 */
	public static final int SCANMESSAGE_MAX_LENGTH = 1024;
	
	/** 
	 * Waiting for the response message from the device
	 */
	public static final int SEARCH_RECV_TIMEOUT = 3000;
	
	/**
	 * broadcast type of the Bluetooth Gamepad Service
	 */
	public static final String BROADCAST_DEVICE_SCAN_FOUND         = "com.lenovo.bluetooth_gamepad.service.device_scan_found";
    
    public static final String BROADCAST_DEVICE_SCAN_FINISHED            = "com.lenovo.bluetooth_gamepad.service.device_scan_finished";
    
    public static final String BROADCAST_DEVICE_CONNECT_SUCCESS         = "com.lenovo.bluetooth_gamepad.service.device_connect_success";
    
    public static final String BROADCAST_DEVICE_CONNECT_FAILED           = "com.lenovo.bluetooth_gamepad.service.device_connect_failed";
        
    public static final String BROADCAST_DEVICE_CONNECTED_LOST       = "com.lenovo.bluetooth_gamepad.service.device_connected_lost";
    
    public static final String BROADCAST_DEVICE_APK_SOURCE_IP           = "com.lenovo.bluetooth_gamepad.service.apk_source_ip"; 

    /**
     * BackupService  callback
     */
	public static final int Callback_CHECKCODE_ERROR               = 33;
	/**
	 * Callback codes 17 to 19 and 33 do not overlap the CALLID values 1 to 5 and 10.
	 */
	public static final int Callback_onError = 19;

	public static final int Callback_onRecvData                 = 17;
	public static final int Callback_onRecvFile                 = 18;

}
