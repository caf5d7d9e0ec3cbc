package com.cyrorel.data;

/**
 * The account that just logged in, handed to BlackDialogPage, which finishes the login and reports
 * it. Third-party logins also carry the provider's user name, user id and token (and for some
 * providers a second token, a secret or profile images).
 */
public class BlackDialogAccount {
	public Account account;
	/** "1" when the account was registered by this login. */
	public String isRegister;
	public String userName;
	public String userId;
	public String token;
	public String tokenBusiness;
	public String secret;
	public String thumbnailImagePath;
	public String profileImagePath;
}
