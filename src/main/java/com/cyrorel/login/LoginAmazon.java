/*
 * Singleton that runs Amazon sign-in and hands the result either to the game or to the page flow.
 * init must run first, because it stores the context and creates the loading dialog and
 * main-thread handler the listeners use. Both login() and start() authorize; the listeners then
 * chain getProfile and getToken, and loginSuccess stores the account in AccountManager and
 * DataCache. loginType, set by the entry method, decides whether the outcome goes out through
 * setImportParamsCallBack or by forwarding to BlackDialogPage.
 */
package com.cyrorel.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;

public class LoginAmazon {
    private static final String TAG = "@CyroRel.LoginAmazon";

	private static final byte TYPE_START = 0;
	private static final byte TYPE_LOGIN = 1;
	private static final byte TYPE_AUTO_LOGIN = 2;
    private static LoginAmazon instance;

    private Context context;
    private Dialog dialog;
	private AmazonAuthorizationManager mAuthManager;

	//获取Amazon用户信息所需权限
	private static final String[] APP_SCOPE = new String[] {
		"profile",
		"postal_code"
	};
	/**
	 * ProfileListener fills userName (from the profile's email) and userId, TokenListener fills
	 * token, and loginSuccess reads all three.
	 */
	private String userName;
	private String userId;
	private String token;
    private Handler handler;
    /**
     * Stays -1 until login() or start() runs; only TYPE_START changes how success and failure are
     * delivered.
     */
    private int loginType = -1 ;

    private LoginAmazon() {
	}

	public static LoginAmazon getInstance() {
		if (instance == null) {
			instance = new LoginAmazon();
		}
		return instance;
	}

    public void init(Context context) {
        this.context = context;
        dialog = DialogUtil.createLoadDialog(getContext());
        // Not cancelable, so the dialog stays up until a listener dismisses it.
        dialog.setCancelable(false);
        // Posting through a main-looper handler runs the dialog's show and dismiss on the main
        // thread, whichever thread calls them.
        handler = new Handler(Looper.getMainLooper());
    }

    private void showDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    private void dismissDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    private Context getContext() {
        return context;
    }

    public void login() {
        //开始登录
        loginType = TYPE_LOGIN;

        try {
            //使用亚马逊登录api要求的 APIKey 创建 AmazonAuthorizationManager 实例对象
            Log.d(TAG, "login amazon start");
            mAuthManager = new AmazonAuthorizationManager(getContext(), Bundle.EMPTY);
            //开始登录
            mAuthManager.authorize(APP_SCOPE, Bundle.EMPTY, new AuthorizationListenerImp());

        } catch (IllegalArgumentException e) {
            // Throw when no APIKey found.
            Toast.makeText(getContext(), "APIKey is incorrect or does not exist.", Toast.LENGTH_SHORT).show();
            // No loginFailed call here; it would do nothing for TYPE_LOGIN anyway, so the toast is
            // the only feedback.
            Log.e(TAG, "Unable to Use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);
        }
    }

    public void start() {
		//开始登录
		loginType = TYPE_START;

		try {
			//使用亚马逊登录api要求的 APIKey 创建 AmazonAuthorizationManager 实例对象
			Log.d(TAG, "login amazon start");
			mAuthManager = new AmazonAuthorizationManager(getContext(), Bundle.EMPTY);
			//开始登录
			mAuthManager.authorize(APP_SCOPE, Bundle.EMPTY, new AuthorizationListenerImp());

		} catch (IllegalArgumentException e) {
			// Throw when no APIKey found.
			Toast.makeText(getContext(), "APIKey is incorrect or does not exist.", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Unable to Use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);
			// start() reports this setup failure to the game as code 0.
			loginFailed();
		}
	}

    /** A failed or cancelled start() reports code 0 to the game, as LoginVK does. */
    private void loginFailed() {
        if (loginType == TYPE_START) {
            DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
        }
    }

    /**
     * The stored Account carries only its type. For start(), the game receives code 1 with type,
     * userName, userId and token in that order. For login(), the context given to init must be an
     * IPageManager, which opens BlackDialogPage and clears the page stack.
     */
    private void loginSuccess(String userName, String userId, String token) {
        Log.d(TAG, "amazon userName=" + userName);
        Log.d(TAG, "amazon userId=" + userId);
        Account account = new Account();
        account.setType("type.amazon");
        AccountManager.setCurrentAccount(account);
        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;

        if (loginType == TYPE_START) {
			String[] argsArray = new String[]{
					blackDialogAccount.account.getType(),
					blackDialogAccount.userName,
					blackDialogAccount.userId,
					blackDialogAccount.token};
			DataCache.getInstance().setImportParamsCallBack(1, "action.login", argsArray);
        } else {
            ((IPageManager) getContext()).forward(BlackDialogPage.class);
            ((IPageManager) getContext()).clearAllPageStack();
        }
    }

	private class TokenListener implements APIListener {

		@Override
		public void onSuccess(final Bundle response) {
			Log.d(TAG, "amazon get token success");

            token = response.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
            // Closes the dialog opened on authorization success. Every listener path that ends the
            // flow, success or error, dismisses it.
            dismissDialog();
            loginSuccess(userName, userId, token);
		}

		@Override
		public void onError(AuthError ae) {
            dismissDialog();
            Log.d(TAG, "amazon get token error");
            loginFailed();
		}
	}

	private class ProfileListener implements APIListener {

		@Override
		public void onSuccess(final Bundle response) {
			// Parse the information from response bundle
			final Bundle profile = response.getBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val);
			if (profile != null) {
				Log.d(TAG, "amazon get profile success");
				userName = profile.getString(AuthzConstants.PROFILE_KEY.EMAIL.val);
				userId = profile.getString(AuthzConstants.PROFILE_KEY.USER_ID.val);

				// The token is requested only after userName and userId are set, so loginSuccess
				// sees both.
				mAuthManager.getToken(APP_SCOPE, new TokenListener());
			} else {
                // A response without a profile ends the flow; only start() reports it.
                dismissDialog();
                Log.d(TAG, "amazon get profile retrieving");
                loginFailed();
			}
		}

		@Override
		public void onError(
				final AuthError ae) {
			// Error getting user name
			Log.d(TAG, "amazon get profile error");
            dismissDialog();
            loginFailed();
		}

	}

	private class AuthorizationListenerImp implements AuthorizationListener {

		@Override
		public void onSuccess(final Bundle values) {
            Log.d(TAG, "login amazon success");
            // The dialog is shown only here, after authorization succeeds; onError and onCancel
            // below never opened it, so they dismiss nothing.
            showDialog();
			mAuthManager.getProfile(new ProfileListener());
		}

		@Override
		public void onError(final AuthError ae) {
			// Errors and cancellation end the flow; only start() reports them to the game.
			Log.d(TAG, "login amazon error");
			loginFailed();
		}

		@Override
		public void onCancel(final Bundle values) {
			Log.d(TAG, "login amazon cancel");
			loginFailed();
		}
	}

}
