/*
 * Background thread that listens on the app socket port. For each accepted connection it loads the
 * current app list info and hands the socket to a new ServeOneJabbr thread, stored in a static
 * field so other code can reach the latest client. The handler given to the constructor is passed
 * on, so set commands reach the thread that owns it. Any exception ends the accept loop and closes
 * the last accepted socket, and then the server socket.
 */
package com.lenovo.yidian.appmanager.socket;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lenovo.yidian.appmanager.data.AppListManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/**
 * socket 服务端监听线程
 * 
 */
public class MultiJabberServer extends Thread {

	/**
	 * TVClient 连接的线程
	 */
	public static ServeOneJabbr oneTVClient;
	/**
	 * TVClient 连接的socket
	 */
	private Socket socket;
	/**
	 * 上次收到消息的时间
	 */
	private long lastTime;
	/**
	 * 线程中需要获取的信息
	 */
	private List<String> infos;
	/**
	 * 用于发送到主线程处理的handler
	 */
	private Handler handler;
	/**
	 * context
	 */
	private Context mContext;

	public MultiJabberServer(Context context,Handler handler) {
		this.handler = handler;
		// -1 means no time has been recorded, which lets the first accept pass the time check.
		this.lastTime = -1l;
		this.mContext = context;
	}

	@Override
	public void run() {
		startServer(handler);
		super.run();
	}

	/**
	 * 开启监听
	 */
	@SuppressWarnings("resource")
	private void startServer(Handler handler) {
		ServerSocket serverSocket = null;
		try {
			serverSocket = new ServerSocket(ConstantApp.APPSOCKETPORT);
			while (true) {
				long sleeptime = System.currentTimeMillis();
				// lastTime is only assigned in the constructor, so it stays -1 and this condition
				// is always true.
				if (lastTime == -1 || (sleeptime > (lastTime + 1000))) {
					// 等待新的客户端连接
					Log.i("AppSocket", "start socketserver >>>> status is  " + (serverSocket).isClosed());
					socket = serverSocket.accept();

					Log.i("AppSocket", "accept a socket and scoket is "
							+ socket);
					infos = AppListManager.getInfo(mContext);
					// The ServeOneJabbr constructor starts its own thread, and only the newest
					// connection is kept in oneTVClient.
					oneTVClient = new ServeOneJabbr(socket, infos, handler);
				}
			}
		} catch (Exception e) {
			Log.i("AppSocket", "serverSocket exception " + e.getMessage());
			e.printStackTrace();
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} finally {
			if(serverSocket!=null)
			{
				try {
					Log.i("AppSocket", "<<<<<<<<<<<<<<<<<<<<<<<<<<exception e >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Get the Client object
	 */
	public ServeOneJabbr getoneTVClientThread() {
		if (oneTVClient == null) {
			Log.i("AppSocket", "client not exit >>>>");
		}
		return oneTVClient;
	}
}
