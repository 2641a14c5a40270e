/*
 * Process-wide singleton that reads a saved Google sign-in account from a private
 * SharedPreferences file. getSavedGoogleSignInAccount first reads the default account id, then
 * reads the JSON stored under "googleSignInAccount:<id>" and parses it. The static lock guards
 * creation of the single instance. The instance lock serialises every preference read.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

import com.google.android.gms.common.internal.Preconditions;

public class SignInCache {
    @GuardedBy("instanceLock")
    private static SignInCache instance;
    /**
     * Static lock that makes first-time creation in getInstance happen once even when several
     * threads call it together.
     */
    private static final Lock instanceLock = new ReentrantLock();
    /**
     * Per-instance lock held around each preference read in getString.
     */
    private final Lock lock = new ReentrantLock();
    @GuardedBy("lock")
    private final SharedPreferences preferences;

    /**
     * Package-private constructor. Callers outside the package go through getInstance, which
     * passes the application context.
     */
    SignInCache(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's application context is the one kept. Later calls return the same instance
     * whatever context they pass.
     */
    public static SignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new SignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Joins prefix and suffix with a colon. For example, ("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc". A null suffix is sized and appended as the text "null".
     */
    private static final String makeKey(String prefix, String suffix) {
        int length = String.valueOf(suffix).length();
        StringBuilder sb = new StringBuilder(prefix.length() + 1 + length);
        sb.append(prefix);
        sb.append(":");
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Returns null when no default account id is stored, when its entry is missing, or when zab
     * throws JSONException.
     */
    public GoogleSignInAccount getSavedGoogleSignInAccount() {
        String savedDefaultGoogleSignInAccount = getString("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        // An empty or missing default id skips the second lookup and returns null.
        if (!TextUtils.isEmpty(savedDefaultGoogleSignInAccount)) {
            String json = getString(makeKey("googleSignInAccount", savedDefaultGoogleSignInAccount));
            if (json != null) {
                try {
                    googleSignInAccount = GoogleSignInAccount.zab(json);
                } catch (JSONException unused) {
                }
            }
        }
        return googleSignInAccount;
    }

    /**
     * Returns null when the key is absent, because null is the default passed to getString.
     */
    protected final String getString(String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
