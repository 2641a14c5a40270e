/*
 * Checks that SignInCache hands out one instance whatever context it is given, and that it reads
 * the saved default Google account from the com.google.android.gms.signin preferences. The lookup
 * goes through two keys: defaultGoogleSignInAccount holds an account id, and googleSignInAccount:
 * plus that id holds the account's JSON.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInCacheTest {

    @Test
    public void readsTheSavedDefaultAccountOrNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SignInCache cache = SignInCache.getInstance(activity);
        // The same instance comes back from the activity and from the application.
        assertSame(cache, SignInCache.getInstance(RuntimeEnvironment.getApplication()));
        SharedPreferences store = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);

        assertNull(cache.getSavedGoogleSignInAccount());

        store.edit().putString("defaultGoogleSignInAccount", "42").commit();
        // An id with no matching account entry yields null.
        assertNull(cache.getSavedGoogleSignInAccount());

        store.edit().putString("googleSignInAccount:42", "{not json").commit();
        // Malformed account JSON also yields null instead of throwing.
        assertNull(cache.getSavedGoogleSignInAccount());

        store.edit().putString("googleSignInAccount:42", "{\"id\":\"42\",\"email\":\"dana@example.org\","
                + "\"displayName\":\"Dana\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"x42\","
                + "\"grantedScopes\":[\"email\"]}").commit();
        // Valid JSON under the id's key gives an account whose id, email and display name are
        // parsed.
        GoogleSignInAccount account = cache.getSavedGoogleSignInAccount();
        assertEquals("42", account.getId());
        assertEquals("dana@example.org", account.getEmail());
        assertEquals("Dana", account.getDisplayName());
    }
}
