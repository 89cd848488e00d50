/*
 * Console test client that connects to the app socket port on the host given as the first
 * argument, or a fixed default host, and forwards every byte typed on standard input until input
 * ends. Nothing is read back from the server, and the reader, writer and socket are closed in the
 * finally block.
 */
package com.lenovo.yidian.appmanager.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * socket client
 * 
 */
public class JabberClient {

	public static void main(String[] args) {
		Socket socket = null;
		BufferedReader br = null;
		PrintWriter pw = null;
		try {
			socket = new Socket(args.length > 0 ? args[0] : "192.168.1.103", ConstantApp.APPSOCKETPORT);
			System.out.println("Socket=" + socket);
			// If any of the above fail, the following lines won't be
			// execute:
			br = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream())));
			System.out.println("input start>>>>>>");
			int input;
			while ((input = System.in.read()) != -1) {
				// Flushing after each byte sends it at once instead of waiting for the writer's
				// buffer to fill.
				char interCode = (char) input;
				pw.append(interCode);
				pw.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.out.println("close......");
			try {
				if (br != null) {
					br.close();
				}
				if (pw != null) {
					pw.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
