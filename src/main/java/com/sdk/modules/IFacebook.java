/*
 * Facebook actions the game can request; none of them returns a result to the caller.
 */
package com.sdk.modules;

/**
 * Facebook 模块：邀请、点赞、分享。
 */
public interface IFacebook {

	public void Invite(String strTitle, String strContent);

	public void Praise(String app_link_url);

	public void Share(String strTitle, String strContent, String strPictureURI, String strLink);

}
