package com.android.ser;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.o.IConnTechCallback;
import android.o.IConnTechService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.server.conn.ActionId;
import com.android.server.conn.AppConstans;
import com.android.server.conn.AppHandleCommand;
import com.android.server.conn.AppInfo;
import com.android.server.conn.CommandConstant;
import com.android.server.conn.CommonResponseCmd;
import com.android.server.conn.ConnTeckConstant;
import com.android.server.conn.DMessage;
import com.android.server.conn.DataPackageSender;
import com.android.server.conn.DataParser;
import com.android.server.conn.DataSendCommand;
import com.android.server.conn.DiscoverServer;
import com.android.server.conn.ErrorCode;
import com.android.server.conn.ErrorResponseCmd;
import com.android.server.conn.ImeReceiver;
import com.android.server.conn.KeyMapping;
import com.android.server.conn.ModuleId;
import com.android.server.conn.StateMachineHandler;
import com.android.server.conn.TvResponseCmd;
import com.android.server.conn.TvStateNotifyCmd;
import com.android.server.conn.TvStateResponseCmd;
import com.android.server.conn.UpdateResponseCmd;
import com.android.server.conn.Utils;
import com.android.server.conn.VodMetaData;
import com.android.server.conn.VodRequestCmd;
import com.android.server.conn.VodResponseCmd;
import com.android.server.conn.VolumeRequestCmd;
import com.android.server.conn.VolumeResponseCmd;
import com.android.server.conn.constans.AnalyticsTrackerConstans;
import com.android.server.conntech.applications.ManageApplications;
import com.android.server.conntech.download.tvappdownload.DownLoadUIHandler;
import com.android.server.conntech.download.DownloadHelpers;
import com.android.server.conntech.download.YiDianServerApplication;
import com.android.server.conntech.download.tvappdownload.DownloadHelper;
import com.android.server.conntech.download.tvappdownload.DownloadInfo;
import com.android.server.conntech.utils.NetworkUtils;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Most state is static so that the native callback class, the static handler and the static helper
 * methods can all reach it without a service instance; onCreate and doBootSth fill it in.
 */
public class ConnTechService extends Service implements AnalyticsTrackerConstans {

    private static final String TAG = "ConnTechService";
    /**
     * Set to the service itself in onCreate; every static helper that sends broadcasts or starts
     * activities goes through it, and several of them skip their work while it is null.
     */
    public static Context mContext;
    /**
     * Binder handed out by onBind; it is created in onCreate, which the platform runs before
     * onBind.
     */
    private IConnTechServiceImpl mBind;
    private DiscoverServer mDiscoverServer;
    private static ImeReceiver mImeReceiver;

    /**
     * Receives the client control and data state messages that onReceive forwards for
     * COMMAND_CLIENT_STATE, and is handed to the IME receiver; it stays null until init runs.
     */
    public static StateMachineHandler mStateHandler;

    /**
     * Fetched in doBootSth. While it is null the set, adjust and mute helpers skip the audio
     * change but still send their success reply, whereas the get helper reports ERROR_UNKNOWN.
     */
    private static AudioManager mAudioManager;

    /**
     * mCallbackMap keeps at most one callback per package name, so data from the client can be
     * routed to the application it names; mCallbacks holds every registered callback, including
     * ones registered without a package name.
     */
    private static Hashtable<String, IConnTechCallback> mCallbackMap;
    private static RemoteCallbackList<IConnTechCallback> mCallbacks;

    /**
     * Intent and Bundle extra keys shared with the VOD player, account and update components; a
     * request broadcast and its matching reply broadcast must use the same names for the seqId to
     * round-trip.
     */
    private static final String STR_VOD_CMD = "vodCmd";
    private static final String STR_SEQID = "seqId";
    private static final String STR_VOD_ID = "vodId";
    private static final String STR_VOD_CONTENTMODEL = "contentModel";
    private static final String STR_VOD_INDEX = "index";
    private static final String STR_VOD_PLAYPOSITION = "playPosition";
    private static final String STR_VOD_DURATION = "duration";
    private static final String STR_VOD_POSITION = "position";
    private static final String STR_VOD_STATE = "state";
    private static final String STR_ERROR_CODE = "errorCode";
    private static final String STR_DEVICE_ID = "deviceId";
    private static final String STR_TOKEN = "token";

    /**
     * What codes for mHandler. Every sender calls removeMessages with the same code just before
     * sending, so only the newest queued message of a kind survives; two notifyTvState calls
     * before the handler runs deliver only the second state.
     */
    private static final int NOTIFY_TV_STATE_WHEN_CONNECTED = 16;
    private static final int TV_STATE_CHANGED = 17;
    private static final int ERROR_RETURN = 18;
    private static final int GET_VOD_ACCOUNT_RETURN = 19;
    private static final int GET_TV_STATE_RETURN = 20;
    private static final int VOD_CONTROL_RETURN = 21;
    private static final int VOD_GET_POSITION_RETURN = 22;
    private static final int VOD_SET_POSITION_RETURN = 23;
    private static final int VOD_GET_METADATA_RETURN = 24;
    private static final int VOD_SET_METADATA_RETURN = 25;
    private static final int VOD_CONTENT_CHANGED = 26;
    private static final int APP_CHANGE_STATE = 27;
    private static final int GET_TV_CONTENT_ID = 31;
    private static final int GET_VERSION = 29;
    private static final int UPDATE_VERSION = 30;
    private static final int APP_LAUNCHE_RESPONSE = 42;
    /**
     * Control flag written into the outgoing header: FLAG_PUSH marks notifications the service
     * starts itself (TV state, app state, VOD content changes) and FLAG_BACK marks answers that
     * carry the seqId of a client request.
     */
    private static final byte FLAG_PUSH = (byte)0x02;
    private static final byte FLAG_BACK = (byte)0x03;

    /** maps the seqId of a pending request to its "moduleId+actionId" */
    private static Map<Integer,String> idsMap;

    /**
     * Last known TV and client state. mTvState is written only by TV_STATE_CHANGED and the package
     * names and pad state only by APP_CHANGE_STATE, both on the handler thread;
     * GET_TV_STATE_RETURN and the connect notification report them.
     */
    private static int mTvState = CommandConstant.TvState.TV_STATE_OTHER;
    private static String mTvPackageName = "";
    private static int mPadState = CommandConstant.PadState.STATE_UNKNOWN;
    private static String mPadPackageName = "";
    /**
     * mTvVersion is replaced in onCreate by this package's versionCode as text (for example "-1"
     * when the lookup fails); mPadVersion stays fixed. Both go to the client in the GET_VERSION
     * answer.
     */
    private static String mTvVersion = "1";
    private static String mPadVersion = "2.0.0.0";

    /**
     * Counter behind the seqId of each pushed notification; every push takes the current value and
     * increments it, so consecutive pushes get different counter values.
     */
    private static int incrementId = 0;

    /**
     * Non-null only while the service waits for a network to appear; stopWatchNetworkChange clears
     * it so a second unregister is skipped.
     */
    private static NetworkWatcher watcher;

    /**
     * Filled in onCreate from DownLoadUIHandler.getData(mContext) before the download handler is
     * created.
     */
    public static int currentDialogNumber;

    /**
     * Created in onCreate and also installed as the main handler of the download application
     * class.
     */
    public static DownLoadUIHandler downloadHandler;
    /**
     * Header sizes of a received packet in bytes
     */
    private static final int PACKAGE_HEADER_LENGHT = 12;
    /**
     * A packet is the 12-byte header (priority 1, length 4, seqId 4, moduleId 1, actionId 1,
     * ctrlFlag 1), optionally followed by a 16-byte MD5 of the payload, so the payload starts at
     * byte 28; a 40-byte packet carries 12 payload bytes.
     */
    private static final int DATA_HEADER_LENGHT = 28;

    static {
        // Loads the native library when the class is first used, before any of the native write
        // methods at the end of the class can be called.
        System.loadLibrary("android_conntech");
    }
    @Override
    public void onCreate() {
        super.onCreate();
    
        Log.i("dialog","services.....");
        DMessage.Dprintf(TAG,"service onCreate....");
        // mContext must be set before anything below, since DownLoadUIHandler.getData, the
        // download helpers and doBootSth all take it.
        mContext = this;
        currentDialogNumber = DownLoadUIHandler.getData(mContext);
        AnalyticsTracker.getInstance().initialize(this);
        // Counts each service start as a boot event; the tracker must be initialized on the line
        // above before events are tracked.
        AnalyticsTracker.getInstance().trackEvent("boot","service_start", "service_start", 1);
        mTvVersion = String.valueOf(getVersionCode(this));
        mBind = new IConnTechServiceImpl();
        // Replies from the VOD player, account, update and content-id components arrive as these
        // broadcasts, and mBroadcastReceiver turns each into a handler message keyed by its seqId
        // extra. BOOT_COMPLETED is listed too but causes no work.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        mIntentFilter.addAction("android.intent.action.TV_STATE_CHANGED");
        mIntentFilter.addAction("android.intent.action.VOD_CONTROL_RETURN");
        mIntentFilter.addAction("android.intent.action.VOD_SEND_POSITION");
        mIntentFilter.addAction("android.intent.action.VOD_SET_POSITION_RETURN");
        mIntentFilter.addAction("android.intent.action.VOD_SEND_METADATA");
        mIntentFilter.addAction("android.intent.action.PLAY_VOD_RETURN");
        mIntentFilter.addAction("android.intent.action.VOD_CONTENT_CHANGED");
        mIntentFilter.addAction("android.intent.action.GET_VOD_ACCOUNT_RETURN");
        mIntentFilter.addAction("android.intent.action.UPDATE_VERSION_RETURN");

        mIntentFilter.addAction("com.lenovo.nebula2.epg.client.tvlogo.RESP_ACTION");

        // Registered once here and unregistered in onDestroy; without an explicit handler it runs
        // on the main thread and only posts to mHandler.
        mContext.registerReceiver(mBroadcastReceiver, mIntentFilter);

        // Starts watching for finished downloads; onDestroy stops the watch.
        DownloadHelpers.getInstance(mContext).startWatchDownloadComplete();

        downloadHandler = new DownLoadUIHandler(mContext);
        YiDianServerApplication.setMainHandler(downloadHandler);

        // Runs the full start-up (audio manager, idsMap, discovery, listener threads, IME and app
        // checks) right away instead of waiting for the boot broadcast.
        doBootSth(mContext);
    }

    /**
     * Starts the networking side: the packet sender singleton, the discovery server and the state
     * machine listener thread, then the callback containers and the IME receiver. doBootSth calls
     * it after creating idsMap and before calling startListening on the IME receiver, which must
     * be configured here first.
     */
    private void init() {
        Log.d("ConnTrace","init....");
        // init send data
        DataPackageSender.getInstance();

        /** for discover the connection request */
        mDiscoverServer = new DiscoverServer(mContext);
        mDiscoverServer.startdiscoverServer();

        /** for connect state change */
        mStateHandler = new StateMachineHandler(mContext);
        mStateHandler.startListenThread();

        mCallbackMap = new Hashtable<String, IConnTechCallback>();
        mCallbacks = new RemoteCallbackList<IConnTechCallback>();

        /**IME logic **/
        mImeReceiver = new ImeReceiver();
        mImeReceiver.setNotifySender(DataPackageSender.getInstance());
        mImeReceiver.setStateMachineHandler(mStateHandler);


    }
    /**
     * Reads this package's versionCode from PackageManager; -1 is kept when NameNotFoundException
     * is thrown.
     */
    public  int getVersionCode(Context context)
    {
        int versionCode = -1;
        try {
            //get software version code
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
           
        }
        return versionCode;
    }

    /**
     * Order matters here: the audio manager and idsMap exist before init starts the discovery and
     * listener threads, and Utils receives the context before the IME calls that use it.
     */
    private void doBootSth(Context context) {
        Log.d("ConnTrace","doBootSth....");
        DMessage.Dprintf(TAG, "BroadcastReceiver, action= BOOT_COMPLETED, ConnTechService init() ");
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        idsMap = new HashMap<Integer, String>();
        init();
        Utils.setContext(context);
        try{
            // If the IME returned by Utils.getMagicImeId is the system default, the default is
            // switched to the preferred IME id from Utils, or failing that to any other system
            // IME; if neither exists it stays. Any exception is only logged so start-up continues.
            String magicImeStr = Utils.getMagicImeId();
            String currentImeStr = Utils.getSystemDefualtIME();
            if(magicImeStr != null && magicImeStr.equalsIgnoreCase(currentImeStr)){
                String changeImeStr = Utils.getBaiduImeId();
                if (changeImeStr == null){
                    changeImeStr = Utils.getSystemImeExceptMagicIme();
                }
                if (changeImeStr != null){
                    Utils.setSystemDefualtIME(changeImeStr);
                }
            }
        }catch(Exception e){
            DMessage.Wprintf(TAG, e.toString());
        }
        // Starts the IME receiver configured in init; it has to follow init, which creates
        // mImeReceiver.
        mImeReceiver.startListening(context);
        // With a network the app lists are set up now; otherwise NetworkWatcher makes the same two
        // calls on the first connectivity change that finds a network.
        if(NetworkUtils.checkNetwork(mContext)){
            ManageApplications.getInstance(mContext).initNeedApps(false);
            ManageApplications.getInstance(mContext).updateNeedApp(false);
        }else {
            watchNetworkChange();
        }
    }

    /**
     * Called only from doBootSth when no network was found; the watcher is kept in a static field
     * so it can be unregistered later.
     */
    private void watchNetworkChange(){
        watcher = new NetworkWatcher();
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(watcher, wifiFilter);
    }

    /**
     * Tolerates repeat calls: the null check skips a second unregister, and the catch absorbs the
     * exception unregisterReceiver throws for a receiver that is not registered, as when onDestroy
     * runs after the watcher already removed itself.
     */
    private void stopWatchNetworkChange(){
        try{
            if(watcher != null){
                unregisterReceiver(watcher);
                watcher = null;
            }
        } catch (Exception e){
            Log.d("ConnTrace", "unregisterReceiver error....but is a liite error....you need do nothing");
        }
    }

    /**
     * Waits for connectivity once: after the first broadcast where NetworkUtils reports a network
     * it runs the app setup with false and unregisters itself, so later changes do not repeat the
     * setup.
     */
    class NetworkWatcher extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("ConnTrace","onReceive...action:"+action);
            if("android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE".equals(action)){
            }else if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){
                Log.d("ConnTrace"," isNetworkAvailable:"+NetworkUtils.checkNetwork(mContext));
                if(NetworkUtils.checkNetwork(mContext)){
                    ManageApplications.getInstance(mContext).initNeedApps(false);
                    ManageApplications.getInstance(mContext).updateNeedApp(false);
                    stopWatchNetworkChange();
                }
            }else if("android.net.wifi.RSSI_CHANGED".equals(action)) {
            }
        }
    }

    /**
     * Binder interface for local applications. Its calls run on binder threads, so state updates
     * are handed to mHandler instead of being changed here, while callbacks go straight into the
     * shared map and list.
     */
    public class IConnTechServiceImpl extends IConnTechService.Stub {

        @Override
        public int write() throws RemoteException {
            return 0;
        }

        @Override
        public void setCustomState(String packageName, int customState, String customPackageName) {
            // Wraps the three values in an AppInfo and posts APP_CHANGE_STATE; the handler stores
            // them as the current TV package, pad state and pad package and pushes an app-change
            // notification to the client.
            DMessage.Dprintf(TAG, "setCustomState(packageName=" + packageName + ", customState=" + customState + ", customPackageName=" + customPackageName + ")");
            if (mHandler != null) {
                AppInfo mAppInfo = new AppInfo(packageName, customState, customPackageName);
                mHandler.removeMessages(APP_CHANGE_STATE);
                mHandler.sendMessage(Message.obtain(mHandler, APP_CHANGE_STATE, mAppInfo));
            }
        }

        @Override
        public void notifyTvState(int tvState) {
            // Posts the raw state; the handler drops negative values and values equal to the
            // current mTvState, so repeating a state sends nothing to the client.
            DMessage.Dprintf(TAG, "-- notifyTvState()--- old state=" + mTvState + ", new state=" + tvState);
            if (mHandler != null) {
                mHandler.removeMessages(TV_STATE_CHANGED);
                mHandler.sendMessage(Message.obtain(mHandler, TV_STATE_CHANGED, Integer.valueOf(tvState)));
            }
        }

        @Override
        public void registerCallback(String packageName, IConnTechCallback cb) {
            // A null callback is ignored. Each non-null one joins mCallbacks; with a non-empty
            // package name it also becomes that package's entry in mCallbackMap, and a different
            // binder stored earlier for the package is unregistered so the list holds one callback
            // per named package. Callbacks registered without a name never receive data, because
            // callback_onRecvData matches through the map.
            if (cb != null) {
                mCallbacks.register(cb);
                if (packageName != null && !packageName.equals("")) {
                    IConnTechCallback old = mCallbackMap.get(packageName);
                    if (old != null && old.asBinder() != cb.asBinder()) {
                        mCallbacks.unregister(old);
                    }
                    mCallbackMap.put(packageName, cb);
                }
            }
            DMessage.Dprintf(TAG, "register at packageName : " + packageName);
        }

        @Override
        public boolean unregisterCallback(String packageName) {
            // Removes the package's callback from both containers when one is stored; the result
            // is true in every case, unknown package names included.
            DMessage.Dprintf(TAG, "callback  unregister pacakgeName : " + packageName);
            if (mCallbacks != null && mCallbackMap != null && mCallbackMap.size() > 0 && mCallbackMap.get(packageName) != null) {
                mCallbacks.unregister(mCallbackMap.get(packageName));
                mCallbackMap.remove(packageName);
            }
            return true;
        }

        @Override
        public void sendDataToApplication(String packageName, byte[] data, int length) {
            // Sends application data to the client: DataSendCommand packs the package name, data
            // and length, and sendData frames it as a COMMAND_DATA send request with FLAG_BACK.
            // The seqId comes from the notification call id and is not stored in idsMap.
            DMessage.Dprintf(TAG, "sendData packageName=" + packageName);
            int seqId = DataParser.getSeqIdByCallId(ConnTeckConstant.CALLID_NOTIFICATION);
            int moduleId = ModuleId.COMMAND_DATA;
            int actionId = ActionId.DATA_CMD_SEND_DATA_REQUEST;
            byte ctrlFlag = FLAG_BACK;
            DataSendCommand dsc = DataSendCommand.obtainDataSendCmd(packageName, data, length);
            byte[] sourceData = dsc.writeDataToBytes();
            ConnTechService.sendData(seqId, moduleId, actionId, ctrlFlag, sourceData, sourceData.length);
        }
    }

    /**
     * Frames the payload with DataParser.data2Byte under the notification call id and queues it on
     * DataPackageSender with the same seqId. It returns false only when the sender singleton is
     * null, so true means queued, not delivered.
     */
    public static boolean sendData(int seqId,int moduleId, int actionId, byte ctrlFlag, byte[] data, int length) {

        DMessage.Dprintf(TAG, "sendData() :seqId=" + seqId + ", moduleId=" + moduleId
                + ", actionId=" + actionId + ", length=" + length);
        int callId = ConnTeckConstant.CALLID_NOTIFICATION;
        byte[] boxData = DataParser.data2Byte(seqId, callId, moduleId, actionId, ctrlFlag, data, length);
        if (DataPackageSender.getInstance() != null) {
            DataPackageSender.getInstance().sendDataPackage(boxData, seqId, callId);
            return true;
        } else {
            return false;
        }

    }

    /**
     * This is for native callbacks
     */
    public static class CallbackInterface {

        /**
         *
         * @param data : packet received from the client
         * @param len  : the data length
         */
        public static void onReceive(byte[] data, int len) {
            // Entry point for client packets, called from native code. The work uses data.length;
            // len is only logged. Packets shorter than 12 bytes are only logged; a clean flag
            // clears queued outgoing packets; everything else is verified and dispatched by
            // moduleId, and requests that expect an answer are recorded in idsMap first.
            DMessage.Dprintf(TAG, "onReceive------len = "+ len);
            Log.i("tag","len"+len);
            boolean isCheckData = false;
            boolean have_data = false;

                if (data == null || data.length < PACKAGE_HEADER_LENGHT) {
                    DMessage.Dprintf(TAG, "receive() error");
                } else {
                    // DataInputStream reads the fields big-endian; moduleId and actionId are
                    // sign-extended bytes, so a byte 0x80 becomes -128.
                    ByteArrayInputStream in = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(in);
                    byte priority = 0 ; // 1byte
                    int length = 0 ; // 4byte
                    int seqId = 0   ; // 4 byte
                    int moduleId = 0 ; // 1byte
                    int actionId = 0 ; // 1 byte
                    byte ctrlFlag = 0; // 1byte
                    // With at least 12 bytes present these reads all succeed; the catch only logs.
                    try {
                        priority = dis.readByte();
                        length = dis.readInt();
                        seqId = dis.readInt();
                        moduleId = dis.readByte();
                        actionId = dis.readByte();
                        ctrlFlag = dis.readByte();
                    } catch (IOException e) {
                        DMessage.Eprintf(TAG, e.getMessage());
                    }
                    DMessage.Dprintf(TAG, "priority=" + priority
                            + ", length=" + length
                            + ", seqId=" + seqId
                            + ", moduleId=" + moduleId
                            + ", actionId=" + actionId
                            + ", ctrlFlag=" + ctrlFlag);

                    // clear data pkt
                    if (ctrlFlag == ConnTeckConstant.FLAG_CLEAN) {
                        // A clean request needs no payload or checksum, so it is handled before
                        // the length and MD5 checks.
                        DMessage.Dprintf(TAG, "receive() --- clear packages CMD --->");
                        DataPackageSender.getInstance().clearDataPackage(seqId, priority);
                        return;
                    }


                    // This length assumes the 28-byte data header; it is reset to 2 for
                    // header-only packets and used as-is only when the packet is longer than 28
                    // bytes.
                    byte[] sourceData = null;
                    int sourceDataLen = data.length - DATA_HEADER_LENGHT;

                    // Header-only packets (exactly 12 bytes) skip the checksum and get two zero
                    // bytes as payload, which the touch branch writes to end a touch. Packets of
                    // 13 to 28 bytes match neither branch, leave isCheckData false and are
                    // answered with ERROR_RETURN.
                    if (data.length == PACKAGE_HEADER_LENGHT) {// header only, use two zero bytes as data
                        sourceData = new byte[2];
                        sourceDataLen = sourceData.length;
                        for(int i = 0; i < sourceData.length; i++) {
                            sourceData[i] = 0;
                        }
                        isCheckData = true;
                        have_data = false;
                    } else if (data.length > DATA_HEADER_LENGHT) {
                        have_data = true;
                        // The 16 bytes after the header are the MD5 of the payload; dis sits at
                        // byte 12, so this read leaves it at byte 28, where the key-event and
                        // uninstall branches read their fields.
                        int check_len = 16;
                        byte[] checkCode = new byte[check_len];
                        try {
                            int retVal = dis.read(checkCode);
                            // A short read drops the packet without any reply.
                            if (retVal != check_len) {// read check code failed
                                DMessage.Dprintf(TAG, "dis.read(checkCode) != check_len, return;");
                                return;
                            }
                        } catch (IOException e) {
                            DMessage.Eprintf(TAG, e.getMessage());
                        }

                        // Example: a 40-byte packet gives sourceDataLen 12 and copies bytes 28 to
                        // 39.
                        sourceData = new byte[sourceDataLen];
                        for (int i = 0; i < sourceDataLen; i++) {
                            sourceData[i] = data[i + DATA_HEADER_LENGHT];
                        }

                        // The packet is accepted only when the byte2Str form of the received code
                        // equals that of the computed MD5; a null digest counts as a mismatch.
                        byte[] md5digest = DataParser.getMD5(sourceData);
                        isCheckData = md5digest != null
                                && DataParser.byte2Str(checkCode).equals(DataParser.byte2Str(md5digest));
                    }

                    if (isCheckData) {
                        // maid is the "moduleId+actionId" string stored in idsMap; module 4 with
                        // action 2 gives "4+2", which ERROR_RETURN later splits back into 4 and 2.
                        String maid = moduleId + "+" +  actionId;
                        DMessage.Dprintf(TAG, " CHECK_DATA OK ----> maid = " + maid );
                        switch (moduleId) {
                            case ModuleId.COMMAND_SENSOR:// sensor data, written after the switch
                                break;

                            case ModuleId.COMMAND_KEYEVENT:
                                // keycode and action are two big-endian ints at bytes 28 to 35.
                                // For a 12-byte packet the first read fails, both stay 0, and 0 is
                                // still mapped and written.
                                int keycode = 0;
                                int action = 0;
                                try {
                                    keycode = dis.readInt();
                                    action = dis.readInt();
                                } catch (IOException e) {
                                    DMessage.Eprintf(TAG, e.getMessage());
                                }
                                DMessage.Dprintf(TAG," writeKeyEventNative  code = "+keycode+", action="+action + ",time="+System.currentTimeMillis());
                                // KeyMapping converts the received code to the Linux key code that
                                // the native writer takes.
                                keycode = KeyMapping.getInstance(mContext).getLinuxKey(keycode);
                                Log.i("tag"," writeKeyEventNative  code = "+keycode+", action="+action + ",time="+System.currentTimeMillis());
                                writeKeyEventNative(keycode, action);
                                return;

                            case ModuleId.COMMAND_TOUCHEVENT:
                                // Touch and mouse payloads go to native code unchanged; input
                                // events get no idsMap entry and no reply.
                                if (have_data) {
                                    try {
                                        writeTouchEventNative(sourceData, 0, sourceDataLen);
                                    } catch (IOException e) {
                                        DMessage.Dprintf(TAG, "receive() -  Exception  --touch write--- error");
                                    }
                                } else {// have no data, then touch event is end
                                    try {
                                        writeTouchEventNative(sourceData, 0, 2);
                                    } catch (IOException e) {
                                        DMessage.Eprintf(TAG, "receive() -  Exception  --touch End write--- error");
                                    }
                                }
                                return;

                            case ModuleId.COMMAND_MOUSE:
                                DMessage.Dprintf(TAG, "receive()  writeMouseEventNative()--- time=" + System.currentTimeMillis());
                                try {
                                    writeMouseEventNative(sourceData, 0, sourceDataLen);
                                } catch (IOException e) {
                                    DMessage.Eprintf(TAG, "receive() -  Exception  --mouse write--- error");
                                }
                                return;

                            case ModuleId.COMMAND_VOD:
                                VodRequestCmd vc;
                                DMessage.Dprintf(TAG, "----> moduleId = COMMAND_VOD" + " , actionId = " + actionId);
                                // Recorded before dispatch so that an ERROR_RETURN for this seqId,
                                // from the default branch here or from a failed reply broadcast,
                                // can rebuild the module and action.
                                idsMap.put(seqId, maid);
                                switch (actionId) {
                                    // Parses the payload into a VodRequestCmd; a null command or
                                    // null metadata ends the request without a reply.
                                    case ActionId.VOD_COMMAND_PLAY_SPECIFIC_VOD:
                                        VodRequestCmd vodRequestCmd = VodRequestCmd.createFromBytes(sourceData, moduleId, actionId);
                                        if(vodRequestCmd != null){
                                            VodMetaData vodData = vodRequestCmd.getVodMetaData();
                                            if(vodData != null){
                                                int vodId = vodData.getVodId();
                                                String contentModel = vodData.getContentModel();
                                                int index = vodData.getVodIndex();
                                                int playPos = vodData.getPlayPosition();
                                                boolean isFree = vodData.isFree();
                                                DMessage.Dprintf(TAG, "----moduleId = VOD_COMMAND_PLAY_SPECIFIC_VOD , vodId=" + vodId
                                                        + ", contentModel=" + contentModel + ", index=" + index
                                                        + ", playPos=" + playPos);
                                                isFree=true;
                                                Log.d("ConnTrace","this is for all free...version");
                                                setVodPlay(seqId,vodId, contentModel,index, playPos,isFree);
                                            }
                                        }
                                        break;
                                    // These actions only broadcast a request carrying seqId; the
                                    // answer comes back later through mBroadcastReceiver and
                                    // mHandler.
                                    case ActionId.VOD_COMMAND_GETMETADATA:
                                        getVodMetaDate(seqId);
                                        break;
                                    // The four playback controls share one broadcast; the action
                                    // id travels as the vodCmd extra and is echoed back in
                                    // VOD_CONTROL_RETURN to pick the response type.
                                    case ActionId.VOD_COMMAND_RESUME_PLAY:
                                        getVodControl(seqId, ActionId.VOD_COMMAND_RESUME_PLAY);
                                        break;
                                    case ActionId.VOD_COMMAND_PAUSE_PLAY:
                                        getVodControl(seqId, ActionId.VOD_COMMAND_PAUSE_PLAY);
                                        break;
                                    case ActionId.VOD_COMMAND_FORWARD:
                                        getVodControl(seqId, ActionId.VOD_COMMAND_FORWARD);
                                        break;
                                    case ActionId.VOD_COMMAND_BACKWARD:
                                        getVodControl(seqId, ActionId.VOD_COMMAND_BACKWARD);
                                        break;
                                    case ActionId.VOD_COMMAND_SETPOSITION:
                                        // The new position comes from the payload; a payload that
                                        // cannot be parsed ends without a reply.
                                        vc = VodRequestCmd.createFromBytes(sourceData, moduleId, actionId);
                                        if(vc != null){
                                            int pos = vc.getVodPos();
                                            setVodPos(seqId, pos);
                                        }
                                        break;
                                    case ActionId.VOD_COMMAND_GETPOSITION:
                                        getVodPos(seqId);
                                        break;
                                    // Unknown VOD actions are answered with ERROR_DATA_CHECK_FAIL
                                    // under the seqId just recorded.
                                    default:
                                        if (mHandler != null) {
                                            DMessage.Dprintf(TAG, "--- COMMAND_VOD , switch default: return ERROR_RETURN");
                                            mHandler.removeMessages(ERROR_RETURN);
                                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                                        }
                                        break;
                                }
                                return;

                            case ModuleId.COMMAND_VOLUME:
                                DMessage.Dprintf(TAG, "----moduleId = ModuleId.COMMAND_VOLUME , actionId="
                                        + actionId + ", seqId=" + seqId + ", time=" + System.currentTimeMillis());
                                // Volume requests are answered synchronously by the helpers below,
                                // which remove the idsMap entry after sending.
                                idsMap.put(seqId, maid);
                                switch (actionId) {
                                    case ActionId.VOLUME_CMD_VOLUME_UP:
                                        // Up and down pass ADJUST_RAISE and ADJUST_LOWER to
                                        // AudioManager.adjustVolume with the volume UI shown; both
                                        // reply with the set-volume response.
                                        adjustVolume(seqId, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                        break;
                                    case ActionId.VOLUME_CMD_VOLUME_DOWN:
                                        adjustVolume(seqId, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                                        break;
                                    case ActionId.VOLUME_CMD_VOLUME_MUTE:
                                        // Mute toggles the ringer mode instead of a stream volume;
                                        // see setMode.
                                        setMode(seqId);
                                        break;
                                    case ActionId.VOLUME_CMD_GET_VOLUME:
                                        // Get and set both act on STREAM_MUSIC, and the set value
                                        // is passed to AudioManager as received.
                                        getStreamVolumeCallback(seqId, AudioManager.STREAM_MUSIC);
                                        break;
                                    case ActionId.VOLUME_CMD_SET_VOLUME:
                                        VolumeRequestCmd vrc = VolumeRequestCmd.createFromBytes(sourceData, moduleId, actionId);
                                        if (vrc != null) {
                                            int vol = vrc.getVolume();
                                            setStreamVolume(seqId, AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);
                                        }
                                        break;
                                    default:
                                        if (mHandler != null) {
                                            DMessage.Dprintf(TAG, "--- COMMAND_VOLUME , switch default: return ERROR_RETURN");
                                            mHandler.removeMessages(ERROR_RETURN);
                                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                                        }
                                        break;
                                }
                                return;

                            case ModuleId.COMMAND_COMMON:
                                DMessage.Dprintf(TAG, "---receive()  moduleId = ModuleId.COMMAND_COMMON ,token ,deviceId" + " , seqId=" + seqId + ", time=" + System.currentTimeMillis());
                                idsMap.put(seqId, maid);
                                // The device id and token are requested by broadcast; the reply
                                // arrives as GET_VOD_ACCOUNT_RETURN.
                                getDeviceIdAndToken(seqId);
                                return;

                            case ModuleId.COMMAND_TV_STATE:
                                DMessage.Dprintf(TAG, "---receive()  moduleId= COMMAND_TV_STATE" + " , seqId=" + seqId + ", time=" + System.currentTimeMillis());
                                idsMap.put(seqId, maid);
                                // getTvState answers from the cached state on the handler thread,
                                // not from another component.
                                getTvState(seqId);
                                return;
                            case ModuleId.COMMAND_UPDATE:
                                DMessage.Dprintf(TAG, "---receive()  moduleId= COMMAND_UPDATE" + " , seqId=" + seqId + ", time=" + System.currentTimeMillis());
                                idsMap.put(seqId, maid);
                                // Version requests are answered from mTvVersion and mPadVersion; a
                                // prepare-update request starts an external service whose reply
                                // arrives as UPDATE_VERSION_RETURN.
                                switch(actionId){
                                    case ActionId.UPDATE_GET_VERSION:
                                        getVersion(seqId);
                                        break;
                                    case ActionId.UPDATE_PREPARE_UPDATE:
                                        updateVersion(seqId);
                                        break;
                                    default:
                                        if (mHandler != null) {
                                            DMessage.Dprintf(TAG, "--- COMMAND_UPDATE , switch default: return ERROR_RETURN");
                                            mHandler.removeMessages(ERROR_RETURN);
                                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                                        }
                                        break;
                                }
                                return;
                            case ModuleId.COMMAND_TV_CONTENT_ID:
                                DMessage.Dprintf(TAG, "---receive()  moduleId = ModuleId.COMMAND_TV_CONTENT_ID" + " , seqId=" + seqId + ", time=" + System.currentTimeMillis());
                                idsMap.put(seqId, maid);
                                // Asks the programme-guide component for the current content id by
                                // broadcast; its RESP_ACTION reply is matched by seqId.
                                getTvContentId(seqId);
                                return;
                            case ModuleId.COMMAND_CLIENT_STATE:
                                DMessage.Dprintf(TAG, "---receive()  moduleId = ModuleId.COMMAND_CLIENT_STATE" + " , seqId=" + seqId + ", time=" + System.currentTimeMillis());
                                idsMap.put(seqId, maid);
                                // A fresh Message goes to mStateHandler for the two client state
                                // actions; other actions are answered with ERROR_RETURN through
                                // mHandler.
                                Message msg = new Message();
                                switch (actionId) {
                                    case ActionId.CLIENT_CONTROL_STATE:
                                        msg.what = ConnTeckConstant.MSG_ConnCtl;
                                        mStateHandler.sendMessage(msg);
                                        break;
                                    case ActionId.CLIENT_DATA_STATE:
                                        msg.what = ConnTeckConstant.MSG_ConnData;
                                        mStateHandler.sendMessage(msg);
                                        break;
                                    default:
                                        if (mHandler != null) {
                                            DMessage.Dprintf(TAG, "--- COMMAND_CLIENT_STATE switch default: return ERROR_RETURN");
                                            mHandler.removeMessages(ERROR_RETURN);
                                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                                        }
                                }
                                return;
                            case ModuleId.COMMAND_DATA:// data for a registered application
                                // No idsMap entry is made and no reply is sent; the payload goes
                                // to the callback registered for the package named inside it.
                                DataSendCommand dsc = DataSendCommand.createFromBytes(sourceData, moduleId, actionId);
                                if (dsc != null) {
                                    DMessage.Eprintf(TAG, "DataSendCommand dsc data : "+new String(dsc.getData()));
                                    callback_onRecvData(dsc.getPackageName(), dsc.getData());
                                }
                                return;
                            case ModuleId.COMMAND_APP:// application commands
                                DMessage.Dprintf(TAG, "--- command_app");
                                idsMap.put(seqId, maid);
                                // The command is parsed once for every app action; launch and
                                // download need its mApp and quietly skip when it is missing,
                                // while uninstall reads the package name straight from the stream.
                                AppHandleCommand appHandleCommand = AppHandleCommand.createFromBytes(sourceData, moduleId, actionId);
                                switch (actionId) {
                                    case ActionId.APP_LAUNCH:
                                        if (appHandleCommand != null && appHandleCommand.mApp != null) {
                                            launchApplication(appHandleCommand,seqId);
                                        }
                                        break;
                                    case ActionId.APP_UNINSTALL:
                                        // dis sits at byte 28 after the checksum read, so readUTF
                                        // takes the 2-byte length and the package name from the
                                        // start of the payload.
                                        uninstallApplication(dis);
                                        break;
                                    case ActionId.APP_DOWNLOAD:
                                        if (appHandleCommand == null || appHandleCommand.mApp == null) {
                                            break;
                                        }
                                        DMessage.Dprintf(TAG, "--- APP_DOWNLOAD" + "---AppName:"+appHandleCommand.mApp.getAppName() + " AppDownloadUrl:" + appHandleCommand.mApp.getDownloadUrl());
                                        // Starts a download into DownloadInfo.DEFAULT_FILEDIR; no
                                        // reply is sent from here.
                                        downloadApp(appHandleCommand.mApp.getDownloadUrl(),
                                                    appHandleCommand.mApp.getAppName(),
                                                    appHandleCommand.mApp.getVersionCode(),
                                                    appHandleCommand.mApp.getType());
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            // Unknown modules still get an idsMap entry so the ERROR_RETURN can
                            // name their module and action.
                            default:
                                DMessage.Dprintf(TAG, "--- switch(moduleId), default:");
                                idsMap.put(seqId, maid);
                                if (mHandler != null) {
                                    DMessage.Dprintf(TAG, "--- switch default: return ERROR_RETURN");
                                    mHandler.removeMessages(ERROR_RETURN);
                                    mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                                }
                                return;
                        }
                        // module 0 ends with the sensor write
                        try {
                            // Sensor packets always write exactly 12 bytes from the start of the
                            // payload, whatever the packet size.
                            writeSensorEventNative(sourceData, 0, 12);
                        } catch (IOException e) {
                            DMessage.Eprintf(TAG, "receive() -  Exception  --sensor write--- error");
                        }
                    } else {
                        // Checksum failures and packets of 13 to 28 bytes are answered with
                        // ERROR_DATA_CHECK_FAIL; the idsMap entry is made here because no module
                        // branch ran.
                        if (mHandler != null) {
                            DMessage.Dprintf(TAG, "--- CHECK_DATA error, return ERROR_RETURN");
                            idsMap.put(seqId, moduleId + "+" + actionId);
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    }
            }
        }

        /**
         * Builds a DownloadInfo with the default file directory and passes it to startDownload on
         * the DownloadHelper singleton.
         */
        private static void downloadApp(String url, String appName, String versionCode, int type) {
            DownloadInfo info = DownloadInfo.obtain(url, appName, versionCode, type, DownloadInfo.DEFAULT_FILEDIR);
            DownloadHelper.getInstance(mContext).startDownload(info);
        }

        /**
         * Starts the app by its action name when one is given, otherwise by package and activity
         * through the overload below. Success sends nothing back; any other code is masked to its
         * low 25 bits and posted as ERROR_RETURN for this seqId, whose idsMap entry onReceive
         * recorded.
         */
        private static void launchApplication(AppHandleCommand appHandleCommand,int seqId) {
            Log.d("ConnTrace","app :"+appHandleCommand.mApp.toString());
            int rspCode = -1;
            String actionName = appHandleCommand.mApp.getActionName();
            if (!TextUtils.isEmpty(actionName)) {
                try {
                    Intent intent = new Intent(actionName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    rspCode = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    rspCode = AppConstans.APP_OPEN_FAIL | ErrorCode.ERROR_OPEN_APP_FAIL_EXCEPTION;
                }
            } else {
                rspCode = launchApplication(appHandleCommand.mApp.getPackageName(),
                        appHandleCommand.mApp.getActivityName(),
                        appHandleCommand.mApp.getExtras());
            }

            if (rspCode == AppConstans.APP_OPEN_SUC) {
                Log.d("ConnTrace","launchApplication....suc....do nothing");
            } else {
                // Example: a code of -1 would become 0x01ffffff (33554431).
                rspCode = (rspCode & 0x01ffffff);
                Log.d("ConnTrace","launchApplication....fail....errorCode:"+Integer.toBinaryString(rspCode));
                mHandler.removeMessages(ERROR_RETURN);
                mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, rspCode));
            }
        }

        /**
         * @return : rspCode, 0 if the launch succeeded
         */
        private static int launchApplication(String packageName,String launchActivityName, Map<String, String> extras) {
            // ManageApplications.dealExpreAppWhenOpen decides the outcome first. Only
            // APP_OPEN_OPENING leads to a start attempt; APP_NEED_SHOW_DIALOG posts a toast, and
            // any code other than APP_OPEN_OPENING is returned unchanged to the caller, which
            // reports it as an error.
            DMessage.Dprintf(TAG, "receive package name:  " + packageName);
            Intent mIntent = new Intent();
            int rspCode = ManageApplications.getInstance(mContext)
                                        .dealExpreAppWhenOpen(packageName);
            if(rspCode == AppConstans.APP_NEED_SHOW_DIALOG){
                // the receive thread has no looper: the toast shows on the main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "needdialog", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.i("dialog","show toast");
            }
            if(rspCode == AppConstans.APP_OPEN_OPENING){
                // With an activity name the intent names the component explicitly and copies each
                // extra as a String; NEW_TASK is needed because the activity is started from a
                // Service context.
                if (!TextUtils.isEmpty(launchActivityName)) {
                    DMessage.Dprintf(TAG, "lauchActivityName: " + launchActivityName);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setComponent(new ComponentName(packageName, launchActivityName));
                    Bundle mBundle = new Bundle();
                    if (extras != null && !extras.isEmpty()) {
                        for (String key : extras.keySet()) {
                            mBundle.putString(key, extras.get(key));
                        }
                    }
                    mIntent.putExtras(mBundle);
                } else {
                    DMessage.Dprintf(TAG, "just only package name");
                    PackageManager pm = mContext.getPackageManager();
                    // Without an activity name the package's default launch intent is used.
                    mIntent = pm.getLaunchIntentForPackage(packageName);
                }
                try {
                    mContext.startActivity(mIntent);
                    rspCode = 0;
                } catch (Exception e) {
                    DMessage.Eprintf(TAG, "can not find the app");
                    // A failed start returns APP_OPEN_FAIL combined with
                    // ERROR_OPEN_APP_FAIL_EXCEPTION, the same code as the action-name path.
                    rspCode = AppConstans.APP_OPEN_FAIL | ErrorCode.ERROR_OPEN_APP_FAIL_EXCEPTION;
                    e.printStackTrace();
                }
            }
            return rspCode;
        }

        /**
         * Opens the system uninstall screen for the package named in the payload; the user has to
         * confirm it, and no reply is sent to the client.
         */
        private static void uninstallApplication(DataInputStream dis) {
            try {
                String packageName = dis.readUTF();
                DMessage.Dprintf(TAG, "receive package name:  " + packageName);
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (IOException e) {
                DMessage.Dprintf(TAG, "-IOException " + e.getMessage());
                e.printStackTrace();
            }
        }

        private static void callback_onRecvData(String packageName, byte[] data){
            // Walks every registered callback and delivers the data only to the one stored in
            // mCallbackMap for packageName, so a null name reaches nobody.
            DMessage.Dprintf(TAG, "--- callback_onRecvData packageName : " + packageName);
            // return back to app
            if (mCallbacks != null) {
                // beginBroadcast and finishBroadcast must be paired; a RemoteException from a dead
                // client is ignored so the loop goes on and finishBroadcast still runs.
                final int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    try {
                        IConnTechCallback cc = mCallbacks.getBroadcastItem(i);
                        if (packageName != null && cc.equals(mCallbackMap.get(packageName))) {
                            DMessage.Dprintf(TAG, "--- callback_onRecvData return app");
                            cc.onApplicationDataReceived(data);
                        }
                    } catch (RemoteException e) {

                    }
                }
                mCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * Answers a get-volume request synchronously: reads the stream volume, sends it back under
     * seqId, removes the idsMap entry and returns the volume. Without an audio manager or a
     * response command the volume stays -1 and ERROR_UNKNOWN is posted, with the entry left for
     * ERROR_RETURN to read.
     */
    public static int getStreamVolumeCallback(int seqId, int type){
        DMessage.Dprintf(TAG, "getStreamVolume() : type="+ type);
        byte ctrlFlag = FLAG_BACK;
        int volume = -1;
        int rspCode = ErrorCode.ERROR_UNKNOWN;
        if(mAudioManager != null){
            volume = mAudioManager.getStreamVolume(type);
        }
        if (volume >= 0) {
            VolumeResponseCmd volumeResponseCmd = VolumeResponseCmd.obtainGetVolumeResponseCmd(volume);
            if (volumeResponseCmd != null) {
                int moduleId = volumeResponseCmd.getModuleId();
                int actionId = volumeResponseCmd.getActionId();
                byte[] data = volumeResponseCmd.writeDataToBytes();
                if(data != null){
                    DMessage.Dprintf(TAG, "--getStreamVolumeCallback--dbg-- seqId=" + seqId + ", moduleId=" + moduleId
                            + ", actionId=" + actionId + ", volume = " + volume
                            + ", data.length=" + data.length);
                    sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                    idsMap.remove(seqId);
                    return volume;
                }
            }
        }
        DMessage.Dprintf(TAG, "----dbg--ERROR--getStreamVolumeCallback , volume = 0");
        mHandler.removeMessages(ERROR_RETURN);
        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, rspCode));
        return volume;
    }

    /**
     * Applies the volume, then sends the set-volume response whether or not an audio manager was
     * present; only a missing response command or missing bytes lead to ERROR_UNKNOWN.
     */
    public static void setStreamVolume(int seqId, int type, int vol, int flag){
        DMessage.Dprintf(TAG, "setStreamVolume() : type="+ type);
        byte ctrlFlag = FLAG_BACK;
        if(mAudioManager != null){
            mAudioManager.setStreamVolume(type, vol, flag);
        }
        VolumeResponseCmd mVolumeResponseCmd = VolumeResponseCmd.obtainSetVolumeResponseCmd();
        if(mVolumeResponseCmd != null){
            int moduleId = mVolumeResponseCmd.getModuleId();
            int actionId = mVolumeResponseCmd.getActionId();
            byte[] data = mVolumeResponseCmd.writeDataToBytes();
            if(data != null){
                DMessage.Dprintf(TAG,"-- setStreamVolume() -- seqId="+seqId+", moduleId="+moduleId+", actionId="+actionId
                        +", data.length="+data.length);
                sendData(seqId,moduleId, actionId, ctrlFlag, data, data.length);
                idsMap.remove(seqId);
                return;
            }
        }
        DMessage.Dprintf(TAG, "----dbg--ERROR--setStreamVolume");
        int rspCode = ErrorCode.ERROR_UNKNOWN;
        mHandler.removeMessages(ERROR_RETURN);
        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, rspCode));
    }

    /**
     * Only ADJUST_RAISE and ADJUST_LOWER produce response bytes; any other direction still reaches
     * AudioManager but is answered with ERROR_UNKNOWN. Both accepted directions send the same
     * set-volume response.
     */
    public static void adjustVolume(int seqId, int direction, int flags){
        DMessage.Dprintf(TAG,"adjustVolume() : direction=" + direction);
        byte ctrlFlag = FLAG_BACK;
        if (mAudioManager != null) {
            mAudioManager.adjustVolume(direction, flags);
        }
        byte[] data = null;
        VolumeResponseCmd mVolumeResponseCmd = VolumeResponseCmd.obtainSetVolumeResponseCmd();
        if(mVolumeResponseCmd != null){
            int moduleId = mVolumeResponseCmd.getModuleId();
            int actionId = mVolumeResponseCmd.getActionId();
            if(direction == AudioManager.ADJUST_RAISE){
                data = mVolumeResponseCmd.writeDataToBytes();
            }else if(direction == AudioManager.ADJUST_LOWER){
                data = mVolumeResponseCmd.writeDataToBytes();
            }
            if(data != null){
                DMessage.Dprintf(TAG, "-- adjustVolume() -- seqId="+seqId+", moduleId="+moduleId+", actionId="+actionId
                        +", data.length="+data.length);
                sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                idsMap.remove(seqId);
                return;
            }
        }
        DMessage.Dprintf(TAG, "----dbg--ERROR--adjustVolume");
        int rspCode = ErrorCode.ERROR_UNKNOWN;
        mHandler.removeMessages(ERROR_RETURN);
        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, rspCode));
    }

    /**
     * Toggles the ringer: silent becomes normal and every other mode, vibrate included, becomes
     * silent. The reply is the set-volume response, sent even without an audio manager.
     */
    public static void setMode(int seqId){
        DMessage.Dprintf(TAG, "setMode(): ");
        byte ctrlFlag = FLAG_BACK;
        if (mAudioManager != null) {
            int mode = mAudioManager.getRingerMode();
            if(mode == AudioManager.RINGER_MODE_SILENT){
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }else{
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
        VolumeResponseCmd mVolumeResponseCmd = VolumeResponseCmd.obtainSetVolumeResponseCmd();
        if(mVolumeResponseCmd != null){
            int moduleId = mVolumeResponseCmd.getModuleId();
            int actionId = mVolumeResponseCmd.getActionId();
            byte[] data = mVolumeResponseCmd.writeDataToBytes();
            if(data != null){
                DMessage.Dprintf(TAG, "-- setMode() -- seqId="+seqId+", moduleId="+moduleId+", actionId="+actionId
                        +", data.length="+data.length);
                sendData(seqId,moduleId, actionId, ctrlFlag, data, data.length);
                idsMap.remove(seqId);
                return;
            }
        }
        DMessage.Dprintf(TAG, "----dbg--ERROR--setMode");
        int rspCode = ErrorCode.ERROR_UNKNOWN;
        mHandler.removeMessages(ERROR_RETURN);
        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, rspCode));
    }

    /**
     * Defers the answer to the handler thread, which reads the cached TV and app state; the seqId
     * rides in msg.obj.
     */
    public static void getTvState(int seqId){
        DMessage.Dprintf(TAG, "getTvState() : ");
        if(mHandler != null){
            mHandler.removeMessages(GET_TV_STATE_RETURN);
            mHandler.sendMessage(Message.obtain(mHandler, GET_TV_STATE_RETURN, Integer.valueOf(seqId)));
        }
    }

    /**
     * Notify Tv state at once when connected.
     */
    public static void notifyTvStateWhenConnected(){
        // Makes the handler push two notifications with consecutive fresh seqIds: the current TV
        // state first, then the current app state.
        DMessage.Dprintf(TAG, "notifyTvStateWhenConnected() : mTvState=" + mTvState);
        if(mHandler != null){
            mHandler.removeMessages(NOTIFY_TV_STATE_WHEN_CONNECTED);
            mHandler.sendMessage(Message.obtain(mHandler, NOTIFY_TV_STATE_WHEN_CONNECTED));
        }
    }

    /**
     * Requests the device id and token by broadcast; the answer must come back as
     * GET_VOD_ACCOUNT_RETURN with the same seqId extra. With no context nothing is sent and the
     * request gets no answer.
     */
    private static void getDeviceIdAndToken(int seqId){
        DMessage.Dprintf(TAG, "getDeviceIdAndToken: " );
        if (mContext != null) {
            Intent intent = new Intent("android.intent.action.GET_VOD_ACCOUNT");
            intent.putExtra(STR_SEQID, seqId);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Asks the player for its current metadata; the reply action is VOD_SEND_METADATA.
     */
    private static void getVodMetaDate(int seqId){
        DMessage.Dprintf(TAG, "getVodMetaData() :" );
        if (mContext != null) {
            Intent intent = new Intent("android.intent.action.VOD_GET_METADATA");
            intent.putExtra(STR_SEQID, seqId);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * One broadcast serves resume, pause, forward and backward; cmd is the ActionId value, which
     * the player echoes in VOD_CONTROL_RETURN.
     */
    private static void getVodControl(int seqId,int cmd){
        DMessage.Dprintf(TAG, "getVodControl() :  seqId = "+seqId + ", cmd = "+cmd);
        if (mContext != null) {
            Intent intent = new Intent("android.intent.action.VOD_CONTROL");
            intent.putExtra(STR_SEQID, seqId);
            intent.putExtra(STR_VOD_CMD, cmd);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * The reply arrives as VOD_SEND_POSITION with duration, position and state extras.
     */
    public static void getVodPos(int seqId){
        DMessage.Dprintf(TAG, "getVodPos() :" );
        if (mContext != null) {
            Intent intent = new Intent("android.intent.action.VOD_GET_POSITION");
            intent.putExtra(STR_SEQID, seqId);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Returns true once the broadcast is sent, which says nothing about whether the player applied
     * the position; the player's answer is VOD_SET_POSITION_RETURN.
     */
    public static boolean setVodPos(int seqId, int position){
        DMessage.Dprintf(TAG, "setVodPos() :" );
        boolean ret = false;
        if (mContext != null) {
            Intent intent = new Intent("android.intent.action.VOD_SET_POSITION");
            intent.putExtra(STR_SEQID, seqId);
            intent.putExtra(STR_VOD_POSITION,position);
            mContext.sendBroadcast(intent);
            ret = true;
        }
        return ret;
    }

    /**
     * Starts the VOD player activity directly with the request's values; vodId and index travel as
     * Strings in the Code and Position extras (vodId 1024 becomes "1024"), while PlayPosition
     * stays an int. The reply mBroadcastReceiver expects is PLAY_VOD_RETURN.
     */
    private static boolean setVodPlay(int seqId, int vodId, String contentModel, int index, int playPos,boolean isFree) {
        DMessage.Dprintf(TAG, "setVodPlay() : seqId="+seqId+", vodId=" + vodId + ", contentModel=" + contentModel
                + ", index=" + index + ", playPos=" + playPos+" isFree"+isFree);
        boolean ret = false;
        if (mContext != null) {
            Intent it = new Intent("com.lenovo.dll.nebula.vod.player.VODPlayerActivity.ACTION_VODPLAY");
            it.putExtra("SeqId", seqId);
            it.putExtra("Code", String.valueOf(vodId));
            it.putExtra("ContentModel", contentModel);
            it.putExtra("ModuleName", "IdeaControl2.0");
            it.putExtra("IsFree",isFree);
            Log.d("ConnTrace","setVodPlay...................vodId:"+vodId+"  IsFree"+isFree);
            it.putExtra("Position", String.valueOf(index));
            it.putExtra("PlayPosition", playPos);
            // NEW_TASK is required when starting from the service, and CLEAR_TASK replaces any
            // activities already in the player's task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // close full screen tv playback before the VOD starts
            final Intent dialogIntent = new Intent("close_full_screen_tv");
            mContext.sendBroadcast(dialogIntent);
            Log.v(TAG, "send broadcast to tv");
            mContext.startActivity(it);
            ret = true;
        }
        return ret;
    }

    /**
     * Defers the answer to the handler, which packs mPadVersion and mTvVersion into the version
     * response.
     */
    public static void getVersion(int seqId){
        DMessage.Dprintf(TAG, "-1-getVersion(), seqId=" + seqId + ", mTvVersion=" + mTvVersion + ", mPadVersion=" +mPadVersion);
        DMessage.Dprintf(TAG, "-2-getVersion(), seqId=" + seqId + ", mTvVersion=" + mTvVersion + ", mPadVersion=" +mPadVersion);
        if(mHandler != null){
            mHandler.removeMessages(GET_VERSION);
            mHandler.sendMessage(Message.obtain(mHandler, GET_VERSION, Integer.valueOf(seqId)));
        }
    }

    public static String getTvVersion() {
        return mTvVersion;
    }
    public static String getPadVersion() {
        return mPadVersion;
    }
    /**
     * Reads the versionCode of a fixed companion package; 0 is returned when that package is
     * missing or the lookup throws.
     */
    public static int getPadVersionInt() {
        PackageManager pm = mContext.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packInfo = pm.getPackageInfo("com.lenovo.ideaControlGuide.httpserver", 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            DMessage.Eprintf(TAG, e.getMessage());
        }
        return versionCode;
    }

    /**
     * Starts an external service by action with the seqId; the reply is expected as
     * UPDATE_VERSION_RETURN with a downloadUrl extra. Nothing is answered if mContext is null.
     */
    public static void updateVersion(int seqId){
        DMessage.Dprintf(TAG, "updateVersion(seqId=" + seqId + ", mTvVersion=" + mTvVersion + ", mPadVersion=" + mPadVersion + ")");
        if(mContext != null){
            Intent intent = new Intent();
            intent.putExtra(STR_SEQID, seqId);
            intent.setAction("android.intent.action.pleiads.tvserver");
            mContext.startService(intent);
        }
    }

    /**
     * Broadcasts the content-id request; the request and its RESP_ACTION reply are paired by the
     * seqId extra.
     */
    public static void getTvContentId(int seqId){
        DMessage.Dprintf(TAG, "-- getTvContentId()--- seqId=" + seqId);
        if(mContext != null){
            Intent intent = new Intent("com.lenovo.nebula2.epg.client.tvlogo.REQ_ACTION");
            intent.putExtra(STR_SEQID, seqId);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Every client gets the same IConnTechServiceImpl instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBind;
    }

    /**
     * Undoes what onCreate and doBootSth registered: the reply receiver, the IME listener, the
     * download-complete watch and any network watcher still waiting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(this, "hi,body,I'm died", Toast.LENGTH_LONG).show();
        mContext.unregisterReceiver(mBroadcastReceiver);
        mImeReceiver.stopListening();
        DownloadHelpers.getInstance(mContext).stopWatchDownloadComplete();
        stopWatchNetworkChange();
    }

    /**
     * Turns each reply broadcast into a handler message: errorCode 0, which is also the value when
     * the extra is absent, posts the matching success message, and anything else posts
     * ERROR_RETURN with that code. A missing seqId extra reads as 0.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                // nothing to do on boot
            } else if (action.equals("android.intent.action.VOD_CONTROL_RETURN")) {
                // cmd goes back as arg2 so the handler can choose the matching playback response.
                int seqId = intent.getIntExtra(STR_SEQID, 0);
                int cmd = intent.getIntExtra(STR_VOD_CMD, 0);
                int errorCode = intent.getIntExtra(STR_ERROR_CODE, 0);
                DMessage.Dprintf(TAG, "BroadcastReceiver, Intent.VENDOR_ACTION_VOD_CONTROL_RETURN--->"
                        + " seqId=" + seqId
                        + ", errorCode=" + errorCode
                        + ", cmd=" + cmd);
                if (errorCode == 0) {// succeed
                    mHandler.removeMessages(VOD_CONTROL_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, VOD_CONTROL_RETURN, seqId, cmd));
                } else { // failed
                    mHandler.removeMessages(ERROR_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, errorCode));
                }
            } else if (action.equals("android.intent.action.VOD_SEND_METADATA")) {
                int seqId = intent.getIntExtra(STR_SEQID, 0);
                int errorCode = intent.getIntExtra(STR_ERROR_CODE, 0);
                int vodId = intent.getIntExtra(STR_VOD_ID, 0);
                String contentModel = intent.getStringExtra(STR_VOD_CONTENTMODEL);
                int index = intent.getIntExtra(STR_VOD_INDEX, 0);
                int playPos = intent.getIntExtra(STR_VOD_PLAYPOSITION, 0);
                DMessage.Dprintf(TAG, "Intent.VENDOR_ACTION_VOD_SEND_METADATA, getMetaData :"
                        + "seqId=" + seqId
                        + ", errorCode=" + errorCode
                        + ",vodId=" + vodId
                        + ", contentModel=" + contentModel
                        + ", index=" + index
                        + ", playPos=" + playPos);
                if (errorCode == 0) {// succeed
                    // The metadata is rebuilt with false as the last constructor argument and
                    // passed in msg.obj; arg2 is unused (0).
                    VodMetaData vd = new VodMetaData(vodId, contentModel, index, playPos,false);
                    mHandler.removeMessages(VOD_GET_METADATA_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, VOD_GET_METADATA_RETURN, seqId, 0, vd));
                } else {// failed
                    mHandler.removeMessages(ERROR_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, errorCode));
                }

            } else if (action.equals("android.intent.action.PLAY_VOD_RETURN")) {
                // Success posts VOD_SET_METADATA_RETURN, which confirms the earlier
                // play-specific-vod request.
                int seqId = intent.getIntExtra(STR_SEQID, 0);
                int errorCode = intent.getIntExtra(STR_ERROR_CODE, 0);
                DMessage.Dprintf(TAG, "Intent.VENDOR_ACTION_PLAY_VOD_RETURN," + " seqId=" + seqId
                        + ", errorCode=" + errorCode);
                if (errorCode == 0) {// succeed
                    mHandler.removeMessages(VOD_SET_METADATA_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, VOD_SET_METADATA_RETURN, Integer.valueOf(seqId)));
                } else {// failed
                    mHandler.removeMessages(ERROR_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, errorCode));
                }
            } else if (action.equals("android.intent.action.VOD_SEND_POSITION")) {// position of the playing vod
                int seqId = intent.getIntExtra(STR_SEQID, 0);
                int duration = intent.getIntExtra(STR_VOD_DURATION, 0);
                int position = intent.getIntExtra(STR_VOD_POSITION, 0);
                int state = intent.getIntExtra(STR_VOD_STATE, 0);
                int errorCode = intent.getIntExtra(STR_ERROR_CODE, 0);
                DMessage.Dprintf(TAG, "Intent.VENDOR_ACTION_VOD_SEND_POSITION," + " seqId="
                        + seqId + ", duration=" + duration + ", errorCode=" + errorCode
                        + ", position=" + position + ", state1=" + state);
                if (errorCode == 0) {// succeed
                    // Duration, position and state ride in the message Bundle because arg1 already
                    // holds the seqId.
                    Message msg = new Message();
                    msg.what = VOD_GET_POSITION_RETURN;
                    msg.arg1 = seqId;
                    Bundle bd = new Bundle();
                    bd.putInt(STR_VOD_DURATION, duration);
                    bd.putInt(STR_VOD_POSITION, position);
                    bd.putInt(STR_VOD_STATE, state);
                    msg.setData(bd);
                    mHandler.removeMessages(VOD_GET_POSITION_RETURN);
                    mHandler.sendMessage(msg);
                } else {// failed
                    mHandler.removeMessages(ERROR_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, errorCode));
                }
            } else if (action.equals("android.intent.action.VOD_SET_POSITION_RETURN")) {
                int seqId = intent.getIntExtra(STR_SEQID, 0);
                int errorCode = intent.getIntExtra(STR_ERROR_CODE, 0);
                DMessage.Dprintf(TAG, "BroadcastReceiver, Intent.VENDOR_ACTION_VOD_SET_POSITION_RETURN--->"
                        + " seqId=" + seqId
                        + ", errorCode=" + errorCode);
                if (errorCode == 0) {// succeed
                    mHandler.removeMessages(VOD_SET_POSITION_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, VOD_SET_POSITION_RETURN, Integer.valueOf(seqId)));
                } else { // failed
                    mHandler.removeMessages(ERROR_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, errorCode));
                }
            } else if (action.equals("android.intent.action.VOD_CONTENT_CHANGED")) {
                // Content changes carry no seqId; the handler pushes a notification under a fresh
                // one.
                DMessage.Dprintf(TAG, "----dbg----VENDOR_ACTION_VOD_CONTENT_CHANGED--->");
                mHandler.removeMessages(VOD_CONTENT_CHANGED);
                mHandler.sendMessage(Message.obtain(mHandler, VOD_CONTENT_CHANGED));
            } else if (action.equals("android.intent.action.GET_VOD_ACCOUNT_RETURN")) {
                int seqId = intent.getIntExtra(STR_SEQID, 0);
                int errorCode = intent.getIntExtra(STR_ERROR_CODE, 0);
                String deviceId = intent.getStringExtra(STR_DEVICE_ID);
                String token = intent.getStringExtra(STR_TOKEN);
                DMessage.Dprintf(TAG, "BroadcastReceiver, VENDOR_ACTION_GET_VOD_ACCOUNT_RETURN,"
                        + " seqId=" + seqId
                        + ", errorCode=" + errorCode
                        + ", deviceId=" + deviceId
                        + ", token=***");
                if (errorCode == 0) {// succeed
                    Message msg = new Message();
                    msg.what = GET_VOD_ACCOUNT_RETURN;
                    msg.arg1 = seqId;
                    Bundle bd = new Bundle();
                    bd.putString(STR_DEVICE_ID, deviceId);
                    bd.putString(STR_TOKEN, token);
                    msg.setData(bd);
                    mHandler.removeMessages(GET_VOD_ACCOUNT_RETURN);
                    mHandler.sendMessage(msg);
                } else {// failed
                    mHandler.removeMessages(ERROR_RETURN);
                    mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, errorCode));
                }
            } else if (action.equals("android.intent.action.UPDATE_VERSION_RETURN")) {
                // No error code is read here: the URL, possibly null, is always forwarded as a
                // successful prepare-update reply.
                int seqId = intent.getIntExtra(STR_SEQID, 0);
                String url = intent.getStringExtra("downloadUrl");
                DMessage.Dprintf(TAG, "----dbg----VENDOR_ACTION_UPDATE_VERSION_RETURN--->"
                        + " seqId=" + seqId + ", url=" + url);
                mHandler.removeMessages(UPDATE_VERSION);
                mHandler.sendMessage(Message.obtain(mHandler, UPDATE_VERSION, seqId, 0, url));
            } else if ("com.lenovo.nebula2.epg.client.tvlogo.RESP_ACTION".equals(action)) {
                DMessage.Dprintf(TAG, "----dbg----epg.client.tvlogo.action.return--->" );
                int seqId = intent.getIntExtra(STR_SEQID, 0);
                // flag defaults to 3 when the extra is missing, which counts as failure. Success
                // needs flag 0 and a non-zero seqId, and a null or empty content id is sent as
                // "-1"; on failure flag 1 selects the second error code and every other flag keeps
                // the first.
                int errorCode = 16777217;
                int flag = intent.getIntExtra("com.lenovo.nebula2.epg.client.tvlogo.RESP_ACTION.event_flag", 3);
                String contentId = intent.getStringExtra("com.lenovo.nebula2.epg.client.tvlogo.RESP_ACTION.event_contentid");
                String subContentId = intent.getStringExtra("com.lenovo.nebula2.epg.client.tvlogo.RESP_ACTION.event_subcontentid");
                int eventType = intent.getIntExtra("com.lenovo.nebula2.epg.client.tvlogo.RESP_ACTION.event_type", 0);
                DMessage.Dprintf(TAG, "----dbg----epg.client.tvlogo.action.return--->" + " seqId=" + seqId
                        + ", flag=" + flag
                        + ", contentId=" + contentId
                        + ", subContentId=" + subContentId
                        + ", eventType=" + eventType);
                if (flag == 0 && seqId != 0) {// succeed
                    if(contentId == null){
                        contentId = "-1";
                    }else if(contentId.equals("")){
                        contentId = "-1";
                    }
                    if(mHandler != null){
                        mHandler.removeMessages(GET_TV_CONTENT_ID);
                        mHandler.sendMessage(Message.obtain(mHandler, GET_TV_CONTENT_ID, seqId, 0, contentId));
                    }
                } else {
                    if(flag == 1){
                        errorCode = 16777218;
                    }
                    if(mHandler != null){
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, errorCode));
                    }
                }
            }
        }
    };

    /**
     * Single consumer for every reply and push: each case builds a command object, serialises it
     * and calls sendData. It is created with the no-argument constructor during class
     * initialisation, so it is bound to the looper of the thread that first loads the class. Cases
     * that end with break also remove the message's seqId from idsMap; the push cases return early
     * because their seqIds were never stored.
     */
    private static final Handler mHandler = new Handler() {

        // Scratch fields overwritten by each case; only handleMessage touches them, so no value
        // needs to survive from one message to the next.
        private int seqId = 0;
        private int moduleId = 0;
        private int actionId = 0;
        private byte ctrlFlag = (byte) 2;
        private byte[] data = null;
        private VodMetaData metaData;
        private String midAndAid = null;
        private AppInfo mAppInfo;
        private TvStateNotifyCmd mTvStatNotifyCmd;
        private CommonResponseCmd mCommonResponseCmd;
        private VodResponseCmd mVodResponseCmd;
        private TvStateResponseCmd mTvStateResponseCmd;
        private String[] ids = null;
        private int errorCode = ErrorCode.ERROR_UNKNOWN;
        private UpdateResponseCmd mUpdateResponseCmd = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Sends two pushes: the TV state under the counter's current value, then the app
                // state under the next one; for incrementId 4 they use 4 and 5 and leave 6. Only
                // the app-state push falls back to ERROR_RETURN when it cannot be built.
                case NOTIFY_TV_STATE_WHEN_CONNECTED:
                    ctrlFlag = FLAG_PUSH;
                    DMessage.Dprintf(TAG, "--1-- NOTIFY_TV_STATE_WHEN_CONNECTED--->" + " incrementId = " + incrementId);
                    seqId = DataParser.getSeqIdByCallIdAndIncrementId(ConnTeckConstant.CALLID_NOTIFICATION, incrementId++);
                    DMessage.Dprintf(TAG, "--1--- NOTIFY_TV_STATE_WHEN_CONNECTED--->" + " seqId=" + seqId + ", mTvState=" + mTvState);
                    mTvStatNotifyCmd = TvStateNotifyCmd.obtainTvStateNotifyCmd(mTvState);
                    if (mTvStatNotifyCmd != null) {
                        moduleId = mTvStatNotifyCmd.getModuleId();
                        actionId = mTvStatNotifyCmd.getActionId();
                        data = mTvStatNotifyCmd.writeDataToBytes();
                        if (data != null) {
                            DMessage.Dprintf(TAG, " --NOTIFY_TV_STATE mTvState--->" + " sendData :seqId=" + seqId + ", moduleId = " + moduleId + ", actionId=" + actionId + ", mTvState=" + mTvState + ", length=" + data.length);
                            sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                        }
                    }

                    DMessage.Dprintf(TAG, "--2-- NOTIFY_TV_STATE_WHEN_CONNECTED--->" + " incrementId = " + incrementId);
                    seqId = DataParser.getSeqIdByCallIdAndIncrementId(ConnTeckConstant.CALLID_NOTIFICATION, incrementId++);
                    mTvStatNotifyCmd = null;
                    mAppInfo = new AppInfo(mTvPackageName, mPadState, mPadPackageName);
                    mTvStatNotifyCmd = TvStateNotifyCmd.obtainAppChangeNotifyCmd(mAppInfo);
                    if (mTvStatNotifyCmd != null) {
                        moduleId = mTvStatNotifyCmd.getModuleId();
                        actionId = mTvStatNotifyCmd.getActionId();
                        data = mTvStatNotifyCmd.writeDataToBytes();
                        if (data != null) {
                            DMessage.Dprintf(TAG, " --NOTIFY_TV_STATE Appinfo--->" + " sendData :seqId=" + seqId + ", moduleId = " + moduleId + ", actionId=" + actionId + ", mTvPackageName=" + mTvPackageName
                                    + ", mPadState=" + mPadState + ", mPadPackageName=" + mPadPackageName
                                    + ", length=" + data.length + ", mTvState=" + mTvState);
                            sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                        }else{
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    }else{
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;

                // Ignores negative states and repeats of the stored state; mTvState is updated
                // before the push is built, so a failed build still counts the state as current.
                case TV_STATE_CHANGED:
                    int state = (Integer) msg.obj;
                    ctrlFlag = FLAG_PUSH;
                    DMessage.Dprintf(TAG, "---TV_STATE_CHANGED--->" + " incrementId = " + incrementId
                            + ", new state=" + state + ", mTvState=" + mTvState);
                    if (state >= 0) {
                        if (mTvState == state) {
                            DMessage.Dprintf(TAG, "----dbg----TV_STATE_CHANGED---> same STATE, don't send Data, state=" + state);
                            return;
                        }
                        mTvState = state;
                        seqId = DataParser.getSeqIdByCallIdAndIncrementId(ConnTeckConstant.CALLID_NOTIFICATION, incrementId++);
                        mTvStatNotifyCmd = TvStateNotifyCmd.obtainTvStateNotifyCmd(mTvState);
                        if (mTvStatNotifyCmd != null) {
                            moduleId = mTvStatNotifyCmd.getModuleId();
                            actionId = mTvStatNotifyCmd.getActionId();
                            data = mTvStatNotifyCmd.writeDataToBytes();
                            if (data != null) {
                                DMessage.Dprintf(TAG, " --TV_STATE_CHANGED--->" + " sendData :seqId=" + seqId
                                        + ", moduleId = " + moduleId + ", actionId=" + actionId
                                        + ", mTvState=" + mTvState + ", length=" + data.length);
                                sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                                return;
                            }
                        }
                    }
                    DMessage.Dprintf(TAG, " TV_STATE_CHANGED---> error, Don't sendData :seqId=" + seqId + ", moduleId = " + moduleId + ", actionId=" + actionId);
                    return;

                // arg1 is the seqId and arg2 the error code. idsMap must still hold
                // "moduleId+actionId" for the seqId; split on '+' it gives the module and action
                // the error reply is filed under, so "7+1" gives 7 and 1. Without an entry, or
                // with a string that does not split into two parts, only a log line is written.
                case ERROR_RETURN:// for action return
                    seqId = msg.arg1;
                    errorCode = msg.arg2;
                    ctrlFlag = FLAG_BACK;
                    midAndAid = idsMap.get(seqId);
                    DMessage.Dprintf(TAG, "-- ERROR_RETURN --- seqId=" + seqId
                            + ", midAndAid=" + midAndAid + ", errorCode=" + errorCode);
                    if(midAndAid != null) {
                        ids = midAndAid.split("[+]");
                        if (ids.length == 2) {
                            moduleId = Integer.valueOf(ids[0]);
                            actionId = Integer.valueOf(ids[1]);
                            ErrorResponseCmd errorResponseCmd = ErrorResponseCmd.obtainErrorResponseCmd(moduleId, actionId, errorCode);
                            if (errorResponseCmd != null) {
                                data = errorResponseCmd.writeDataToBytes();
                                if (data != null) {
                                    sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                                } else {
                                    Log.d("ConnTrace", "-- ERROR_RETURN -- Don't sendData :seqId "+ seqId + ", moduleId = " + moduleId + ", actionId=" + actionId);
                                    DMessage.Dprintf(TAG, "-- ERROR_RETURN -- Don't sendData :seqId " + seqId + ", moduleId = " + moduleId + ", actionId=" + actionId);
                                }
                            } else {
                                Log.d("ConnTrace", "-- ERROR_RETURN -- Don't sendData :seqId "+ seqId + ", moduleId = " + moduleId + ", actionId=" + actionId);
                                DMessage.Dprintf(TAG, "-- ERROR_RETURN -- Don't sendData :seqId " + seqId + ", moduleId = " + moduleId + ", actionId=" + actionId);
                            }
                        }else {
                            Log.d("ConnTrace", "-- ERROR_RETURN -- Don't sendData :seqId "+ seqId + ", moduleId = " + moduleId + ", actionId=" + actionId);
                            DMessage.Dprintf(TAG, "-- ERROR_RETURN -- Don't sendData :seqId " + seqId + ", moduleId = " + moduleId + ", actionId=" + actionId);
                        }
                    }else{
                        Log.d("ConnTrace", "-- ERROR_RETURN -- Don't sendData :seqId "+ seqId + ", moduleId = " + moduleId + ", actionId=" + actionId);
                        DMessage.Dprintf(TAG, "-- ERROR_RETURN -- Don't sendData :seqId " + seqId + ", moduleId = " + moduleId + ", actionId=" + actionId);
                    }
                    break;

                // deviceId and token come from the Bundle filled by the receiver; the token is
                // masked in the log, as in the receiver.
                case GET_VOD_ACCOUNT_RETURN:
                    ctrlFlag = FLAG_BACK;
                    seqId = msg.arg1;
                    DMessage.Dprintf(TAG, "--dbg--10-- GET_VOD_ACCOUNT_RETURN--->"
                            + " seqId=" + seqId);
                    Bundle bd = msg.getData();
                    if (bd != null) {
                        String deviceId = bd.getString(STR_DEVICE_ID);
                        String token = bd.getString(STR_TOKEN);
                        mCommonResponseCmd = CommonResponseCmd.obtainGetAccountInfoCmd(deviceId, token);
                        if (mCommonResponseCmd != null) {
                            moduleId = mCommonResponseCmd.getModuleId();
                            actionId = mCommonResponseCmd.getActionId();
                            data = mCommonResponseCmd.writeDataToBytes();
                            if (data != null) {
                                DMessage.Dprintf(TAG, " GET_VOD_ACCOUNT_RETURN --> seqId " + seqId
                                        + ", moduleId = " + moduleId + ", actionId=" + actionId
                                        + ", deviceId=" + deviceId + ", token=***");
                                sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                            } else {
                                mHandler.removeMessages(ERROR_RETURN);
                                mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                            }
                        } else {
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    } else {
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;

                // Answers from cached state: mTvState plus an AppInfo built from the TV package,
                // pad state and pad package last set by APP_CHANGE_STATE.
                case GET_TV_STATE_RETURN:
                    ctrlFlag = FLAG_BACK;
                    seqId = (Integer) msg.obj;
                    DMessage.Dprintf(TAG, "--dbg--11-- GET_TV_STATE_RETURN--->" + " seqId=" + seqId + ", mTvState=" + mTvState);
                    mAppInfo = new AppInfo(mTvPackageName, mPadState, mPadPackageName);
                    mTvStateResponseCmd = TvStateResponseCmd.obtainGetTvStateCmd(mTvState, mAppInfo);
                    if (mTvStateResponseCmd != null) {
                        moduleId = mTvStateResponseCmd.getModuleId();
                        actionId = mTvStateResponseCmd.getActionId();
                        data = mTvStateResponseCmd.writeDataToBytes();
                        if (data != null) {
                            DMessage.Dprintf(TAG, " --GET_TV_STATE_RETURN :seqId " + seqId
                                    + ", moduleId = " + moduleId + ", actionId=" + actionId
                                    + ", mTvPackageName=" + mTvPackageName + ", mPadState=" + mPadState
                                    + ", mPadPackageName=" + mPadPackageName + ", length=" + data.length + ", mTvState=" + mTvState);
                            sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                        } else {
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    } else {
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;

                // cmd is the ActionId echoed by the player; pause, forward and backward pick their
                // own response, and any other value, resume included, gets the resume-play
                // response.
                case VOD_CONTROL_RETURN:
                    seqId = msg.arg1;
                    int cmd = msg.arg2;
                    ctrlFlag = FLAG_BACK;
                    DMessage.Dprintf(TAG, "--3--dbg-- VOD_CONTROL_RETURN"
                            + ", seqId=" + seqId + ", midAndAid=" + midAndAid + ", cmd=" + cmd);
                    mVodResponseCmd = cmd == ActionId.VOD_COMMAND_PAUSE_PLAY ? VodResponseCmd.obtainPausePlayResponseCmd()
                            : cmd == ActionId.VOD_COMMAND_FORWARD ? VodResponseCmd.obtainForwardResponsemd()
                            : cmd == ActionId.VOD_COMMAND_BACKWARD ? VodResponseCmd.obtainBackwardResponseCmd()
                            : VodResponseCmd.obtainResumePlayResponseCmd();
                    if(mVodResponseCmd != null){
                        moduleId = mVodResponseCmd.getModuleId();
                        actionId = mVodResponseCmd.getActionId();
                        data = mVodResponseCmd.writeDataToBytes();
                        if(data != null){
                            DMessage.Dprintf(TAG, " --VOD_CONTROL_RETURN---> sendData :seqId " + seqId
                                    + ", moduleId = " + moduleId + ", actionId=" + actionId
                                    + ", length=" + data.length);
                            sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                        }
                    }
                    break;

                // Rebuilds the position reply from the Bundle; getInt returns 0 for any missing
                // key.
                case VOD_GET_POSITION_RETURN:
                    ctrlFlag = FLAG_BACK;
                    seqId = msg.arg1;
                    DMessage.Dprintf(TAG, "--6--dbg---- VOD_GET_POSITION_RETURN--->" + " seqId=" + seqId);
                    Bundle bd1 = msg.getData();
                    if(bd1 != null){
                        int duration = bd1.getInt(STR_VOD_DURATION);
                        int position = bd1.getInt(STR_VOD_POSITION);
                        int vodState = bd1.getInt(STR_VOD_STATE);
                        mVodResponseCmd = VodResponseCmd.obtainGetPositionResponseCmd(duration, position, vodState);
                        if(mVodResponseCmd != null){
                            moduleId = mVodResponseCmd.getModuleId();
                            actionId = mVodResponseCmd.getActionId();
                            data = mVodResponseCmd.writeDataToBytes();
                            if(data != null){
                                DMessage.Dprintf(TAG, " --VOD_GET_POSITION_RETURN---> sendData :seqId " + seqId
                                        + ", moduleId = " + moduleId + ", actionId=" + actionId
                                        + ", duration=" + duration + ", position=" + position + ", vodState=" + vodState
                                        + ", length=" + data.length);
                                sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                            }else{
                                mHandler.removeMessages(ERROR_RETURN);
                                mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                            }
                        }else{
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    }else{
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;
                case VOD_SET_POSITION_RETURN:
                    ctrlFlag = FLAG_BACK;
                    seqId = (Integer)msg.obj;
                    DMessage.Dprintf(TAG, "--7--dbg---- ACTION_VOD_SET_POSITION_RETURN--->" + " seqId=" + seqId);
                    mVodResponseCmd = VodResponseCmd.obtainSetPositionResponseCmd();
                    if(mVodResponseCmd != null){
                        moduleId = mVodResponseCmd.getModuleId();
                        actionId = mVodResponseCmd.getActionId();
                        data = mVodResponseCmd.writeDataToBytes();
                        if(data != null){
                            DMessage.Dprintf(TAG, " --VOD_GET_POSITION_RETURN---> sendData :seqId=" + seqId
                                    + ", moduleId = " + moduleId + ", actionId=" + actionId + ", length=" + data.length);
                            sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                        }else{
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    }else{
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;

                // The metadata object posted by the receiver is sent back as the get-metadata
                // response.
                case VOD_GET_METADATA_RETURN:
                    ctrlFlag = FLAG_BACK;
                    seqId = msg.arg1;
                    metaData = (VodMetaData) msg.obj;
                    DMessage.Dprintf(TAG, "--4--dbg-- VOD_GET_METADATA_RETURN---> seqId " + seqId + ", midAndAid="
                            + midAndAid + ", mVodId=" + metaData.getVodId() +
                            ", mContentModel=" + metaData.getContentModel() +
                            ", mIndex=" + metaData.getVodIndex() +
                            ", mPlayPosition=" + metaData.getPlayPosition());
                    mVodResponseCmd = VodResponseCmd.obtainGetMetaDataResponseCmd(metaData);
                    if(mVodResponseCmd != null){
                        moduleId = mVodResponseCmd.getModuleId();
                        actionId = mVodResponseCmd.getActionId();
                        data = mVodResponseCmd.writeDataToBytes();
                        if(data != null){
                            DMessage.Dprintf(TAG, " --VOD_GET_METADATA_RETURN---> sendData :seqId " + seqId
                                    + ", moduleId = " + moduleId + ", actionId=" + actionId + ", length=" + data.length);
                            sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                        }else{
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    }else{
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;

                // Confirms a play-specific-vod request once the player reports success.
                case VOD_SET_METADATA_RETURN:
                    seqId = (Integer)msg.obj;
                    ctrlFlag = FLAG_BACK;
                    mVodResponseCmd = VodResponseCmd.obtainPlaySpecificVodCmd();
                    DMessage.Dprintf(TAG, "--5--dbg-- VOD_SET_METADATA_RETURN--->"
                            + " dbg-- seqId=" + seqId);
                    if(mVodResponseCmd != null){
                        moduleId = mVodResponseCmd.getModuleId();
                        actionId = mVodResponseCmd.getActionId();
                        data = mVodResponseCmd.writeDataToBytes();
                        if(data != null){
                            DMessage.Dprintf(TAG, " --VOD_SET_METADATA_RETURN---> sendData :seqId " + seqId
                                    + ", moduleId = " + moduleId + ", actionId=" + actionId + ", length=" + data.length);
                            sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                        }else{
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    }else{
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;

                // Pushes a content-changed notice under a fresh seqId; a failed build sends
                // nothing and reports no error.
                case VOD_CONTENT_CHANGED:
                    DMessage.Dprintf(TAG, "--dbg--8-- VOD_CONTENT_CHANGED--->" + " incrementId = " + incrementId);
                    seqId = DataParser.getSeqIdByCallIdAndIncrementId(ConnTeckConstant.CALLID_NOTIFICATION, incrementId++);
                    ctrlFlag = FLAG_PUSH;
                    mTvStatNotifyCmd = TvStateNotifyCmd.obtainVodContentChangeNotifyCmd();
                    if (mTvStatNotifyCmd != null) {
                        moduleId = mTvStatNotifyCmd.getModuleId();
                        actionId = mTvStatNotifyCmd.getActionId();
                        data = mTvStatNotifyCmd.writeDataToBytes();
                        if (data != null) {
                            DMessage.Dprintf(TAG, " --VOD_CONTENT_CHANGED :seqId " + seqId
                                    + ", moduleId = " + moduleId + ", actionId=" + actionId + ", length=" + data.length);
                            sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                        }
                    }
                    return;

                // Stores the new TV package, pad state and pad package so later state queries and
                // connect notifications report them, then pushes the app change under a fresh
                // seqId.
                case APP_CHANGE_STATE:
                    DMessage.Dprintf(TAG, "--dbg--9-- APP_CHANGE_STATE--->" + " incrementId = " + incrementId);
                    seqId = DataParser.getSeqIdByCallIdAndIncrementId(ConnTeckConstant.CALLID_NOTIFICATION, incrementId++);
                    ctrlFlag = FLAG_PUSH;
                    mAppInfo = (AppInfo) msg.obj;
                    mPadState = mAppInfo.getPadState();
                    mTvPackageName = mAppInfo.getTvPackageName();
                    mPadPackageName = mAppInfo.getPadPackageName();
                    mTvStatNotifyCmd = TvStateNotifyCmd.obtainAppChangeNotifyCmd(mAppInfo);
                    if (mTvStatNotifyCmd != null) {
                        moduleId = mTvStatNotifyCmd.getModuleId();
                        actionId = mTvStatNotifyCmd.getActionId();
                        data = mTvStatNotifyCmd.writeDataToBytes();
                        if (data != null) {
                            DMessage.Dprintf(TAG, "-- APP_CHANGE_STATE :seqId " + seqId + ", moduleId = " + moduleId + ", actionId=" + actionId +
                                    ", mTvPackageName=" + mTvPackageName +
                                    ", mPadState=" + mPadState +
                                    ", mPadPackageName=" + mPadPackageName +
                                    ", length=" + data.length);
                            sendData(seqId, moduleId, actionId, ctrlFlag, data, data.length);
                            return;
                        }
                    }
                    DMessage.Dprintf(TAG, " APP_CHANGE_STATE---> Don't sendData :seqId " + seqId + ", moduleId = " + moduleId + ", actionId=" + actionId );
                    return;

                // Packs mPadVersion and mTvVersion, in that order, into the version response.
                case GET_VERSION:
                    ctrlFlag = FLAG_BACK;
                    seqId = (Integer)msg.obj;
                    DMessage.Dprintf(TAG,"--dbg--12-- GET_VERSION--->" + " seqId="+seqId);
                    mUpdateResponseCmd = UpdateResponseCmd.obtainGetVersionResponseCmd(mPadVersion, mTvVersion);
                    if(mUpdateResponseCmd != null){
                        moduleId = mUpdateResponseCmd.getModuleId();
                        actionId = mUpdateResponseCmd.getActionId();
                        data = mUpdateResponseCmd.writeDataToBytes();
                        if(data != null){
                            DMessage.Dprintf(TAG, "GET_VESION : seqId "+seqId+", moduleId = "+moduleId+", actionId=" + actionId
                                    + ", mTvVersion = "+mTvVersion+", mPadVersion="+mPadVersion);
                            sendData(seqId,moduleId,actionId,ctrlFlag,data,data.length);
                        }else {
                            mUpdateResponseCmd = null;
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    }else{
                        mUpdateResponseCmd = null;
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;

                // Sends the download URL from UPDATE_VERSION_RETURN back as the prepare-update
                // response.
                case UPDATE_VERSION:
                    ctrlFlag = FLAG_BACK;
                    seqId = msg.arg1;
                    String url = (String)msg.obj;
                    DMessage.Dprintf(TAG, "--dbg--13-- UPDATE_VERSION--->" + " seqId="+seqId+", url="+url);
                    mUpdateResponseCmd = UpdateResponseCmd.obtainPrepareUpdateCmd(url);
                    if(mUpdateResponseCmd != null){
                        moduleId = mUpdateResponseCmd.getModuleId();
                        actionId = mUpdateResponseCmd.getActionId();
                        data = mUpdateResponseCmd.writeDataToBytes();
                        if(data != null){
                            DMessage.Dprintf(TAG, "UPDATE_VERSION : url="+url+", seqId "+seqId+", moduleId = "+moduleId+", actionId=" + actionId);
                            sendData(seqId,moduleId,actionId,ctrlFlag,data,data.length);
                        }else {
                            mUpdateResponseCmd = null;
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    }else{
                        mUpdateResponseCmd = null;
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;

                // Sends the content id ("-1" when the component gave none) back as the
                // programme-id response.
                case GET_TV_CONTENT_ID:
                    ctrlFlag = FLAG_BACK;
                    seqId = msg.arg1;
                    String tvChannelId = (String)msg.obj;
                    DMessage.Dprintf(TAG, "--dbg--14-- GET_TV_CONTENT_ID --->" + " seqId="+seqId+", tvChannelId="+tvChannelId);
                    TvResponseCmd mTvResponseCmd = TvResponseCmd.obtainGetProgrammeIdResponseCmd(tvChannelId);
                    if(mTvResponseCmd != null){
                        moduleId = mTvResponseCmd.getModuleId();
                        actionId = mTvResponseCmd.getActionId();
                        data = mTvResponseCmd.writeDataToBytes();
                        if(data != null){
                            DMessage.Dprintf(TAG, "GET_TV_CONTENT_ID : tvChannelId="+tvChannelId+", seqId="+seqId
                                    +", moduleId = "+moduleId+", actionId=" + actionId);
                            sendData(seqId,moduleId,actionId,ctrlFlag,data,data.length);
                        }else {
                            mHandler.removeMessages(ERROR_RETURN);
                            mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                        }
                    }else{
                        mHandler.removeMessages(ERROR_RETURN);
                        mHandler.sendMessage(Message.obtain(mHandler, ERROR_RETURN, seqId, ErrorCode.ERROR_DATA_CHECK_FAIL));
                    }
                    break;
                default:
                    DMessage.Dprintf(TAG,"--Handler -- 13-- default --- dbg-- seqId="+seqId+", midAndAid="+midAndAid);
                    break;
            }
            // Clears the request mapping after every break case; removing a seqId that is not in
            // the map changes nothing.
            if (idsMap != null) {
                idsMap.remove(seqId);
            }
        }
    };

    /**
     * Native writers for the decoded client input; each array version gets the payload with an
     * offset and a length and may throw IOException, which onReceive logs.
     */
    private static native int writeSensorEventNative(byte[] d, int offset,int len) throws IOException;

    private static native int writeMouseEventNative(byte[] d, int offset,int len) throws IOException;

    private static native int writeTouchEventNative(byte[] d, int offset,int len) throws IOException;

    /**
     * Takes a Linux key code already translated by KeyMapping and the raw action int from the
     * packet.
     */
    private static native int writeKeyEventNative(int code, int action);

    /**
     * Runs the same app setup as boot and network recovery but passes true; it calls getInstance()
     * without a context.
     */
    public static void notifyTvAutoupdate(){
        Log.i("AutoUpdate","tv have connect one client >>> init need app");
        ManageApplications.getInstance().initNeedApps(true);
        ManageApplications.getInstance().updateNeedApp(true);
    }
}
