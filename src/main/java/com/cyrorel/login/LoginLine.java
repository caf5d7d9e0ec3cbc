/*
 * Signs in through the LINE SDK and hands the result to the shared account cache and the page
 * stack. init reads the channel id, builds the API client and a Handler, and must return true
 * before login, autoLogin or onActivityResult run, since they use all three. login opens the SDK
 * login screen with the PROFILE scope, and the host forwards the result to onActivityResult.
 * autoLogin reuses a stored token instead, reading the profile on a worker thread and posting back
 * through the Handler. The token, display name and user id fields carry those values from the
 * worker to the Handler, and both paths end in loginSuccess.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.ResUtil;

import java.util.Arrays;

public class LoginLine {

    private static final String TAG = "@CyroRel.LoginLine";

    private static LoginLine instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static LoginLine getInstance() {
        if (instance == null) {
            instance = new LoginLine();
        }
        return instance;
    }

    /**
     * onActivityResult ignores any result whose request code is not this one.
     */
    private static final int REQUEST_CODE = 900915;
    /**
     * Empty until init reads it from resources; login passes it to the SDK.
     */
    private String CHANNEL_ID = "";

    private Context context;
    /**
     * These three are reset by init and written by autoLogin's worker before it sends its message;
     * the Handler then reads them.
     */
    private String token = "";
    private String disPlayName = "";
    private String userId = "";
    private LineApiClient lineApiClient;

    /**
     * The cast needs the context given to init to be an Activity; otherwise login throws and its
     * catch only logs the error.
     */
    private Activity getActivity() {
        return (Activity) context;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns false when no channel id is configured; LoginMainPage then nulls its LINE button so
     * clicks on it are ignored.
     */
    public boolean init(Context context) {
        this.context = context;
        token = "";
        disPlayName = "";
        userId = "";
        // A failed lookup is only printed, so CHANNEL_ID keeps its previous value, which is empty
        // on a first init, and the check below returns false.
        try {
            CHANNEL_ID = ResUtil.getString("line_channel_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(CHANNEL_ID)) {
            Log.d(TAG, "line_channel_id is null");
            return false;
        }

        lineApiClient = createLineApiClient(getContext(), CHANNEL_ID);

        // The no-argument Handler binds to the looper of the thread calling init, so loginSuccess
        // and the retry login run on that thread rather than on autoLogin's worker.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case LINE_HANDLER_AUTO_LOGIN:
                        loginSuccess(disPlayName, userId, token);
                        break;
                }
            }
        };

        return true;
    }

    public void login() {
        // Clearing first means a cancelled or failed login leaves no current account behind.
        AccountManager.clearCurrentAccount();

        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    context,
                    CHANNEL_ID,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            // The result returns to the host activity, which must pass it to onActivityResult;
            // LoginMainPage does this while its loginType is "type.line".
            getActivity().startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }

    public void autoLogin() {
        // A failed token response is treated the same as having no token, which falls back to an
        // interactive login.
        LineApiResponse<LineAccessToken> currentToken = lineApiClient.getCurrentAccessToken();
        LineAccessToken lineAccessToken = currentToken.isSuccess() ? currentToken.getResponseData() : null;
        if (lineAccessToken == null || TextUtils.isEmpty(lineAccessToken.getTokenString()))
            login();
        else {
            // a token is already stored; fetch the profile in the background
            token = lineAccessToken.getTokenString();

            // Profile requests go over the network, so they run off the calling thread. The
            // profile is requested once for both fields; if it cannot be read, login starts anew.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LineApiResponse<LineProfile> profileResponse = lineApiClient.getProfile();
                    LineProfile lineProfile = profileResponse.isSuccess() ? profileResponse.getResponseData() : null;
                    if (lineProfile == null) {
                        Log.e(TAG, "Line getProfile failed");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                login();
                            }
                        });
                        return;
                    }
                    disPlayName = lineProfile.getDisplayName();
                    userId = lineProfile.getUserId();

                    // The Handler matches this code and calls loginSuccess with the fields just
                    // set.
                    mHandler.sendEmptyMessage(LINE_HANDLER_AUTO_LOGIN);
                }
            });
            thread.start();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Other request codes are logged and dropped, because LoginMainPage forwards every result
        // while LINE is the selected type.
        if (requestCode != REQUEST_CODE) {
            Log.e("ERROR", "Unsupported Request");
            return;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        switch (result.getResponseCode()) {
            case SUCCESS:
                // result가 성공일때 token을 사용가능

                String accessToken = result.getLineCredential().getAccessToken().getTokenString();

                loginSuccess(result.getLineProfile().getDisplayName(), result.getLineProfile().getUserId(), accessToken);
                break;

            // Cancelling shows no toast and sets no account (login already cleared the current
            // one); the direct login reports it to the game.
            case CANCEL:
                Log.e("ERROR", "LINE Login Canceled by user.");
                ThirdPartySignIn.failed(getContext(), false);
                break;

            // Any response code other than success or cancel lands here, and the user sees the SDK
            // error data in a long toast before the failure is reported.
            default:
                Log.e("ERROR", "Login FAILED!");
                Log.e("ERROR", result.getErrorData().toString());
                Toast.makeText(getContext(), "Login FAILED," + result.getErrorData().toString(), Toast.LENGTH_LONG).show();
                ThirdPartySignIn.failed(getContext(), false);
                break;
        }
    }

    private void logout() {
        lineApiClient.logout();
    }

    private LineApiClient createLineApiClient(Context context, String channelId) {
        return new LineApiClientBuilder(context, channelId).build();
    }

    /**
     * Message codes for mHandler; only the auto-login code is handled.
     */
    private static final int LINE_HANDLER_AUTO_LOGIN = 0x01;
    private static final int LINE_HANDLER_AUTO_LOGOUT = 0x02;

    private Handler mHandler;

    /**
     * The account stored here holds only its type. Name, id and token travel through DataCache's
     * blackDialogAccount. A page context (IPageManager) forwards to BlackDialogPage and clears the
     * stack after forwarding.
     */
    private void loginSuccess(String userName, String userId, String token) {

        Log.d(TAG, "Line userName=" + userName);
        Log.d(TAG, "Line userId=" + userId);

        // The type string matches the "type.line" value that LoginMainPage uses to route results.
        Account account = new Account();
        account.setType("type.line");
        AccountManager.setCurrentAccount(account);

        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;

        // BillingLogic's direct login runs from the game's activity, which is no page manager: the
        // result then goes out as "action.login", as LoginAmazon.start does.
        if (!(getContext() instanceof IPageManager)) {
            DataCache.getInstance().setImportParamsCallBack(1, "action.login", new String[]{account.getType(), userName, userId, token});
            return;
        }
        ((IPageManager) getContext()).forward(BlackDialogPage.class);
        ((IPageManager) getContext()).clearAllPageStack();
    }

}
