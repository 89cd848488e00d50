/*
 * Groups the state codes exchanged about the pad, the TV and VOD playback, plus key-event actions.
 * The nested classes are inner classes, but they hold only compile-time constants. Code can
 * therefore read them as CommandConstant.TvState.TV_STATE_INPUT without an instance.
 */
package com.android.server.conn;

public class CommandConstant {
    public class PadState {
        /**
         * Zero means no mode; the remote-control modes run from 100 to 109, one more than ConnTech
         * lists.
         */
        public final static int STATE_UNKNOWN = 0;
        public final static int PAD_STATE_RC_MODE_0 = 100;//Remote Control Mode
        public final static int PAD_STATE_RC_MODE_1 = 101;  
        public final static int PAD_STATE_RC_MODE_2 = 102;
        public final static int PAD_STATE_RC_MODE_3 = 103;
        public final static int PAD_STATE_RC_MODE_4 = 104;
        public final static int PAD_STATE_RC_MODE_5 = 105;
        public final static int PAD_STATE_RC_MODE_6 = 106;
        public final static int PAD_STATE_RC_MODE_7 = 107;
        public final static int PAD_STATE_RC_MODE_8 = 108;
        public final static int PAD_STATE_RC_MODE_9 = 109;
    }
    
    public class TvState {
        public final static int TV_STATE_OTHER = 0;//主要是电视没有点播内容播放
        public final static int TV_STATE_VOD_FULLSCREEN = 1;//正在播放点播内容
        public final static int TV_STATE_TV_FULLSCREEN = 2;//正在播放电视节目
        public final static int TV_STATE_INPUT = 3;//外部输入模式
    }
    
    public class VodState {
        public final static int STATE_VOD_PAUSE = 1;//Vod当前状态
        public final static int STATE_TV_PLAY = 2;//当前状态是处在点播播放
        public final static int STATE_TV_EXIT = 3;//当前状态是处在点播退出
    }

    /**
     * Click has its own code, 2, apart from the down and up codes.
     */
    public static final int KEYEVENT_ACTION_DOWN = 0;
    public static final int KEYEVENT_ACTION_UP = 1;
    public static final int KEYEVENT_ACTION_CLICK = 2;
}
