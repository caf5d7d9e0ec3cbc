/*
 * An XMPP IQ packet carrying an account and an app package: getChildElementXML writes them as
 * account and appPackage elements inside a query in the jabber:iq:bind namespace, led by an empty
 * remove element when the remove flag is set.
 */
package com.snail.pushservice;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p> 
 * @ClassName : com.snail.pushservice.AccountsIQ 
 * @Description :
 * 登陆account数据结构
 */
public class AccountsIQ extends IQ {
	private String account;
	private String appPackage;
	private boolean remove = false;
	
	public AccountsIQ() {
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"jabber:iq:bind\">");
		if (remove) {
			buf.append("<remove/>");
		}
		// Values are appended as they are; a field that was never set is written as the text
		// "null".
		buf.append("<").append("account").append(">").append(account).append("</").append("account").append(">");
		buf.append("<").append("appPackage").append(">").append(appPackage).append("</").append("appPackage").append(">");
		// Adds the XML of any packet extensions attached to this IQ before the query closes.
		buf.append(getExtensionsXML());
		buf.append("</query>"); 
		return buf.toString();
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	
	public boolean isRemove() {
		return remove;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

}
