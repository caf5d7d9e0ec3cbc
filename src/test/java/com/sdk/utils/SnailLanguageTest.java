package com.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.ralvavik.aowd.GameStart;
import com.sdk.define.PlatFromDefine;

import org.junit.Test;

import java.util.Locale;

/** The game language at the first start: taken from the locale (LanguageJobTest picks one). */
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
}
