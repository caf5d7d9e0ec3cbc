/*
 * Drives AccelManager through its own calls and through the JNI callback that setUp wires to it,
 * while ShadowVPNJni records native calls and can be told to refuse a proxy start. setUp
 * initialises the shared singletons, starts the VPN and switches acceleration off, so every test
 * begins from the off state. Switch and repair events reach observers only after the main looper
 * runs, so those tests idle it or move its clock forward before reading the Recorder.
 */
package com.dalvolin.gamemaster.engine.accel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalvolin.gamemaster.engine.jni.JNICallback;
import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.MainHandler;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.gamemaster.statistics.UserActionSerializer;
import com.dalvolin.vpn.VPNJni;
import com.dalvolin.vpn.VPNManager;
import com.dalvolin.vpn.VPNStartParam;
import com.ralvavik.aowd.run.ShadowVPNJni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules of the accelerator's state (AccelManager), with the native library's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccelManagerTest {

    /**
     * A new manager is built for each test by setUp through newInstance.
     */
    private AccelManager accel;

    /** Records every event an observer hears, in order. */
    private static class Recorder implements AccelManager.Observer {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAccelSwitch(boolean on) {
            events.add("switch:" + on);
        }

        @Override
        public void onConnectionRepaire(AccelManager.ConnectionRepairParams params) {
        }

        @Override
        public void onConnectionRepaire(String state) {
            events.add("repair:" + state);
        }

        @Override
        public void onNetDelayChange(long netDelay) {
            events.add("delay:" + netDelay);
        }

        @Override
        public void onGameConnection(long gameConnected, long shortenTime, long shortenTimeTotal) {
            events.add("connected:" + gameConnected);
        }
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        MainHandler.init(app);
        FileUtils.init(app);
        NetManager.init(app);
        accel = AccelManager.newInstance(app);
        // A NullPointerException from getInstance is taken to mean no instance exists yet, and
        // only then is one created; an instance made by an earlier test is kept.
        try {
            UserActionManager.getInstance();
        } catch (NullPointerException e) {
            UserActionManager.createInstance("test-guid", "test-device", "1", "test", null, new UserActionSerializer());
        }
        VPNJni.loadLibrary(null);
        // The callback wraps this test's accel, so events sent through ShadowVPNJni.callback()
        // reach the fresh manager.
        VPNJni.SetCallback(new JNICallback(accel));
        assertTrue(VPNManager.getInstance().start(new VPNStartParam("test-guid")));
        // The refusal set by aRefusedStartLeavesItOffAndCanBeRetried is cleared first, so the
        // switch-off that follows cannot be affected by it.
        ShadowVPNJni.refuseProxy(false);
        accel.switchAccel(false);
    }

    /**
     * Counts recorded native calls whose text begins with the name; tests compare against a count
     * taken before the action rather than against zero.
     */
    private static int calls(String name) {
        int n = 0;
        for (String call : ShadowVPNJni.calls()) {
            if (call.startsWith(name)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void switchingOnStartsTheProxyOnceAndObserversHearItOnTheMainThread() {
        Recorder r = new Recorder();
        accel.registerObserver(r);
        int starts = calls("StartProxy");
        assertTrue(accel.switchAccel(true));
        assertTrue(accel.isAccelStarted());
        assertTrue(ShadowVPNJni.isProxyRunning());
        // Switching on again while already on still returns true but does not start the proxy a
        // second time, which the starts + 1 check shows.
        assertTrue(accel.switchAccel(true));
        assertEquals(starts + 1, calls("StartProxy"));
        // The switch notification is still queued on the main looper and is delivered by
        // idleMainLooper.
        assertTrue(r.events.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("switch:true"), r.events);
    }

    @Test
    public void switchingOffStopsTheProxy() {
        assertTrue(accel.switchAccel(true));
        assertTrue(accel.switchAccel(false));
        assertFalse(accel.isAccelStarted());
        assertFalse(ShadowVPNJni.isProxyRunning());
        assertFalse(VPNManager.getInstance().isNodeDetectSucceed());
    }

    @Test
    public void aRefusedStartLeavesItOffAndCanBeRetried() {
        ShadowVPNJni.refuseProxy(true);
        assertFalse(accel.switchAccel(true));
        assertFalse(accel.isAccelStarted());
        ShadowVPNJni.refuseProxy(false);
        assertTrue(accel.switchAccel(true));
        assertTrue(accel.isAccelStarted());
    }

    @Test
    public void theDelayIsScaledUpOnlyWhileOffAndObserversHearOnlyChanges() {
        // While acceleration is off, a delay of 40 is stored as 100.
        accel.onNetDelayChange(40);
        assertEquals(100, accel.getNetDelay());
        Recorder r = new Recorder();
        accel.registerObserver(r);
        // While still off, the same 40 maps to 100 again; nothing changed, so the observer hears
        // nothing.
        ShadowVPNJni.callback().onNetDelayChange(40);
        assertTrue(r.events.isEmpty());
        accel.switchAccel(true);
        // Once acceleration is on, 40 is kept as 40, which differs from the stored 100, so exactly
        // one delay event follows.
        ShadowVPNJni.callback().onNetDelayChange(40);
        assertEquals(40, accel.getNetDelay());
        assertEquals(List.of("delay:40"), r.events);
    }

    @Test
    public void thePercentageShowsOnlyWhileTheEffectIsOn() {
        // With the effect flag true the text is "---"; with false it is a percentage from 60% to
        // 75%, which the regex checks.
        accel.randomAccelAffect(true);
        assertEquals("---", accel.getAccelPercentage());
        accel.randomAccelAffect(false);
        assertTrue(accel.getAccelPercentage(), accel.getAccelPercentage().matches("(6[0-9]|7[0-5])%"));
    }

    @Test
    public void aRepairReportsStartThenSuccessAndCountsIt() {
        Recorder r = new Recorder();
        accel.registerObserver(r);
        int repaired = accel.getConnectionRepairCountThisTime();
        // A report with false as its last argument gives "repair:start"; the next one, with true,
        // gives "repair:success" and adds one to this session's repair count.
        ShadowVPNJni.callback().onConnectionRepair(10001, 7, 0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("repair:start"), r.events);
        ShadowVPNJni.callback().onConnectionRepair(10001, 7, 1, true);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("repair:start", "repair:success"), r.events);
        assertEquals(repaired + 1, accel.getConnectionRepairCountThisTime());
        // Running 46 seconds past the limit adds no "repair:fail", so a success cancels the
        // pending failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals(List.of("repair:start", "repair:success"), r.events);
    }

    @Test
    public void aRepairWithNoOutcomeFailsAfter45Seconds() {
        Recorder r = new Recorder();
        accel.registerObserver(r);
        // With no outcome reported, nothing is added by 44 seconds; at 46 seconds "repair:fail"
        // appears, so the limit falls between the two.
        ShadowVPNJni.callback().onConnectionRepair(10001, 8, 0, false);
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertEquals(List.of("repair:start"), r.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("repair:start", "repair:fail"), r.events);
    }

    @Test
    public void aGameConnectionAddsShortenedTimeAndSavesTheTotal() {
        Recorder r = new Recorder();
        accel.registerObserver(r);
        long before = accel.getShortenTimeTotal();
        // A connection of 100 must add between 1 and 1799 to the total, and that total must also
        // be stored in Config; the observer event arrives without idling the looper.
        ShadowVPNJni.callback().onGameConnected(100);
        long added = accel.getShortenTimeTotal() - before;
        assertTrue("added " + added, added > 0 && added < 1800);
        assertEquals(accel.getShortenTimeTotal(), Config.getInstance().getShortenTimeTotal());
        assertEquals(List.of("connected:100"), r.events);
    }
}
