package com.cyrorel.os;

import android.os.Bundle;

/**
 * The stack of pages shown in one DialogPageActivity.
 */
public interface IPageManager {

	/** Opens a page on top of the current one. */
	void forward(Class<?> pageClass);

	/**
	 * Opens a page; with addToStack false the current page is closed, so backward from the new
	 * page does not return to it.
	 */
	void forward(Class<?> pageClass, boolean addToStack);

	/** Opens a page on top of the current one, handing it args (see AbstractDialogPage.getPageArgs). */
	void forward(Class<?> pageClass, Bundle args);

	/** Closes the current page and shows the one below it; closing the last page finishes the activity. */
	void backward();

	/** Closes every page below the current one. */
	void clearAllPageStack();

	/** Closes the count pages right below the current one. */
	void clearPageStack(int count);
}
