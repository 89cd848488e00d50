/*
 * Relays broadcasts between an input-method app and the connection service. startListening stores
 * the context and registers this receiver for three actions; onReceive drops every intent while
 * not listening. An IME-ready intent sends a TV input-state notification to the connected client.
 * A keep-alive request is answered with the recorded default IME. A controller request is answered
 * with the connected client's IP taken from the StateMachineHandler. Replies go out through the
 * stored context, and the two setters decide whether the notification and IP parts run.
 */
package com.android.server.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.android.ser.ConnTechService;

public class ImeReceiver extends BroadcastReceiver{
    private static final String TAG = "ImeReceiver";
    public final static String ACTION_IME_READY = "com.lenovo.magicime.ready";
    public final static String ACTION_KEEP_ALIVE_REQUEST = "com.lenovo.magic.keepalive.request";
    public final static String ACTION_KEEP_ALIVE_RESPONSE = "com.lenovo.magic.keepalive.response";
    public final static String ACTION_IME_ACTIVITED_CONTROLLER = "com.lenovo.magicime.activited_controller";
    public final static String ACTION_IME_ACTIVITED_CONTROLLER_RESPONSE = "com.lenovo.magicime.activited_controller_response";
    public final static String TAG_HOST_NAME = "HostName";

    /**
     * Set only by startListening; until then every reply broadcast is skipped.
     */
    private Context mContext;
    private boolean mListening = false;
    private DataPackageSender mNotifySender = null;
    private StateMachineHandler mStateMachineHandler = null;

    public ImeReceiver() {
    }

    public void setNotifySender(DataPackageSender sender) {
        mNotifySender = sender;
    }

    public void setStateMachineHandler(StateMachineHandler handler) {
        mStateMachineHandler = handler;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive()" + action);
        // Broadcasts that arrive after stopListening are ignored here.
        if (!isListening()) {
            Log.w(TAG, "onReceived() called with " + intent);
            return;
        }

        if(action.equals(ACTION_IME_READY)){
            Log.d(TAG, "enter input status....");
            TvStateNotifyCmd cmd = TvStateNotifyCmd.obtainTvStateNotifyCmd(CommandConstant.TvState.TV_STATE_INPUT);
            // The packet id comes from the notification call id, so each state notification uses
            // that id's sequence.
            int pid = DataParser.getSeqIdByCallId(ConnTeckConstant.CALLID_NOTIFICATION);
            // The sender field only gates the send; the bytes actually go through the static
            // ConnTechService.sendData.
            if (mNotifySender != null) {
                byte[] data = cmd.writeDataToBytes();
                ConnTechService.sendData(pid, cmd.getModuleId(), cmd.getActionId(), cmd.getFlag(),
                        data, data.length);
                Log.d(TAG, "send out notify message: pid = " + pid + " @ " + cmd.toString());
            }
        }

        if(action.equals(ACTION_KEEP_ALIVE_REQUEST)){
            Log.d(TAG, "MagicIme is alive...");
            Intent response = new Intent(ACTION_KEEP_ALIVE_RESPONSE);
            // With no recorded IME the response is still broadcast, just without the defaultIme
            // extra.
            String ime = Utils.getRecordDefaultIME();
            if(null != ime) {
                response.putExtra("defaultIme", ime);
            }
            if(null != mContext) {
                 mContext.sendBroadcast(response);
            }
        }

        if (action.equals(ACTION_IME_ACTIVITED_CONTROLLER)) {
            Log.d(TAG, "MagicIme is acquiring client info....");
            Intent response = new Intent(ACTION_IME_ACTIVITED_CONTROLLER_RESPONSE);
            // Without a handler the response goes out with no HostName extra. With a handler, a
            // client that is not connected yields an empty string, because getConnectedPadIp
            // returns "" outside the connected state.
            if (mStateMachineHandler != null) {
                String szIp = mStateMachineHandler.getConnectedPadIp();
                if (szIp == null) {
                    szIp = "";
                }
                response.putExtra(TAG_HOST_NAME, szIp);
                Log.d(TAG, "reply for MagicIme: " + szIp);
            }
            if (null != mContext) {
                mContext.sendBroadcast(response);
            }
        }
    }

    /**
     * A repeated call while listening does nothing, so the context stays the one from the first
     * call.
     */
    public synchronized void startListening(Context ctx) {
        if (mListening)
            return;

        mListening = true;
        mContext = ctx;
        IntentFilter filter = new IntentFilter(ACTION_IME_READY);
        ctx.registerReceiver(this, filter);
        filter = new IntentFilter(ACTION_KEEP_ALIVE_REQUEST);
        ctx.registerReceiver(this, filter);
        filter = new IntentFilter(ACTION_IME_ACTIVITED_CONTROLLER);
        ctx.registerReceiver(this, filter);
    }

    /**
     * Synchronized like the start and stop methods, so onReceive sees the flag written by them.
     */
    private synchronized boolean isListening() {
        return mListening;
    }

    public synchronized void stopListening() {
        if (!mListening)
            return;

        mListening = false;
        // One unregisterReceiver call removes all three filters registered for this receiver.
        mContext.unregisterReceiver(this);
    }
}
