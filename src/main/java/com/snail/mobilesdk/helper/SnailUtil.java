package com.snail.mobilesdk.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.selectlanguage.Language;

/** The SDK's player-facing helpers: the chosen language and the clipboard. */
public class SnailUtil {

    /** Records the game language, which the SDK's own texts then follow. */
    public static void setSelectedLanguage(String language) {
        Language.setSelectedLanguage(language);
    }

    /** Puts text on the clipboard. */
    public static void putPastPadString(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The text on the clipboard, or "" when it holds none. */
    public static String pullPastPadString() {
        ClipboardManager cm = clipboard();
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(MobileSDK.getContext());
        return text == null ? "" : text.toString();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) MobileSDK.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
