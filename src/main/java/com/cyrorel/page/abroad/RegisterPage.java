/*
 * Registers a common account from a dialog page. onCreate reads the is_direct argument and the
 * black-dialog flag and binds the views. Depending on the billing version, it either asks the
 * server for a suggested account name or decides whether to show the protocol link. The suggested
 * name is held in the static userName across page instances. A tap on register checks the account
 * (rules depend on the billing version) and the password, waits for the Google ad id lookup, then
 * sends RegisterCommonSessionAbroad. onHttpResult fills in the suggested name, or after a
 * successful registration saves the account and either opens BlackDialogPage or shows loading and
 * reports the login three seconds later. handler, isWaitingPending and waitingRunnable carry that
 * delayed report across pause and resume.
 */
package com.cyrorel.page.abroad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.TextViewProtocol;
import com.cyrorel.session.abroad.RegisterCommonSessionAbroad;
import com.cyrorel.session.abroad.RegisterSquenceSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.RegisterSquenceResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.Res;

public class RegisterPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
	
	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	private EditText inputAccount;
	private EditText inputPwd;
	private View buttonDelete;
	private TextView buttonProtocol;
	private Button buttonRegister;
	
	/**
	 * Captured when register is tapped and read again by the ad-id callback and by the result
	 * handler.
	 */
	private String accountString;
	private String pwdString;
	/**
	 * One HttpApp serves both sessions; replies are told apart by comparing them with the two
	 * session fields below.
	 */
	private HttpApp httpApp;
	private HttpSession registerSquenceSession;
	private HttpSession registerCommonSession;
	
	/**
	 * Static, so a name fetched once is reused when the page is created again; it is cleared only
	 * after that name has been registered.
	 */
	private static String userName;
	
	private boolean isDirect = false ; 
	/**
	 * Copied from DataCache in onCreate; when false, a successful registration ends with the
	 * delayed report instead of BlackDialogPage.
	 */
	private boolean isBlackDialog = false ; 

	private Handler handler;
	/**
	 * True from the moment the report is scheduled until it runs; onResume uses it to schedule the
	 * report again after onPause removed it.
	 */
	private boolean isWaitingPending = false;
	/**
	 * Runs on the main looper: it clears the pending flag, hides loading and finishes the activity
	 * before sending the login report to the game.
	 */
	protected Runnable waitingRunnable = new Runnable() {
		@Override
		public void run() {
			isWaitingPending = false;
			dismissLoading();
			getActivity().finish();
			// third-party accounts report their user id and token instead of account and password
			if(tempAccount.userId!=null&&tempAccount.token!=null){
				// Each third-party type adds its own fields after type, name, id and token:
				// facebook adds tokenBusiness, vk and twitter add secret, kakao adds both image
				// paths, and any other type adds nothing.
				String type = tempAccount.account.getType();
				if(type.equals("type.facebook")){
					String []str = new String[]{type,tempAccount.userName,tempAccount.userId,tempAccount.token,tempAccount.tokenBusiness};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", str);
				}else if(type.equals("type.vk")){
					String []str = new String[]{type,tempAccount.userName,tempAccount.userId,tempAccount.token,tempAccount.secret};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", str);
				}else if(type.equals("type.twitter")){
					String []str = new String[]{type,tempAccount.userName,tempAccount.userId,tempAccount.token,tempAccount.secret};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", str);
				}else if(type.equals("type.kakao")){
					String []str = new String[]{type,tempAccount.userName,tempAccount.userId,tempAccount.token,tempAccount.thumbnailImagePath,tempAccount.profileImagePath};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", str);
				}else{
					String []str = new String[]{type,tempAccount.userName,tempAccount.userId,tempAccount.token};
					DataCache.getInstance().setImportParamsCallBack(1, "action.login", str);
				}
				return;
			}
			// For a common account the fourth field is isRegister, which this page sets to "1";
			// with any other callback type str stays null and is still reported.
			String []str = null;
			if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL){
				 str = new String[]{tempAccount.account.getType(),tempAccount.account.getAccount(), tempAccount.account.getPwd(), tempAccount.isRegister}; 
			}else if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5){
				 str = new String[]{tempAccount.account.getType(),tempAccount.account.getAccount(), BillingEncode.MD5(tempAccount.account.getPwd()), tempAccount.isRegister}; 
			}
			DataCache.getInstance().setImportParamsCallBack(1, "action.login", str); 
			return;
		}
	};
	/**
	 * The account the delayed runnable reports; onHttpResult sets it just before posting the
	 * runnable.
	 */
	private BlackDialogAccount tempAccount;
	

	@Override
	public int createLayoutId() {
		if(Integer.valueOf(DataCache.getInstance().gameId) == 109){
			return Res.getConfigLayoutId("register_activity");
		}else{
			return Res.getLayoutId("register_activity");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Page arguments are optional; without them isDirect stays false.
		if(getPageArgs()!=null){
			isDirect = getPageArgs().getBoolean("is_direct");
		}
		isBlackDialog = DataCache.getInstance().isNeedBlackDialog;
		
		textTitle = (TextView)findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("register_title"));
		
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		
		inputAccount = (EditText)findViewById(Res.getViewId("register_input_account"));
		inputAccount.setHint(Res.getString("register_input_account"));
		inputPwd = (EditText)findViewById(Res.getViewId("register_input_pwd"));
		inputPwd.setHint(Res.getString("register_input_pwd"));
		inputPwd.setTypeface(Typeface.SANS_SERIF);
		
		buttonDelete = findViewById(Res.getViewId("register_input_button_delete"));
		buttonDelete.setOnClickListener(this);
		buttonProtocol = (TextView)findViewById(Res.getViewId("register_button_protocol"));
		buttonRegister = (Button)findViewById(Res.getViewId("register_button_register"));
		buttonRegister.setOnClickListener(this);
		buttonRegister.setText(Res.getString("register_button"));
		
		
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
		
		// isShowProtocol 决定是否显示该游戏的服务协议
		int id = Integer.valueOf(DataCache.getInstance().gameId);
		
		// The three BUTTERFLY versions fall through into one branch. There the protocol link
		// appears only for game 44, and a suggested name is requested from the server only when
		// none is cached.
		switch(DataCache.getInstance().billingVersion){
		case BUTTERFLY_GOOGLE:
			
		case BUTTERFLY_GOOGLE_JAPAN:
			
		case BUTTERFLY_MORE_PAYMENT:
			if(id == 44){
				buttonProtocol.setVisibility(View.VISIBLE);
				buttonProtocol.setText(Res.getString("tz_register"));
			}else{
				buttonProtocol.setVisibility(View.GONE);
			}
			
			if(userName == null){		
				registerSquenceSession = new RegisterSquenceSessionAbroad();	
				httpApp.request(registerSquenceSession);
			}else{
				inputAccount.setText(userName);
				
			}
			break;
		default:
			// For other versions game 109 never shows the protocol link; every other game follows
			// DataCache.isShowProtocol.
			if(id == 109){
				buttonProtocol.setVisibility(View.GONE);
			}else{
				if(DataCache.getInstance().isShowProtocol){
					buttonProtocol.setVisibility(View.VISIBLE);
					TextViewProtocol.setProtocol(getPageManager(), buttonProtocol);
				}else{
					buttonProtocol.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new main-looper handler is made on each resume, and onPause depends on it. A pending
		// report is posted again with the full 3 s delay, not the time that was left.
		handler = new Handler(Looper.getMainLooper());
		if(isWaitingPending){
			handler.postDelayed(waitingRunnable, 3 * 1000);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// If the page pauses within the 3 s delay, the pending login report is removed and is
		// posted again on resume.
		handler.removeCallbacks(waitingRunnable);
	}
	
	@Override
	public void onClick(View v) {
		// Close finishes the activity and reports -400 to the game as the login result.
		if (v.equals(buttonClose)) {
			getActivity().finish();
			DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null); 
		}
		else if (v.equals(buttonBack)) {
			getPageManager().backward();
		}
		else if (v.equals(buttonDelete)) {
			inputAccount.setText("");
		}
		else if (v.equals(buttonRegister)) {
			accountString = inputAccount.getText().toString();
			if (TextUtils.isEmpty(accountString)) {
				MyAlertDialog.show(getContext(), Res.getString("register_input_account"));
				return;
			}
			pwdString = inputPwd.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyAlertDialog.show(getContext(), Res.getString("register_input_pwd"));
				return;
			}
			
			switch(DataCache.getInstance().billingVersion){
			case BUTTERFLY_GOOGLE:
				
			case BUTTERFLY_GOOGLE_JAPAN:
				
			case BUTTERFLY_MORE_PAYMENT:
			case DEFAULT:
				if(!accountString.equals(userName) && !BillingStringUtil.isValidEmail(accountString)){ 
					if(!AccountCheck.invalidAccount(getContext(), accountString)){ 
						return ; 
					}
				}
				break;
			default:
				// 验证邮箱
				if(!BillingStringUtil.isValidEmail(accountString)){
					MyAlertDialog.show(getContext(), Res.getString("account_invalid_email"));
					return;
				}
				if (accountString.length() < 6 || accountString.length() >  25) {
					MyAlertDialog.show(getContext(), Res.getString("account_invalid_length"));
					return;
				}
				break;
			}
			
			// The page has a single password field, so the same string is passed as both the
			// password and its confirmation.
			if(!AccountCheck.invalidPwd(getContext(), accountString, pwdString, pwdString)){
				return ;
			}
			
			// register once the Google ad id lookup has completed
			new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
				
				@Override
				public void onComplete() {
					// The third argument tells the server whether the name is the suggested one,
					// compared without case.
					registerCommonSession = new RegisterCommonSessionAbroad(accountString, pwdString, accountString.equalsIgnoreCase(userName));
					httpApp.request(registerCommonSession);
				}
			});
		}
	}
	
	@Override
	public void onHttpResult(HttpResult httpResult) {
		if(httpResult.isSuccess()){
			HttpSession httpSession = httpResult.getHttpSession();
			String encodeData = (String) httpResult.getHttpSession().getResponseData();
			// A reply to the name request with a code other than 1 leaves the account field as it
			// was.
			if(httpSession.equals(registerSquenceSession)){
				RegisterSquenceResponse response = new RegisterSquenceResponse(encodeData);
				if(response.getCode() == 1){ 
					userName = response.getAccount();
					inputAccount.setText(userName);
				}
			}
			else if(httpSession.equals(registerCommonSession)){
				BaseJsonResponse response = new BaseJsonResponse(encodeData);
				if(response.getCode() == 1){ 
					// Once the suggested name has been registered it is dropped, so the next
					// opening asks the server for a new one. This match ignores case, like the
					// flag sent with the request.
					if(accountString.equalsIgnoreCase(userName)){ 
						userName = null;
					}
										
					// 黑框
					Account ac = new Account();
					ac.setAccount(accountString);
					ac.setPwd(pwdString);
					ac.setType("type.common");
					AccountManager.setAccount(ac);
					
					DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
					DataCache.getInstance().blackDialogAccount.account = ac;
					DataCache.getInstance().blackDialogAccount.isRegister = "1";
					
					// Without the black dialog, loading is shown and the report waits 3 seconds on
					// the handler.
					if(!isBlackDialog){ 
						showLoading();
						tempAccount = DataCache.getInstance().blackDialogAccount;
						isWaitingPending = true;
						handler.postDelayed(waitingRunnable, 3 * 1000);
						return ;
					}
					
					// BlackDialogPage is pushed first and the page stack cleared after it.
					getPageManager().forward(BlackDialogPage.class); 
					getPageManager().clearAllPageStack(); 
					return ;
				}else{ 
					// On a failed registration the server's message is shown and the inputs are
					// kept, so the user can retry.
					Toast.makeText(getContext(), response.getMessage(), 0).show();
				}
			}
		}
	}
	
}
