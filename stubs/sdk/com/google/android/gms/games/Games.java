package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games services (served by no registry): achievements and leaderboards
 * of the one local player, kept in memory for this process. The screens that list them are the
 * Play Games app's; here the intents carry the lists as extras.
 */
public final class Games {
    private static final String TAG = "Games";

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    private Games() {
    }

    public static final class AchievementsApi {
        private final Set<String> unlocked = new LinkedHashSet<>();
        private final Map<String, Integer> steps = new LinkedHashMap<>();

        private AchievementsApi() {
        }

        public synchronized void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
            Log.i(TAG, "achievement unlocked: " + id);
        }

        public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
            Integer now = steps.get(id);
            steps.put(id, (now == null ? 0 : now) + numSteps);
            Log.i(TAG, "achievement " + id + " steps: " + steps.get(id));
        }

        public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
            Intent intent = new Intent(Games.class.getName() + ".ACHIEVEMENTS");
            intent.putExtra("unlocked", unlocked.toArray(new String[0]));
            intent.putExtra("steps", steps.toString());
            return intent;
        }
    }

    public static final class LeaderboardsApi {
        private final Map<String, Long> best = new LinkedHashMap<>();

        private LeaderboardsApi() {
        }

        public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long now = best.get(leaderboardId);
            if (now == null || score > now) {
                best.put(leaderboardId, score);
            }
            Log.i(TAG, "leaderboard " + leaderboardId + " score " + score + ", best " + best.get(leaderboardId));
        }

        public synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Intent intent = new Intent(Games.class.getName() + ".LEADERBOARDS");
            intent.putExtra("best", best.toString());
            return intent;
        }
    }
}
