/*
 * Turns the notification element of an incoming IQ into a NotificationIQ, one field per known
 * child, for the listener that shows it.
 */
package com.snail.pushservice;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a NotificationIQ from the <notification xmlns="androidpn:iq:notification"> element;
 * registered with ProviderManager by XmppManager's ConnectTask. Unknown child elements are skipped.
 */
public class NotificationIQProvider implements IQProvider {

	public NotificationIQProvider() {
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notification = new NotificationIQ();
		boolean done = false;
		// Events are read until the closing notification tag or the end of input, and a child that
		// never appears leaves its field null.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equals(name)) {
					// nextText reads the child's text and stops on its end tag, so a known child's
					// end tag never reaches the END_TAG check below; an empty <id/> gives "".
					notification.setId(parser.nextText());
				} else if ("apiKey".equals(name)) {
					notification.setApiKey(parser.nextText());
				} else if ("title".equals(name)) {
					notification.setTitle(parser.nextText());
				} else if ("message".equals(name)) {
					notification.setMessage(parser.nextText());
				} else if ("expand".equals(name)) {
					notification.setExpand(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG && "notification".equals(parser.getName())) {
				done = true;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				done = true;
			}
		}
		return notification;
	}
}
