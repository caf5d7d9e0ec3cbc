/*
 * Answers feature questions for the current build from the billing version and game id held in
 * DataCache: whether the floating ball hides or shows an account-switch button, which region code
 * to report, which login SDKs to offer and which payment ids are allowed. Most login checks first
 * probe for an SDK class with Class.forName, so a login is offered only when its library is
 * packaged, and then match the billing version. Every switch on billingVersion needs it set, since
 * switching on a null enum throws NullPointerException.
 */
package com.cyrorel;

import com.cyrorel.data.DataCache;

public class BillingFunction {

  /**
   * 是否需要悬浮球游戏内隐藏（不需要的SDK返回FALSE）
   */
  public static boolean needFloatHide() {
    // Only the listed versions return false; every other version reaches the default branch and
    // returns true.
    switch (DataCache.getInstance().billingVersion) {
      case RU_STORE:
      case MY_KET:
      case BAZAAR:
      case OFFICIAL:
      case GOOGLE:
      case GOOGLE_RUSSIA:
      case GOOGLE_KOREA:
      case GOOGLE_JAPAN:
      case NAVER:
      case ONE_STORE:
        return false;
      default:
        return true;
    }
  }

  /**
   * 是否需要悬浮球显示切换账号按钮（不需要的SDK返回FALSE）
   */
  public static boolean needFloatButton4() {
    // A gameId that is null or not a number leaves value at 0, which matches no case, so the
    // result is false.
    int value = 0;
    try {
      value = Integer.parseInt(DataCache.getInstance().gameId);
    }catch (Exception e) {}

    // Games 40, 54, 59 and 84 never show the button; each other listed game shows it only for its
    // own set of billing versions. For example, gameId "44" with BUTTERFLY_GOOGLE returns true,
    // but with GOOGLE it returns false; game 38 is the only one that accepts GOOGLE, GOOGLE_RUSSIA
    // or AMAZON.
    switch (value) {
      case 38: {
        switch (DataCache.getInstance().billingVersion) {
          case GOOGLE:
          case GOOGLE_RUSSIA:
          case BUTTERFLY_GOOGLE_JAPAN:
          case AMAZON:
            return true;
          default:
            return false;
        }
      }
      case 40: {
        return false;
      }
      case 44: {
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_MORE_PAYMENT:
            return true;
          default:
            return false;
        }
      }
      case 54: {
        return false;
      }
      case 56: {
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_MORE_PAYMENT:
            return true;
          default:
            return false;
        }
      }
      case 59:
      case 84: {
        return false;
      }
      case 83: {
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_GOOGLE_JAPAN:
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_MORE_PAYMENT:
            return true;
          default:
            return false;
        }
      }
      case 85: {
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_GOOGLE_JAPAN:
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_MORE_PAYMENT:
            return true;
          default:
            return false;
        }
      }
      case 88: {
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_GOOGLE_JAPAN:
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_MORE_PAYMENT:
            return true;
          default:
            return false;
        }
      }
      case 82: {
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_GOOGLE_JAPAN:
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_MORE_PAYMENT:
            return true;
          default:
            return false;
        }
      }
    }

    return false;
  }

  public static String getRegionId() {
    switch (DataCache.getInstance().billingVersion) {
      case GOOGLE: return "3";
      case GOOGLE_JAPAN:
      case BUTTERFLY_GOOGLE_JAPAN: return "2";
      case GOOGLE_KOREA:
      case NAVER:
      case ONE_STORE:
      case KAKAO: return "9";
      case BUTTERFLY_MORE_PAYMENT:
      case BUTTERFLY_GOOGLE: return "1";
    }
    // Any version not listed, for example AMAZON or OFFICIAL, gets null, so callers must handle a
    // missing region.
    return null;
  }

  public static boolean hasLoginGoogle() {
    try {
      // Probing the class first means a build without this SDK answers false whatever the billing
      // version; only ClassNotFoundException is caught here.
      Class.forName("com.google.android.gms.common.api.GoogleApiClient");
      switch (DataCache.getInstance().billingVersion) {
        case MY_KET:
        case BAZAAR:
        case GOOGLE:
        case GOOGLE_RUSSIA:
        case GOOGLE_KOREA:
        case GOOGLE_JAPAN:
        case NAVER:
        case ONE_STORE:
        case BUTTERFLY_GOOGLE_JAPAN:
        case BUTTERFLY_GOOGLE:
        case BUTTERFLY_MORE_PAYMENT:
        case GOOGLE_LINE_JAPAN:
          return true;
        default: return false;
      }
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  public static boolean hasLoginFacebook() {
    try {
      Class.forName("com.facebook.FacebookSdk");
      // The listed versions return true; the rest leave the switch and reach the final false.
      switch (DataCache.getInstance().billingVersion) {
        case GOOGLE:
        case GOOGLE_RUSSIA:
        case GOOGLE_KOREA:
        case GOOGLE_JAPAN:
        case NAVER:
        case ONE_STORE:
        case BUTTERFLY_GOOGLE_JAPAN:
        case AMAZON:
        case BUTTERFLY_GOOGLE:
        case BUTTERFLY_MORE_PAYMENT:
          return true;
      }
    }catch (ClassNotFoundException e) {
      return false;
    }
    return false;
  }

  public static boolean hasLoginAmazon() {
    try {
      Class.forName("com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager");
      switch (DataCache.getInstance().billingVersion) {
        case AMAZON:
          return true;
      }
    }catch (ClassNotFoundException e) {
      return false;
    }
    return false;
  }

  public static boolean hasLoginVK() {
    try {
      Class.forName("com.vk.sdk.VKSdk");
      switch (DataCache.getInstance().billingVersion) {
        case GOOGLE_RUSSIA:
          return true;
      }
    }catch (ClassNotFoundException e) {
      return false;
    }
    return false;
  }

  public static boolean hasLoginTwitter() {
    try {
      Class.forName("com.twitter.sdk.android.core.Twitter");

      // The isShowTwitterBtn flag turns this login on for any billing version, but only after the
      // class probe has passed.
      if (DataCache.getInstance().isShowTwitterBtn) {
        return true;
      }

      switch (DataCache.getInstance().billingVersion) {
        case GOOGLE_JAPAN:
        case GOOGLE_LINE_JAPAN:
          return true;
      }
    }catch (ClassNotFoundException e) {
      return false;
    }
    return false;
  }

  public static boolean hasLoginKaKao() {
    try {
      Class.forName("com.kakao.usermgmt.UserManagement");
      switch (DataCache.getInstance().billingVersion) {
        case KAKAO:
          return true;
      }
    }catch (ClassNotFoundException e) {
      return false;
    }
    return false;
  }

  public static boolean hasLoginLine() {
    try {
      Class.forName("com.linecorp.linesdk.auth.LineLoginApi");
      switch (DataCache.getInstance().billingVersion) {
        case GOOGLE_LINE_JAPAN:
          return true;
      }
    }catch (ClassNotFoundException e) {
      return false;
    }
    return false;
  }

  public static boolean hasTapTap() {
    try {
      // Only the class probe decides here; the billing version is not consulted.
      Class.forName("com.taptap.sdk.LoginSdkConfig");
      return true;
    }catch (ClassNotFoundException e) {
      return false;
    }
  }

  public static boolean hasPaymentId(int id) {
    // Ids are grouped by the versions that accept them. For example, hasPaymentId(301) is true
    // only under GOOGLE, ids 200 to 211 only under BUTTERFLY_MORE_PAYMENT, and any id not listed,
    // such as 105, returns false.
    switch (id) {
      case 100:
      case 400:
        // Ids 100 and 400 share this one list of versions, so adding a version here enables both.
        switch (DataCache.getInstance().billingVersion) {
          case GOOGLE:
          case GOOGLE_RUSSIA:
          case GOOGLE_KOREA:
          case GOOGLE_JAPAN:
          case BUTTERFLY_GOOGLE_JAPAN:
          case BUTTERFLY_GOOGLE:
          case BUTTERFLY_MORE_PAYMENT:
          case KAKAO:
          case GOOGLE_LINE_JAPAN:
            return true;
          default: return false;
        }
      case 300:
      case 301:
        switch (DataCache.getInstance().billingVersion) {
          case GOOGLE: return true; default: return false;
        }
      case 200:
      case 201:
      case 202:
      case 203:
      case 204:
      case 205:
      case 206:
      case 207:
      case 208:
      case 209:
      case 210:
      case 211:
        switch (DataCache.getInstance().billingVersion) {
          case BUTTERFLY_MORE_PAYMENT: return true; default: return false;
        }
      case 104: switch (DataCache.getInstance().billingVersion) {
        case ONE_STORE:
        case KAKAO:
          return true;
        default:
          return false;
      }
      //韩国
      case 103: switch (DataCache.getInstance().billingVersion) {
        case NAVER: return true;
        default: return false;
      }
      case 101: switch (DataCache.getInstance().billingVersion) {
        case AMAZON: return true; default: return false;
      }
      case 102: switch (DataCache.getInstance().billingVersion) {
        case YANDEX: return true; default: return false;
      }
    }
    return false;
  }
}
