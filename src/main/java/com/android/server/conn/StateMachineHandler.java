/*
 * Runs the TV-side connection state machine on a Handler with idle, connected and waiting states
 * held in mNetState. A MSG_Connect takes the socket accepted by TvListenThread and hands it to the
 * shared DataPackageReceiver and DataPackageSender singletons. A socket exception pauses both and
 * starts a timeout that returns to idle unless a new connection arrives first. The same handler
 * also receives app-management bundles from MultiJabberServer, launching apps or forwarding
 * install and uninstall results to its client. startListenThread must run before any MSG_Connect,
 * because enterConnectedState reads the socket from mTvListenThread.
 */
package com.android.server.conn;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.ser.ConnTechService;
import com.lenovo.yidian.appmanager.data.AppManagerUtil;
import com.lenovo.yidian.appmanager.socket.ConstantApp;
import com.lenovo.yidian.appmanager.socket.MultiJabberServer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StateMachineHandler extends Handler {


    private static final String TAG = "StateMachineHandler";
    /**
     * Process-wide singletons, so each connection reuses the same receiver and sender, restarted
     * with the new socket.
     */
    private DataPackageReceiver mRecvThread = DataPackageReceiver.getInstance();
    private DataPackageSender mSendThread = DataPackageSender.getInstance();
    private TvListenThread mTvListenThread;
    private Socket mCurrentSocket;
    private WaitingTask mWaitingTask;
    /**
     * A daemon timer, so it does not keep the process alive; every WaitingTask is scheduled on
     * this one timer.
     */
    private final Timer mWaitingTimer = new Timer("waiting", true);
    private int mNetState = ConnTeckConstant.State_idle;
    private Context mContext;
    private TvListenThreadWith5555 listenThreadWith5555;

    private MultiJabberServer server;
    private DataOutputStream dos;
    private List<String> infos;

    public StateMachineHandler(Context context) {
        mContext = context;
    }

    /**
     * The null check makes later calls do nothing, so the port 5555 listener and the app server
     * start only once.
     */
    public void startListenThread() {
        Log.i("dev_a", "startListenThread............");
        if (mTvListenThread == null) {
            mTvListenThread = new TvListenThread();
            new Thread(mTvListenThread).start();
            if (listenThreadWith5555 == null) {
                listenThreadWith5555 = new TvListenThreadWith5555();
                new Thread(listenThreadWith5555).start();
            }
            mTvListenThread.setTvListenThreadHandler(this);

            startTvAppThread();
        }
    }

    public void startTvAppThread() {
        Log.i("dev_b", "tv app info thread pre-start>>>>");
        if (server == null) {
            server = new MultiJabberServer(mContext, this);
            server.start();

        }
    }

    @Override
    public void handleMessage(Message msg) {
        // getData creates an empty bundle when none is set, so this block runs for every message.
        // The three keys are checked one by one, and the message then still goes through the state
        // switch below with its what value.
        if (msg.getData() != null) {

            String data = msg.getData().getString(ConstantApp.APPHANDLERINFOKEY);
            if (data != null) {
                Log.i("dev_b", "APPHANDLERINFOKEY getmsg form client >>> data " + data);
                AppManagerUtil.doStartApplicationWithPackageName(data, mContext);
            }
            data = msg.getData().getString(ConstantApp.SETUPSUCCESSKEY);
            if (data != null) {
                Log.i("dev_b", "SETUPSUCCESSKEY setmsg to client >>> data " + data);
                final String datas = data;
                if (server != null) {
                    // The write runs on a new thread so socket output does not block the handler
                    // thread; datas is final so the anonymous thread can capture it.
                    new Thread() {
                        @Override
                        public void run() {
                            if (server.getoneTVClientThread() != null) {
                                server.getoneTVClientThread().writedata(datas);
                            }
                        }
                    }.start();
                }
            }

            data = msg.getData().getString(ConstantApp.UNINSTALLSUCCESSKEY);
            if (data != null) {
                Log.i("dev_b", "UNINSTALLSUCCESSKEY setmsg to client >>> data " + data);
                final String datas = data;
                if (server != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            if (server.getoneTVClientThread() != null) {
                                server.getoneTVClientThread().writedata(datas);
                            }
                        }
                    }.start();
                }
            }
        }

        // Messages are dispatched first by the current state, then by what; any other combination
        // is only logged.
        switch (mNetState) {
            case ConnTeckConstant.State_idle:
                switch (msg.what) {
                    case ConnTeckConstant.MSG_Connect:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_idle +  ConnTeckConstant.MSG_Connect  " + msg.arg1);
                        enterConnectedState();
                        break;

                    default:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_idle +  default: " + msg.what);
                        break;
                }
                break;
            case ConnTeckConstant.State_Connected:
                switch (msg.what) {
                    case ConnTeckConstant.MSG_Connect:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_Connected +  ConnTeckConstant.MSG_Connect  " + msg.arg1);
                        int connecttype = msg.arg1;
                        // A reconnect tears the old session down fully, which stops the threads,
                        // closes the socket and restores the IME, before wiring in the newly
                        // accepted socket.
                        if (connecttype == ConnTeckConstant.NEW_CONNECT_RECONNECT) {
                            enterIdleState();
                            enterConnectedState();
                        }
                        // An occupy hands the old socket to deviceDisconnect before
                        // enterConnectedState replaces mCurrentSocket. The state stays Connected,
                        // so the clear-buffer step in enterConnectedState is skipped.
                        if (connecttype == ConnTeckConstant.NEW_CONNECT_OCCUPY) {
                            DMessage.Wprintf(TAG, " Occupy happen ");
                            mRecvThread.stop();
                            mSendThread.stop();
                            deviceDisconnect(mCurrentSocket);
                            enterConnectedState();
                        }

                        break;
                    case ConnTeckConstant.MSG_Disconnect:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_Connected +  ConnTeckConstant.MSG_Connect  ");
                        enterIdleState();
                        break;
                    case ConnTeckConstant.MSG_ConnException:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_Connected +  ConnTeckConstant.MSG_IOException  ");
                        InetAddress oldIp = (InetAddress) msg.obj;
                        InetAddress nowIp = mCurrentSocket.getInetAddress();
                        DMessage.Eprintf(TAG, " oldIp" + oldIp.toString());
                        DMessage.Eprintf(TAG, " newIp" + nowIp.toString() + (oldIp.toString().equals(nowIp.toString())?false:true));
                        if (oldIp.toString().equals(nowIp.toString())) {
                            // The threads are paused rather than stopped, and the socket is closed
                            // before the waiting timeout starts.
                            mRecvThread.pause();
                            mSendThread.pause();
                            if (!mCurrentSocket.isClosed()) {
                                try {
                                    mCurrentSocket.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            enterWaitingState();
                        }

                        break;
                    case ConnTeckConstant.MSG_ConnCtl:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_Connected +  ConnTeckConstant.MSG_ConnCtl  ");
                        Utils.cmdEnable4SIME();
                        break;
                    case ConnTeckConstant.MSG_ConnData:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_Connected +  ConnTeckConstant.MSG_ConnData  ");
                        Utils.cmdRestoreIME();
                        break;
                    default:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_Connected +  default: " + msg.what);
                        break;
                }
                break;
            case ConnTeckConstant.State_Waiting:
                switch (msg.what) {
                    case ConnTeckConstant.MSG_Connect:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_Waiting +  ConnTeckConstant.MSG_Connect  " + msg.arg1);
                        // The TimerTask is not cancelled; the flag only stops it from posting. If
                        // it has already posted MSG_WaitTimeOut, that message arrives in the
                        // connected state and is only logged by the default branch.
                        mWaitingTask.setWaitingTaskStop(true);
                        enterConnectedState();
                        break;
                    case ConnTeckConstant.MSG_WaitTimeOut:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_Waiting +  ConnTeckConstant.MSG_Connect  ");
                        mWaitingTask.setWaitingTaskStop(true);
                        // enterIdleState then stops the threads and closes the socket, which was
                        // already closed on entry to waiting; closing a closed Socket has no
                        // effect.
                        enterIdleState();
                        break;
                    default:
                        DMessage.Dprintf(TAG, " ConnTeckConstant.State_Waiting +  default: " + msg.what);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on its own thread so the handler is not blocked. It writes a disconnect packet to the
     * given socket, waits one second, then closes it, so the write comes before the close.
     */
    private void deviceDisconnect(final Socket deviceSocket) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The disconnect payload is wrapped in a single SubDataPackage, with brother
                    // count 0 and index 0, so it travels as one fragment.
                    byte[] boxData = DataParser.data2Byte(DataParser.getSeqIdByCallId(ConnTeckConstant.CALLID_DISCONNECT), ConnTeckConstant.DATA_HEADER_PRIORITY6, 5, 6, ConnTeckConstant.FLAG_NORMAL, new byte[1], 1);
                    SubDataPackage sub = new SubDataPackage();
                    sub.setPid(DataParser.getSeqIdByCallId(ConnTeckConstant.CALLID_DISCONNECT));
                    sub.setBrotherCount(0);
                    sub.setPriority(ConnTeckConstant.DATA_HEADER_PRIORITY5);
                    sub.setIndex(0);
                    sub.setSize(boxData.length);
                    sub.setData(boxData);
                    deviceSocket.getOutputStream().write(sub.subDataPackageBeanTobytes());
                } catch (IOException e) {
                    DMessage.Eprintf(TAG, "Send Disconnect Message Fail" + e);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (deviceSocket != null) {
                    try {
                        DMessage.Eprintf(TAG, "Old Socket Close !!!" + deviceSocket);
                        deviceSocket.close();
                    } catch (IOException e) {
                        DMessage.Eprintf(TAG, "Old Socket Close Fail!!!" + e);
                    }
                }
            }
        }.start();

    }

    /**
     * The state is set to idle first, so getConnectedPadIp already returns "" while the threads
     * are stopped and the socket is closed.
     */
    public void enterIdleState() {
        mNetState = ConnTeckConstant.State_idle;
        Utils.cmdRestoreIME();
        mRecvThread.stop();
        mSendThread.stop();
        if (mCurrentSocket != null) {
            try {
                mCurrentSocket.close();
            } catch (IOException e) {
                DMessage.Eprintf(TAG, "Old Socket Close Fail!!!");
            }
        }
    }

    public void enterConnectedState() {

        // The clear-buffer package is sent only when coming from idle, not from waiting or after
        // an occupy. If the notification service is missing, the method returns before any state
        // change, leaving the handler idle.
        if (mNetState == ConnTeckConstant.State_idle) {
            if (mSendThread != null) {
                DMessage.Eprintf(TAG, "send Clear Buffer Package");
                mSendThread.sendClearBufferPackage();
                mContext.getResources();
                NotificationManager nm = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (null == nm) {
                    return;
                }
            } else {
                DMessage.Eprintf(TAG, "send Clear Buffer Package Fail ");
            }
        }

        mNetState = ConnTeckConstant.State_Connected;
        // Takes the socket most recently accepted by the listen thread and reports it back as the
        // current one.
        mCurrentSocket = mTvListenThread.getAcceptSocket();
        mTvListenThread.setCurrentSocket(mCurrentSocket);

        mRecvThread.setHandler(this);
        mRecvThread.setSocket(mCurrentSocket);
        mRecvThread.start();

        mSendThread.setHandler(this);
        mSendThread.setSocket(mCurrentSocket);
        mSendThread.start();
        DMessage.Dprintf(TAG, "enterConnectedState  before Thread.sleep ...");
        // The connected-state notifications are sent only after this 20 ms pause that follows
        // starting both threads.
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ConnTechService.notifyTvStateWhenConnected();
        ConnTechService.notifyTvAutoupdate();
    }

    /**
     * A new task is created for each wait, because a TimerTask cannot be scheduled twice; it fires
     * once after WAITTASK_TIMEOUT milliseconds.
     */
    private void enterWaitingState() {
        mNetState = ConnTeckConstant.State_Waiting;
        mWaitingTask = new WaitingTask();
        mWaitingTimer.schedule(mWaitingTask, ConnTeckConstant.WAITTASK_TIMEOUT);
    }

    /**
     * Runs on the timer thread and only posts a message, so the timeout itself is handled on the
     * handler thread.
     */
    private class WaitingTask extends TimerTask {
        boolean isWaitingTaskStop = false;

        public void setWaitingTaskStop(boolean waitingTaskStop) {
            isWaitingTaskStop = waitingTaskStop;
        }

        @Override
        public void run() {
            if (!isWaitingTaskStop) {
                Message connectingMessage = obtainMessage();
                connectingMessage.what = ConnTeckConstant.MSG_WaitTimeOut;
                connectingMessage.sendToTarget();
            }
        }
    }

    /**
     * Get Ip Address only in Connected State
     *
     * @return Ip Address
     */
    public String getConnectedPadIp() {
        String s;
        // Outside the connected state this returns "", so during waiting the closed socket's
        // address is never reported.
        if (mNetState != ConnTeckConstant.State_Connected) {
            s = "";
        } else {
            InetAddress addr = mCurrentSocket.getInetAddress();
            s = (addr == null ? "" : addr.getHostAddress());
        }
        return s;
    }

    public int getmNetState() {
        return mNetState;
    }


    /**
     * Accepts connections on port 5555 and closes each one at once. The loop ends only if creating
     * the ServerSocket or an accept throws, for example when the port is already in use.
     */
    public class TvListenThreadWith5555 implements Runnable {
        @Override
        public void run() {
            try {
                Log.v("dev_a", "wait a socket connect");
                ServerSocket serverSocket = new ServerSocket(5555);
                while (true) {
                    serverSocket.accept().close();
                    Log.v("dev_a", "accept a 5555 connect");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
