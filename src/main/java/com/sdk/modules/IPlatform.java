/*
 * Platform contract. Every method returns nothing, so results cannot come back from these calls
 * directly.
 */
package com.sdk.modules;

/**
 * 平台模块：初始化、登录、切换账号、登出、订单、支付与语言选择。结果由 PLATFORM_CALLBACK_* 消息送回引擎。
 */
public interface IPlatform {

	public void onEnterPlatFormUserCenter();

	public void onPlatFormInit();

	public void onLoginPlatForm(String strAccount, String strAccelerateParam, String strServerID);

	public void onSwitchAccount();

	public void onLogoutPlatForm();

	/**
	 * Two overloads: this one takes extension info and a global price and currency, while the
	 * five-argument one takes a product code instead.
	 */
	public void CreateOrderAbroad(String strMoneyAmount, String strProductID, String strProductName, String strRoleID, String strExtendsInfo, String globalPrice, String globalCurrency);

	public void CreateOrderAbroad(String strMoneyAmount, String strProductID, String strProductName, String roleId, String productCode);

	public void CreateOrder(String strPayMoney, String strLpCode, String strLpName, String strExtendsInfo, String orderId);

	public void ShowPayTypeSelectPage();

	/**
	 * Sixteen arguments in a fixed order, all strings except the int price and count, so
	 * implementations depend on their position.
	 */
	public void PayOrder(String strOrderNo, String strItem, int iPrice, int iCurNum, String strTitle, String strBillNo,
						 String strCpUserInfo, String strMapping, String strServerName, String strServerID,
						 String strExtends0, String strExtends1, String strRoleID, String strRoleName,
						 String strSign, String strSignType);

	/**
	 * Receives the game's own login result as an int code.
	 */
	public void onGameLoginResult(int iResultID);

	public void onPlatFormParameter(String menoFunopen);

	public void onShowLanguageSelectPage();

}
