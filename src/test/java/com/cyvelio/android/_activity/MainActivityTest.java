/*
 * Drives the main screen through its bottom tabs, back navigation, the prompts for an incomplete
 * profile, notification-token registration and the in-app like notification. Each test calls open
 * first, which grants permissions, signs a user in and sets up the activity that the helpers then
 * read. Before each assert, an idle or a waitUntil lets the work posted to the main looper run, so
 * fragment transactions and backend replies have landed.
 */
package com.cyvelio.android._activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android._fragment.MainARFragment;
import com.cyvelio.android._fragment.MainChatFragment;
import com.cyvelio.android._fragment.MainMapFragment;
import com.cyvelio.android._fragment.MainSwipeCardFragment;
import com.cyvelio.android._fragment.ProfileFragmentMe;
import com.cyvelio.android._fragment.ProfileFragmentOther;
import com.cyvelio.android._services.MyFirebaseMessagingService;
import com.cyvelio.android.account.RegistrationTokenPreference;
import com.cyvelio.stub.backend.Store;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    private MainActivity activity;

    /**
     * justAuthenticated adds the extra that marks a fresh sign-in; only the registration test
     * passes true.
     */
    private void open(int userId, boolean justAuthenticated) {
        grantLocationAndCamera();
        signIn(userId);
        Intent intent = MainActivity.getCallingIntent(RuntimeEnvironment.getApplication());
        if (justAuthenticated) intent.putExtra(MainActivity.EXTRA_HAS_JUST_AUTHENTICATED, true);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.custom_toolbar_title_tv)).getText().toString();
    }

    private boolean toolbarShown() {
        return activity.findViewById(R.id.custom_toolbar_ll).getVisibility() == View.VISIBLE;
    }

    /**
     * A tab click commits a fragment transaction; idling the main looper runs it before the caller
     * asserts.
     */
    private void selectTab(int item) {
        activity.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of the view, given to the window as the screen would give it. */
    private void tapWhereDrawn(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the centre are the view's top-left in the window plus half its
        // size; for example, a 100x40 view at (20, 300) gives (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        // Dispatched from the decor view, the touch goes to whatever is drawn at that point, so a
        // button that has not yet slid into place, or is covered by another view, does not get it.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 10 ms after the DOWN at the same point, which the view treats as a click.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirFragmentsAndTitles() {
        open(1, false);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(shown() instanceof MainMapFragment);
        assertEquals(activity.getString(R.string.map_title), title());
        // Each row holds a tab id, the fragment class it should show and its title string; the
        // last row returns to the map, so every step switches between two different tabs.
        Object[][] tabs = {{R.id.action_item2, MainSwipeCardFragment.class, R.string.notifications_title},
                {R.id.action_item4, MainChatFragment.class, R.string.messages_title},
                {R.id.action_item5, ProfileFragmentMe.class, R.string.profileinfo_title},
                {R.id.action_item1, MainMapFragment.class, R.string.map_title}};
        for (Object[] tab : tabs) {
            selectTab((Integer) tab[0]);
            assertEquals(tab[1], shown().getClass());
            assertEquals(activity.getString((Integer) tab[2]), title());
            assertTrue(toolbarShown());
        }
        // The AR tab is checked separately because it hides the toolbar, leaving no title to
        // compare.
        selectTab(R.id.action_item3);
        assertTrue(shown() instanceof MainARFragment);
        assertFalse(toolbarShown());
    }

    @Test
    public void backOnAProfileOpenedFromACardReturnsToTheCards() {
        open(1, false);
        selectTab(R.id.action_item2);
        // The card details view is polled for because it exists only once the cards are shown.
        waitUntil(() -> activity.findViewById(R.id.card_details_ll) != null);
        activity.findViewById(R.id.card_details_ll).performClick();
        waitUntil(() -> shown() instanceof ProfileFragmentOther);
        assertFalse(toolbarShown());

        // The first back press pops the profile back to the cards and keeps the activity; the
        // second, with nothing left to pop, finishes it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof MainSwipeCardFragment);
        assertTrue(toolbarShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incompleteProfileShowsDialogsThatLeadToTheProfile() {
        // Changed before open because the prompts are checked right after the activity starts.
        backend.store().findById(8).genderPreferences = null;
        open(8, false);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        Dialog noPhotos = dialogs.get(0), lookingFor = dialogs.get(1);
        assertEquals(activity.getString(R.string.dlg_no_photos_message),
                ((TextView) noPhotos.findViewById(R.id.dlg_go_settings_message)).getText().toString());
        assertEquals(activity.getString(R.string.dlg_looking_for_message),
                ((TextView) lookingFor.findViewById(R.id.dlg_go_settings_message)).getText().toString());

        // Following the first prompt swaps the main frame to the user's own profile and dismisses
        // only that dialog; the second stays up.
        noPhotos.findViewById(R.id.btn_dlg_go_settings).performClick();
        waitUntil(() -> shown() instanceof ProfileFragmentMe);
        assertFalse(noPhotos.isShowing());
        assertTrue(lookingFor.isShowing());
        lookingFor.findViewById(R.id.btn_dlg_go_settings).performClick();
        // The second prompt starts the settings screen; building that screen from this intent
        // shows which preference it opens with.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileSettingsActivity.class.getName(), settings.getComponent().getClassName());
        RadioButton woman = Robolectric.buildActivity(ProfileSettingsActivity.class, settings).setup().get()
                .findViewById(R.id.rb_prefs_woman);
        assertTrue(woman.isChecked());
    }

    @Test
    public void deviceIsRegisteredForNotificationsAfterSignIn() {
        // Set before open so that the registration sent after a fresh sign-in carries this device
        // id and token.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-42");
        RegistrationTokenPreference.getInstance().setRegistrationToken("fcm-token-1");
        open(2, true);
        // Registration is asynchronous; the devices map is keyed by user id and holds a list,
        // whose first entry is checked.
        waitUntil(() -> backend.store().devices.containsKey(2));
        Store.Device device = backend.store().devices.get(2).get(0);
        assertEquals("fcm-token-1", device.registrationId);
        assertEquals("android", device.type);
        assertEquals("device-42", device.deviceId);
    }

    @Test
    public void likeNotificationSnackbarOpensThatProfile() {
        open(1, false);
        Map<String, String> data = new HashMap<>();
        data.put("profile_id", "3");
        data.put("profile_photo", backend.mediaUrl() + "carlos-1.png");
        // Going through the messaging service rather than the activity takes the path a pushed
        // message takes to the open screen.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(data, "Carlos likes you"));
        waitUntil(() -> activity.findViewById(R.id.snackbar_gotlike_message_tv) != null);
        assertEquals("Carlos likes you",
                ((TextView) activity.findViewById(R.id.snackbar_gotlike_message_tv)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the snackbar slides in
        tapWhereDrawn(activity.findViewById(R.id.snackbar_gotlike_check_btn));
        waitUntil(() -> shown() instanceof ProfileFragmentOther);
        // Opening from the notification sets the global selected id and the AR selection, and
        // leaves the card selection null.
        assertEquals(3, GlobalConstants.SELECTED_USER_ID);
        assertEquals(3, activity.getSelectedUserFromAR().getId());
        assertNull(activity.getSelectedUser());
        assertEquals("Carlos", ((TextView) activity.findViewById(R.id.profile_other_user_name)).getText().toString());

        // Back from this profile leads to the chat tab, not to the map tab shown before.
        activity.onBackPressed();
        waitUntil(() -> shown() instanceof MainChatFragment);
        assertEquals(activity.getString(R.string.messages_title), title());
    }
}
