/*
 * Unlike Play Games services, where a call needs a connected GoogleApiClient, each call here
 * ignores its client argument and works whether or not it is connected.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games services (served by no registry): achievements and leaderboards
 * of the one local player, kept in memory for this process. The screens that list them are the
 * Play Games app's; here the intents carry the lists as extras. {@link #API} gives a GoogleApiClient
 * whose connection signs in that player on this device, with no Play Games app behind it.
 */
public final class Games {
    private static final String TAG = "Games";

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Games.API",
            new Api.AbstractClientBuilder<PlayerClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlayerClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener listener) {
                    return new PlayerClient(context.getPackageName(), looper, callbacks);
                }
            }, new Api.ClientKey<PlayerClient>());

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

        /**
         * Steps add up without any cap and never unlock the achievement, unlike the library, where
         * reaching an incremental achievement's total steps unlocks it.
         */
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

    /** The connection of the one local player: it connects at once and needs no Play services app. */
    private static final class PlayerClient implements Api.Client {
        private final String packageName;
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private volatile boolean connected;

        PlayerClient(String packageName, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.packageName = packageName;
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        /** Binding and sign-in are reported on the client's own thread, as GoogleApiClient asks. */
        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void disconnect(String reason) {
            disconnect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Always false, even while the binding that connect posted is still pending, whereas a
            // library client reports connecting until it is bound.
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            disconnect();
            callbacks.onSignOutComplete();
        }

        @Override
        public String getEndpointPackageName() {
            return packageName;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "local player signed in");
                    callbacks.onConnected(null);
                }
            });
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        /**
         * False here, so GoogleApiClient connects without a signed-in Google account, which the
         * library's Games client needs.
         */
        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
