/*
 * Checks the action and ad reports that the collect classes send to the local collection server,
 * through GameStart's request log and GameServer.lastFields. Each test starts the game
 * (beforeStart first resets the static ad handler), triggers reports, then polls the recorded
 * requests by path and text. action() narrows matches to the current lifecycle id so that reports
 * from other launches are ignored. The tests cover activation happening once per install, the
 * shared game and device fields on every action, the exit time in seconds and the field positions
 * in ad reports.
 */
package com.sdk.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.run.GameServer;
import com.snail.mobilesdk.core.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The rules of the action and ad reports: which path each report reaches on the collection
 * server's stand-in and with which fields, activation once per install, and times in seconds.
 */
public class CollectReportsTest extends GameStart {
    /**
     * Path prefix shared by every action report; the action name is appended.
     */
    private static final String ACTION = "/collect/api/comm/";

    /** As in a new process: no ad handler before the start. */
    @Override
    protected void beforeStart() {
        // Clearing the static handler makes the start create it again, so the activation ad event
        // is tested as in a new process rather than through the previous test's handler.
        DataAdCollect.mADHandler = null;
    }

    /** Waits for a report to the path whose fields hold the text; the fields the server received. */
    private Map<String, String> received(String path, String text) {
        // Polls all recorded requests for up to 5 s for one to exactly this path (followed by "
        // {") that contains the text; on failure, the message lists every request.
        assertTrue(path + " " + text + " in " + requests(), await(() -> {
            for (String r : requests()) {
                if (r.contains(path + " {") && r.contains(text)) {
                    return true;
                }
            }
            return false;
        }, 5000));
        // Returns the fields of the last request to the path, which need not be the one matched if
        // several arrived.
        return GameServer.lastFields(path);
    }

    /** This launch's report of the action: the JSON the server received. */
    private JSONObject action(String name) throws Exception {
        // Matching on the lifecycle id picks this launch's report, and its "params" field is
        // parsed as JSON.
        return new JSONObject(received(ACTION + name, CommonUtil.getLifeCycleId()).get("params"));
    }

    private String[] ad(String gif, String text) {
        // The limit of -1 keeps trailing empty fields, so fixed positions such as 8 stay in range.
        return received("/collect/" + gif, text).get("data").split("\\|", -1);
    }

    private int reports(String path) {
        int n = 0;
        for (String r : requests()) {
            // Counts only this launch's requests to the path, using the same " {" and lifecycle id
            // rule as received().
            if (r.contains(path + " {") && r.contains(CommonUtil.getLifeCycleId())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void activationIsReportedOncePerInstall() throws Exception {
        assertEquals("1001", action("activate").getString("channelId"));
        // the activation's ad event (2) is not dropped while the collection starts
        assertEquals("2", ad("_event.gif", "data=2|")[0]);
        assertTrue(DataActionCollect.IsCollectActivation());

        // A second start on the same install waits until two appStart reports are counted and then
        // idles the main looper, so a late activation would be counted before the checks of one.
        start();        // a next run on the same install
        assertTrue(await(() -> reports(ACTION + "appStart") == 2, 5000));
        ShadowLooper.idleMainLooper();
        assertEquals(1, reports(ACTION + "activate"));
        assertEquals(1, reports("/collect/_event.gif"));
    }

    @Test
    public void eachActionReachesItsPathWithTheGameAndDeviceFields() throws Exception {
        DataActionCollect.collectLogin(true, 12);
        DataActionCollect.collectCreateRole(5);
        DataActionCollect.collectLoadResource(true);
        DataActionCollect.collectInitChannelSDK();
        DataActionCollect.collectEngineStart();
        DataActionCollect.collectUpdateGameRes();
        DataActionCollect.collectIntoGame();
        DataActionCollect.collectCustomEvent(7, 30, "boss");
        // Pausing and stopping produces the "stop" report; idling the main looper lets the queued
        // reports run.
        controller.pause().stop();
        ShadowLooper.idleMainLooper();

        for (String a : new String[] {"appStart", "activate", "start", "login", "createRole", "loadSrc",
                "initChannelSDK", "engineStart", "updateRes", "intoGame", "customEvent", "stop"}) {
            JSONObject p = action(a);
            assertEquals(a, 54, p.getInt("gameId"));
            assertEquals(a, "1001", p.getString("channelId"));
            assertEquals(a, 19, p.getInt("ctype"));
            assertEquals(a, CommonUtil.getLifeCycleId(), p.getString("lifespan"));
            assertEquals(a, "31.0.5", p.getString("version"));
        }
        JSONObject login = action("login");
        assertEquals(12, login.getInt("actTime"));
        assertEquals(1, login.getInt("actResult"));
        assertEquals(5, action("createRole").getInt("actTime"));
        JSONObject load = action("loadSrc");
        // collectLoadResource takes no time argument, yet the report carries 300.
        assertEquals(300, load.getInt("actTime"));
        assertEquals(1, load.getInt("actResult"));
        JSONObject custom = action("customEvent");
        assertEquals(7, custom.getInt("actId"));
        assertEquals("boss", custom.getString("extendData"));
    }

    @Test
    public void theExitTimeIsInSecondsSinceTheLastStop() throws Exception {
        long stopped = System.currentTimeMillis();
        DataActionCollect.collectOnStop();
        // Waiting at least 1.1 s after the stop guarantees that the exit time is 1 s or more.
        await(() -> System.currentTimeMillis() >= stopped + 1100, 3000);
        DataActionCollect.collectLogout(0);
        // Upper bound in whole seconds, taken after the logout; for example, 1.3 s after the stop
        // gives 1.
        long upTo = (System.currentTimeMillis() - stopped) / 1000;
        ShadowLooper.idleMainLooper();

        int putTime = action("logoutGame").getInt("actTime");
        // The reported time must fall between 1 and that bound, which shows it is measured in
        // seconds from collectOnStop.
        assertTrue("exit time " + putTime, putTime >= 1 && putTime <= upTo);
    }

    @Test
    public void adReportsCarryTheMediaAccountAndGame() {
        // The account "player one" comes back URL-encoded as "player+one", which is the text the
        // poll matches on.
        DataAdCollect.AdResume("player one", "1920*1080");
        String[] resume = ad("_resume.gif", "data=player+one|");
        assertEquals("player+one", resume[0]);          // the account, URL-encoded
        assertEquals("1", resume[6]);                    // meta media_id
        assertEquals("54", resume[7]);                   // meta SNAIL_GAME_ID
        assertEquals(CommonUtil.getLifeCycleId(), resume[8]);

        DataAdCollect.AdPause("player one", "1920*1080");
        String[] pause = ad("_pause.gif", "data=player+one|");
        assertEquals("player+one", pause[0]);
        // Position 8 of a pause report is the seconds since the resume, which is 0 because the
        // pause follows straight away.
        assertEquals("0", pause[8]);                     // seconds since the resume

        DataAdCollect.AdEvent(5, "player one");
        String[] event = ad("_event.gif", "data=5|");
        assertEquals("5", event[0]);
        // In event reports the event id comes first, and the account and game id move to positions
        // 5 and 6.
        assertEquals("1", event[1]);
        assertEquals("player+one", event[5]);
        assertEquals("54", event[6]);
    }
}
