/*
 * Shows a grid of payment platforms fetched from the server and reports the chosen one back
 * through DataCache. onResume either rebuilds the adapter from an already parsed response or sends
 * a state session request, whose result onHttpResult parses before filling the grid. Grid items
 * follow the order of the response's index array, and a tap looks up the platform by the same
 * index key. The selection finishes the activity and hands the platform id and name to
 * setImportParamsCallBack under an action name.
 */
package com.cyrorel.page.payment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.PaymentConstAbroad;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.session.abroad.PaymentStateSessionAbroad;
import com.cyrorel.session.response.PaymentStateResponse;
import com.cyrorel.util.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentStateSelectPage extends AbstractDialogPage implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnHttpResultListener {
    private TextView textTitle;
    private View buttonClose;
    private TextView textSelect;
    private GridView gridView;
    private List<Map<String, Object>> data;
    private SimpleAdapter adapter;

    private PaymentStateResponse paymentStateResponse;
    private PaymentStateSessionAbroad stateSession;
    private HttpApp httpApp;

    /**
     * Portrait uses 90% of width and 80% of height; landscape uses 80% of width and a 16:9 height,
     * for example 1920 px wide gives 1536 by 864; any other orientation wraps content.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;

        int layoutWidth, layoutHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutWidth = (int) (width * 0.9);
            layoutHeight = (int) (height * 0.8);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double scaledWidth = width * 0.8;
            layoutWidth = (int) scaledWidth;
            // 16:9 height based on the unrounded width
            layoutHeight = (int) (scaledWidth * 9 / 16.0);
        } else {
            layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
    }

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("payment_state_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("payment_state_title"));

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        textSelect = (TextView) findViewById(Res.getViewId("payment_state_text_select"));
        textSelect.setText(Res.getString("payment_state_select"));

        gridView = (GridView) findViewById(Res.getViewId("payment_state_grid_view"));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        // httpApp exists only once a request has been made, so a page reopened from a cached
        // response skips the dismissal.
        if (httpApp != null) {
            httpApp.dialogDismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A parsed response is reused on later resumes; a response without platforms counts as not
        // loaded and triggers a new request.
        if (paymentStateResponse != null && paymentStateResponse.getPlatforms() != null) {
            gridView.setAdapter(createAdapter());
        } else {
            stateSession = new PaymentStateSessionAbroad();
            httpApp = new HttpApp(getContext());
            httpApp.setOnHttpResultListener(this);
            httpApp.request(stateSession);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(buttonClose)) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps into getIndexs because createAdapter added items in exactly that order.
        String index = paymentStateResponse.getIndexs()[position];
        int platformId = paymentStateResponse.getPlatforms().get(index).getPlatformId();
        String name = paymentStateResponse.getPlatforms().get(index).getName();

        getActivity().finish();
        DataCache.getInstance().setImportParamsCallBack(
                1, "action.select.payment", new String[]{String.valueOf(platformId), name});
    }

    @Override
    public void onHttpResult(HttpResult result) {
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();
            String json = (String) session.getResponseData();

            if (session.equals(stateSession)) {
                // The response is stored even when it has no platforms, so the next onResume
                // requests again.
                paymentStateResponse = new PaymentStateResponse(json);
                if(paymentStateResponse.getPlatforms() != null) {
                    gridView.setAdapter(createAdapter());
                }
            }
        }
    }

    private SimpleAdapter createAdapter() {
        // The list is rebuilt on every call, replacing the previous one rather than appending to
        // it.
        data = new ArrayList<Map<String, Object>>();

        for (String index : paymentStateResponse.getIndexs()) {
            PaymentStateResponse.Platform platform = paymentStateResponse.getPlatforms().get(index);
            Map<String, Object> item = new HashMap<String, Object>();

            int imageId = 0;
            // A platform id missing from the constant array, or one whose drawable name resolves
            // to 0, falls back to the pay_empty image.
            if (PaymentConstAbroad.ARRAY.indexOfKey(platform.getPlatformId()) >= 0) {
                imageId = Res.getDrawableId(PaymentConstAbroad.ARRAY.get(platform.getPlatformId()));
            }
            if (imageId == 0) {
                imageId = Res.getDrawableId("pay_empty");
            }

            item.put("image", imageId);
            item.put("text", platform.getName());

            data.add(item);
        }

        int layoutId = Res.getLayoutId("payment_state_item");
        String[] keys = {"image", "text"};
        // Keys and view ids pair by position: image goes to the image view, text to the label.
        int[] viewIds = {Res.getViewId("state_payment_image"), Res.getViewId("state_payment_text")};

        adapter = new SimpleAdapter(getContext(), data, layoutId, keys, viewIds);

        return adapter;
    }
}
