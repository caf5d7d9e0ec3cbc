package com.cyrorel.session.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.response.BillingLoginResponse;

/**
 * Sends a request that needs the current account's login session: it first logs the account in
 * again (accounts with a password), keeps the new session id in DataCache, then asks the listener
 * for the request and sends it. The result listener gets the request's result, or the login's
 * when the login fails.
 */
public class LoginHttpApp {

	public interface RequestHttpSessionListener {
		HttpSession getRequestHttpSession();
	}

	private final HttpApp httpApp;
	private final RequestHttpSessionListener requestHttpSessionListener;
	private OnHttpResultListener onHttpResultListener;
	private HttpSession loginSession;

	public LoginHttpApp(Context context, RequestHttpSessionListener listener) {
		this.requestHttpSessionListener = listener;
		final Context ctx = context;
		httpApp = new HttpApp(context);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult result) {
				if (result.getHttpSession() == loginSession && result.isSuccess()) {
					BillingLoginResponse response = new BillingLoginResponse((String) loginSession.getResponseData());
					if (response.getCode() == 1) {
						DataCache.getInstance().sessionId = response.getSessionId();
						send();
						return;
					}
					Toast.makeText(ctx, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (onHttpResultListener != null) {
					onHttpResultListener.onHttpResult(result);
				}
			}
		});
	}

	public void setOnHttpResultListener(OnHttpResultListener listener) {
		this.onHttpResultListener = listener;
	}

	public void request() {
		Account account = AccountManager.getCurrentAccount();
		if (account != null && !TextUtils.isEmpty(account.getAccount()) && !TextUtils.isEmpty(account.getPwd())) {
			loginSession = new BillingLoginSessionAbroad(account.getAccount(), account.getPwd());
			httpApp.request(loginSession);
		} else {
			send();
		}
	}

	private void send() {
		httpApp.request(requestHttpSessionListener.getRequestHttpSession());
	}
}
