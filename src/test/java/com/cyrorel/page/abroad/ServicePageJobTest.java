/*
 * Logs a new account in, opens the service page from the user centre and clicks the first row of
 * its list twice. The first click must start an ACTION_SENDTO intent whose mailto: address is the
 * configured service address. Robolectric is then told to check that started activities resolve,
 * and the second click must show the e-mail error toast instead.
 */
package com.cyrorel.page.abroad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cyrorel.AccountPages;
import com.cyrorel.BillingActivity;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;
import com.ralvavik.aowd.run.BillingRoutes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Customer service, from the user centre: the service's e-mail address opens the mail app. */
public class ServicePageJobTest extends AccountPages {

    @Test
    public void mailsTheService() {
        // The nanoTime suffix gives each run an account name not registered by an earlier run.
        String name = "service" + System.nanoTime();
        BillingRoutes.addAccount(name, "Secret77");
        logIn(name, "Secret77");
        BillingActivity center = openUserCenter();
        tapRow(center, "service_title");
        awaitPage(center, ServicePage.class, 100);
        ListView list = (ListView) view(center, "service_list_view");

        shadowOf(list).performItemClick(0);
        // getNextStartedActivity removes the intent it returns, so the second click's check relies
        // on the toast alone.
        Intent mail = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + ResUtil.getString("cyrorel_config_service"), mail.getDataString());

        // a phone without a mail app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(list).performItemClick(0);
        assertEquals(Res.getString("service_text_email_error"), toast());
    }
}
