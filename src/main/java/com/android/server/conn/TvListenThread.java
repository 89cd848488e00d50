/*
 * Runnable that binds a ServerSocket on ConnTeckConstant.TCP_SERVER_PORT and accepts client
 * connections in an endless loop. Each new socket is stored in mAcceptSocket, where the handler
 * can fetch it through getAcceptSocket. The new peer's address is compared with the socket last
 * set through setCurrentSocket. The connection is classed as first, reconnect or occupy, and
 * MSG_Connect is posted with that class in arg1. setTvListenThreadHandler must be called before
 * the first client arrives, because every accept ends in sendMessage.
 */
package com.android.server.conn;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.server.conn.constans.AnalyticsTrackerConstans;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TvListenThread implements Runnable, AnalyticsTrackerConstans {
    private static final String TAG = "TvListenThread";
    /**
     * Incremented after each accept and before the analytics call, so the first connection is
     * reported with the value 2.
     */
    private int mConnectCount = 1;
    private ServerSocket mServerSocket = null;
    private Socket mCurrentSocket = null;
    private Socket mAcceptSocket;
    private Handler mTvListenThreadHandler;
    /**
     * -1 means nothing has been accepted yet; after that it holds the wall-clock milliseconds at
     * which the last accept returned.
     */
    private long lastTime = -1;

    public void setCurrentSocket(Socket socket) {
        this.mCurrentSocket = socket;
    }

    public Socket getAcceptSocket() {
        return this.mAcceptSocket;
    }

    public void setTvListenThreadHandler(Handler handler) {
        this.mTvListenThreadHandler = handler;
    }

    /**
     * Dereferences mTvListenThreadHandler directly, so calling this before a handler is set throws
     * NullPointerException.
     */
    public void sendMessage(int MsgType, int MsgConnType) {

        Message msg = mTvListenThreadHandler.obtainMessage();
        msg.what = MsgType;
        msg.arg1 = MsgConnType;
        msg.sendToTarget();

    }

    /**
     * The whole loop runs on the calling thread and only leaves when the server socket cannot be
     * created.
     */
    @Override
    public void run() {
        DMessage.Dprintf(TAG, " ListenThread run  ");
        try {
            // If binding the port fails, the thread logs the error and ends without ever
            // listening.
            mServerSocket = new ServerSocket(ConnTeckConstant.TCP_SERVER_PORT);
        } catch (IOException e1) {
            e1.printStackTrace();
            DMessage.Eprintf(TAG, "IOException: " + e1.getMessage());
            return;
        }
        while (true) {
            try {
                // 监听到新的客户连接
                DMessage.Dprintf(TAG, " wait for new SocketConnect Accept " + " lastTime:" + lastTime
                    +"  System.currentTimeMillis() :" + System.currentTimeMillis());
                // accept at most one connection per second
                if (lastTime == -1 || lastTime + 1000 < System.currentTimeMillis()) {
                    // Blocks until a client connects; the handler reads this field later, so a
                    // second accept overwrites the socket of the first.
                    mAcceptSocket = mServerSocket.accept();
                    // Taken after accept returns, so the one-second gap counts from when the
                    // previous client arrived, not from when the wait began.
                    lastTime = System.currentTimeMillis();
                    DMessage.Dprintf(TAG, " [" + mConnectCount + "] "
                            + "-------- new connect from " + mAcceptSocket.getInetAddress());
                    // 第一次是 空的,多次连接要判断IP是否相同
                    InetAddress oldIp = null;
                    InetAddress newIp = mAcceptSocket.getInetAddress();
                    // oldIp stays null whenever no current socket has been set.
                    if (mCurrentSocket != null) {
                        oldIp = mCurrentSocket.getInetAddress();
                        DMessage.Dprintf(TAG, " oldIp= " + oldIp.toString());
                    }
                    mConnectCount++;
                    if (mCurrentSocket == null) {
                        DMessage.Dprintf(TAG, "Frist Time Connect !!! ");
                        Log.d("trace1", "Frist Time Connect !!!");
                        AnalyticsTracker.getInstance().trackEvent("control", "connect",
                                "first_connect", mConnectCount);
                        // On a first connection, a StateMachineHandler that is not idle is forced
                        // back to idle before MSG_Connect is posted.
                        if (mTvListenThreadHandler instanceof StateMachineHandler) {
                            StateMachineHandler sh = (StateMachineHandler) mTvListenThreadHandler;
                            int status = sh.getmNetState();
                            DMessage.Dprintf(TAG, "mCurrentSocket is null and status :" + status);
                            if (ConnTeckConstant.State_Connected == status) {
                                DMessage.Dprintf(TAG, "mCurrentSocket is null but  status is connected ");
                                Log.d("trace1", "StateMachineHandler have wrong status  ...correct it");
                            }
                            if (status != ConnTeckConstant.State_idle) {
                                sh.enterIdleState();
                            }
                        }
                        sendMessage(ConnTeckConstant.MSG_Connect, ConnTeckConstant.NEW_CONNECT_NORMAL);
                    } else if (oldIp == null || oldIp.toString().equals(newIp.toString())) {
                        DMessage.Dprintf(TAG, "NEW_CONNECT_RECONNECT!!! ");
                        sendMessage(ConnTeckConstant.MSG_Connect, ConnTeckConstant.NEW_CONNECT_RECONNECT);
                    } else {
                        DMessage.Dprintf(TAG, "NEW_CONNECT_OCCUPY !!! ");
                        sendMessage(ConnTeckConstant.MSG_Connect, ConnTeckConstant.NEW_CONNECT_OCCUPY);
                    }
                } else {
                    // Inside the one-second window the loop rechecks right away, without sleeping.
                    // Example: lastTime 5000 and now 5600 gives 6000 < 5600, false, so it skips;
                    // at 6001 it accepts again.
                    continue;
                }
            } catch (IOException e) {
                // A failed accept is only logged, and the loop goes on listening.
                DMessage.Eprintf(TAG, "IOException: " + e.getMessage());
            }
        }
    }
}
