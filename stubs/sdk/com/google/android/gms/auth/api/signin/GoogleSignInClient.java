/*
 * Stand-in for Google Sign-In's client (play-services-auth), which cannot run here. It signs in one
 * local user: an id made once and kept in the app's preferences, with a new id token each sign-in,
 * as a real GoogleSignInAccount of play-services-base (built by its JSON-less factory zaa(id,
 * idToken, email, displayName, givenName, familyName, photoUrl, expirationTimeSecs, obfuscated
 * identifier, grantedScopes), the form of play-services-base 18.5.0). signOut forgets the session.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.UUID;

public class GoogleSignInClient {
    private final SharedPreferences prefs;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.prefs = context.getSharedPreferences("google.signin.standin", Context.MODE_PRIVATE);
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = String.valueOf(100000000000000000L + (long) (Math.random() * 899999999999999999L));
        }
        String idToken = "eyJ" + UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("id", id).putString("idToken", idToken).apply();
        long expires = System.currentTimeMillis() / 1000 + 3600;
        return Tasks.forResult(GoogleSignInAccount.zaa(id, idToken, "local.user@localhost", "Local User",
                "Local", "User", null, expires, id, new HashSet<>(options.getScopes())));
    }

    public Task<Void> signOut() {
        prefs.edit().remove("idToken").apply();
        return Tasks.forResult(null);
    }
}
