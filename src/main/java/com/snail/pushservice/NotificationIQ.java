/*
 * Carries one push message: NotificationIQProvider fills the five fields while parsing,
 * NotificationPacketListener reads them for Notifier, and getChildElementXML writes them back as
 * the notification element whenever Smack turns the packet into XML.
 */
package com.snail.pushservice;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 推送消息数据结构: the IQ that the push server sends,
 * <notification xmlns="androidpn:iq:notification"> with id, apiKey, title, message and expand.
 */
public class NotificationIQ extends IQ {

	private String id;
	private String apiKey;
	private String title;
	private String message;
	private String expand;

	@Override
	public String getChildElementXML() {
		// Fields go out in a fixed order and a null one is left out, so with only id "7" and title
		// "Hi" set the result is <notification
		// xmlns="androidpn:iq:notification"><id>7</id><title>Hi</title></notification>.
		StringBuilder buf = new StringBuilder();
		buf.append("<notification xmlns=\"androidpn:iq:notification\">");
		append(buf, "id", id);
		append(buf, "apiKey", apiKey);
		append(buf, "title", title);
		append(buf, "message", message);
		append(buf, "expand", expand);
		buf.append("</notification>");
		return buf.toString();
	}

	private static void append(StringBuilder buf, String name, String value) {
		if (value != null) {
			// Values are escaped, so a message holding < or & still gives well-formed XML.
			buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}
}
