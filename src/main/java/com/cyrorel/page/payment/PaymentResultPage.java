/*
 * Reads "success" from the page args and shows the ok or fail image and text to match. It reports
 * the outcome once, in onCreate, through DataCache's callback with the cached import order.
 * Because of that, the close button and back only finish the activity.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;

/**
 * The end of a coin payment (PaymentOrderPage): arg "success" (true when absent). It shows the
 * outcome and reports action.payment to the game: 1 with the order when paid, 0 otherwise.
 */
public class PaymentResultPage extends AbstractDialogPage implements View.OnClickListener {

    private View buttonClose;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("payment_result_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Null args give true, and args without the key also default to true, so only an explicit
        // false shows failure.
        boolean success = getPageArgs() == null || getPageArgs().getBoolean("success", true);

        ((TextView) findViewById(Res.getViewId("title_text"))).setText(Res.getString("payment_result"));
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        ((ImageView) findViewById(Res.getViewId("payment_result_image")))
                .setImageResource(Res.getDrawableId(success ? "payment_ok" : "payment_fail"));
        ((TextView) findViewById(Res.getViewId("payment_result_text")))
                .setText(Res.getString(success ? "payment_ok" : "payment_fail"));

        String order = DataCache.getInstance().importParams.order;
        // Example: success false reports code 0 with {order}; the order is passed on failure too.
        DataCache.getInstance().setImportParamsCallBack(success ? 1 : 0, "action.payment", new String[]{order});
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            // Nothing is reported here, since onCreate has already sent the outcome.
            getActivity().finish();
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }
}
