package com.snail.pushservice;

/**
 * Values shared by the push service classes: a running trace of the XMPP steps (XmppManager
 * appends to it, the crash handler may report it) and the XmppManager of the running
 * NotificationService.
 */
public class Constants {

	/** 推送流程日志 */
	public static String logger = "";

	/** 当前推送服务的XMPP管理器，由NotificationService创建时设置 */
	public static XmppManager xmppManager;
}
