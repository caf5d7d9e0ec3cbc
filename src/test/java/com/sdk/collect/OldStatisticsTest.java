package com.sdk.collect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.run.GameServer;
import com.snail.statistic.log.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The old statistics (DataCollect -> DataCollectHandle -> SnailLog): a login reaches the act-log
 * server as act 2 and the action server as /api/comm/login.
 */
@RunWith(RobolectricTestRunner.class)
public class OldStatisticsTest {
    /** The first request to path whose fields contain marker, as "METHOD path {fields}". */
    private static String await(String path, String marker) {
        String[] found = new String[1];
        GameStart.await(() -> {
            for (String r : GameServer.requests()) {
                if (r.startsWith("POST " + path + " ") && r.contains(marker)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        }, 15000);
        return found[0];
    }

    @Test
    public void loginIsReported() {
        GameServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DataCollect.setActivity(game);
        // DataCollectHandle hands the fourth value to SnailLog as the act-log URL and the third as
        // the action server's address
        DataCollect.dataCollectionInit("1001", "android_overseas_en", GameServer.BASE + "/statistic",
                GameServer.BASE + "/statistic/collect");
        DataCollect.dataCollectionInit("3", "127.0.0.1", "acc1", "role1", "1920*1080");
        DataCollect.collectLogin(true, 12);

        String act = await("/statistic/collect", "act_id=2,");
        assertNotNull(act);
        assertTrue(act, act.contains("game_id=1001, server_id=3, act_id=2, act_result=1, act_time=12, acount=acc1, role_name=role1"));
        assertTrue(act, act.contains("v_key=" + MD5.encrypt((1001 + 3 + 2) + "acc1").toUpperCase()));
        String action = await("/statistic/api/comm/login", "\"serverId\":3");
        assertNotNull(action);
        assertTrue(action, action.contains("\"actTime\":12,\"actResult\":1"));
    }
}
