/*
 * Receives framed packets from a socket, rebuilds split bodies and hands each finished payload to
 * ConnTechService.CallbackInterface.onReceive. The single instance runs three threads.
 * ReceiveThread reads a 20-byte header of five ints and its body, then queues whole bodies or
 * joins fragments by pid into mCompleteList. ProcessThread drains that list in order.
 * HeartBeatThread raises MSG_ConnException through the Handler when no packet arrives for about
 * six seconds. The caller sets the socket and Handler before start(). pause(), stop() and start()
 * steer the threads through volatile flags that each loop checks, so a change takes effect at that
 * thread's next check.
 */
package com.android.server.conn;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.ser.ConnTechService;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class DataPackageReceiver{

	private static final boolean Debug = true;
	private static final String TAG = "DataPackageReceiver";
	/**
	 * mThreadStopFlag decides whether start() must build new worker threads; mThreadPauseFlag only
	 * reports state through getPauseStatus().
	 */
	private volatile boolean mThreadStopFlag, mThreadPauseFlag;
	/**
	 * volatile so the double-checked lock in getInstance() never hands out a half-built instance.
	 */
	private static volatile DataPackageReceiver mReceiver;
	private Handler mHandler;
	private Socket mSocket;
	private HeartBeatThread mHeartBeatThread;
	private ProcessThread mProcessThread;
	private ReceiveThread mReceiveThread;

	/**
	 * Queue of finished payloads, oldest first. The receive thread adds to it and ProcessThread
	 * removes from it; every access synchronizes on the list itself.
	 */
	private LinkedList<byte[]> mCompleteList;
	private HashMap<Integer, String> mFileNameList;
	// the implicit data structure is below:
	//
	// Integer[key-pid]---->| ArrayList<byte[]>  [ data1, data2, data3 ] |
	// Integer[key-pid]---->| ArrayList<byte[]>  [ data1, data2    ] |
	// Integer[key-pid]---->| ArrayList<byte[]>  [ data1, data2, data3 ] |

	// Integer key: value---- pid in DATA_HEADER field
	// ArrayList: each sub package has same pid(key)
	private HashMap<Integer, ArrayList<byte[]>> mUnCompletList;
	/**
	 * Capacity of the read buffer, two sub packages of 1400 bytes; readBlock rejects any longer
	 * body.
	 */
	public final int MAX_DATA_RECEIVE = 2800;
	/**
	 * Shared failure flag. Once it is set, the receive and heartbeat threads stop posting
	 * MSG_ConnException, and the heartbeat loop ends at its next check; start() clears it.
	 */
	private boolean mException = false;

	private DataPackageReceiver() {
		DMessage.Dprintf(TAG, "DataPackageReceiver create=====>");

		mCompleteList = new LinkedList<byte[]>();
		mFileNameList = new HashMap<Integer, String>();
		mUnCompletList = new HashMap<Integer, ArrayList<byte[]>>();

		// Starts as stopped so the first start() goes through resume() and builds the worker
		// threads.
		mThreadStopFlag = true;
	}

	public static DataPackageReceiver getInstance() {

		if (mReceiver == null) {
			synchronized (DataPackageReceiver.class) {
				if (mReceiver == null) {
					mReceiver = new DataPackageReceiver();
				}
			}
		}
		return mReceiver;
	}

	public void start() {
		DMessage.Dprintf(TAG, "DataPackageReceiver start=====>");

		// Each start() replaces the heartbeat thread. The old one sees its stop flag within one
		// second and exits, so only the new one counts the silence window.
		if (mHeartBeatThread != null) {
			mHeartBeatThread.setHeartBeatStopFlag(true);
		}
		mHeartBeatThread = new HeartBeatThread();
		mHeartBeatThread.setHeartBeatStopFlag(false);
		mHeartBeatThread.start();
		
		// While this flag is true the heartbeat loop ends at its first check, and the receive
		// thread posts no further failure messages.
		setException(false);
		if (mThreadStopFlag) {
			mThreadPauseFlag = false;
			mThreadStopFlag = false;
			resume();

		} else {
			mThreadPauseFlag = false;

			// After pause() the existing receive thread is reused; it gets the current mSocket and
			// starts reading again.
			if (mReceiveThread != null) {
				mReceiveThread.setSocket(mSocket);
				mReceiveThread.setReceivePauseFlag(false);
			}
		}

	}

	/**
	 * Builds fresh process and receive threads. The receive thread keeps the socket set now, so a
	 * later setSocket() only reaches it through another start().
	 */
	private void resume() {
		DMessage.Dprintf(TAG, "DataPackageReceiver resume=====>");

		mProcessThread = new ProcessThread();
		mProcessThread.start();
		mProcessThread.setProcessStopFlag(false);

		mReceiveThread = new ReceiveThread();
		mReceiveThread.setSocket(mSocket);
		mReceiveThread.start();
		mReceiveThread.setReceivePauseFlag(false);
		mReceiveThread.setReceiveStopFlag(false);

	}

	/**
	 * Pauses only the receive thread. The heartbeat thread keeps counting, so a pause longer than
	 * its window sets the failure flag and, if a socket is set, posts MSG_ConnException.
	 */
	public void pause() {
		DMessage.Dprintf(TAG, "DataPackageReceiver pause=====>");
		
		mThreadPauseFlag = true;
		if (mReceiveThread != null) {

			mReceiveThread.setReceivePauseFlag(true);
		}
	
	}

	/**
	 * Signals all three threads without waiting for them to exit, and drops every queued and
	 * partial payload. The next start() then builds new threads.
	 */
	public void stop() {
		DMessage.Dprintf(TAG, "DataPackageReceiver stop=====>");

		mThreadStopFlag = true;
		mThreadPauseFlag = false;
		if (mHeartBeatThread != null) {
			mHeartBeatThread.setHeartBeatStopFlag(true);
		}

		if (mProcessThread != null) {
			mProcessThread.setProcessStopFlag(true);

		}
		if (mReceiveThread != null) {

			mReceiveThread.setReceiveStopFlag(true);
		}
		if (mCompleteList != null) {
			synchronized (mCompleteList) {
				mCompleteList.clear();
			}
		}
		if (mUnCompletList != null) {
			synchronized (mUnCompletList) {
				mUnCompletList.clear();
			}
		}
	}

	// true -->paused
	// false -->running
	public boolean getPauseStatus() {
		return mThreadPauseFlag;
	}

	/**
	 * Returns at once when available() reports no bytes, so ReceiveThread calls again on its next
	 * pass. The header holds five big-endian ints. The pid is passed to the heartbeat thread right
	 * after it is read, and a pid of 0 does not count as activity because 0 is the heartbeat's
	 * idle value.
	 */
	public void readSubDataPackage(InputStream is) throws IOException {

		if (is.available() > 0) {

			DataInputStream dis = new DataInputStream(is);

			// |pid|brotherCount| index|priority|size|
			int pid = dis.readInt();
			mHeartBeatThread.setHasReadPackageFlag(pid);
			int brotherCount = dis.readInt();
			int index = dis.readInt();
			int priority = dis.readInt();
			int size = dis.readInt();
			DMessage.Dprintf(TAG, "readSubDataPackage pid=>" + pid
					+ ",seqId=>" + (pid >> 24) + ",brotherCount=>"
					+ brotherCount + ",index=>" + index + ",priority=>"
					+ priority + ",size=>" + size);

			byte[] originalData = readOriginalData(dis, pid, size, index,
					brotherCount);

			constructCompleteDataPackage(pid, size, index, brotherCount,
					originalData);

		}
	}

	/**
	 * Chooses how many body bytes follow the header. With size 900 it reads 900. With size 3000
	 * and brotherCount 2, indexes 0 and 1 read 1400 each and index 2 reads 3000 - 2 * 1400 = 200.
	 * With brotherCount 0 and size 2000 it reads all 2000.
	 */
	private byte[] readOriginalData(DataInputStream dis, int pid, int size,
			int index, int brotherCount) throws IOException {

		byte[] data = new byte[MAX_DATA_RECEIVE];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;
		DMessage.Dprintf(TAG, "readOriginalData size===>" + size);

		if (size < ConnTeckConstant.SUB_PACKAGE_SIZE) {

			len = readBlock(dis, data, size);
			DMessage.Dprintf(TAG,
					"readOriginalData size < ConnTeckConstant.SUB_PACKAGE_SIZE=====>");

		} else {

			if (brotherCount == index) {

				int dataInSubPackageLastLength = size
						- brotherCount
						* ConnTeckConstant.SUB_PACKAGE_SIZE;

				len = readBlock(dis, data, dataInSubPackageLastLength);
				DMessage.Dprintf(TAG,
						"readOriginalData size > ConnTeckConstant.SUB_PACKAGE_SIZE is full=====>");

			} else {

				len = readBlock(dis, data, ConnTeckConstant.SUB_PACKAGE_SIZE);
				DMessage.Dprintf(TAG,
						"readOriginalData size > ConnTeckConstant.SUB_PACKAGE_SIZE not full=====>");
			}

		}
		baos.write(data, 0, len);
		return baos.toByteArray();
	}

	/**
	 * A length of 0 or less reads nothing. A length above the 2800-byte buffer throws, which the
	 * receive thread handles like a broken connection. readFully blocks until every byte arrives
	 * or throws EOFException.
	 */
	private static int readBlock(DataInputStream dis, byte[] data, int length)
			throws IOException {
		if (length <= 0) {
			return 0;
		}
		if (length > data.length) {
			throw new IOException("sub package length out of range: " + length);
		}
		dis.readFully(data, 0, length);
		return length;
	}

	/**
	 * brotherCount selects the case: 0 is a body that came whole, -1 asks to discard the partial
	 * data for this pid, and any other value is one fragment of a larger body.
	 */
	private void constructCompleteDataPackage(int pid, int size, int index,
			int brotherCount, byte[] originalData) throws IOException {

		// a complete little data package
		if (brotherCount == 0) {

			processData(pid, originalData);

			// clean data in the SDCard or clean data in clearMediumData
		} else if (brotherCount == -1) {

			clearUnCompleteData(pid);

			// a medium data package
		} else {

			saveAndProcessData(pid, size, index, brotherCount, originalData);

		}

	}

	/**
	 * The call id is pid >> 24. A clear-buffer packet drops every queued and partial payload, a
	 * heartbeat only counts as activity, and any other id is queued for ProcessThread.
	 */
	private void processData(int pid, byte[] originalData) {
		if (pid >> 24 == ConnTeckConstant.CALLID_CLEAR_BUFFER) {

			if (mCompleteList != null) {
				synchronized (mCompleteList) {

					mCompleteList.clear();
				}
			}
			if (mUnCompletList != null) {
				synchronized (mUnCompletList) {

					mUnCompletList.clear();
				}
			}
			
			DMessage.Dprintf(TAG, "constructCompleteDataPackage receive clear buffer=====>");
		} else if (pid >> 24 == ConnTeckConstant.CALLID_HEARTBEAT) {
			
			DMessage.Dprintf(TAG, "constructCompleteDataPackage a heart beat=====>");
		} else {
			synchronized (mCompleteList) {
				mCompleteList.add(originalData);
			}
			DMessage.Dprintf(TAG, "constructCompleteDataPackage receive a little package=====>");
		}
	}

	/**
	 * A non-empty name mapped to this pid selects a file on external storage to delete; otherwise
	 * the buffered fragments for the pid are dropped.
	 */
	private void clearUnCompleteData(int pid) {
		String name = mFileNameList.get(pid);

		if (name != null && !("".equals(name))) {

			DMessage.Dprintf(TAG, "clearUnCompleteData delete file from sdcard=====>");
			
			deleteFromSDCard(name);

			// the medium package in the buffer
		} else {
			
			DMessage.Dprintf(TAG, "clearUnCompleteData clear data in clearMediumData=====>");
			
			clearMediumData(pid);
		}
	}

	/**
	 * Bodies of at most 14000 bytes, ten sub packages of 1400, are buffered; fragments of larger
	 * bodies are dropped without notice.
	 */
	private void saveAndProcessData(int pid, int size, int index,
			int brotherCount, byte[] originalData) throws IOException {

		if (size <= 14000) {

            DMessage.Dprintf(TAG, "saveAndProcessData=====>");
            
			saveMediumData(pid, brotherCount, index, originalData);
		}

	}

	/**
	 * Fragments are appended in arrival order, not placed by index. When the fragment with index
	 * equal to brotherCount arrives, the list is merged, queued as one payload and removed. The
	 * mCompleteList lock is taken inside the mUnCompletList lock here, so any code that nests them
	 * must keep this order.
	 */
	private void saveMediumData(int pid, int brotherCount, int index,
			byte[] originalData) {

		ArrayList<byte[]> pidList;

		synchronized (mUnCompletList) {
		if (!(mUnCompletList.containsKey(pid))) {

			pidList = new ArrayList<byte[]>();
		} else {
			pidList = mUnCompletList.get(pid);
		}

		pidList.add(originalData);
		mUnCompletList.put(pid, pidList);

		if (index == brotherCount) {
			for (Iterator<Map.Entry<Integer, ArrayList<byte[]>>> it = mUnCompletList
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, ArrayList<byte[]>> entry = it.next();

				if (entry.getKey() == pid) {
					ArrayList<byte[]> bytes = entry.getValue();
					
					byte[] completeData = DataParser.mergeBytes(bytes);
					synchronized (mCompleteList) {
						mCompleteList.add(completeData);
					}
					mUnCompletList.remove(pid);
					// the map was modified, stop iterating over it
					break;

				}
			}

		}
		}

	}

	private void clearMediumData(int pid) {
		synchronized (mUnCompletList) {
			if (mUnCompletList.remove(pid) != null) {
				DMessage.Dprintf(TAG, "saveAndProcessData save data pid===>" + pid);
			}
		}
	}

	/**
	 * Resolves the name under the external storage directory and deletes it only if it is an
	 * existing regular file; returns false otherwise.
	 */
	private boolean deleteFromSDCard(String name) {

		// get the path to the external storage
		File path = Environment.getExternalStorageDirectory();
		// get appointed file
		File file = new File(path, name);
		
		if (file != null && file.exists() && !file.isDirectory()) {

			return file.delete();
		}
		return false;
	}

	/**
	 * Drains mCompleteList in FIFO order and polls every 10 ms while it is empty. onReceive runs
	 * while the list lock is held, so the receive thread cannot queue until the callback returns.
	 */
	class ProcessThread extends Thread {

		private volatile boolean processStopFlag;

		@Override
		public void run() {

			while (!processStopFlag) {

				int size;
				synchronized (mCompleteList) {

					size = mCompleteList.size();

				}

				if (size == 0) {
					try {
						// If data is not enough for processing, sleep a while
						Thread.sleep(10);
					} catch (InterruptedException e) {
						DMessage.Eprintf(TAG,"ProcessThread sleep encounter InterruptedException");
					}
				} else {
					DMessage.Dprintf(TAG,"ProcessThread process data.size===>" + size);
					
					synchronized (mCompleteList) {

						
						// The size is checked again inside the lock because stop() or a
						// clear-buffer packet may have emptied the list since the unlocked check.
						if (mCompleteList != null && mCompleteList.size() > 0)
						{
							byte[] data = mCompleteList.get(0);
							
							mCompleteList.remove(0);
							
							
							if (data != null) {
					
								ConnTechService.CallbackInterface.onReceive(data,
										data.length);				
							}
						}
					}

				}
			}
		}

		public void setProcessStopFlag(boolean isStop) {

			processStopFlag = isStop;
		}

	}

	/**
	 * Reads packets until stopped and sleeps 10 ms per pass while paused. A null socket ends the
	 * thread for good, and start() builds a new one only after stop().
	 */
	class ReceiveThread extends Thread {
		private volatile boolean receiveStopFlag;
		private volatile boolean receivePauseFlag;
		private Socket s;

		@Override
		public void run() {

			while (!receiveStopFlag) {

				if (receivePauseFlag) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {

						DMessage.Eprintf(TAG,"ReceiveThread sleep encounter InterruptedException");
						e.printStackTrace();
					}
				} else {

					if (s == null)
					{
						if (Debug) Log.i("dev","brocastCast>>>>> socket is null  return");
						return;
					}


					try {
						readSubDataPackage(s.getInputStream());
					} catch (SocketException e) {
						// SocketException is caught before IOException, which it extends; it is
						// only logged, and the loop reads again.
						DMessage.Wprintf(TAG,"ReceiveThread encounter SocketException" + e);					
					} catch (IOException e) {

						e.printStackTrace();
						DMessage.Eprintf(TAG,"ReceiveThread encounter IOException");
						// After a read failure the first failure seen, whether from sender or
						// receiver, posts one MSG_ConnException with mSocket's address, and the
						// thread then pauses itself until start() clears the pause. If stop() was
						// already requested, the failure comes from closing the socket and the
						// loop ends instead.
						if (!receiveStopFlag) {
							
							boolean dataSenderException = DataPackageSender.getInstance().getException();
							boolean dataReceiverException = getException();
								
							
							if (!(dataSenderException || dataReceiverException)) {

								if (!receiveStopFlag) {

									if (!receivePauseFlag) {
										setException(true);						
										DMessage.Eprintf(TAG,"ReceiveThread send IOException=====>");
										Message msg = new Message();
										msg.what = ConnTeckConstant.MSG_ConnException;
										msg.obj = mSocket.getInetAddress();
										mHandler.sendMessage(msg);
									}
								}
							}
							receivePauseFlag = true;
						} else {

							DMessage.Eprintf(TAG,"ReceiveThread IOException not send for socketClose activly ");
							break;

						}

					}

				}

			}

			DMessage.Eprintf("TAG", "ReceiveThread terminal=====>");
		}

		public void setSocket(Socket socket) {
			s = socket;
		}

		public void setReceiveStopFlag(boolean flag) {
			receiveStopFlag = flag;

		}

		public void setReceivePauseFlag(boolean flag) {

			receivePauseFlag = flag;

		}
	}

	/**
	 * Counts HEART_BEAT_TIME one-second sleeps. Any packet with a nonzero pid resets the count to
	 * 0. If the last step passes with no packet, which takes about six seconds of silence, it sets
	 * the failure flag, posts MSG_ConnException once and stops.
	 */
	class HeartBeatThread extends Thread {
		private static final int HEART_BEAT_TIME = ConnTeckConstant.HEARTBEAT_RECEIVE_INTERVAL_TIME;
		private volatile boolean heartBeatStopFlag;
		/**
		 * Last pid reported by the receive thread, or 0 once the heartbeat loop has used it.
		 */
		private int hasReadPackage = 0;
		@Override
		public void run() {

			while (!heartBeatStopFlag) {

				for (int i = 0; i < HEART_BEAT_TIME; i++) {
					
					boolean dataSenderException = DataPackageSender.getInstance().getException();
					boolean dataReceiverException = getException();
					boolean hasException = false;
					
					if (dataSenderException || dataReceiverException)
					{
						hasException = true;
					}

					
					if (hasException || heartBeatStopFlag) {

						heartBeatStopFlag = true;
						break;
					}
					
					if (hasReadPackage != 0)
					{
						hasReadPackage = 0;
						i = 0;
					}

					DMessage.Wprintf("TAG", "HeartBeatTimerTask receive i===>"
							+ i + "," + "threadIid:" + this.getId());

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Fires only on the last step, i = HEART_BEAT_TIME - 1, and only when no
					// packet arrived during the final sleep.
					if ((i == (HEART_BEAT_TIME - 1)) && (hasReadPackage == 0)) {
						DMessage.Eprintf("TAG",	"HeartBeatTimerTask receive MSG_HeartBeatException=====>");
						if (!hasException) {

							setException(true);
							DMessage.Eprintf("TAG","HeartBeatTimerTask receive send MSG_HeartBeatException=====>");
							Message msg = new Message();
							msg.what = ConnTeckConstant.MSG_ConnException;
							// With no socket set the failure flag is still set but no message is
							// posted.
							if (mSocket != null)
							{
								msg.obj = mSocket.getInetAddress();
								mHandler.sendMessage(msg);
							}
						}
						
						heartBeatStopFlag = true; 
						break;
					}

				}

			}
			
			DMessage.Eprintf("TAG","HeartBeatTimerTask recevie terminal=====>" + this.getId());
		}
		
		public void setHasReadPackageFlag(int pid)
		{
			hasReadPackage = pid;
		}


		public void setHeartBeatStopFlag(boolean isTrue) {
			heartBeatStopFlag = isTrue;
		}

	}
	
	
	/**
	 * Read by start() and resume(), so set it before start(); a later change reaches a running
	 * receive thread only at the next start().
	 */
	public void setSocket(Socket s)
	{
		mSocket = s;
	}

	/**
	 * Receives MSG_ConnException from the receive and heartbeat threads; it must be set before
	 * start().
	 */
	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	/**
	 * Also read by the receive and heartbeat threads of this class to decide whether a failure has
	 * already been reported.
	 */
	public boolean getException() {
		return mException;
	}

	public void setException(boolean e) {
		this.mException = e;
	}

}
