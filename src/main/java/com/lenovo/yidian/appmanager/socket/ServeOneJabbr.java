/*
 * Per-connection thread that exchanges strings through DataInputStream.readUTF and
 * DataOutputStream.writeUTF. Its loop reads one command at a time: "get" sends each info string,
 * and a message starting with "set" posts the rest to the handler under the package info key.
 * Every command is answered with "END", and receiving "END" from the peer ends the loop. The
 * constructor opens both streams and starts the thread itself, so callers must not call start
 * again.
 */
package com.lenovo.yidian.appmanager.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

/**
 * server的处理线程
 * 
 */
public class ServeOneJabbr extends Thread {
	private Socket socket = null;
	private DataInputStream dis = null;
	private DataOutputStream dos = null;

	private Handler handler;
	private List<String> infos;

	public ServeOneJabbr(Socket s, List<String> infos, Handler handler) {
		this.infos = infos;
		this.socket = s;
		this.handler = handler;
		try {
			dis = new DataInputStream(socket.getInputStream());
			dos = new DataOutputStream(socket.getOutputStream());
			start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写数据到输出流中
	 * */
	public void writedata(String data) {
		Log.i("AppSocket", "write data to client : >> " + data);
		try {
			// Each payload is followed by the same END marker that run sends to close a reply.
			getDataOutputStream().writeUTF(data);
			getDataOutputStream().writeUTF("END");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the output stream, creating it if the socket is still open
	 */
	public DataOutputStream getDataOutputStream() {
		// Creates the stream only if the constructor failed to open it and the socket is still
		// open; otherwise it returns the existing stream, which may be null.
		if (dos == null && socket != null) {
			if (!socket.isClosed()) {
				try {
					dos = new DataOutputStream(socket.getOutputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return dos;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(300);
				String str = dis.readUTF();
				System.out.println("str str>>>>>" + str);
				if (str.equals("END"))
					break;
				if (str.equals(ConstantApp.APPSOCKETGET)) {
					for (int i = 0; i < infos.size(); i++) {
						System.out.println("info " + infos.get(i));
						dos.writeUTF(infos.get(i));
						dos.flush();
					}
				}
				if (str.startsWith(ConstantApp.APPSOCKETSET)) {
					// 将包名发送给handler处理
					System.out.println("set is " + str);
					// For example, "setcom.x" yields "com.x", and "set" alone yields an empty
					// string.
					String temp = str.substring(ConstantApp.APPSOCKETSET
							.length());
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(ConstantApp.APPHANDLERINFOKEY, temp);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				dos.writeUTF("END");
				dos.flush();
				System.out.println("Client Socket Message:" + str);
			} catch (Exception e) {
				// Any failure, including the peer closing the connection (readUTF then throws
				// EOFException), closes the streams and socket and ends the thread.
				try {
					dis.close();
					dos.close();
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return;
			}
		}
		try {
			dis.close();
			dos.close();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
