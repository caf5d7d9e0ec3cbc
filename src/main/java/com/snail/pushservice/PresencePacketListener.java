/*
 * Reacts to presence packets on the XMPP connection. An error presence with code 407 counts as a
 * broken link: the listener disconnects the current connection if it is still connected, then asks
 * XmppManager to start its reconnection thread. Every other packet is only logged.
 */
package com.snail.pushservice;

import com.snail.util.LogUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class PresencePacketListener implements PacketListener {

	private final XmppManager xmppManager;
	
	public PresencePacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		
		LogUtil.d("TAG", "PresencePacketListener.processPacket()...");
		LogUtil.d("TAG", "packet.toXML()=" + packet.toXML());
		
		if (packet instanceof Presence) {
            Presence presence = (Presence) packet;
            LogUtil.d("TAG", "receive heat beat. presence is " + presence);
			LogUtil.d("TAG", "type is " + presence.getType() + " status is " + presence.getStatus());
            if (presence.getType() == Presence.Type.error) {
            	int code = presence.getError().getCode();
            	LogUtil.d("TAG", "xmpp error code is " + code);
            	if(code == 407){
            		LogUtil.d("TAG", "the connection is broken. need to reconnect now");
            		// The null and isConnected checks let this run when no connection exists or it
            		// has already dropped; the reconnection thread starts in either case.
            		if (this.xmppManager.getConnection() != null && this.xmppManager.getConnection().isConnected()) {
            			LogUtil.d("TAG", "disconnect the current connection");
            			this.xmppManager.getConnection().disconnect();
            		}
            		LogUtil.d("TAG", "prepare to reconnect");
            		this.xmppManager.startReconnectionThread();
            	}
            }
        }
	}

}
