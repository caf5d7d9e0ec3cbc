/*
 * Fills a static map from payment platform id to a drawable short name once, when the class loads.
 */
package com.cyrorel.data;

import android.util.SparseArray;

/**
 * The icon (drawable short name, see util.Res.getDrawableId) of each payment platform id.
 */
public class PaymentConstAbroad {
	public static final SparseArray<String> ARRAY = new SparseArray<String>();

	static {
		// Several ids share one icon: 100 and 400, 200 and 202, 204 and 206, 207 and 208. An id
		// with no entry gives null from get.
		ARRAY.put(100, "pay_google_play");
		ARRAY.put(400, "pay_google_play");
		ARRAY.put(200, "pay_mol_wallet");
		ARRAY.put(202, "pay_mol_wallet");
		ARRAY.put(203, "pay_good_game");
		ARRAY.put(204, "pay_my_card");
		ARRAY.put(206, "pay_my_card");
		ARRAY.put(207, "pay_gash");
		ARRAY.put(208, "pay_gash");
		ARRAY.put(209, "pay_tw_mobile");
		ARRAY.put(210, "pay_pepay");
		ARRAY.put(211, "pay_jcard");
	}
}
