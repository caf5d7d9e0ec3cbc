package com.cyrorel.login;

import android.content.Context;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;

/**
 * The steps every third-party sign-in (Facebook, Google, VK, Twitter, Tap) ends with, as
 * LoginLine and LoginAmazon do them; LoginLine ends a failed sign-in here too.
 */
final class ThirdPartySignIn {

    private ThirdPartySignIn() {
    }

    /**
     * The signed-in account, of that type, becomes the current one; it waits in DataCache, with the
     * provider's user name, id and token, for BlackDialogPage.
     */
    static BlackDialogAccount signedIn(String type, String userName, String userId, String token) {
        Account account = new Account();
        account.setType(type);
        AccountManager.setCurrentAccount(account);
        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;
        return blackDialogAccount;
    }

    /**
     * From a page (the context is the page manager) the login goes on in BlackDialogPage, with the
     * page stack cleared; otherwise, or when toGame, the game gets "action.login" with args.
     */
    static void finish(Context context, boolean toGame, String[] args) {
        if (toGame || !(context instanceof IPageManager)) {
            DataCache.getInstance().setImportParamsCallBack(1, "action.login", args);
        } else {
            ((IPageManager) context).forward(BlackDialogPage.class);
            ((IPageManager) context).clearAllPageStack();
        }
    }

    /**
     * A failed or cancelled sign-in: on a page the player stays there; otherwise, or when toGame,
     * the game gets "action.login" with code 0.
     */
    static void failed(Context context, boolean toGame) {
        if (toGame || !(context instanceof IPageManager)) {
            DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
        }
    }
}
