/*
 * Twitter actions the game can trigger; each returns nothing.
 */
package com.sdk.modules;

/**
 * Twitter 模块：分享、邀请、点赞。
 */
public interface ITwitter {

	public void Share(String gameName, String title, String content, String path);

	public void Invite(String title, String content);

	public void Praise(String gameName);

}
