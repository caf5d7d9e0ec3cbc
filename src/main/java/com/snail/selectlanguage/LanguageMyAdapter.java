/*
 * Feeds a list widget with one row per LanguageBean, each row a TextView built in code that shows
 * the bean's detail display value. getView creates the TextView only when no recycled view is
 * passed in, and stores a ViewHolder in its tag. On every bind it calls setupLanguageTv to reapply
 * size, text, style and a fresh pressed-state background.
 */
package com.snail.selectlanguage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.snail.util.SnailUtil;

import java.util.List;

public class LanguageMyAdapter extends BaseAdapter {
    private List<LanguageBean> mDataList;
    private Context mContext;

    /**
     * Keeps the given list itself, so edits to it appear after the adapter is told to refresh.
     */
    public LanguageMyAdapter(Context context, List<LanguageBean> datas) {
        mDataList = datas;
        mContext = context;
    }


    @Override
    public int getCount() {
        return mDataList.size() > 0 ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position) != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final String displayValue = mDataList.get(position).getDetailBean().getDisplayValue();
        View languageView = convertView;
        // With nothing to recycle, the row view is the TextView itself. Its holder goes into the
        // tag so recycled rows reuse it without another cast.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            languageView = new TextView(mContext);
            viewHolder.languageTv = ((TextView) languageView);
            languageView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setupLanguageTv(displayValue, viewHolder);
        return languageView;
    }

    private void setupLanguageTv(String displayValue, ViewHolder viewHolder) {
        // Each row is 150 by 50 dp, converted per device; at density 2.0 this becomes 300 by 100
        // px.
        viewHolder.languageTv.setLayoutParams(new AbsListView.LayoutParams(dip2px(mContext, 150), dip2px(mContext, 50)));
        viewHolder.languageTv.setText(displayValue);
        viewHolder.languageTv.setTextColor(Color.WHITE);
        viewHolder.languageTv.setTextSize(14);
        viewHolder.languageTv.setGravity(Gravity.CENTER);

        // Rebuilt on each bind, with both images resolved from names passed to SnailUtil.getResId.
        // The first entry matches every state that is not pressed, so "language_btn" shows at
        // rest.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},
                mContext.getResources().getDrawable(SnailUtil.getResId("language_btn", "drawable")));
        stateListDrawable.addState(new int[]{-android.R.attr.drawable},
                mContext.getResources().getDrawable(SnailUtil.getResId("language_btn_pressed", "drawable")));
        viewHolder.languageTv.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 150 dp at density 1.33
        // gives 199.5, plus 0.5 is 200.0, cast to 200, where truncation alone would give 199.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Caches the row's TextView in the view tag, so recycled rows skip a fresh cast.
     */
    class ViewHolder {
        private TextView languageTv;
    }
}
