/*
 * onCreate adds rows in a fixed order and records each row's id in rows alongside the adapter
 * data, so onItemClick maps a tapped position back to its row even when the mobile row is left
 * out. For example, with isShowBindMobile false the positions 0 to 4 map to ACCOUNT, EMAIL, PWD,
 * SERVICE, PROTOCOL, so position 3 opens ServicePage. The account, e-mail, password and mobile
 * rows act only when a current account exists.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.BillingLogic;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.view.UserCenterAdapter;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre, opened from the float view: the current account (a visitor account can be
 * bound to an account name here), bind an e-mail, change the password, bind a mobile number (when
 * the game offers it), customer service and the service agreement.
 */
public class UserCenterPage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Row ids, not list positions; positions shift when the mobile row is absent.
	 */
	private static final int ROW_ACCOUNT = 0;
	private static final int ROW_EMAIL = 1;
	private static final int ROW_PWD = 2;
	private static final int ROW_MOBILE = 3;
	private static final int ROW_SERVICE = 4;
	private static final int ROW_PROTOCOL = 5;

	private View buttonClose;
	/**
	 * Index i holds the row id of list item i.
	 */
	private final List<Integer> rows = new ArrayList<Integer>();

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("user_center_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TextView textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("user_center_title"));
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);

		Account account = AccountManager.getCurrentAccount();
		List<UserCenterAdapter.AdapterData> data = new ArrayList<UserCenterAdapter.AdapterData>();
		// With no current account the account row shows an empty second text.
		add(data, ROW_ACCOUNT, "icon_account", "user_center_text_account", account == null ? "" : account.getAccount());
		add(data, ROW_EMAIL, "icon_email", "user_center_text_email", null);
		add(data, ROW_PWD, "icon_password", "modify_pwd_title", null);
		if (DataCache.getInstance().isShowBindMobile) {
			add(data, ROW_MOBILE, "icon_mobile", "user_center_text_mobile", null);
		}
		add(data, ROW_SERVICE, "icon_service", "service_title", null);
		add(data, ROW_PROTOCOL, "icon_service_protocol", "user_center_text_protocol", null);

		ListView listView = (ListView) findViewById(Res.getViewId("user_center_list_view"));
		listView.setAdapter(new UserCenterAdapter(data));
		listView.setOnItemClickListener(this);
	}

	/**
	 * Appends to both lists together, keeping them the same length and order.
	 */
	private void add(List<UserCenterAdapter.AdapterData> data, int row, String image, String text, String text2) {
		UserCenterAdapter.AdapterData item = new UserCenterAdapter.AdapterData();
		item.imageId = Res.getDrawableId(image);
		item.textId = Res.getStringId(text);
		item.text2 = text2;
		data.add(item);
		rows.add(row);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read again at the tap, so it reflects the account current at that moment.
		Account account = AccountManager.getCurrentAccount();
		switch (rows.get(position)) {
			case ROW_ACCOUNT:
				// Only a visitor account opens the bind page; other accounts' taps do nothing.
				if (account != null && "type.random".equals(account.getType())) {
					getPageManager().forward(BindAccountPage2.class);
				}
				break;
			case ROW_EMAIL:
				// The e-mail, password and mobile rows need an account and hand the flow to
				// BillingLogic with the activity.
				if (account != null) {
					new BillingLogic(getActivity()).toBindEmailPage();
				}
				break;
			case ROW_PWD:
				if (account != null) {
					new BillingLogic(getActivity()).toModifyPwdPage();
				}
				break;
			case ROW_MOBILE:
				if (account != null) {
					new BillingLogic(getActivity()).toBindMobilePage();
				}
				break;
			case ROW_SERVICE:
				getPageManager().forward(ServicePage.class);
				break;
			case ROW_PROTOCOL:
				// WebViewPage reads the "title" and "url" args set here.
				Bundle args = new Bundle();
				args.putString("title", Res.getString("user_center_text_protocol"));
				args.putString("url", ResUtil.getString("cyrorel_config_register_protocol"));
				getPageManager().forward(WebViewPage.class, args);
				break;
		}
	}
}
