/*
 * LoginAdapterPage forwards here only after confirming a current account exists, and onCreate
 * reads that account's type without a null check. It starts the silent login of the matching
 * provider, or for any other type goes straight to BlackDialogPage with just that account.
 * onActivityResult routes activity results back to the provider that matches the account.
 */
package com.cyrorel.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.BillingFunction;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;

public class LoginAutoPage extends AbstractEmptyDialogPage {
    private static final String TAG ="@CyroRel.LoginAutoPage";

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        AccountManager.initAccountManager(getContext());
        Account account = AccountManager.getCurrentAccount();
        // When a provider's BillingFunction flag is off, the page returns with no login started
        // and stays open. The line branch has the same effect without an explicit return, and tap
        // starts with no flag check.
        if (account.getType().equals("type.facebook")) {
            Log.d(TAG, "current account is facebook");
            if (BillingFunction.hasLoginFacebook()) {
                LoginFacebook.getInstance().init(getContext());
                LoginFacebook.getInstance().autoLogin();
            } else {
				return;
			}
        } else if (account.getType().equals("type.google")) {
            Log.d(TAG, "current account is google");
            if (BillingFunction.hasLoginGoogle()) {
                LoginGoogle.getInstance().init(getContext());
                LoginGoogle.getInstance().login(2);
            } else {
				return;
			}
        } else if (account.getType().equals("type.amazon")) {
            Log.d(TAG, "current account is amazon");
            if (BillingFunction.hasLoginAmazon()) {
                LoginAmazon.getInstance().init(getContext());
                // Amazon uses login(), not start(), so its success forwards to BlackDialogPage and
                // its failures are not reported to the game.
                LoginAmazon.getInstance().login();
            } else {
				return;
			}
        } else if (account.getType().equals("type.vk")) {
            Log.d(TAG, "current account is vk");
            if (BillingFunction.hasLoginVK()) {
                LoginVK.getInstance().init(getContext());
                LoginVK.getInstance().autoLogin();
            } else {
				return;
			}
        } else if (account.getType().equals("type.twitter")) {
            Log.d(TAG, "current account is twitter");
            if (BillingFunction.hasLoginTwitter()) {
                LoginTwitter.getInstance().init(getContext());
                LoginTwitter.getInstance().autoLogin();
            } else {
				return;
			}
        } else if (account.getType().equals("type.line")) {
            Log.d(TAG, "current account is line");
            if (BillingFunction.hasLoginLine()) {
                LoginLine.getInstance().init(getContext());
                LoginLine.getInstance().autoLogin();
            }
        } else if (account.getType().equals("type.tap")) {
            Log.d(TAG, "current account is tap");
            LoginTap.getInstance().init(getContext());
            LoginTap.getInstance().autoLogin();
        } else {
            // The BlackDialogAccount gets only the account; user name, id and token stay unset.
            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
            DataCache.getInstance().blackDialogAccount.account = account;
            getPageManager().forward(BlackDialogPage.class);
            getPageManager().clearAllPageStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AccountManager.initAccountManager(getContext());
        Account account = AccountManager.getCurrentAccount();
        // LoginLine.login() (LINE's autoLogin without a saved token) clears the current account.
        if (account == null) {
            LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account.getType().equals("type.facebook")) {
            LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account.getType().equals("type.google")) {
            LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account.getType().equals("type.amazon")) {
			return;
        } else if (account.getType().equals("type.vk")) {
            LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account.getType().equals("type.twitter")) {
            LoginTwitter.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account.getType().equals("type.line")) {
            LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
