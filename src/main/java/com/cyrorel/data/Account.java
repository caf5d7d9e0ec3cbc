package com.cyrorel.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One account known on this device. type is one of "type.common", "type.random" (visitor) or a
 * third-party type such as "type.google"; aid is the billing server's account id.
 */
public class Account {
	private String type;
	private String account;
	private String pwd;
	private String aid;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("type", type);
		o.put("account", account);
		o.put("pwd", pwd);
		o.put("aid", aid);
		return o;
	}

	static Account fromJson(JSONObject o) {
		Account a = new Account();
		a.type = o.optString("type", null);
		a.account = o.optString("account", null);
		a.pwd = o.optString("pwd", null);
		a.aid = o.optString("aid", null);
		return a;
	}

	@Override
	public String toString() {
		return "Account{" + type + ", " + account + ", aid=" + aid + "}";
	}
}
