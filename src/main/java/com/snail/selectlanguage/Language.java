/*
 * Looks up user-facing dialog text by a node name and a key. It prefers a translation JSON held in
 * a static field and otherwise falls back to built-in Chinese or English tables chosen by the
 * device locale. The chosen language code is persisted through ShareUtil. getString takes the JSON
 * path only when both that code and translationJson are non-empty, and getStringFromJson itself
 * falls back to the built-in tables when the code has no entry or parsing fails. The nested
 * constant classes supply node and key names, and the built-in tables are keyed by their plain
 * concatenation, such as "upgrade" + "confirm" giving "upgradeconfirm".
 */
package com.snail.selectlanguage;

import android.text.TextUtils;

import com.snail.util.LogUtil;
import com.snail.util.ShareUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Language {
	/**
	 * Raw translation document: a JSON array of objects, each with a "lang" code plus one object
	 * per node mapping keys to text, e.g. [{"lang":"en","upgrade":{"confirm":"Update"}}]. It is
	 * assigned from outside this class and re-parsed on every lookup, so a new value takes effect
	 * on the next getString call.
	 */
	public static String translationJson;
	private static final String TAG = "Language";

	/**
	 * Any exception raised while choosing or reading a source is logged and answered with the
	 * empty string. The built-in tables also give the empty string for an unknown node and key
	 * pair.
	 */
	public static String getString(final String node, final String key) {
		String string = "";
		try {
			// An empty stored code means no language was ever chosen, because getSelectedLanguage
			// defaults to "". A null or empty translationJson also skips the JSON path.
			if (TextUtils.isEmpty(Language.getSelectedLanguage())
					|| TextUtils.isEmpty(Language.translationJson)) {
				string = getDefaultString(node, key);
			} else {
				string = getStringFromJson(node, key);
			}
		} catch (final Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return string;
	}

	/**
	 * Persists the code under "select_language_key". It must equal a "lang" value in
	 * translationJson for lookups to use that entry.
	 */
	public static void setSelectedLanguage(final String language) {
		ShareUtil.save("select_language_key", language);
	}

	public static String getSelectedLanguage() {
		return ShareUtil.read("select_language_key", "");
	}

	/**
	 * Returns the zh argument when the default locale's language is "zh" (e.g. a device set to
	 * zh_CN) and the en argument for every other locale. Callers can use it to pick between two
	 * literal texts without the tables.
	 */
	public static String getDefaulLanguage(final String zh, final String en) {
		return "zh".equals(Locale.getDefault().getLanguage()) ? zh : en;
	}

	/**
	 * Chooses the built-in table from the device locale, not from the stored selection. A selected
	 * language with no JSON text therefore still shows Chinese or English according to the locale.
	 */
	private static String getDefaultString(final String node, final String key) {
		if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
			return Chinese.get(node, key);
		} else {
			return English.get(node, key);
		}
	}

	private static String getStringFromJson(final String node, final String key) {
		try {
			final String language = Language.getSelectedLanguage();
			// The whole array is parsed on each call. The first element whose "lang" equals the
			// selected code wins, and later duplicates are never read.
			final JSONArray jsonArray = new JSONArray(Language.translationJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject jsonObject = jsonArray.getJSONObject(i);
				// getString throws JSONException when an element lacks "lang". That ends the
				// search at that element, even if a later one would match, and leads to the locale
				// fallback.
				if (language.equals(jsonObject.getString("lang"))) {
					// A matching language that lacks this node or key also throws JSONException.
					// Partial translations therefore fall back per string to the built-in table
					// instead of failing as a whole.
					return jsonObject.getJSONObject(node).getString(key);
				}
			}
		} catch (final JSONException e) {
			LogUtil.w(TAG, e.getMessage());
		}
		// Reached when no element matched the selected code or a JSON error was caught.
		return getDefaultString(node, key);
	}

	/**
	 * Node and key names for the illegal-app warning texts. NODE joined with a key forms a table
	 * entry such as "illegal_watcherinstall_illegal_app".
	 */
	public class IllegalWatcher {
		public static final String NODE = "illegal_watcher";
		public static final String RUNNING_ILLEGAL_APP = "running_illegal_app";
		public static final String INSTALL_ILLEGAL_APP = "install_illegal_app";
		public static final String CONFIRM = "confirm";
	}

	/**
	 * Texts for the language picker itself; CONTENT is the name each language shows for itself
	 * ("English", "简体中文").
	 */
	public class SelectLanguage {
		public static final String NODE = "select_lang";
		public static final String CONTENT = "content";
		public static final String TITLE = "title";
		public static final String MESSAGE = "message";
		public static final String CONFIRM = "confirm";
		public static final String CANCEL = "cancel";
	}

	/**
	 * Several nodes reuse key names like "confirm" and "ignore". The node prefix keeps them apart,
	 * so "upgradeconfirm" reads "Update" while "crash_tipconfirm" reads "Submit".
	 */
	public class Upgrade {
		public static final String NODE = "upgrade";
		public static final String ADDRESS_IS_EMPTY = "address_is_empty";
		public static final String NETWORK_ERROR = "network_error";
		public static final String GET_APP_VERSION_FAILED = "get_app_version_failed";
		public static final String IS_ALREADY_LATEST = "is_already_latest";
		public static final String UNKNOWN_ERROR = "unknown_error";
		public static final String UPDATE_TITLE = "update_title";
		public static final String FIND_NEW = "find_new";
		public static final String PLEASE_UPDATE = "please_update";
		public static final String IS_UPDATE = "is_update";
		public static final String CONFIRM = "confirm";
		public static final String IGNORE = "ignore";
		public static final String DOWNLOADING = "downloading";
		public static final String CURRENT_PROGRESS = "current_progress";
		public static final String INTERRUPTED = "interrupted";
		public static final String WARNING = "warning";
		public static final String DOWNLOAD_ERROR_MSG = "download_error_msg";
		public static final String TRY_AGAIN = "try_again";
		public static final String COMPLETED = "completed";
		public static final String COMPLETED_MESSAGE = "completed_message";
		public static final String INSTALL = "install";
		public static final String PERMISSION_DENIED = "permission_denied";
		public static final String SDCARD_NOT_FOUND = "sdcard_not_found";
	}

	public class CrashTip {
		public static final String NODE = "crash_tip";
		public static final String MESSAGE = "message";
		public static final String CONFIRM = "confirm";
		public static final String IGNORE = "ignore";
	}

	public class ClearMemory {
		public static final String NODE = "clear_memory";
		public static final String MEMORY_TIP = "memory_tip";
		public static final String ACCELERATE = "accelerate";
		public static final String IGNORE = "ignore";
		public static final String WAIT = "wait";
		public static final String RELEASE_SUCCESS = "release_success";
		public static final String RELEASE_MEMORY = "release_memory";
		public static final String ACCELERATION_SUCCESS = "acceleration_success";
		public static final String NO_PERMISSION = "no_permission";
	}

	/**
	 * Built-in Chinese defaults, filled once in the static initializer when the class is first
	 * used and only read afterwards. Each map key is node + key with no separator.
	 */
	static class Chinese {
		private static Map<String, String> defaultChineseValue = new HashMap<String, String>();
		static {
			defaultChineseValue.put("select_langcontent", "简体中文");
			defaultChineseValue.put("select_langtitle", "选择语言");
			defaultChineseValue.put("select_langmessage", "您确定选择简体中文？");
			defaultChineseValue.put("select_langconfirm", "确定");
			defaultChineseValue.put("select_langcancel", "取消");

			defaultChineseValue.put("upgradeaddress_is_empty", "目标地址为空");
			defaultChineseValue.put("upgradenetwork_error", "网络连接异常");
			defaultChineseValue.put("upgradeget_app_version_failed", "无法检测版本号");
			defaultChineseValue.put("upgradeis_already_latest", "当前已是最新版本");
			defaultChineseValue.put("upgradeunknown_error", "出现未知异常");
			defaultChineseValue.put("upgradeupdate_title", "更新提醒");
			defaultChineseValue.put("upgradefind_new", "发现新版本");
			defaultChineseValue.put("upgradeplease_update", "请更新。");
			defaultChineseValue.put("upgradeis_update", "是否更新？");
			defaultChineseValue.put("upgradeconfirm", "更新");
			defaultChineseValue.put("upgradeignore", "忽略");
			defaultChineseValue.put("upgradedownloading", "正在下载...");
			defaultChineseValue.put("upgradecurrent_progress", "当前下载进度");
			defaultChineseValue.put("upgradeinterrupted", "下载被中断");
			defaultChineseValue.put("upgradewarning", "警告");
			defaultChineseValue.put("upgradedownload_error_msg", "下载出现异常，请尝试重新下载！");
			defaultChineseValue.put("upgradetry_again", "再次尝试");
			defaultChineseValue.put("upgradecompleted", "完成");
			defaultChineseValue.put("upgradecompleted_message", "下载完成，请点击安装。");
			defaultChineseValue.put("upgradeinstall", "安装");
			defaultChineseValue.put("upgradepermission_denied", "您拒绝了访问存储卡权限，将无法完成更新操作！");
			defaultChineseValue.put("upgradesdcard_not_found", "未发现SD卡");

			defaultChineseValue.put("illegal_watcherinstall_illegal_app", "检测到您的手机上有安装外挂程序，请卸载后再运行游戏！");
			defaultChineseValue.put("illegal_watcherrunning_illegal_app", "检测到您的手机上正在运行外挂程序，请关闭后再运行游戏！");
			defaultChineseValue.put("illegal_watcherconfirm", "确定");

			defaultChineseValue.put("crash_tipmessage", "发现您之前曾出现游戏崩溃情况,请您输入手机号,方便我们与您联系协助解决问题,感谢您的支持!");
			defaultChineseValue.put("crash_tipconfirm", "提交");
			defaultChineseValue.put("crash_tipignore", "忽略");

			defaultChineseValue.put("clear_memorymemory_tip", "您的手机当前剩余内存过低，可能影响游戏体验，是否启用一键加速？");
			defaultChineseValue.put("clear_memoryaccelerate", "加速");
			defaultChineseValue.put("clear_memoryignore", "忽略");
			defaultChineseValue.put("clear_memorywait", "请稍候");
			defaultChineseValue.put("clear_memoryrelease_success", "成功释放");
			defaultChineseValue.put("clear_memoryrelease_memory", "M 内存");
			defaultChineseValue.put("clear_memoryacceleration_success", "加速成功");
			defaultChineseValue.put("clear_memoryno_permission", "缺少权限执行");
		}

		/**
		 * Returns "" instead of null for a pair with no entry, so callers can show the result
		 * directly.
		 */
		public static String get(final String node, final String key) {
			if (defaultChineseValue.containsKey(node + key)) {
				return defaultChineseValue.get(node + key);
			}
			return "";
		}
	}

	/**
	 * English defaults, used for every locale whose language is not "zh". Keys follow the same
	 * node + key form and must be kept in step with the Chinese table, since a key present in only
	 * one table yields "" on the other locale.
	 */
	static class English {
		private static Map<String, String> defaultEnglishValue = new HashMap<String, String>();

		static {
			defaultEnglishValue.put("select_langcontent", "English");
			defaultEnglishValue.put("select_langtitle", "Select Language");
			defaultEnglishValue.put("select_langmessage",
					"Are you sure to choose English?");
			defaultEnglishValue.put("select_langconfirm", "YES");
			defaultEnglishValue.put("select_langcancel", "NO");

			defaultEnglishValue.put("upgradeaddress_is_empty",
					"Address is empty");
			defaultEnglishValue.put("upgradenetwork_error", "Network error");
			defaultEnglishValue.put("upgradeget_app_version_failed",
					"Get app version failed");
			defaultEnglishValue.put("upgradeis_already_latest",
					"Current version is already latest");
			defaultEnglishValue.put("upgradeunknown_error", "Unknown error");
			defaultEnglishValue.put("upgradeupdate_title", "Update");
			defaultEnglishValue.put("upgradefind_new", "Find a new version");
			defaultEnglishValue.put("upgradeplease_update", "update please.");
			defaultEnglishValue.put("upgradeis_update",
					"are you sure to update?");
			defaultEnglishValue.put("upgradeconfirm", "Update");
			defaultEnglishValue.put("upgradeignore", "Ignore");
			defaultEnglishValue.put("upgradedownloading", "Downloading");
			defaultEnglishValue.put("upgradecurrent_progress", "Progress");
			defaultEnglishValue.put("upgradeinterrupted",
					"Download is interrupted");
			defaultEnglishValue.put("upgradewarning", "Warning");
			defaultEnglishValue.put("upgradedownload_error_msg",
					"Download failed! Please try again.");
			defaultEnglishValue.put("upgradetry_again", "Try again");
			defaultEnglishValue.put("upgradecompleted", "Completed");
			defaultEnglishValue.put("upgradecompleted_message",
					"Download completed. Please install.");
			defaultEnglishValue.put("upgradeinstall", "Install");
			defaultEnglishValue.put("upgradepermission_denied",
					"Write to storage permission is denied");
			defaultEnglishValue.put("upgradesdcard_not_found",
					"Sdcard not found");

			defaultEnglishValue
					.put("illegal_watcherinstall_illegal_app",
							"You installed illegal apps! Uninstall them to continue game.");
			defaultEnglishValue
					.put("illegal_watcherrunning_illegal_app",
							"You are running illegal apps! Close them to continue game.");
			defaultEnglishValue.put("illegal_watcherconfirm", "OK");

			defaultEnglishValue
					.put("crash_tipmessage",
							"Game was crashed on your device before. Please input your phone number to help us solve the issue. Thanks!");
			defaultEnglishValue.put("crash_tipconfirm", "Submit");
			defaultEnglishValue.put("crash_tipignore", "Ignore");

			defaultEnglishValue
					.put("clear_memorymemory_tip",
							"There is insufficient memory of your phone to satisfy the user experience of game.Do you consider boosting with one click?");
			defaultEnglishValue.put("clear_memoryaccelerate", "Acceleration");
			defaultEnglishValue.put("clear_memoryignore", "Ignore");
			defaultEnglishValue.put("clear_memorywait", "Please wait");
			defaultEnglishValue.put("clear_memoryrelease_success",
					"Successfully released");
			defaultEnglishValue.put("clear_memoryrelease_memory", "M memory");
			defaultEnglishValue.put("clear_memoryacceleration_success",
					"Acceleration success");
			defaultEnglishValue.put("clear_memoryno_permission",
					"Missing execute permissions");
		}

		/**
		 * Same guarded lookup as Chinese.get: "" when the joined key is absent.
		 */
		public static String get(final String node, final String key) {
			if (defaultEnglishValue.containsKey(node + key)) {
				return defaultEnglishValue.get(node + key);
			}
			return "";
		}
	}
}
