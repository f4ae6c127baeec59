/*
 * Drives the profile settings screen in Robolectric against the stub backend, signed in as user 1
 * and opened from the main screen's profile tab. Each test clicks views, menu items and dialog
 * buttons, then checks the backend store, the account and preference singletons, toasts and
 * started intents. The main activity stays paused and stopped while settings runs, so one test can
 * resume it afterward and see the saved name. The click helpers idle the main looper so handlers
 * and dialogs settle before assertions, while backend replies arrive asynchronously and are
 * awaited with waitUntil.
 */
package com.cyvelio.android._fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.LaunchActivity;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._activity.ProfileSettingsActivity;
import com.cyvelio.android.account.ManualLocationPreference;
import com.cyvelio.android.account.NotificationSettings;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.stub.backend.Store;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileSettingsFragmentTest extends AppTestCase {

    /**
     * Kept after openSettings so a test can restart and resume the main screen once settings has
     * saved.
     */
    private ActivityController<MainActivity> main;
    private ProfileSettingsActivity settings;

    /** Anna's profile tab, its settings icon, then the settings screen it starts (over the stopped main screen). */
    private void openSettings() {
        grantLocationAndCamera();
        signIn(1);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bottom_tab)).setSelectedItemId(R.id.action_item5);
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.custom_toolbar_right_iv).performClick();
        // Robolectric only records the intent, so the settings activity is built from this same
        // intent below and receives any extras it carries.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ProfileSettingsActivity.class.getName(), started.getComponent().getClassName());
        // Pausing and stopping main mirrors the state a real launch would leave it in, which is
        // why it must later be started and resumed before it is read again.
        main.pause().stop();
        settings = Robolectric.buildActivity(ProfileSettingsActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works for EditText fields too, since they are TextViews; the id must be on the settings
     * screen or the cast fails.
     */
    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * The row index is the index of an attached child view, so only rows currently laid out can be
     * read.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_blocked_user_name)).getText().toString();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on the click showing an AlertDialog; if none is shown, this returns whatever dialog
     * was shown last, or fails the cast.
     */
    private AlertDialog open(int button) {
        click(button);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Account removal finishes off the click, so this waits for the account to clear before
     * reading the intent. The flags must equal exactly NEW_TASK plus CLEAR_TASK, so the launch
     * screen replaces the whole task.
     */
    private void assertLaunchScreenStarted() {
        waitUntil(() -> UserAccountManager.getInstance().getAccount() == null);
        Intent launch = shadowOf(settings).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launch.getFlags());
    }

    @Test
    public void editAndSaveUpdatesBackendAccountAndProfileTab() {
        openSettings();
        // Set after the screen opens; the check on the backend location at the end expects the
        // save to send these coordinates.
        ManualLocationPreference.getInstance().setKeyManualLocation(true);
        ManualLocationPreference.getInstance().setKeyLatitude(34.1);
        ManualLocationPreference.getInstance().setKeyLongitude(-118.3);
        assertEquals("Anna", text(R.id.et_name));
        assertEquals("hiking,coffee,photography,jazz", text(R.id.et_interests));
        assertEquals("Coffee first, then adventures.", text(R.id.et_introduction));
        assertEquals("25", text(R.id.tv_age_from));
        assertEquals("40", text(R.id.tv_age_to));

        ((TextView) settings.findViewById(R.id.et_name)).setText("Annie");
        ((EditText) settings.findViewById(R.id.et_interests)).setText(" ");
        // A blank interests value makes the form invalid, so the save stops with a toast and the
        // backend keeps the old first name.
        shadowOf(settings).clickMenuItem(R.id.btn_save);
        assertEquals("Fields are not valid", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna", backend.store().findById(1).firstName);
        ((EditText) settings.findViewById(R.id.et_interests)).setText("jazz,tea");
        // The picker runs 25..65 and starts at the stored maximum age of 40, so choosing 50
        // changes only the upper bound.
        AlertDialog ages = open(R.id.tv_age_to);
        NumberPicker picker = ages.findViewById(R.id.number_picker);
        assertEquals("25..65 at 40", picker.getMinValue() + ".." + picker.getMaxValue() + " at " + picker.getValue());
        picker.setValue(50);
        ok(ages);
        // This save passes validation; the screen finishes once the backend has answered, so
        // finishing is what the test waits for.
        shadowOf(settings).clickMenuItem(R.id.btn_save);
        waitUntil(settings::isFinishing);

        Store.User anna = backend.store().findById(1);
        assertEquals("Annie", anna.firstName);
        assertEquals("jazz,tea", anna.interests);
        // Fields the test did not edit (birthday, gender preference) must come back unchanged from
        // the save.
        assertEquals("1994-03-12", anna.birthday);
        assertEquals("male", anna.genderPreferences);
        assertEquals(50, anna.maxAge);
        assertEquals("Annie", UserAccountManager.getInstance().getAccount().getFirstName());
        // The location reaches the backend apart from the profile save, so it is awaited on its
        // own.
        waitUntil(() -> anna.location.latitude == 34.1 && anna.location.longitude == -118.3);

        // The profile tab reads the stored account when main comes back, so the new name only
        // shows after start and resume.
        main.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Annie", ((TextView) main.get().findViewById(R.id.me_name)).getText().toString());
    }

    @Test
    public void notificationSwitchSendsAllThreeFlagsAndManualPositionTurnsOff() {
        // Both values are seeded before the screen opens, so its switches start from them.
        backend.store().notificationsOf(1).isMessage = false;
        ManualLocationPreference.getInstance().setKeyManualLocation(true);
        openSettings();
        // Toggling only the new-user switch still sends all three flags. The message flag comes
        // back true, although the backend held false, because the values sent come from the local
        // notification settings.
        click(R.id.switch_notif_new_user);
        waitUntil(() -> "Notification settings updated".equals(ShadowToast.getTextOfLatestToast()));
        Store.Notifications sent = backend.store().notificationsOf(1);
        assertTrue(sent.isLike && sent.isMessage && sent.isUser);
        assertTrue(NotificationSettings.getInstance().getIsNewUser());
        assertTrue(NotificationSettings.getInstance().getGotMessage());

        // This switch turns the manual location preference off locally; no backend call is
        // checked.
        click(R.id.switch_manual_position);
        assertFalse(ManualLocationPreference.getInstance().isManualLocation());
    }

    @Test
    public void logoutRemovesTheAccountAndOpensLaunch() {
        openSettings();
        ok(open(R.id.btn_logout));
        assertLaunchScreenStarted();
        // Logging out clears only the local account; the user still exists in the backend.
        assertTrue(backend.store().users.containsKey(1));
    }

    @Test
    public void deleteAccountRemovesItEverywhere() {
        // Both local preferences are turned on first, so the check that account deletion resets
        // them can fail if it does not.
        ManualLocationPreference.getInstance().setKeyManualLocation(true);
        NotificationSettings.getInstance().setNewUser(true);
        openSettings();
        ok(open(R.id.btn_del_user));
        assertLaunchScreenStarted();
        assertNull(backend.store().findById(1));
        assertFalse(ManualLocationPreference.getInstance().isManualLocation());
        assertFalse(NotificationSettings.getInstance().getIsNewUser());
    }

    @Test
    public void rateLinkAndLikeAppFeedback() {
        openSettings();
        click(R.id.btn_ps_rate_app);
        // The rate button opens the app's store page with a plain VIEW intent.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cyvelio.android", store.getDataString());

        click(R.id.btn_ps_like_app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dlg_like_ratingbar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.edt_dlg_like)).setText("Nice app");
        // The rating of 4 and the comment go to the backend as feedback from user 1; the thank-you
        // toast follows the reply, so it is awaited as well.
        dialog.findViewById(R.id.btn_dlg_like_rate).performClick();
        waitUntil(() -> !backend.store().feedback.isEmpty());
        Store.Feedback feedback = backend.store().feedback.get(0);
        assertEquals(1, feedback.user);
        assertEquals(4f, feedback.rate, 0);
        assertEquals("Nice app", feedback.comment);
        waitUntil(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void blockedUsersListAndUnblock() {
        // Seeds user 1 as blocking users 3 and 5; the final check on the store shows that row 0
        // belonged to user 3.
        backend.store().set(backend.store().blocks, 1).add(3);
        backend.store().set(backend.store().blocks, 1).add(5);
        openSettings();
        click(R.id.btn_ps_blocked_users);
        // The blocked-users page replaces the content container inside the same activity rather
        // than starting a new one.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BlockedUsersFragment);
        RecyclerView list = settings.findViewById(R.id.list_blocked_users);
        // Rows appear once the backend list arrives, so the child count is awaited before names
        // are read.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Carlos", name(list, 0));
        assertEquals("Ethan", name(list, 1));
        // Unblocking row 0 removes user 3 both from the list and from the stored block set,
        // leaving only 5.
        list.getChildAt(0).findViewById(R.id.btn_unblock_user).performClick();
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Ethan", name(list, 0));
        assertEquals("[5]", backend.store().blocks.get(1).toString());
    }
}
