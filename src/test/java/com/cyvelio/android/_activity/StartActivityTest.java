/*
 * Covers the start screen: its two legal links, and Facebook sign-in with success, cancellation
 * and failure. Each test gets a fresh activity from openStartScreen. logIn taps the button, checks
 * that a login activity was started for a result with the button disabled, then returns a result
 * code and token. waitForNextScreen polls for the screen started once the backend answers.
 */
package com.cyvelio.android._activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android.account.UserAccountManager;
import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestCase {

    private StartActivity activity;

    @Before
    public void openStartScreen() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Taps the Facebook button and answers the login screen it opens. */
    private void logIn(int resultCode, String token) {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce ends on the next pass
        activity.findViewById(R.id.btn_fb).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // Also empties the plain started-activity queue, so waitForNextScreen and the null checks
        // see only screens started after the login.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertFalse(activity.findViewById(R.id.btn_fb).isEnabled());
        shadowOf(activity).receiveResult(login.intent, resultCode, FacebookActivity.resultFor(token));
    }

    private Intent waitForNextScreen() {
        // Peeking leaves the queue as it is until an intent arrives; the screen is started only
        // after an asynchronous backend reply.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void legalLinksOpenTheirPages() {
        TextView text = activity.findViewById(R.id.tv_start_screen);
        Spanned spanned = (Spanned) text.getText();
        // The loop assumes the spans come back in the order of links, terms first.
        ClickableSpan[] spans = spanned.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[][] links = {{"Terms of Service", "terms"}, {"Privacy Policy", "privacy"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(links[i][0], spanned.subSequence(spanned.getSpanStart(spans[i]), spanned.getSpanEnd(spans[i])).toString());
            spans[i].onClick(text);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse("https://www.legal-pages.example/" + links[i][1]), started.getData());
        }
    }

    @Test
    public void facebookSignInWithPhotosOpensMainScreen() {
        logIn(Activity.RESULT_OK, "fb-token-anna");
        Intent main = waitForNextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(MainActivity.EXTRA_HAS_JUST_AUTHENTICATED, false));
        UserAccountManager account = UserAccountManager.getInstance();
        // The stored account is user 1, and its auth token maps back to user 1 in the backend
        // store.
        assertEquals(1, account.getAccount().getId());
        assertTrue(account.getAccount().isFacebook());
        assertEquals(1, backend.store().findByToken(account.getAuthToken()).id);
    }

    @Test
    public void cancelReenablesButtonAndNewUserGoesToPhotoStep() {
        logIn(Activity.RESULT_CANCELED, null);
        assertTrue(activity.findViewById(R.id.btn_fb).isEnabled());
        // A cancel starts no screen, and the same activity can log in again right after.
        assertNull(shadowOf(activity).getNextStartedActivity());

        logIn(Activity.RESULT_OK, "fb-token-hana");
        Intent auth = waitForNextScreen();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        // This token's user, id 8, is sent to the profile-photo step of the auth screen instead of
        // the main screen.
        assertEquals("FRAGMENT_PROFILE_PHOTO", auth.getStringExtra("auth_key"));
        assertEquals(8, UserAccountManager.getInstance().getAccount().getId());
    }

    @Test
    public void rejectedOrMissingTokenStoresNothing() {
        // A null token gives the login error toast and re-enables the button.
        logIn(Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.toast_facebook_login_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_fb).isEnabled());

        logIn(Activity.RESULT_OK, "fb-token-nobody");
        // An unknown token is turned down by the backend, whose message is shown as the toast; no
        // account is kept and no screen is started.
        waitUntil(() -> "Invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.btn_fb).isEnabled());
        assertNull(UserAccountManager.getInstance().getAccount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
