package com.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.R;
import com.sdk.define.PlatFromDefine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The game language: taken from the locale at the first start, or picked in the language picker. */
public class SnailLanguageTest extends GameStart {
    private String fromLocale(Locale locale) {
        Locale was = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            SnailLanguage.getLocal(activity, PlatFromDefine.getLocalLanguages());
        } finally {
            Locale.setDefault(was);
        }
        return SharedPrefsUtil.getValue(activity, "languageIndex", "") + " / "
                + SharedPrefsUtil.getValue(activity, "title", "");
    }

    @Test
    public void theLanguageComesFromTheLocale() {
        SharedPrefsUtil.putValue(activity, "title", "stale");
        // no entry for the locale: English
        assertEquals("english / Select English as game language", fromLocale(Locale.FRANCE));
        // the locale among an entry's prefixes
        assertEquals("russian / Выберите язык игры", fromLocale(new Locale("ru", "RU")));
        // only the language matches an entry's first prefix
        assertEquals("chineses / 请选择游戏语言", fromLocale(new Locale("zh", "HK")));
    }

    private Dialog showPicker() {
        post("PLATFORM_FUNC_POP_SELECT_LANGUAGE");
        return ShadowDialog.getLatestDialog();
    }

    private static String header(Dialog d) {
        return ((TextView) d.findViewById(R.id.language_header)).getText().toString();
    }

    @Test
    public void thePickerIsHeadedInTheChosenLanguage() {
        Dialog picker = showPicker();
        assertEquals("Select English as game language", header(picker));
        GridView grid = picker.findViewById(R.id.language_gridview);
        grid.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();

        assertEquals("russian", SharedPrefsUtil.getValue(activity, "languageIndex", ""));
        assertEquals("Выберите язык игры", header(showPicker()));
    }
}
