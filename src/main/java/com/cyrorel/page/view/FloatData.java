package com.cyrorel.page.view;

import com.cyrorel.data.DataCache;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the float view's menu: the user centre (slot 0), then the game's links (slot i
 * has the address cyrorel_float_url&lt;i&gt; and the label float_text&lt;i&gt;) whose slot the
 * game made visible (DataCache.floatButtonVisible, from BillingService.userCenterFloatViewShow).
 */
public class FloatData {

	/** The visible link slots (1, 2 ...). */
	final List<Integer> links = new ArrayList<Integer>();

	public FloatData() {
		int[] visible = DataCache.getInstance().floatButtonVisible;
		if (visible == null) {
			return;
		}
		for (int i = 1; i < visible.length; i++) {
			if (visible[i] == 1 && url(i) != null) {
				links.add(i);
			}
		}
	}

	/** The address of a link slot, or null when the game has none. */
	static String url(int slot) {
		try {
			return ResUtil.getString("cyrorel_float_url" + slot);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
