/*
 * Bridges native game requests to the platform SDK. The constructor registers one JNI message
 * handler per message name, and each handler unpacks its CVarList by position and calls a method
 * of this class or the shared IAnySDK directly. Init, login, account switch and logout reach the
 * SDK only when PlatFromDefine says login goes through the platform; otherwise init and login
 * answer the native side themselves with PLATFORM_CALLBACK_INIT or PLATFORM_CALLBACK_LOGIN.
 * Instances keep no fields of their own: the SDK handle and a Bundle are static, and
 * PlatFromDefine supplies the game activity, metadata and flags.
 */
package com.sdk.handle;

import android.os.Bundle;
import android.util.Log;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.GameLoginType;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformInitResult;
import com.sdk.define.PlatformLoginResult;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.ILanguage;
import com.sdk.modules.IPlatform;
import com.sdk.utils.CVarList;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.SharedPrefsUtil;
import com.sdk.utils.SnailAlertDialog;
import com.sdk.utils.dalvolin.NetworkAccelerator;
import com.sdk.utils.dalvolin.DalvolinSDKUtil;
import com.tortetro.anysdk.IAnySDK;

public class NxPlatform implements IPlatform {

    /**
     * Static and reused, so every onPlatFormParameter call writes the same key into this one
     * Bundle instead of building a new one, and all instances share it.
     */
    private static final Bundle _bundle = new Bundle();
    /**
     * Resolved once when the class is initialised; every handler and method here uses this one SDK
     * object.
     */
    private static final IAnySDK _sdk = AnySDKFactory.SDK_INSTANCE;


    /**
     * All handler registration happens here, so an instance must be constructed before any of
     * these messages can be handled; a second instance would register the same names again, with
     * an effect that depends on JNISupport.
     */
    public NxPlatform() {
        Log.i("jy_oversea", "NxPlatform: Create");

        // Every handler in this constructor returns null, so the native caller gets no reply
        // value; where a result is reported, it goes back later as a separate message through
        // JNISupport.SendCallJNIMessage.
        JNISupport.addMessageListener("PLATFORM_FUNC_ENTER_USER_CENTER", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                onEnterPlatFormUserCenter();
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_INIT", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                onPlatFormInit();
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_LOGIN", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                // Read by position: index 0 is the account, 1 the accelerator parameter, 2 the
                // server ID, matching onLoginPlatForm's parameter order.
                onLoginPlatForm(list.getString(0), list.getString(1), list.getString(2));
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_SWITCHACCOUNT", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                onSwitchAccount();
                return null;
            }
        });


        JNISupport.addMessageListener("PLATFORM_FUNC_LOGOUT", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                onLogoutPlatForm();
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_CREATE_ORDER_ABROAD", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                // Seven strings select the seven-argument CreateOrderAbroad overload; the
                // five-string PLATFORM_FUNC_SNAIL_TRACE_ORDER_REQUEST handler below reaches the
                // other overload of the same name.
                CreateOrderAbroad(list.getString(0), list.getString(1), list.getString(2)
                , list.getString(3), list.getString(4), list.getString(5)
                , list.getString(6));
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_TRACE_ORDER_REQUEST", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                // This message goes to CreateOrder, not CreateOrderAbroad; index 4 arrives as
                // orderId.
                CreateOrder(list.getString(0), list.getString(1), list.getString(2)
                        , list.getString(3), list.getString(4));
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_SHOW_SELECT_PLATFORM", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                ShowPayTypeSelectPage();
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_PAY", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                // Sixteen positions in PayOrder's parameter order: indices 2 and 3 are read as
                // ints (price and count), all others as strings, so a native sender packing them
                // differently would shift every later field.
                PayOrder(list.getString(0), list.getString(1)
                        , list.getInt(2), list.getInt(3)
                        , list.getString(4), list.getString(5)
                        , list.getString(6), list.getString(7)
                        , list.getString(8), list.getString(9)
                        , list.getString(10), list.getString(11)
                        , list.getString(12), list.getString(13)
                        , list.getString(14), list.getString(15));
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_ANDROID_LOGIN_RES", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                // Index 0 is the game's login result code, which onGameLoginResult turns into a
                // boolean.
                onGameLoginResult(list.getInt(0));
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_SAVESNAILOFFICALLOGININFO", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                onPlatFormParameter(list.getString(0));
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_CALLBACK_VK_SHARE", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                // Callback names like this one are only logged; nothing is forwarded.
                Log.w("appstore","PLATFORM_CALLBACK_VK_SHARE");
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_POP_SELECT_LANGUAGE", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                onShowLanguageSelectPage();
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_VK_SHARE", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_VK_SHARE");
                // The four strings are passed on unchanged and in order after the game activity.
                _sdk.GaltaVio(PlatFromDefine.getmGameActivity(), list.getString(0),
                        list.getString(1), list.getString(2), list.getString(3));
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_SNAIL_RECHARGE", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_SNAIL_RECHARGE");
                // No value from the message is used; the SDK gets the activity and null.
                _sdk.PlatformImprest(PlatFromDefine.getmGameActivity(),null);
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_SNAIL_TRACE_ORDER_REQUEST", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_SNAIL_TRACE_ORDER_REQUEST");
                // Five strings select the five-argument CreateOrderAbroad overload, which calls
                // PlatformSiamOrder rather than PlatformCreateOrder.
                CreateOrderAbroad(list.getString(0), list.getString(1)
                        , list.getString(2), list.getString(3)
                        , list.getString(4));
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_VK_ALL_FRIEND", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_VK_ALL_FRIENDT");
                _sdk.VkRequestVkFriendsList(PlatFromDefine.getmGameActivity());
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_VK_INSTALL_FRIEND", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_VK_INSTALL_FRIEND");
                _sdk.VkRequestInstallFriendsList(PlatFromDefine.getmGameActivity());
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_VK_INVITE", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_VK_INVITE");
                _sdk.VkApplyFriends(PlatFromDefine.getmGameActivity(),list.getString(0),list.getString(1));
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_CALLBACK_VK_ALL_FRIEND", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_CALLBACK_VK_ALL_FRIEND");
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_DOWNLOAD_FILE", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_DOWNLOAD_FILE");
                _sdk.VkDownLoadImgFile(PlatFromDefine.getmGameActivity(),list.getString(0),list.getString(1));
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_KAKAO_INVITABLE_FRIEND", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_KAKAO_INVITABLE_FRIEND");
                _sdk.KakaoRequestInvitableFriendsList(PlatFromDefine.getmGameActivity());
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_KAKAO_INVITE", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_KAKAO_INVITE");
                // Indices 0 and 1 are read as strings, 2 to 4 as ints.
                _sdk.KakaoInviteFriend(PlatFromDefine.getmGameActivity(),list.getString(0)
                        ,list.getString(1),list.getInt(2),list.getInt(3)
                        ,list.getInt(4));
                return null;
            }
        });
        JNISupport.addMessageListener("PLATFORM_FUNC_KAKAO_REQUEST_LOGOFF", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_KAKAO_REQUEST_LOGOFF");
                // This message calls destroyAccount, while the _NOT_UNDO message below calls
                // unLink; the two must stay mapped to different SDK calls.
                _sdk.destroyAccount(PlatFromDefine.getmGameActivity());
                return null;
            }
        });

        JNISupport.addMessageListener("PLATFORM_FUNC_KAKAO_REQUEST_LOGOFF_NOT_UNDO", new JNIMessageHandler() {
            public CVarList OnMessage(CVarList list)
            {
                Log.w("appstore","PLATFORM_FUNC_KAKAO_REQUEST_LOGOFF_NOT_UNDO");
                _sdk.unLink(PlatFromDefine.getmGameActivity());
                return null;
            }
        });
    }

    @Override
    public void onEnterPlatFormUserCenter() {
        _sdk.PlatformOpenUserCenter(PlatFromDefine.getmGameActivity());
    }

    @Override
    public void onPlatFormInit() {
        Log.i("jy_oversea", "onPlatFormInit: 平台初始化");
        if (PlatFromDefine.getIsLoginByPlatForm()) {
            String strSnailChannelName = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
            String strSnailChannelID = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID);
            IAnySDK sdk = this._sdk;
            // The language comes from the shared-preferences key languageIndex, falling back to a
            // fixed default when it was never saved; the debug flag comes from PlatFromDefine.
            sdk.PlatformInit(PlatFromDefine.getmGameActivity(), "54", strSnailChannelID //渠道ID
                    ,strSnailChannelName //渠道名称
                    ,"007"
                    ,SharedPrefsUtil.getValue(PlatFromDefine.getmGameActivity(), "languageIndex", "chineses")
                    ,PlatFromDefine.getPlatformIsdebug());
            // Runs after PlatformInit and only in the platform-login branch.
            sdk.CollectInit(PlatFromDefine.getmGameActivity());
        } else {
            CVarList localCVarList = new CVarList();
            localCVarList.addInt(PlatformInitResult.SUCCEED.ordinal());
            JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_INIT", localCVarList);
        }
        // Brightness is set in both branches, after the init path has been chosen.
        MobileDeviceInfo.setScreenBrightness();
    }


    @Override
    public void onLoginPlatForm(final String strAccount, String strAccelerateParam, String strServerID) {
        Log.i("jy_oversea", "onLoginPlatForm: 平台登录");
        PlatFromDefine.setStrTempServerID(strServerID);
        MobileDeviceInfo.hideNavbar();
        if (PlatFromDefine.is_dalvoLinSDKIsOpend()) {
            // log in only after the network accelerator has finished
            DalvolinSDKUtil.getInstance().Init(PlatFromDefine.getmGameActivity(), new NetworkAccelerator.NetworkAcceleratorListener() {
                public void onAccelerateFinished() {
                    // strAccount is final so this anonymous listener can capture it. The accelerator
                    // reports from its own thread; the login goes on on the main thread.
                    PlatFromDefine.getmGameActivity().runOnUiThread(() -> doLogin(strAccount));
                }
            });
            // Init has already registered the listener; Start is then given the accelerator
            // parameter taken from the native message.
            DalvolinSDKUtil.getInstance().Start(strAccelerateParam);
        } else {
            doLogin(strAccount);
        }
    }


    /**
     * Final step shared by both login paths. With platform login the SDK runs its own login and
     * nothing is sent from here; otherwise a success reply is built locally with five values in
     * fixed order: the status ordinal, the account, two empty strings, then LOGIN_BY_PASSWORD's
     * ordinal, which the native side reads by position.
     */
    private void doLogin(String strAccount) {
        if (PlatFromDefine.getIsLoginByPlatForm()) {
            Log.i("jy_oversea", "doLogin:" + PlatFromDefine.getIsLoginByPlatForm());
            _sdk.PlatformLogin(PlatFromDefine.getmGameActivity());
        } else {
            Log.i("jy_oversea", "SNAIL_LOGIN_STATUS_SUCCESS strAccount" + strAccount);
            CVarList localCVarList = new CVarList();
            localCVarList.addInt(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal());
            localCVarList.addString(strAccount);
            localCVarList.addString("");
            localCVarList.addString("");
            localCVarList.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
            JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_LOGIN", localCVarList);
        }
    }

    @Override
    public void onSwitchAccount() {
        Log.i("jy_oversea", "onSwitchAccount");
        if (PlatFromDefine.getIsLoginByPlatForm()) {
            _sdk.PlatformSwitchAccount(PlatFromDefine.getmGameActivity());
        }
    }

    @Override
    public void onLogoutPlatForm() {
        Log.i("jy_oversea", "onLogoutPlatForm");
        if (PlatFromDefine.getIsLoginByPlatForm()) {
            _sdk.PlatformQuitAccount(PlatFromDefine.getmGameActivity());
        }
    }

    @Override
    public void CreateOrderAbroad(String strMoneyAmount, String strProductID, String strProductName, String strRoleID, String strExtendsInfo, String globalPrice, String globalCurrency) {
        Log.i("jy_oversea", "CreateOrderAbroad");
        _sdk.PlatformCreateOrder(PlatFromDefine.getmGameActivity(), null, null, strProductID, globalPrice, strProductName, globalCurrency, null);
    }

    @Override
    public void CreateOrder(String strPayMoney, String strLpCode, String strLpName, String strExtendsInfo, String orderId) {
        Log.i("jy_oversea", "CreateOrder");
        _sdk.PlatformCreateOrder(PlatFromDefine.getmGameActivity(), null, null, strLpCode, strPayMoney, strLpName, null,null);
    }


    @Override
    public void ShowPayTypeSelectPage() {
        _sdk.PlatformOpenPayTypeSwitch(PlatFromDefine.getmGameActivity(), null);
    }


    @Override
    public void PayOrder(String strOrderNo,
                         String strItem,
                         int iPrice,
                         int iCurNum,
                         String strTitle,
                         String strBillNo,
                         String strCpUserInfo,
                         String strMapping,
                         String strServerName,
                         String strServerID,
                         String strExtends0,
                         String strExtends1,
                         String strRoleID,
                         String strRoleName,
                         String strSign,
                         String strSignType) {
        _sdk.PlatformPayOrder(PlatFromDefine.getmGameActivity(), strOrderNo, strItem, iPrice, iCurNum, strTitle, strBillNo, strCpUserInfo, strMapping, strServerName, strServerID, strExtends0, strExtends1, strRoleID, strRoleName, strSign, strSignType);
    }


    @Override
    public void onGameLoginResult(int iResultID) {
        Log.i("jy_oversea", "onGameLoginResult 登陆成功");
        _sdk.PlatformGameRoleLoginResult(PlatFromDefine.getmGameActivity(), iResultID == 0);
    }

    @Override
    public void onPlatFormParameter(String menoFunopen) {
        _bundle.putString("menoFunopen", menoFunopen);
        _sdk.platformParameter(_bundle);
    }


    @Override
    public void onShowLanguageSelectPage() {
        SnailAlertDialog.showLanguage(PlatFromDefine.getmGameActivity(), PlatFromDefine.getLocalLanguages());
        SnailAlertDialog.setOnLanguageListener(new ILanguage() {
            public void onLanguageListener() {
                CVarList localCVarList = new CVarList();
                localCVarList.addInt(1);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_SELECT_LANGUAGE", localCVarList);
            }
        });
    }

    @Override
    public void CreateOrderAbroad(String strMoneyAmount, String strProductID, String strProductName, String roleId, String productCode) {
        _sdk.PlatformSiamOrder(PlatFromDefine.getmGameActivity(), strMoneyAmount, strProductID, strProductName, roleId, productCode);
    }


}
