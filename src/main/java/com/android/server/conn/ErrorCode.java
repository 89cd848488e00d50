/*
 * Defines integer status codes for command replies and TV connection results. Command codes OR a
 * low value into 0x1000000, so ERROR_RESPONSE_TIMEOUT is 0x1000002. CONNECT_TV is 0, so each
 * connection code equals its own low value.
 */
package com.android.server.conn;

public class ErrorCode {
    private static final int SEND_COMMAND = 0x1;
    private static final int CONNECT_TV = 0x0;

    /**
     * Base value for every command code below; a command code can be told apart from a connection
     * code by testing this bit.
     */
    public static final int ERROR_CREATE_SUCCESS = 0x1000000;
    public static final int ERROR_UNKNOWN = 0x1000000 | 0x1;
    public static final int ERROR_RESPONSE_TIMEOUT = 0x1000000 | 0x2;
    public static final int ERROR_DATA_CHECK_FAIL = 0x1000000 | 0x3;
    public static final int ERROR_NETWORK_DATA_TRANSFER_ERROR = 0x1000000 | 0x4;
    public static final int ERROR_AIDL_SERVICE_DISCONNECTED = 0x1000000 | 0x5;
    public static final int ERROR_RESPONSE_DATA_PARSRE_FAIL = 0x1000000 | 0x6;
    public static final int ERROR_SERVICE_BIND_FAIL = 0x1000000 | 0x7;
    public static final int ERROR_REGISTER_CALLBACK_FAIL = 0x1000000 | 0x8;
    public static final int ERROR_OPEN_APP_FAIL_UNSUPORT = 0x1000000 | 0x9;
    public static final int ERROR_OPEN_APP_FAIL_EXCEPTION = 0x1000000 | 0xa;
    public static final int ERROR_OPEN_APP_FAIL_DOWNLOADING = 0x1000000 | 0xb;
    /**
     * ORing with CONNECT_TV (0) leaves the value unchanged, so ERROR_CONNECT_TIMEOUT is just 3.
     */
    public static final int ERROR_CONNECT_SUCCESS = CONNECT_TV | 0x0;
    public static final int ERROR_CONNECT_EXCEPTION = CONNECT_TV | 0x1;
    public static final int ERROR_CONNECT_TV_OCCUPIED = CONNECT_TV | 0x2;
    public static final int ERROR_CONNECT_TIMEOUT = CONNECT_TV | 0x3;
    public static final int ERROR_WIFI_CLOSE = CONNECT_TV | 0x4;
    public static final int ERROR_CONNECT_TV_NO__ID = CONNECT_TV | 0x5;
    public static final int ERROR_CONNECT_TEMP_LOST = CONNECT_TV | 0x6;
    /**
     * Connect Status:user disconnect
     */
    public static final int ERROR_CONNECT_USER_DISCONNECT = CONNECT_TV | 0x7;

}
