/*
 * Finds a free local port by binding a ServerSocket to each port in a range on a worker thread
 * while the caller blocks until that thread finishes.
 */
package com.ellaza.tts.mapdal;

import java.io.IOException;
import java.net.ServerSocket;

public class SelectPort {
	
	public int mCheckedPort = 9898;
	public boolean isNotified = false;
	
	public static int selectPortInThread(final int startPort, final int endPort){
		final SelectPort selectPort = new SelectPort();
		new Thread(){
			@Override
			public void run() {
				selectPort.mCheckedPort = checkPort(startPort, endPort);
				synchronized (selectPort) {
					selectPort.notify();
					selectPort.isNotified = true;
				}
			}
		}.start();
		
		try {
			synchronized (selectPort) {
				// The flag loop keeps waiting through wake-ups without a result; on interrupt,
				// mCheckedPort is returned as is, 9898 if the worker has not finished.
				while (!selectPort.isNotified) {
					selectPort.wait();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return selectPort.mCheckedPort;
	}
	
	private static int checkPort(int startPort, int endPort) {
		int port = startPort;
		for (; port <= endPort; port++) {
			try {
				ServerSocket ss = new ServerSocket(port);
				ss.close();
				break;
			} catch (IOException e) {
				if (port == endPort) {
					e.printStackTrace();
				}
			}
		}
		// When no port in the range binds, this is endPort + 1.
		return port;
	}

}
