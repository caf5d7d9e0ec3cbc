/*
 * Tests UserActionManager against the real file from FileUtils and the GameServer HTTP server,
 * with ConnectivityManager set through its Robolectric shadow. setUp stops any manager left by an
 * earlier test, clears the private static instance by reflection and deletes the data file, so
 * each test builds its own manager through createInstance. Tests then add actions, ask for a save
 * or a post, and wait for the background result by polling the file or the server's request log.
 */
package com.dalvolin.gamemaster.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.ralvavik.aowd.run.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The statistics queue: saved to its file, loaded back first, posted to the stats server (127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class UserActionManagerTest {

    /**
     * The path the stats server accepts; aRefusedPostPutsTheActionsBackAndSavesThem posts to
     * another path to get a refusal.
     */
    private static final String STATS = "/dalvolin/sdkAction";

    private final UserActionSerializer serializer = new UserActionSerializer();
    private Context app;
    private File file;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FileUtils.init(app);
        NetManager.init(app);
        GameServer.start();
        // a manager left by another test saves and ends; each test starts its own
        UserActionManager.stopAndWait(2000);
        // Clearing the private static field lets manager() build a new instance with this test's
        // url and channel values.
        Field instance = UserActionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The manager saves its queue to this file; deleting it means a test sees only what its
        // own manager wrote.
        file = FileUtils.getDataFile(".ua.data");
        file.delete();
    }

    /**
     * Sets an active connected network of the given type, then has NetManager read it so the type
     * is known before the manager decides whether to post.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        NetManager.getInstance().getCurrentConnectionType(app);
    }

    private static UserActionManager manager(String url) {
        UserActionManager.createInstance("guid-1", "device-1", "1.0", "ch", url, new UserActionSerializer());
        return UserActionManager.getInstance();
    }

    private List<UserActionManager.UserAction> saved() {
        byte[] bytes = FileUtils.read(file);
        return bytes == null ? null : serializer.unserializeUserActionList(bytes);
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, then asserts, so a timeout fails the
     * test here.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The trailing space in "POST path " stops a path from also matching longer paths that begin
     * with it.
     */
    private static int posts(String path) {
        int n = 0;
        for (String r : GameServer.requests()) {
            if (r.startsWith("POST " + path + " ")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aSaveRequestWritesTheQueueToItsFile() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        UserActionManager m = manager(null);
        m.addAction(UserActionId.START, "p");
        m.postSaveRequest();
        // The save runs on another thread, so the file may be missing or still hold an older
        // queue; the size check waits for the single START action.
        waitFor(() -> saved() != null && saved().size() == 1);
        UserActionManager.UserAction a = saved().get(0);
        assertEquals(UserActionId.START.id, a.id);
        assertEquals("p", a.strParam);
        assertEquals("1.0", a.version);
        assertEquals("ch", a.channel);
    }

    @Test
    public void theSavedQueueIsLoadedAndKeptWithNewActions() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        List<UserActionManager.UserAction> old = List.of(
                new UserActionManager.UserAction(1, null, 10L, "0.9", "ch"),
                new UserActionManager.UserAction(2, null, 20L, "0.9", "ch"));
        // The two old actions are written in the file format, with null header fields, before the
        // manager exists, so its load picks them up.
        assertTrue(FileUtils.write(file, serializer.serializeUserActionList(old, null, null, null, null)));
        manager(null).addAction(UserActionId.STOP);
        // stopAndWait saves the queue: the two loaded actions plus STOP give 3.
        UserActionManager.stopAndWait(2000);
        List<UserActionManager.UserAction> now = saved();
        assertEquals(3, now.size());
        assertTrue(now.containsAll(old));
    }

    @Test
    public void aPostThatTheServerTakesEmptiesTheQueue() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        int before = posts(STATS);
        UserActionManager m = manager(GameServer.BASE + STATS);
        m.addAction(UserActionId.START);
        // On WiFi this triggers a post; the server must see a new POST carrying guid-1.
        m.onWiFiActivated();
        waitFor(() -> posts(STATS) > before);
        assertEquals("guid-1", GameServer.lastFields(STATS).get("guid"));
        UserActionManager.stopAndWait(2000);
        // An accepted post leaves nothing to save, so the file holds an empty list.
        assertEquals(0, saved().size());
    }

    @Test
    public void aRefusedPostPutsTheActionsBackAndSavesThem() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        String refused = "/dalvolin/refused";
        int before = posts(refused);
        UserActionManager m = manager(GameServer.BASE + refused);
        m.addAction(UserActionId.START);
        m.onWiFiActivated();
        waitFor(() -> posts(refused) > before);
        UserActionManager.stopAndWait(2000);
        // A refused post returns its one START action to the queue, and the stop saves it.
        assertEquals(1, saved().size());
    }

    @Test
    public void onMobileDataItPostsAtMostEvery30Minutes() throws Exception {
        // On mobile data the first post goes out; the second trigger falls inside 30 minutes, so
        // no new POST is made and STOP stays queued and saved alone.
        network(ConnectivityManager.TYPE_MOBILE);
        int before = posts(STATS);
        UserActionManager m = manager(GameServer.BASE + STATS);
        m.addAction(UserActionId.START);
        m.onWiFiActivated();
        waitFor(() -> posts(STATS) == before + 1);
        m.addAction(UserActionId.STOP);
        m.onWiFiActivated();
        UserActionManager.stopAndWait(2000);
        assertEquals(before + 1, posts(STATS));
        assertEquals(1, saved().size());
    }
}
