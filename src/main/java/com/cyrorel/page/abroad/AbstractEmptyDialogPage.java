package com.cyrorel.page.abroad;

import android.view.View;

/**
 * A page without a view of its own: it runs a flow (a login, a store purchase) whose screens, if
 * any, belong to others.
 */
public abstract class AbstractEmptyDialogPage extends AbstractDialogPage {

	@Override
	public View onCreateView() {
		View view = new View(getContext());
		view.setVisibility(View.INVISIBLE);
		return view;
	}
}
