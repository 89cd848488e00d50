package com.android.server.conn;

/**
 * module ids, one for each kind of command
 */
public class ModuleId {

    /**
     * unknown command
     */
    public static final int COMMAND_UNKNOWN = -1;
    /**
     * sensor command
     */
    public static final int COMMAND_SENSOR = 0;
    /**
     * key event command
     */
    public static final int COMMAND_KEYEVENT = 1;
    /**
     * touch event command
     */
    public static final int COMMAND_TOUCHEVENT = 2;
    /**
     * mouse command
     */
    public static final int COMMAND_MOUSE = 3;
    /**
     * vod command
     */
    public static final int COMMAND_VOD = 4;
    /**
     * volume command
     */
    public static final int COMMAND_VOLUME = 5;
    /**
     * common command
     */
    public static final int COMMAND_COMMON = 6;
    /**
     * tv state command
     */
    public static final int COMMAND_TV_STATE = 7;
    /**
     * tv state notify command
     */
    public static final int COMMAND_TV_STATE_NOTIFY = 8;
    /**
     * client state command
     */
    public static final int COMMAND_CLIENT_STATE = 9;
    /**
     * 4s ime command
     */
    public static final int COMMAND_4S_IME = 10;
    /**
     * update command
     */
    public static final int COMMAND_UPDATE = 11;
    /**
     * get TV content ID
     */
    public static final int COMMAND_TV_CONTENT_ID = 12;

    /**
     * data Command
     */
    public static final int COMMAND_DATA = 13;

    /**
     * app Command
     */
    public static final int COMMAND_APP = 14;

}
