/*
 * Variant of the bind page with its own layout, a title and a back button. The back button returns
 * to the previous page, and other clicks fall through to the parent's validation and bind chain.
 * On success it finishes the activity and reports the credentials through DataCache's user-centre
 * callback. It does not use the import callback or show BlackDialogPage.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;

public class BindAccountPage2 extends BindAccountPage {

    private TextView textTitle;
    private View buttonBack;
    /**
     * Shadows the parent's private field for the same view; the parent's onCreate already set the
     * click listener, so this reference only changes the text.
     */
    private Button button;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_account2_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first because the parent looks up the shared views and listeners, so this
        // layout has to contain every view id the parent finds.
        super.onCreate(savedInstanceState);

        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("bind_account_title"));

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);


        button = (Button) findViewById(Res.getViewId("bind_account_button"));
        button.setText(Res.getString("bind_account_button2"));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
            return;
        }

        super.onClick(v);

    }

    @Override
    protected void bindSuccess(String oldAccount, String oldPwd) {
        // finish does not stop this method, so the callback below still runs; the array order and
        // MD5 rule match the parent's bindSuccess.
        getActivity().finish();
        Account accountRoll = AccountManager.getCurrentAccount();
        String account = accountRoll.getAccount();
        String pwd = accountRoll.getPwd();
        if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
            // 非加密，回调帐号信息，用于游戏存储。
            String[] array = new String[]{account, pwd, oldAccount, oldPwd};
            DataCache.getInstance().setUserCenterParamsCallBack(1,
                    "action.bind.account", array);
        } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
            String MD5Pwd = BillingEncode.MD5(pwd);
            String MD5OldPwd = BillingEncode.MD5(oldPwd);
            // MD5加密模式
            String[] array = new String[]{account, MD5Pwd, oldAccount, MD5OldPwd};
            DataCache.getInstance().setUserCenterParamsCallBack(1,
                    "action.bind.account", array);

        }

    }

}
