/*
 * Logs each packet from the push connection and, when it is a NotificationIQ, hands its id,
 * apiKey, title, message and expand to a new Notifier built on the XmppManager's context.
 */
package com.snail.pushservice;

import com.snail.util.LogUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Shows each notification IQ from the push server through Notifier, on the main thread.
 */
public class NotificationPacketListener implements PacketListener {

	private static final String LOGTAG = LogTool.makeLogTag(NotificationPacketListener.class);

	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		LogUtil.d(LOGTAG, "NotificationPacketListener.processPacket()...");
		LogUtil.d(LOGTAG, "packet.toXML()=" + packet.toXML());
		// Packets of any other type are only logged.
		if (packet instanceof NotificationIQ) {
			final NotificationIQ notification = (NotificationIQ) packet;
			if (notification.getChildElementXML().contains("androidpn:iq:notification")) {
				// Notifier runs in a task posted to the XmppManager's handler, not on the calling
				// thread; the IQ is held in a final local so the task can read it later.
				xmppManager.getHandler().post(new Runnable() {
					@Override
					public void run() {
						new Notifier(xmppManager.getContext()).notify(notification.getId(),
								notification.getApiKey(), notification.getTitle(),
								notification.getMessage(), notification.getExpand());
					}
				});
			}
		}
	}
}
