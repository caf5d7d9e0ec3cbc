/*
 * Reacts to Smack's connection events for XmppManager: only a close on error does work, and every
 * other callback only logs.
 */
package com.snail.pushservice;

import com.snail.util.LogUtil;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Keeps the push connection up: a connection closed on an error starts the reconnection thread.
 */
public class PersistentConnectionListener implements ConnectionListener {

	private static final String LOGTAG = LogTool.makeLogTag(PersistentConnectionListener.class);

	private final XmppManager xmppManager;

	public PersistentConnectionListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void connectionClosed() {
		LogUtil.d(LOGTAG, "connectionClosed()...");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		LogUtil.d(LOGTAG, "connectionClosedOnError()... " + e);
		// A connection still marked connected is closed first, so a ReconnectionThread, whose loop
		// ends once the connection is connected and authenticated, does not take the broken one
		// for a live login.
		if (xmppManager.getConnection() != null && xmppManager.getConnection().isConnected()) {
			xmppManager.getConnection().disconnect();
		}
		xmppManager.startReconnectionThread();
	}

	@Override
	public void reconnectingIn(int seconds) {
		LogUtil.d(LOGTAG, "reconnectingIn()... " + seconds);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		LogUtil.d(LOGTAG, "reconnectionFailed()... " + e);
	}

	@Override
	public void reconnectionSuccessful() {
		LogUtil.d(LOGTAG, "reconnectionSuccessful()...");
	}
}
