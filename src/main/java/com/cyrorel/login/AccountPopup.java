/*
 * On construction, copies the stored accounts that have a password. show() inflates a popup list
 * over that copy and drops it below the anchor view. Tapping a row dismisses the popup and passes
 * that account to the listener. A row's delete button asks first. On confirmation it removes the
 * account from AccountManager and from the copy, then reports it through onRemove.
 */
package com.cyrorel.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of the accounts stored on the device with a password (layouts login_popup_layout
 * and login_popup_item), under the account field of LoginPage and LoginChangePage: a tap picks an
 * account, the delete button removes it from the device after asking.
 */
class AccountPopup {

	interface OnPickListener {
		void onPick(Account account);

		void onRemove(Account account);
	}

	private final Context context;
	private final View anchor;
	private final OnPickListener listener;
	private final List<Account> accounts;
	private PopupWindow popupWindow;

	/**
	 * Accounts with a null pwd are left out. getAll returns a new list, so this result can change
	 * without touching AccountManager's list, yet it holds the same Account objects stored there.
	 */
	static List<Account> storedAccounts() {
		List<Account> list = new ArrayList<Account>();
		for (Account each : AccountManager.getAccountList().getAll()) {
			if (each.getPwd() != null) {
				list.add(each);
			}
		}
		return list;
	}

	AccountPopup(Context context, View anchor, OnPickListener listener) {
		this.context = context;
		this.anchor = anchor;
		this.listener = listener;
		// The copy is taken once, so an account stored after construction shows only in a popup
		// built later.
		this.accounts = storedAccounts();
	}

	void show() {
		View view = LayoutInflater.from(context).inflate(Res.getLayoutId("login_popup_layout"), null);
		ListView listView = (ListView) view.findViewById(Res.getViewId("login_popup_listview"));
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return accounts.size();
			}

			@Override
			public Object getItem(int position) {
				return accounts.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A reused row gets a new delete listener each time, so the button always acts on
				// the account at the row's current position.
				View item = convertView != null ? convertView
						: LayoutInflater.from(context).inflate(Res.getLayoutId("login_popup_item"), parent, false);
				final Account account = accounts.get(position);
				TextView text = (TextView) item.findViewById(Res.getViewId("login_popup_text"));
				// Visitor accounts get a label string before the name; every other type shows the
				// bare account name.
				text.setText("type.random".equals(account.getType())
						? Res.getString("login_text_random_account") + account.getAccount() : account.getAccount());
				item.findViewById(Res.getViewId("login_popup_button")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						askRemove(account);
					}
				});
				return item;
			}

			private void askRemove(final Account account) {
				MyAlertDialog dialog = new MyAlertDialog(context);
				dialog.setMessage(Res.getString("login_alert_text_message"));
				dialog.setPositiveButton(Res.getString("login_alert_text_delete"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// AccountManager removes and saves first, then the copy drops the account.
						// Both removals match by identity because Account does not override
						// equals, so this must be the same object that is stored.
						AccountManager.removeAccount(account);
						accounts.remove(account);
						notifyDataSetChanged();
						// When the last account is deleted the popup closes, and onRemove still
						// runs after that.
						if (accounts.isEmpty()) {
							popupWindow.dismiss();
						}
						listener.onRemove(account);
					}
				});
				dialog.setNegativeButton(Res.getString("login_alert_text_cancel"), null);
				dialog.show();
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The popup closes first, then the listener gets the account at the tapped
				// position of the copy.
				popupWindow.dismiss();
				listener.onPick(accounts.get(position));
			}
		});
		// Before layout the anchor's width is 0, so the popup falls back to wrapping its content.
		// The last argument makes it focusable.
		popupWindow = new PopupWindow(view, anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The transparent background together with setOutsideTouchable lets a tap outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}
}
