/*
 * Adds itself to the activity's decor view on construction, pinned left and vertically centred. It
 * builds a popup menu on each tap of its image. Menu ids encode the action: 0 opens
 * UserCenterPage, -1 asks to hide, and any other id is a FloatData link slot whose title and
 * address are looked up again from resources. Confirming the hide saves it in BillingConfiguration
 * and sets the view GONE. destroy() detaches the view from its parent.
 */
package com.cyrorel.page.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.cyrorel.BillingActivity;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.Res;

/**
 * The user centre's float ball, laid over the game's activity at the left edge (layout
 * floatview). A tap opens its menu: the user centre, the game's links (see FloatData), and hiding
 * the ball for good.
 */
public class FloatView extends FrameLayout implements View.OnClickListener {

	/**
	 * FloatData's link slots start at 1, so neither 0 nor -1 can clash with a slot id.
	 */
	private static final int ITEM_USER_CENTER = 0;
	private static final int ITEM_HIDE = -1;

	private final Activity activity;
	private final ImageView image;
	/**
	 * Null until setFloatData is called; until then the menu has only the user centre and hide
	 * items.
	 */
	private FloatData floatData;

	public FloatView(Activity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(Res.getLayoutId("floatview"), this, true);
		image = (ImageView) findViewById(Res.getViewId("floatview_img"));
		image.setOnClickListener(this);
		// Adding to the decor view lays the ball over the game's content without touching the
		// game's own layout.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
	}

	public void setFloatData(FloatData floatData) {
		this.floatData = floatData;
	}

	/** Takes the ball off the game's window. */
	public void destroy() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Built anew on each tap, so it lists the current floatData's links.
		PopupMenu menu = new PopupMenu(activity, image);
		Menu items = menu.getMenu();
		items.add(Menu.NONE, ITEM_USER_CENTER, Menu.NONE, Res.getString("float_text_user_center"));
		if (floatData != null) {
			for (int slot : floatData.links) {
				// The slot number is the item id; the click listener uses it to find the title and
				// the address.
				items.add(Menu.NONE, slot, Menu.NONE, linkTitle(slot));
			}
		}
		items.add(Menu.NONE, ITEM_HIDE, Menu.NONE, Res.getString("float_text_hide"));
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				if (id == ITEM_USER_CENTER) {
					BillingActivity.startPage(UserCenterPage.class);
				} else if (id == ITEM_HIDE) {
					askHide();
				} else {
					Bundle args = new Bundle();
					args.putString("title", linkTitle(id));
					args.putString("url", FloatData.url(id));
					BillingActivity.startPage(WebViewPage.class, args);
				}
				return true;
			}
		});
		menu.show();
	}

	private String linkTitle(int slot) {
		// Falls back to the link's address when no float_text<slot> string exists.
		return Res.getStringId("float_text" + slot) != 0 ? Res.getString("float_text" + slot) : FloatData.url(slot);
	}

	private void askHide() {
		MyAlertDialog dialog = new MyAlertDialog(activity);
		dialog.setMessage(Res.getString("float_alert_hide"));
		dialog.setPositiveButton(Res.getString("permission_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				new BillingConfiguration(activity).setFloatHide(true);
				// Only hides this view; it stays attached until destroy() is called.
				setVisibility(View.GONE);
			}
		});
		dialog.setNegativeButton(Res.getString("float_alert_cancel"), null);
		dialog.show();
	}
}
