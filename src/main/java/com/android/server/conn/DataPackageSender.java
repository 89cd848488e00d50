/*
 * Queues outgoing data for one socket and writes it from a background thread in priority order.
 * Callers hand whole payloads to sendDataPackage, which first trims the queue if it would overflow
 * and then posts the payload to a handler thread. That thread cuts the payload into fixed-size
 * pieces and inserts them into the shared linked list. The send thread repeatedly purges pieces of
 * pids marked for clearing and writes the head piece, while a heartbeat thread adds a small packet
 * whenever the queue is empty. setSocket and setHandler must be called before start, because the
 * send thread takes the socket at start and reports write failures through the handler; every
 * change to the list is made under a lock on the list itself.
 */
package com.android.server.conn;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataPackageSender implements TransferManager {
    private static final String TAG = "DataPackageSender";
    private static final boolean Debug = true;
    /**
     * Send queue with the highest priority values first; pieces of equal priority stay in arrival
     * order. It also serves as the lock for every change to the queue.
     */
    private LinkedList<SubDataPackage> mSubDataList;
    /**
     * Scratch list of pieces chosen for discarding, filled and emptied within one discardPackage
     * call under the queue lock.
     */
    private ArrayList<SubDataPackage> mDeletedList;
    private ArrayList<SubDataPackage> mClearedList;// packages of a cleared pid to remove from the queue
    private Map<Integer, Boolean> mClearedMap;//clear all the package of one pid
    /**
     * Mirrors pause() and start() for callers; the send thread acts on its own pause flag, not on
     * this one.
     */
    private volatile boolean mThreadPauseFlag;
    /**
     * True until the first start and again after stop; start uses it to choose between building
     * new threads and only unpausing the existing send thread.
     */
    private volatile boolean mThreadStopFlag;
    /**
     * Handed to the send thread only in start() and resume(), so a later setSocket takes effect at
     * the next start.
     */
    private Socket mSocket;
    private SendThread mSendThread;
    private HeartBeatThread mHeartBeatThread;
    /**
     * Single shared instance; volatile so the double-checked creation in getInstance publishes a
     * fully built object.
     */
    private static volatile DataPackageSender mSender;
    protected static final int PUT_DATA = 0;
    private PuterHandler mPutHandler;
    /**
     * Receives the connection-failure message from the send thread, so it must be set before a
     * write can fail.
     */
    private Handler mHandler;
    private HandlerThread mPutHandlerThread;
    private Looper mPutLooper;
    private final int MAX_SEND_BUFFER = ConnTeckConstant.MAX_SEND_BUFFER;
    /**
     * Set by the send thread when a write fails and cleared on each start.
     */
    private boolean mException = false;

    private DataPackageSender() {
        DMessage.Dprintf(TAG,"DataPackageSender create=====>");
        mSubDataList = new LinkedList<>();
        mDeletedList = new ArrayList<>();
        mClearedList = new ArrayList<>();
        mClearedMap = new ConcurrentHashMap<>();
        // Starting in the stopped state makes the first start() go through resume() and create the
        // threads.
        mThreadStopFlag = true;
    }

    public static DataPackageSender getInstance() {
        if (null == mSender) {
            synchronized (DataPackageSender.class) {
                if (null == mSender) {
                    mSender = new DataPackageSender();
                }
            }
        }
        return mSender;
    }

    public void start() {
        DMessage.Dprintf(TAG,"DataPackageSender start=====>");
        // A new heartbeat thread is created on every start call; the previous one is stopped.
        if (null != mHeartBeatThread) {
            mHeartBeatThread.setHeartBeatStopFlag(true);
        }
        mHeartBeatThread = new HeartBeatThread();
        mHeartBeatThread.start();
        mHeartBeatThread.setHeartBeatStopFlag(false);

        // Clears the failure flag left by an earlier write error.
        setException(false);

        // A stopped sender needs new handler and send threads. A merely paused one, paused by
        // pause() or after a write failure, only gets the current socket and is unpaused, and its
        // queue is kept.
        if (mThreadStopFlag) {
            mThreadPauseFlag = false;
            mThreadStopFlag = false;
            resume();
        } else {
            mThreadPauseFlag = false;
            if (null != mSendThread) {
                mSendThread.setSocket(mSocket);
                mSendThread.setSendPauseFlag(false);
            }
        }
    }

    private void resume() {
        DMessage.Dprintf(TAG,"DataPackageSender resume=====>");
        // The put handler thread runs every division serially on its own looper, so callers of
        // sendDataPackage do not block on splitting.
        mPutHandlerThread = new HandlerThread("PuterThread");
        mPutHandlerThread.start();
        // getLooper waits until the started HandlerThread has prepared its looper, so the thread
        // must be started first.
        mPutLooper = mPutHandlerThread.getLooper();
        mPutHandler = new PuterHandler(mPutLooper);

        mSendThread = new SendThread();
        mSendThread.setSocket(mSocket);
        mSendThread.start();
        mSendThread.setSendPauseFlag(false);
        mSendThread.setSendStopFlag(false);
    }

    public void pause() {
        DMessage.Dprintf(TAG,"DataPackageSender pause=====>");
        // Pieces keep being divided and queued while paused; only writing stops, and the send
        // thread polls every 10 ms.
        mThreadPauseFlag = true;
        if (null != mSendThread) {
            mSendThread.setSendPauseFlag(true);
        }
    }

    public void stop() {
        DMessage.Dprintf(TAG,"DataPackageSender stop=====>");
        mThreadStopFlag = true;
        mThreadPauseFlag = false;

        if (null != mSendThread) {
            mSendThread.setSendStopFlag(true);
        }

        // Quitting the looper drops payloads still waiting to be divided, and nulling the handler
        // makes later sendDataPackage calls skip queuing.
        if (null != mPutHandler && null != mPutLooper) {
            mPutLooper.quit();
            mPutHandler = null;
        }

        if(null != mHeartBeatThread){
            mHeartBeatThread.setHeartBeatStopFlag(true);
        }

        // Empties the queue and leaves only the clear-buffer packet at its head, so it is the
        // first thing written once a new send thread starts.
        sendClearBufferPackage();
    }

    public boolean getPauseStatus() {
        return mThreadPauseFlag;
    }

    @Override
    public void sendDataPackage(byte[] originalData,int pid, int priority) {
        DMessage.Dprintf(TAG,"sendDataPackage priority===>" +priority);
        DMessage.Dprintf(TAG,"sendDataPackage originalData.length===>" + originalData.length);
        // Trimming runs on the caller's thread, against the pieces already queued, before this
        // payload is divided.
        discardPackage(priority,originalData.length);
        // Without a running put handler, because the sender was never started or has been stopped,
        // the payload is not queued.
        if (null != mPutHandler) {
            Message msg = sendMessage(pid,priority,originalData);
            mPutHandler.sendMessage(msg);
        }
    }

    @Override
    public void clearDataPackage(int pid,int priority) {
        DMessage.Dprintf(TAG,"clearDataPackage pid===>" +pid + ",priority===>" + priority);
        // false means the clear is pending. The send thread purges that pid's queued pieces on
        // every scan; the divider flips the entry to true when it meets the pid, and the send
        // thread drops the entry once it is true.
        mClearedMap.put(pid,false);
    }

    public void sendClearBufferPackage(){
        if (null != mSubDataList) {
            synchronized (mSubDataList) {
                mSubDataList.clear();
            }
        }

        DMessage.Dprintf(TAG,"sendClearBufferPackage=====>");
        // One framed packet with the clear-buffer call id in the top byte of its sequence id and a
        // one-byte payload.
        byte[] boxData = DataParser.data2Byte(DataParser.getSeqIdByCallId(ConnTeckConstant.CALLID_CLEAR_BUFFER),
                ConnTeckConstant.DATA_HEADER_PRIORITY6, 5, 6, ConnTeckConstant.FLAG_NORMAL, new byte[]{1}, 1);
        // Wrapped as a one-piece package with brother count 0 and index 0, whose size is the whole
        // frame.
        SubDataPackage subDataPackage = new SubDataPackage(DataParser.getSeqIdByCallId(ConnTeckConstant.CALLID_CLEAR_BUFFER),
                ConnTeckConstant.DATA_HEADER_PRIORITY6,0,0,boxData.length,boxData);
        if (null != mSubDataList) {
            synchronized (mSubDataList) {
                // Index 0 puts it ahead of everything, bypassing the priority ordering used for
                // divided pieces.
                mSubDataList.add(0, subDataPackage);
                DMessage.Eprintf(TAG,"sendClearBufferPackage mSubDataList.size()=====>" + mSubDataList.size());
            }
        }
    }

    /**
     * The bundle keys must match those read back in PuterHandler.handleMessage.
     */
    private Message sendMessage(int pid,int priority, byte[] src) {
        Message msg = new Message();
        msg.what = PUT_DATA;
        Bundle bundle = new Bundle();
        bundle.putInt("pid",pid);
        bundle.putInt("priority", priority);
        bundle.putByteArray("originalData", src);
        msg.setData(bundle);
        return msg;
    }

    //divide the data to small package
    private void divideToSubPackage(int pid,int priority,byte[] data) throws IOException {
        int subPackageCount;
        int dataSize = data.length;

        // The piece count is the size divided by the piece size, rounded up. Two full pieces plus
        // one byte give three, an exact multiple adds none, and empty data gives zero pieces, so
        // nothing is queued.
        if (dataSize % ConnTeckConstant.SUB_PACKAGE_SIZE == 0) {
            subPackageCount = dataSize / ConnTeckConstant.SUB_PACKAGE_SIZE;
        } else {
            subPackageCount = dataSize / ConnTeckConstant.SUB_PACKAGE_SIZE + 1;
        }
        DMessage.Dprintf(TAG,"divideToSubPackag subPackageCount===>"+subPackageCount);

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        for (int index = 0; index < subPackageCount; index++) {
            // Checked before each piece so a clear request stops division mid-payload; pieces
            // already queued are left for the send thread's purge.
            if(stopDividePackage(pid)){
                break;
            }
            byte[] perData = new byte[ConnTeckConstant.SUB_PACKAGE_SIZE];
            // The final read may return fewer bytes than the piece size; only len bytes are
            // copied, so the last piece is shorter.
            int len = bais.read(perData);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(perData, 0, len);
            // Each piece carries the count of its siblings (pieces minus one), its own index and
            // the full payload size, so three pieces give brother count 2 and indexes 0 to 2.
            SubDataPackage perSubPackage = new SubDataPackage(pid,priority,
                    subPackageCount - 1, index,
                    dataSize , baos.toByteArray());
            baos.close();
            addPackageHeader(priority,perSubPackage);
        }
    }

    private boolean stopDividePackage(int pid){
        boolean stopFlag = false;
        // Any entry for the pid, pending or already flipped, stops the division; flipping it to
        // true lets searchClearPackage drop the entry after its next purge.
        if(mClearedMap.containsKey(pid)){
            DMessage.Dprintf(TAG,"stopDividePackage===>"+pid);
            mClearedMap.remove(pid);
            mClearedMap.put(pid,true);
            stopFlag = true;
        }
        return stopFlag;
    }

    //add the sub package to the send queue
    private void addPackageHeader(int priority,SubDataPackage subDataPackage) {
        if (null != mSubDataList) {
            synchronized (mSubDataList) {
                // An empty queue needs no ordering, so the piece is simply appended.
                if (0 == mSubDataList.size()) {
                    DMessage.Dprintf(TAG,String.valueOf(subDataPackage.getIndex()));
                    mSubDataList.add(subDataPackage);
                } else {
                    insertQueueByPrority(priority,subDataPackage);
                }
            }
        }
    }

    /**
     * Inserts before the first piece with a strictly lower priority value, so larger values are
     * sent first and equal ones keep arrival order. With queued priorities 5, 3, 3, a new 4 goes
     * to index 1 and a new 3 goes to the end.
     */
    private void insertQueueByPrority(int priority,SubDataPackage subDataPackage){
        SubDataPackage tmpPackage;
        boolean insertEqualPackage = false;
        int size = mSubDataList.size();
        for(int i=0;i<size;i++){
            tmpPackage = mSubDataList.get(i);
            if(null != tmpPackage){
                if(priority > tmpPackage.getPriority()){
                    insertEqualPackage = true;
                    mSubDataList.add(i,subDataPackage);
                    break;
                }
            }else{
                mSubDataList.add(subDataPackage);
            }
        }
        // No lower-priority piece was found, so the piece goes to the tail.
        if(!insertEqualPackage){
            mSubDataList.add(subDataPackage);
        }
    }

    //to decide to discard the package by the priority and the size of the package
    //MAX_SEND_BUFFER: package number
    public void discardPackage(int priority,int packageSize){
        DMessage.Dprintf(TAG,"discardPackage priority===>" + priority);
        // Counts the pieces the new payload will need, rounding up the same way divideToSubPackage
        // does.
        int subPackageCount;
        if(packageSize % ConnTeckConstant.SUB_PACKAGE_SIZE == 0){
            subPackageCount = packageSize / ConnTeckConstant.SUB_PACKAGE_SIZE;
        }else{
            subPackageCount = packageSize / ConnTeckConstant.SUB_PACKAGE_SIZE + 1;
        }
        synchronized (mSubDataList) {
            int size = mSubDataList.size() + subPackageCount;
            DMessage.Dprintf(TAG,"discardPackage mSubDataList.size()+count===>" + size);
            // Trimming runs only when queued pieces plus the new ones exceed the limit. It removes
            // whole pids by priority without checking the limit again, and the new payload is
            // queued either way.
            if(size > MAX_SEND_BUFFER){
                discardQueueByPriority(priority);
                if(mDeletedList.size()>0){
                    for(int j =0;j<mDeletedList.size();j++){
                        // A piece marked more than once is removed the first time; later removals
                        // of it find nothing.
                        mSubDataList.remove(mDeletedList.get(j));
                    }
                }
            }
            // Emptied on every call so marks never carry into the next trim.
            mDeletedList.clear();
        }

    }

    /**
     * Marks every pid that has any queued piece with a lower priority than the incoming one; only
     * when none exists are pids with the incoming priority marked. Higher-priority pieces are
     * never marked. An incoming 3 against queued 5, 3, 1 marks the pid of the 1, and against 5, 3
     * it marks the pid of the 3.
     */
    private void discardQueueByPriority(int priority){
        SubDataPackage subDataPackage;
        boolean discardEqualPackage = false;
        for(int i =0;i<mSubDataList.size();i++){
            if(null != mSubDataList.get(i)){
                subDataPackage = mSubDataList.get(i);
                if(priority < subDataPackage.getPriority()){
                    DMessage.Dprintf(TAG,"discardQueueByPriority priority less===>");
                }else if(priority > subDataPackage.getPriority()){
                    DMessage.Dprintf(TAG,"discardQueueByPriority priority more===>");
                    discardEqualPackage = true;
                    discardPackageByPid(subDataPackage.getPid());
                }
            }
        }
        //remove the equal priority
        if(!discardEqualPackage){
            for(int i =0;i<mSubDataList.size();i++){
                if(null != mSubDataList.get(i)){
                    subDataPackage = mSubDataList.get(i);
                    if(priority == subDataPackage.getPriority()){
                        DMessage.Dprintf(TAG,"discardQueueByPriority priority equal===>");
                        discardPackageByPid(subDataPackage.getPid());
                    }
                }
            }
        }
    }

    /**
     * Adds every queued piece of the pid to mDeletedList without removing it, so the caller's
     * scans over the queue keep their indexes.
     */
    private void discardPackageByPid(int pid){
        DMessage.Dprintf(TAG,"discardPackageByPid pid===>"+pid);
        int size = mSubDataList.size();
        for(int i =0;i<size;i++){
            if(null!= mSubDataList.get(i)){
                if(pid == mSubDataList.get(i).getPid()){
                    mDeletedList.add(mSubDataList.get(i));
                }
            }
        }
    }

    public void writeSubDataPackage(OutputStream outputStream)
            throws IOException {
        SubDataPackage subDataPackage;
        int size = 0;
        synchronized (mSubDataList) {
            size = mSubDataList.size();
        }
        // An empty queue sleeps 5 ms so the send loop does not spin.
        if (0 == size) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (size > 0) {
            synchronized (mSubDataList) {
                // The head is only peeked here and removed after the write succeeds. If the write
                // throws, the packet stays queued and is retried once the thread is unpaused.
                subDataPackage = mSubDataList.get(0);
            }

            if (null != subDataPackage) {
                // The write runs outside the lock, so producers and the heartbeat can keep queuing
                // while the socket blocks.
                outputStream.write(subDataPackage.subDataPackageBeanTobytes());
                DMessage.Dprintf(TAG,"writeSubDataPackage already=====>" + subDataPackage.getPid());
                synchronized (mSubDataList) {
                    // the written piece itself: a higher priority piece may now be at the head
                    mSubDataList.remove(subDataPackage);
                }
            }
        }
    }

    /**
     * Runs on the send thread before every write. An entry is removed once the divider has
     * flipped it to true.
     */
    private void searchClearPackage(){
        int clearPid;
        boolean clearFlag;
        SubDataPackage sub;
        Iterator<Map.Entry<Integer,Boolean>> iterator = mClearedMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer,Boolean> entry = iterator.next();
            clearPid = entry.getKey();
            clearFlag = entry.getValue();
            DMessage.Dprintf(TAG,"searchClearPackage clearFlag===>"+clearFlag);
            synchronized (mSubDataList) {
                // Collects every queued piece of this pid, then removes them all at once.
                for(int i =0;i<mSubDataList.size();i++){
                    sub = mSubDataList.get(i);
                    if(clearPid == sub.getPid()) {
                        mClearedList.add(sub);
                    }
                }
                DMessage.Dprintf(TAG,"searchClearPackage clearedList.size()===>" + mClearedList.size());
                if(mClearedList.size()>0){
                    for(int j =0;j<mClearedList.size();j++){
                        mSubDataList.remove(mClearedList.get(j));
                    }
                    // Called while the collected pieces are still in mClearedList, because it
                    // inspects them.
                    sendClearPackageToPad(clearPid);
                    mClearedList.clear();
                }
            }
            // A pending entry (false) stays and is purged again on later scans; a true one is
            // removed after this purge.
            if(clearFlag){
                iterator.remove();
            }
        }
    }

    private void sendClearPackageToPad(int clearPid){
        // The removed count minus one is compared with the sibling count, so the command is queued
        // only when fewer pieces were removed than the payload has. For five pieces (brother count
        // 4), removing three gives 2 < 4 and the command is queued; removing all five gives 4 < 4,
        // which is false.
        if((mClearedList.size()-1) < mClearedList.get(0).getBrotherCount()){
            // A brother count of -1 sets it apart from divided pieces; it is appended at the tail
            // rather than placed by priority.
            SubDataPackage clearSubPackage = new SubDataPackage(clearPid,ConnTeckConstant.DATA_HEADER_PRIORITY5,-1,0,1,new byte[]{1});
            mSubDataList.add(clearSubPackage);
            DMessage.Dprintf(TAG,"sendClearPackageToPad sending clear package command=====>");
        }
    }

    public void setSocket(Socket socket) {
        this.mSocket = socket;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public boolean  getException(){
        return mException;
    }

    public void setException(boolean flag){
        mException = flag;
    }

    class PuterHandler extends Handler {

        public PuterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PUT_DATA:
                    int pid = (Integer) msg.getData().get("pid");
                    int priority = (Integer) msg.getData().get("priority");
                    byte[] originalData = (byte[]) msg.getData().get("originalData");
                    try {
                        // Runs on the put handler thread, one payload at a time in posting order.
                        divideToSubPackage(pid,priority,originalData);
                    } catch (IOException e) {
                        DMessage.Eprintf(TAG,"handleMessage encounter IOException");
                    }
                    break;
                default:
                    DMessage.Eprintf(TAG,"handleMessage default.");
                    break;
            }
        }
    }

    class SendThread extends Thread {
        private Socket socket;
        private volatile boolean sendStopFlag;
        private volatile boolean sendPauseFlag;

        @Override
        public void run() {
            DMessage.Dprintf(TAG,"DataSendThread run=====>");
            while (true) {
                if (sendStopFlag) {
                    break;
                }

                if (sendPauseFlag) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        DMessage.Eprintf(TAG,"DataSendThread sleep encounter InterruptedException");
                    }

                    continue;
                }

                try {
                    // A send thread without a socket ends at once.
                    if (null != socket) {
                        // The purge runs before each write, so pieces of cleared pids are removed
                        // before the head is written.
                        searchClearPackage();
                        writeSubDataPackage(socket.getOutputStream());
                    } else {
                        return;
                    }
                } catch (IOException e) {
                    DMessage.Eprintf(TAG,"DataSendThread encounter IOException");
                    // During a stop the failure ends the thread quietly; otherwise it is treated
                    // as a broken connection.
                    if(!sendStopFlag){
                        boolean exception = DataPackageReceiver.getInstance().getException();
                        // Reported only when the receiver has not already flagged a failure and
                        // this thread is neither stopping nor paused, so failures after the pause
                        // below are not reported again.
                        if(!exception && !sendStopFlag && !sendPauseFlag) {
                            setException(true);
                            DMessage.Eprintf(TAG, "DataSendThread send IOException=====>");
                            Message message = new Message();
                            message.what = ConnTeckConstant.MSG_ConnException;
                            // The message carries the address of the outer mSocket field, not of
                            // this thread's own socket.
                            message.obj = mSocket.getInetAddress();
                            mHandler.sendMessage(message);
                        }
                        // Pausing keeps the thread and its queue; start() later unpauses it with
                        // the current socket.
                        sendPauseFlag = true;
                        continue;
                    }else{
                        DMessage.Eprintf(TAG,"DataSendThread IOException not send for socketClose activly ");
                    }
                    break;
                }
            }
            DMessage.Eprintf("TAG","DataSendThread terminal=====>");
        }

        public void setSocket(Socket socket) {
            this.socket = socket;
        }

        public void setSendStopFlag(boolean stopFlag) {
            this.sendStopFlag = stopFlag;
        }

        public void setSendPauseFlag(boolean pauseFlag) {
            this.sendPauseFlag = pauseFlag;
        }
    }

    class HeartBeatThread extends Thread {
        private volatile boolean heartBeatStopFlag;
        private static final int HEART_BEAT_TIME = ConnTeckConstant.HEARTBEAT_SEND_INTERVAL_TIME;
        @Override
        public void run() {
            while (!heartBeatStopFlag) {
                // Each outer round lasts about HEART_BEAT_TIME one-second sleeps; the stop flag
                // and the receiver failure are checked every second.
                for (int i = 0; i < HEART_BEAT_TIME; i++) {
                    boolean exception = DataPackageReceiver.getInstance().getException();
                    if (exception || heartBeatStopFlag) {
                        // Setting the flag also ends the outer loop, so a receiver failure ends
                        // this thread for good, and start() creates a new one.
                        heartBeatStopFlag = true;
                        break;
                    }
                    DMessage.Wprintf("TAG","HeartBeatTimerTask send i===>"+ i+",threadId:"+getId());
                    // A heartbeat is queued only at the start of a round and only when the queue
                    // is empty, so it never waits behind data.
                    if (i == 0) {
                        if (mSubDataList.size() == 0) {
                            DMessage.Wprintf("TAG","HeartBeatTimerTask add HeartBeat Package=====>");
                            // Each heartbeat gets a fresh sequence id, and its four-byte body is
                            // queued raw, not framed by data2Byte.
                            int pid = DataParser.getSeqId(ConnTeckConstant.CALLID_HEARTBEAT);
                            int priority = ConnTeckConstant.DATA_HEADER_PRIORITY1;
                            byte[] data = new byte[]{0x01, 0x02, 0x03, 0x04};
                            SubDataPackage subDataPackage = new SubDataPackage(pid, priority, 0, 0, data.length, data);
                            synchronized (mSubDataList) {
                                mSubDataList.add(subDataPackage);
                            }
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        DMessage.Eprintf(TAG,"InterruptedException ");
                    }
                }
            }
            DMessage.Eprintf("TAG","HeartBeatTimerTask send terminal=====>" + getId());
        }

        public void setHeartBeatStopFlag(boolean heartBeatStopFlag) {
            this.heartBeatStopFlag = heartBeatStopFlag;
        }
    }

}
