/*
 * Shows a full-screen translucent language picker built from layout and id resources looked up by
 * name, with one grid cell per language map. Tapping a cell saves that entry's language_package
 * and header text in shared preferences, dismisses the dialog and calls the static listener, so
 * setOnLanguageListener must run before the user picks. Both constructors need the context to be
 * an Activity.
 */
package com.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sdk.modules.ILanguage;
import com.sdk.utils.adapter.GridAdapter;
import com.snail.mobilesdk.helper.AppInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 弹窗
 *
 */

public class SnailAlertDialog extends Dialog{

    /**
     * Shared by all dialogs; it must be set before an item is tapped, because the click handler
     * calls it without checking for null.
     */
    private static ILanguage iLanguage;//接口

    /**
     * 语言菜单弹窗
     * @param activity
     * @param lanuages
     */
    public static void showLanguage(final Activity activity, final List<HashMap<String,String>> lanuages){
        final SnailAlertDialog builder = new SnailAlertDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        //获得对话框的布局
        int language_layout =  AppInfo.getResId("language_layout","layout");
        View v = LayoutInflater.from(activity).inflate(language_layout, null);
        //主题
        TextView header = (TextView) v.findViewById(AppInfo.getResId("language_header","id"));
        // Shows the title saved by an earlier choice or by SnailLanguage, with an English prompt
        // as the default.
        header.setText(SharedPrefsUtil.getValue(activity, "title", "Please select a game language"));

        GridView gridView = (GridView) v.findViewById(AppInfo.getResId("language_gridview","id"));
        gridView.setVerticalSpacing(30);
        gridView.setAdapter(new GridAdapter(activity,lanuages));

        //点击监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the same "languageIndex" and "title" keys that SnailLanguage.getLocal
                // writes.
                SharedPrefsUtil.putValue(activity, "languageIndex", lanuages.get(position).get("language_package"));
                SharedPrefsUtil.putValue(activity, "title", lanuages.get(position).get("language_header"));
                builder.dismiss();
                //接口回调
                iLanguage.onLanguageListener();
            }
        });

        // Window features must be requested before setContentView adds content.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(v);
        builder.show();
    }


    /**
     * 接口赋值
     * @param iLanguage
     */
    public static void setOnLanguageListener(ILanguage iLanguage) {
        SnailAlertDialog.iLanguage = iLanguage;
    }

    public SnailAlertDialog(Context context) {
        super(context);
        // Casts to Activity, so a non-Activity context throws ClassCastException.
        this.setOwnerActivity((Activity) context);
    }

    public SnailAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setOwnerActivity((Activity) context);
    }
}
