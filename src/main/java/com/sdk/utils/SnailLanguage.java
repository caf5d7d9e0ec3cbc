/*
 * Chooses the game language from the system locale and saves it in shared preferences under the
 * same keys the language dialog writes.
 */
package com.sdk.utils;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 根据系统语言选择游戏语言
 *
 */

public class SnailLanguage {

    /**
     * Each entry's language_prefix is a comma list; an entry matches if that list contains the
     * full locale string (e.g. "zh_CN") or if its first item equals the language code (e.g. "en").
     * The first match wins and ends the method.
     */
    public static void getLocal(Activity activity,List<HashMap<String,String>> lanuages){
        String languageCountry = Locale.getDefault().toString();
        String language = Locale.getDefault().getLanguage();

        Log.w("appstore", "languageCountry =" + languageCountry + "|language=" + language);

        try
        {
            if(lanuages!=null&&lanuages.size()>0)
            {
                for(int i=0; i<lanuages.size(); i++)
                {
                    String[] sourceStrArray = lanuages.get(i).get("language_prefix").split(",");

                    if(lanuages.get(i).get("language_prefix").contains(languageCountry) || sourceStrArray[0].equals(language))
                    {
                        SharedPrefsUtil.putValue(activity, "languageIndex", lanuages.get(i).get("language_package"));
                        SharedPrefsUtil.putValue(activity, "title", lanuages.get(i).get("language_header"));
                        return;
                    }
                }
            }

            // With no match, English is written only when the saved choice is already English or
            // absent; any other earlier choice is kept.
            String lang = SharedPrefsUtil.getValue(activity, "languageIndex", "english");
            if(lang.equals("english"))
            {
                SharedPrefsUtil.putValue(activity, "languageIndex", "english");
                SharedPrefsUtil.putValue(activity, "title", "Select English as game language");
            }

        }
        catch(Exception e)
        {
            Log.i("jy_oversea","system config error=="+e.toString());

            // Any failure, such as an entry with no language_prefix key, falls back to English.
            SharedPrefsUtil.putValue(activity, "languageIndex", "english");
            SharedPrefsUtil.putValue(activity, "title", "Select English as game language");
        }

    }
}
