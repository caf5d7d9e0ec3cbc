package com.snail.google.gameservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class PlayGame implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public static Achievement Achievements = new Achievement();
	public static LeaderBoard LeaderBoards = new LeaderBoard();

	private static final boolean DEBUG = false;
	/**
	 * Request code for the sign-in resolution. The activity result has to reach handleSignInResult
	 * with this code, or mResolvingConnectionFailure stays set.
	 */
	public static final int GOOGLE_SIGN_IN = 9001;
	private static final int WHAT_EVER = 5001;
	private Activity mGameActivity;
	private GoogleApiClient mGoogleApiClient;
	private boolean mResolvingConnectionFailure = false;

	private static PlayGame sPlayGame;

	private PlayGame() {

	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized PlayGame getInstance() {
		if (sPlayGame == null) {
			sPlayGame = new PlayGame();
		}
		return sPlayGame;
	}

	public void setGameActivity(Activity activity) {
		this.mGameActivity = activity;
	}

	public Activity getGameActivity() {
		return mGameActivity;
	}

	public synchronized GoogleApiClient getGoogleApiClient() {
		try {
			Class<?> serviceclaz = Class
					.forName("com.cyrorel.google.GoogleApiService");
			// Looks the client up by reflection on every call and overwrites the cached field. For
			// a static method, the receiver passed to invoke is ignored. Any failure, such as the
			// class being absent, leaves the client null.
			mGoogleApiClient = (GoogleApiClient) serviceclaz.getMethod(
					"getGoogleApiClient").invoke(serviceclaz);
		} catch (Exception e) {
			e.printStackTrace();
			this.mGoogleApiClient = null;
		}
		return this.mGoogleApiClient;
	}

	/**
	 * Null-safe, so a failed lookup counts as not signed in.
	 */
	public boolean isSignedIn(GoogleApiClient client) {
		return client != null && client.isConnected();
	}

	@Deprecated
	public void connect() {
		GoogleApiClient client = getGoogleApiClient();
		if (client != null) {
			client.connect();
		}
	}

	@Deprecated
	public void disconnect() {
		GoogleApiClient client = getGoogleApiClient();
		if (client != null && client.isConnected()) {
			client.disconnect();
		}
	}

	/**
	 * Handles the result of the sign-in request; connects again on success.
	 */
	@Deprecated
	public void handleSignInResult(int requestCode, int responseCode) {
		if (requestCode == GOOGLE_SIGN_IN) {
			mResolvingConnectionFailure = false;

			// Any result other than RESULT_OK only shows a toast and does not reconnect.
			if (responseCode == Activity.RESULT_OK) {
				PlayGame.getInstance().connect();
			} else {
				Toast.makeText(mGameActivity, "failed. try again.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Tries to resolve a failed connection and connects again.
	 */
	@Deprecated
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Toast.makeText(mGameActivity, "onConnectionFailed",
				Toast.LENGTH_SHORT).show();
		// Prevents a second resolution while one is pending. Only handleSignInResult with
		// GOOGLE_SIGN_IN, or a false result below, clears the flag.
		if (mResolvingConnectionFailure) {
			Toast.makeText(mGameActivity, "connection solved already",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Each getGoogleApiClient call here and in the connect below does a fresh reflective
		// lookup.
		if (BaseGameUtils.resolveConnectionFailure(mGameActivity,
				getGoogleApiClient(), result, GOOGLE_SIGN_IN,
				"There was an issue with sign in. Please try again later.")) {
			mResolvingConnectionFailure = true;
			getGoogleApiClient().connect();
		} else {
			mResolvingConnectionFailure = false;
		}
	}

	@Deprecated
	@Override
	public void onConnected(Bundle arg0) {
		Toast.makeText(mGameActivity, "onConnected", Toast.LENGTH_SHORT)
				.show();
	}

	@Deprecated
	@Override
	public void onConnectionSuspended(int arg0) {
		Toast.makeText(mGameActivity, "onConnectionSuspended",
				Toast.LENGTH_SHORT).show();
	}

	public static class Achievement {

		/**
		 * @param achievementId
		 *            string id in google play game website
		 * @return true if this action succeeded
		 */
		public boolean unlock(String achievementId) {
			// Returning true only means the unlock was sent while connected; its outcome is not
			// awaited.
			PlayGame self = PlayGame.getInstance();
			GoogleApiClient client = self.getGoogleApiClient();
			if (self.isSignedIn(client)) {
				Games.Achievements.unlock(client, achievementId);
				return true;
			}
			return false;
		}

		/**
		 * increase 1 step
		 * 
		 * @param achievementId
		 *            string id in google play game website
		 * @return true if this action succeeded
		 */
		public boolean increment(String achievementId) {
			// Moves the achievement forward by exactly one step.
			return increment(achievementId, 1);
		}

		/**
		 * @param achievementId
		 *            string id in google play game website
		 * @param numSteps
		 *            number of steps the achievement will mve forward
		 * @return true if this action succeeded
		 */
		public boolean increment(String achievementId, int numSteps) {
			PlayGame self = PlayGame.getInstance();
			GoogleApiClient client = self.getGoogleApiClient();
			if (self.isSignedIn(client)) {
				// As with unlock, true only means the request was sent while connected.
				Games.Achievements.increment(client, achievementId, numSteps);
				return true;
			}
			return false;
		}

		/**
		 * shows all achievements, or a dialog asking to sign in
		 * 
		 * @param activity
		 *            activity that starts the achievements screen
		 */
		public void showAllAchievements(Activity activity) {
			PlayGame self = PlayGame.getInstance();
			GoogleApiClient client = self.getGoogleApiClient();
			if (self.isSignedIn(client)) {
				try {
					Intent intent = Games.Achievements.getAchievementsIntent(client);
					// The achievements and leaderboards screens both use WHAT_EVER as their
					// request code.
					activity.startActivityForResult(intent, WHAT_EVER);
				} catch (Exception e) {
					e.printStackTrace();
					String message = "Could not display achievements due to some reasons of your device.";
					// If building or starting the intent throws, the user sees a dialog instead of
					// a crash.
					BaseGameUtils.makeSimpleDialog(activity, message).show();
				}
			} else {
				String signInMessage = "Please sign in to view achievements.";
				BaseGameUtils.makeSimpleDialog(activity, signInMessage).show();
			}
		}
	}

	public static class LeaderBoard {

		/**
		 * @param leaderboardId
		 *            string id in google play game website
		 * @param score
		 *            you gained
		 * @return true if this action succeeded
		 */
		public boolean submitScore(String leaderboardId, long score) {

			PlayGame self = PlayGame.getInstance();
			GoogleApiClient client = self.getGoogleApiClient();
			if (self.isSignedIn(client)) {
				// True only means the score was sent while connected; the submission result is not
				// awaited.
				Games.Leaderboards.submitScore(client, leaderboardId, score);
				return true;
			}
			return false;
		}

		/**
		 * shows all leaderboards, or a dialog asking to sign in
		 * 
		 * @param activity
		 *            activity that starts the leaderboards screen
		 */
		public void showLeaderBoards(Activity activity) {
			PlayGame self = PlayGame.getInstance();
			GoogleApiClient client = self.getGoogleApiClient();
			if (self.isSignedIn(client)) {
				try {
					Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(client);
					activity.startActivityForResult(intent, WHAT_EVER);
				} catch (Exception e) {
					e.printStackTrace();
					String message = "Could not display leaderboards due to some reasons of your device.";
					BaseGameUtils.makeSimpleDialog(activity, message).show();
				}
			} else {
				String signInMessage = "Please sign in to view leaderboards.";
				BaseGameUtils.makeSimpleDialog(activity, signInMessage).show();
			}
		}

	}

}
