package com.cyrorel;

/**
 * The result handler that a BillingCallback holds for one action.
 */
public interface BillingCallbackResult {

	/**
	 * @param resultCode 1 for success; 0, -1 or BillingCallback.CALLBACK_CODE_CANCEL otherwise
	 * @param action the action the result belongs to, e.g. "action.login"
	 * @param args the action's values, may be null
	 */
	void onResult(int resultCode, String action, String[] args);
}
