/*
 * Backs a list view with the caller's AdapterData list and uses the position as the item id.
 * getView reuses convertView when one is given. It binds each row's icon, its optional label and
 * its value text.
 */
package com.cyrorel.page.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.util.Res;

import java.util.List;

/**
 * The rows of a user-centre list (layout user_center_item): an icon, a label and a value.
 */
public class UserCenterAdapter extends BaseAdapter {

	/** One row: icon drawable, label string (0 for none) and the value text. */
	public static class AdapterData {
		public int imageId;
		/**
		 * A string resource id; 0 hides the label view.
		 */
		public int textId;
		public String text2;
	}

	/**
	 * The caller's list, stored as given, not copied.
	 */
	private final List<AdapterData> data;

	public UserCenterAdapter(List<AdapterData> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated with attachToRoot false because the list view attaches its rows itself.
			view = LayoutInflater.from(parent.getContext()).inflate(Res.getLayoutId("user_center_item"), parent, false);
		}
		AdapterData item = data.get(position);
		ImageView image = (ImageView) view.findViewById(Res.getViewId("user_center_item_image"));
		TextView text = (TextView) view.findViewById(Res.getViewId("user_center_item_text"));
		TextView text2 = (TextView) view.findViewById(Res.getViewId("user_center_item_text2"));
		image.setImageResource(item.imageId);
		// Both branches set visibility, because a recycled row may arrive with its label hidden.
		if (item.textId == 0) {
			text.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.VISIBLE);
			text.setText(item.textId);
		}
		text2.setText(item.text2);
		return view;
	}
}
