/*
 * Shows a grid of buttons, one centered TextView per list entry, labelled with that entry's
 * "language_name" value. Each button is a quarter of the screen wide and uses a background
 * drawable looked up by name in the app's package. getView builds a new TextView on every call
 * rather than reusing convertView.
 */
package com.sdk.utils.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.MobileDeviceInfo;

import java.util.HashMap;
import java.util.List;

public class GridAdapter extends BaseAdapter {

    private Context mContext;

    private Resources resource;

    private List<HashMap<String, String>> listData;

    public GridAdapter(Context m, List<HashMap<String, String>> data) {
        mContext = m;
        listData = data;
        resource = m.getResources();
    }

    public int getCount() {
        // The item count follows the list given to the constructor, so that list must not be null.
        return listData.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the map at that position, so callers get an Integer
        // from getItem.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置按钮的背景图片，文字内容，宽度和对齐方式
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = new TextView(mContext);
        // A map without a "language_name" key yields null, which shows as empty text.
        tv.setText(listData.get(position).get("language_name"));
        tv.setWidth(btnWidthValue());

        // The drawable is found by name at runtime; if the name is missing, getIdentifier returns
        // 0 and the view gets no background.
        tv.setBackgroundResource(resource.getIdentifier("jyyd_item_selector", "drawable", mContext.getApplicationContext().getPackageName() ));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        return tv;
    }

    // 按钮宽度为屏幕宽度的四分之一
    private int btnWidthValue() {
        // Integer division drops any remainder; for example, a 1080-pixel-wide screen gives
        // 270-pixel buttons. The width is taken from the game activity, not from the adapter's
        // context.
        return MobileDeviceInfo.getScreenWidth(PlatFromDefine.getmGameActivity()) / 4;
    }

}
