package com.snail.pushservice;

import com.snail.util.LogUtil;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Queues a new connect, register and login round after a growing pause (10 s at first, then
 * 60 s, 300 s and 600 s) until the connection is logged in again or the thread is interrupted.
 */
public class ReconnectionThread extends Thread {

	private static final String LOGTAG = LogTool.makeLogTag(ReconnectionThread.class);

	private final XmppManager xmppManager;

	private int attempts;

	ReconnectionThread(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		this.attempts = 0;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted() && !isLoggedIn()) {
				int seconds = waiting();
				LogUtil.d(LOGTAG, "Trying to reconnect in " + seconds + " seconds");
				Thread.sleep(seconds * 1000L);
				if (isLoggedIn()) {
					break;
				}
				xmppManager.connect();
				attempts++;
			}
		} catch (InterruptedException e) {
			LogUtil.d(LOGTAG, "reconnection stopped");
		}
	}

	private boolean isLoggedIn() {
		XMPPConnection connection = xmppManager.getConnection();
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	private int waiting() {
		if (attempts > 20) {
			return 600;
		}
		if (attempts > 13) {
			return 300;
		}
		return attempts <= 7 ? 10 : 60;
	}
}
