/*
 * Lets the user change the current account's password from a dialog page. onCreate binds the title
 * bar, shows the current account name and sets hints on the old-password and two new-password
 * inputs. A tap on the submit button checks the inputs one at a time and then sends a
 * ModifyPwdSessionAbroad through LoginHttpApp. onHttpResult picks out the reply to that session.
 * On success it stores the new password on the current account, goes back a page and reports the
 * change through DataCache. oldPwd and pwdString are fields because the session listener and the
 * result handler read them after onClick has returned.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.ModifyPwdSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.ModifyPwdResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.Res;

public class ModifyPwdPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	private TextView textAccount;
	private EditText inputOldPwd;
	private EditText inputNewPwd1;
	private EditText inputNewPwd2;
	private Button button;
	
	/**
	 * Set in onClick and read later by the session listener and onHttpResult; a second tap before
	 * the reply arrives overwrites them.
	 */
	private String oldPwd;
	private String pwdString;
	
	/**
	 * Assigned inside the session listener; onHttpResult compares each reply's session to this
	 * reference, so replies to any other session are skipped.
	 */
	private HttpSession modifyPwdSession;
	
	@Override
	public int createLayoutId() {
		// Game 109 takes its layout from the config layout resources; every other game uses the
		// plain layout resource of the same name.
		if(Integer.valueOf(DataCache.getInstance().gameId) == 109){
			return Res.getConfigLayoutId("modify_pwd_activity");
		}else{
			return Res.getLayoutId("modify_pwd_activity");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		textTitle = (TextView)findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("modify_pwd_title"));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		textAccount = (TextView)findViewById(Res.getViewId("modify_pwd_text_account"));
		// The label is the resource text followed by the account name; the page expects a current
		// account to exist, and a null one would throw here.
		textAccount.setText(Res.getString("modify_pwd_text_account") + AccountManager.getCurrentAccount().getAccount());
		
		inputOldPwd = (EditText)findViewById(Res.getViewId("modify_pwd_input_old_pwd"));
		inputOldPwd.setHint(Res.getString("modify_pwd_input_old_pwd"));
		
		inputNewPwd1 = (EditText)findViewById(Res.getViewId("modify_pwd_input_new_pwd1"));
		inputNewPwd1.setHint(Res.getString("modify_pwd_input_new_pwd1"));
		
		inputNewPwd2 = (EditText)findViewById(Res.getViewId("modify_pwd_input_new_pwd2"));
		inputNewPwd2.setHint(Res.getString("modify_pwd_input_new_pwd2"));
		
		button = (Button)findViewById(Res.getViewId("modify_pwd_button"));
		button.setText(Res.getString("modify_pwd_button"));
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(buttonBack)){
			getPageManager().backward();
		}
		else if(v.equals(buttonClose)){
			getActivity().finish();
		} 
		else if(v.equals(button)){
			// The checks stop at the first empty field and show that field's hint text as the
			// alert, so the user sees one message at a time.
			oldPwd = inputOldPwd.getText().toString();
			if(TextUtils.isEmpty(oldPwd)){
				MyAlertDialog.show(getContext(), Res.getString("modify_pwd_input_old_pwd"));
				return;
			}
			pwdString = inputNewPwd1.getText().toString();
			if(TextUtils.isEmpty(pwdString)){
				MyAlertDialog.show(getContext(), Res.getString("modify_pwd_input_new_pwd1"));
				return;
			}
			String confirmPwdString = inputNewPwd2.getText().toString();
			if(TextUtils.isEmpty(confirmPwdString)){
				MyAlertDialog.show(getContext(), Res.getString("modify_pwd_input_new_pwd2"));
				return;
			}
			// A false return from invalidPwd ends the tap without any further message from this
			// page.
			if(!AccountCheck.invalidPwd(getContext(), AccountManager.getCurrentAccount().getAccount(), pwdString, confirmPwdString)){
				return;
			}

			// This runs after the pair check, so an old password of "abc123" with "abc123" typed
			// twice as the new one gets past invalidPwd (if it accepts the pair) and is stopped
			// here.
			if(pwdString.equals(oldPwd)){
				MyAlertDialog.show(getContext(), Res.getString("pwd_invalid_same_old"));
				return;
			}
			requestModifyPwd();
		}
	}
	
	private void requestModifyPwd(){
		// LoginHttpApp asks the listener for its session instead of receiving a ready one; the
		// session is built from the current field values at that moment, and its reference is kept
		// for matching the reply.
		LoginHttpApp app = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener(){

			@Override
			public HttpSession getRequestHttpSession() {
				modifyPwdSession = new ModifyPwdSessionAbroad(oldPwd, pwdString);
				return modifyPwdSession;
			}
			
		});
		app.setOnHttpResultListener(this);
		app.request();
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failed requests and replies to other sessions are dropped with no message.
		if(httpResult.isSuccess()){
			HttpSession httpSession = httpResult.getHttpSession();
			String encodeData = (String) httpResult.getHttpSession().getResponseData();
			if(httpSession.equals(modifyPwdSession)){
				ModifyPwdResponse response = new ModifyPwdResponse(encodeData);
				// Code 1 means the server accepted the change; any other code shows the server's
				// text.
				if(response.getCode() == 1){ 
					Account account = AccountManager.getCurrentAccount();
					// The stored account gets the new password before the page backs out, so later
					// pages read the updated value.
					account.setPwd(pwdString);
					AccountManager.setAccount(account);
					getPageManager().backward();
					// The callback type decides whether the game gets the plain password or its
					// MD5; for any other type no callback is sent, but the success toast is still
					// shown.
					if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL){ 
						DataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", new String[]{pwdString});
					}else if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5){
						DataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", new String[]{BillingEncode.MD5(pwdString)});
					}
					// A duration of 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(getContext(), Res.getString("modify_pwd_ok"), 0).show();
				}else{ 
					// The server's errorMsg is preferred, and the general message is the fallback
					// when errorMsg is empty.
					if(!TextUtils.isEmpty(response.getErrorMsg())){
						Toast.makeText(getContext(), response.getErrorMsg(), 0).show();
					}else{
						Toast.makeText(getContext(), response.getMessage(), 0).show();
					}
				}
			}
		}
	}
	
}
