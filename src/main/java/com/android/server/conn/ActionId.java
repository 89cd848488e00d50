/*
 * Action ids, one group per module, that the command classes put in mActionId. Groups reuse small
 * numbers, so APP_LAUNCH, VOLUME_CMD_GET_VOLUME and VOD_COMMAND_GETPOSITION are all 0x00, and an
 * id means something only together with its module id. Every value stays below 0x80, because
 * responses set that bit and getParserActionId masks it off with 0x7f.
 */
package com.android.server.conn;

/**
 * ConnTechCommand implements this interface, so its subclasses use these names unqualified, as in
 * case APP_LAUNCH.
 */
public interface ActionId {
    // data commands id
    public final static int DATA_CMD_SEND_DATA_REQUEST = 0x00;
    
    // unknown command id
    public final static int CMD_UNKNOWN = 0x00;

    // app commands id
    public final static int APP_DOWNLOAD = 0x03;
    /**
     * AppHandleCommand builds only launch (0x00) and download (0x03) commands, while its parser
     * accepts any id.
     */
    public final static int APP_INSTALL = 0x01;
    public final static int APP_LAUNCH = 0x00;
    public final static int APP_UNINSTALL = 0x02;

    // mouse commands id
    public final static int MOUSE_GET_TV_POSITION = 0x01;
    public final static int MOUSE_PAD_SEND_DATA = 0x02;
    public final static int MOUSE_TV_SEND_DATA = 0x03;

    // update commands id
    public static final int UPDATE_GET_VERSION = 0x00;
    public static final int UPDATE_PREPARE_UPDATE = 0x01;

    // key event commands
    public static final int KEYEVENT = 0x01;
    
    // touch event command
    public static final int TOUCHEVENT = 0X02;
    
    // mouse event command
    public static final int MOUSEEVENT = 0x03;

    // volume commands id
    public final static int VOLUME_CMD_GET_VOLUME = 0x00;
    public final static int VOLUME_CMD_SET_VOLUME = 0x01;
    public final static int VOLUME_CMD_VOLUME_UP = 0x02;
    public final static int VOLUME_CMD_VOLUME_DOWN = 0x03;
    public final static int VOLUME_CMD_VOLUME_MUTE = 0x04;

    // common commands id
    public final static int COMMON_GET_ACCOUNT_INFO = 0x01; 

    // dtv commands id
    public final static int DTV_GET_PROGRAMME_ID = 0x00;

    // client state commands id
    public final static int CLIENT_DATA_STATE = 0x01;
    
    /**
     * Client state ids 0x01 and 0x02 again overlap other groups; for example
     * COMMON_GET_ACCOUNT_INFO is also 0x01.
     */
    public final static int CLIENT_CONTROL_STATE = 0x02;

    // vod commands id
    public static final int VOD_COMMAND_GETPOSITION = 0x00;
    public static final int VOD_COMMAND_SETPOSITION = 0x02;
    public static final int VOD_COMMAND_RESUME_PLAY = 0x03;
    public static final int VOD_COMMAND_PAUSE_PLAY = 0x04;
    public static final int VOD_COMMAND_FORWARD = 0x05;
    public static final int VOD_COMMAND_BACKWARD = 0x06;
    public static final int VOD_COMMAND_GETMETADATA = 0x07;
    public static final int VOD_COMMAND_PLAY_SPECIFIC_VOD = 0x08;

    // tv commands id
    public static final int TV_STATE_REQUEST = 0x02;
    
    public static final int TV_STATE_NOTIFY = 0x03;
    
    public static final int TV_STATE_VOD_CONTENT_CHANGED_NOTIFY = 0x04;
    
    public static final int TV_STATE_APP_CHANGED_NOTIFY = 0x05;
}
