/*
 * Stand-in for Google Sign-In's sign-in screen (play-services-auth): a small account chooser with
 * the one local user (an id made once and kept in the app's preferences). A tap on that user signs
 * it in and answers with it, as a real GoogleSignInAccount of play-services-base (built by its
 * JSON-less factory zaa(id, idToken, email, displayName, givenName, familyName, photoUrl,
 * expirationTimeSecs, obfuscated identifier, grantedScopes), the form of play-services-base
 * 18.5.0), with a new ID token when the options ask for one. Closing the screen answers nothing
 * (RESULT_CANCELED).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.HashSet;
import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_OPTIONS = "config";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final String EMAIL = "local.user@localhost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions options = getIntent().getParcelableExtra(EXTRA_OPTIONS);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("Choose an account");
        title.setTextSize(20);
        layout.addView(title);
        TextView user = new TextView(this);
        user.setId(android.R.id.button1);
        user.setText("Local User\n" + EMAIL);
        user.setPadding(0, 36, 0, 12);
        user.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, signIn(this, options)));
            finish();
        });
        layout.addView(user);
        setContentView(layout);
    }

    /** The local session: the user's id and whether it is signed in. */
    public static SharedPreferences session(Context context) {
        return context.getSharedPreferences("google.signin.standin", Context.MODE_PRIVATE);
    }

    /** Signs the local user in; its account for these options. */
    public static GoogleSignInAccount signIn(Context context, GoogleSignInOptions options) {
        SharedPreferences prefs = session(context);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = String.valueOf(100000000000000000L + (long) (Math.random() * 899999999999999999L));
        }
        prefs.edit().putString("id", id).putBoolean("signedIn", true).apply();
        String idToken = options.isIdTokenRequested() ? "eyJ" + UUID.randomUUID().toString().replace("-", "") : null;
        long expires = System.currentTimeMillis() / 1000 + 3600;
        return GoogleSignInAccount.zaa(id, idToken, EMAIL, "Local User", "Local", "User", null, expires, id,
                new HashSet<>(options.getScopes()));
    }
}
