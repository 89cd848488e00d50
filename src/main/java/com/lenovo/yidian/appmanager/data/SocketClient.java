/*
 * Connects to port 9991 on the local host and sends "list" then "bye". It prints each reply, so a
 * server that speaks the same protocol can be tried by hand.
 */
package com.lenovo.yidian.appmanager.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * socket 通信测试
 */
public class SocketClient {

	public static void main(String args[]) {
		Socket socket = null;
		try {
			socket = new Socket("127.0.0.1", 9991);
			OutputStream os = socket.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			// writeUTF sends a two-byte length followed by modified UTF-8, so the server has to
			// read with readUTF. In turn, readUTF blocks until a reply in that same framing
			// arrives.
			dos.writeUTF("list");
			String s = dis.readUTF();
			System.out.println(s);
			dos.writeUTF("bye");
			s = dis.readUTF();
			System.out.println(s);
			dos.close();
			dis.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the socket is closed even after a failed write or read.
			// Errors during close are ignored.
			if (socket != null)
				try {
					socket.close();
				} catch (IOException ex) {
				}
		}
	}
}
