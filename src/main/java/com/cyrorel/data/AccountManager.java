package com.cyrorel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts stored on this device, kept in the shared preferences "cyrorel_accounts": the list
 * of accounts that logged in, the current one, and the visitor (random) account.
 * initAccountManager must run once before the rest (the login pages and BillingService do it).
 */
public class AccountManager {

	private static final String PREFS = "cyrorel_accounts";
	private static final String KEY_LIST = "list";
	private static final String KEY_CURRENT = "current";
	private static final String KEY_RANDOM = "random";

	private static SharedPreferences prefs;
	private static final AccountList accountList = new AccountList();
	private static Account currentAccount;
	private static Account randomAccount;

	/** The stored accounts, newest first. */
	public static class AccountList {
		private final List<Account> accounts = new ArrayList<Account>();

		public List<Account> getAll() {
			return new ArrayList<Account>(accounts);
		}

		private Account find(Account a) {
			for (Account each : accounts) {
				if (TextUtils.equals(each.getType(), a.getType())
						&& TextUtils.equals(each.getAccount(), a.getAccount())) {
					return each;
				}
			}
			return null;
		}
	}

	public static synchronized void initAccountManager(Context context) {
		SharedPreferences p = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (p == prefs) {
			return;
		}
		prefs = p;
		accountList.accounts.clear();
		try {
			JSONArray array = new JSONArray(prefs.getString(KEY_LIST, "[]"));
			for (int i = 0; i < array.length(); i++) {
				accountList.accounts.add(Account.fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			accountList.accounts.clear();
		}
		currentAccount = read(KEY_CURRENT);
		randomAccount = read(KEY_RANDOM);
	}

	public static AccountList getAccountList() {
		return accountList;
	}

	public static Account getCurrentAccount() {
		return currentAccount;
	}

	public static synchronized void setCurrentAccount(Account account) {
		currentAccount = account;
		save();
	}

	public static synchronized void clearCurrentAccount() {
		currentAccount = null;
		save();
	}

	/** The visitor account of this device, or null when none was registered. */
	public static Account getRandomAccount() {
		return randomAccount;
	}

	/** Keeps the visitor account, stores it in the list and makes it current. */
	public static synchronized void setRandomAccount(Account account) {
		randomAccount = account;
		setAccount(account);
	}

	/**
	 * Stores the account in the list (replacing the stored one of the same type and name, whose
	 * type and aid it keeps when it has none) and makes it current.
	 */
	public static synchronized void setAccount(Account account) {
		if (account.getType() == null) {
			for (Account each : accountList.accounts) {
				if (TextUtils.equals(each.getAccount(), account.getAccount())) {
					account.setType(each.getType());
					break;
				}
			}
			if (account.getType() == null) {
				account.setType("type.common");
			}
		}
		Account stored = accountList.find(account);
		if (stored != null) {
			if (account.getAid() == null) {
				account.setAid(stored.getAid());
			}
			accountList.accounts.remove(stored);
		}
		accountList.accounts.add(0, account);
		currentAccount = account;
		save();
	}

	/**
	 * The current account was bound to an account name and password: a visitor account becomes a
	 * common one and the device no longer keeps it as its visitor account.
	 */
	public static synchronized void setBindAccount(Account account) {
		if ("type.random".equals(account.getType())) {
			if (randomAccount != null) {
				accountList.accounts.remove(randomAccount);
			}
			randomAccount = null;
			account.setType("type.common");
		}
		accountList.accounts.remove(account);
		setAccount(account);
	}

	/** Forgets one stored account (also as current or visitor account). */
	public static synchronized void removeAccount(Account account) {
		accountList.accounts.remove(account);
		if (currentAccount == account) {
			currentAccount = null;
		}
		if (randomAccount == account) {
			randomAccount = null;
		}
		save();
	}

	public static synchronized void removeAllAccount() {
		accountList.accounts.clear();
		currentAccount = null;
		randomAccount = null;
		save();
	}

	private static Account read(String key) {
		String json = prefs.getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			Account a = Account.fromJson(new JSONObject(json));
			// The same object as in the list, so changes made to one show in the other.
			Account stored = accountList.find(a);
			return stored != null ? stored : a;
		} catch (JSONException e) {
			return null;
		}
	}

	private static void save() {
		if (prefs == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray();
			for (Account each : accountList.accounts) {
				array.put(each.toJson());
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(KEY_LIST, array.toString());
			editor.putString(KEY_CURRENT, currentAccount == null ? null : currentAccount.toJson().toString());
			editor.putString(KEY_RANDOM, randomAccount == null ? null : randomAccount.toJson().toString());
			editor.apply();
		} catch (JSONException e) {
			// Account fields are strings: toJson does not fail.
		}
	}
}
