package com.cyrorel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyrorel.login.LoginPage;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.view.FloatView;
import com.cyrorel.util.Res;
import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.run.Engine;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Base of the account-page tests: the program starts, the engine inits the platform and asks for
 * the login, and the billing SDK's pages open in BillingActivity. The helpers act as the user on the
 * page on top (find a view by its short id name, type, tap) and play the activities that the pages
 * and the sign-in SDKs start.
 */
public abstract class AccountPages extends GameStart {

    /** The engine inits the platform and asks for the login; the login's BillingActivity. */
    protected BillingActivity openLogin() {
        post("PLATFORM_FUNC_INIT");
        assertNotNull(awaitSent("PLATFORM_CALLBACK_INIT", 3000));
        post("PLATFORM_FUNC_LOGIN", "", "", "1");
        return follow(activity);
    }

    /**
     * Logs the account in from the start as the user does (account login page, then the login's
     * last step) and waits until the engine has the login.
     */
    protected void logIn(String account, String pwd) {
        BillingActivity login = openLogin();
        tap(login, "main_login_button_login");
        awaitPage(login, LoginPage.class, 100);
        type(login, "login_input_account", account);
        type(login, "login_input_pwd", pwd);
        tap(login, "login_button_login");
        assertNotNull(awaitSent("PLATFORM_CALLBACK_LOGIN", 6000));
        assertTrue(login.isFinishing());
    }

    /** The engine opens the user centre; the user taps the float ball and its user-centre item. */
    protected BillingActivity openUserCenter() {
        post("PLATFORM_FUNC_ENTER_USER_CENTER");
        FloatView ball = ReflectionHelpers.getStaticField(BillingLogic.class, "floatView");
        assertNotNull("no float ball", ball);
        assertTrue(ball.findViewById(ball.getResources().getIdentifier("cyrorel_floatview_img", "id",
                ball.getContext().getPackageName())).performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.dismiss();   // a tap on the item closes the menu
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        BillingActivity center = follow(activity);
        awaitPage(center, UserCenterPage.class, 100);
        return center;
    }

    /** Taps the row of the user centre's list that shows this string (short name). */
    protected static void tapRow(BillingActivity center, String label) {
        ListView list = (ListView) view(center, "user_center_list_view");
        String want = Res.getString(label);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, TextView.class) != null && want.equals(firstText(row))) {
                assertTrue(shadowOf(list).performItemClick(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + want);
    }

    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = firstText(g.getChildAt(i));
                if (t != null && !t.isEmpty()) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits for the activity to start a BillingActivity and opens it. */
    protected static BillingActivity awaitFollow(Activity from, long ms) {
        Intent[] found = new Intent[1];
        assertTrue("no billing page started", await(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(BillingActivity.class.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, ms));
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, found[0]).setup().get();
        idle();
        return billing;
    }

    /**
     * Plays the screen the activity started for a result (a sign-in SDK's login screen): the
     * screen runs, and its result goes back to the activity.
     */
    protected static void answerForResult(Activity host) throws ClassNotFoundException {
        answerForResult(host, screen -> { });
    }

    /** As answerForResult(host), with the user acting on the screen (user) before it answers. */
    protected static void answerForResult(Activity host, Consumer<Activity> user) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no screen started for a result", started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        user.accept(screen);
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Waits until the page on top is of this class. */
    protected static void awaitPage(DialogPageActivity a, Class<?> page, long ms) {
        assertTrue("no " + page.getSimpleName() + " on top, but " + top(a),
                await(() -> top(a) != null && top(a).getClass() == page, ms));
    }

    /** The view of the page on top by its short id name (the "cyrorel_" prefix left out). */
    protected static View view(DialogPageActivity a, String name) {
        int id = a.getResources().getIdentifier("cyrorel_" + name, "id", a.getPackageName());
        ViewGroup container = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            View page = container.getChildAt(i);
            if (page.getTag() == top(a)) {
                View v = page.findViewById(id);
                assertNotNull("no view " + name, v);
                return v;
            }
        }
        throw new AssertionError("no page shown");
    }

    protected static String text(DialogPageActivity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    protected static void type(DialogPageActivity a, String name, String text) {
        ((EditText) view(a, name)).setText(text);
    }

    /** Taps a view of the page on top; it must be shown. */
    protected static void tap(DialogPageActivity a, String name) {
        View v = view(a, name);
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(v.performClick());
        idle();
    }

    /** The message of the dialog shown last (MyAlertDialog), or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        int id = dialog.getContext().getResources().getIdentifier("cyrorel_alert_dialog_text_message", "id",
                dialog.getContext().getPackageName());
        TextView message = dialog.findViewById(id);
        return message == null ? null : message.getText().toString();
    }

    /** Taps the OK button of the dialog shown last (MyAlertDialog). */
    protected static void dialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = dialog.getContext().getResources().getIdentifier("cyrorel_alert_dialog_button_positive", "id",
                dialog.getContext().getPackageName());
        assertTrue(dialog.findViewById(id).performClick());
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The number of requests of the server stand-in on this path since this test's start. */
    protected int requestsTo(String path) {
        int n = 0;
        for (String r : requests()) {
            if (r.contains(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Runs the main looper and waits, up to ms, until the condition holds; whether it did. The
     * looper's clock runs five times faster than the wall clock here, so that the pages' delays
     * (the login's last step waits two seconds) pass quickly while the servers answer.
     */
    public static boolean await(BooleanSupplier condition, long ms) {
        return GameStart.await(() -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return false;
        }, ms);
    }

    /** Waits up to ms for a message to the engine under this name; its values, or null. */
    protected static List<Object> awaitSent(String name, long ms) {
        await(() -> Engine.last(name) != null, ms);
        return sent(name);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
