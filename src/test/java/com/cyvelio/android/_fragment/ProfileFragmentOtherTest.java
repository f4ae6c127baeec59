/*
 * Robolectric tests for another user's profile page, opened over the main screen's map tab by
 * event-bus posts. start signs in user 1, builds MainActivity and returns a "Token " header built
 * from the auth token, which the tests pass to the Api client to fetch the user to show. The like,
 * dislike, block and report-with-reason tests each end with the profile removed and the map and
 * toolbar back. They also check that the selected-user id is reset to 0 and that the matching
 * record is in the stub store. A profile opened from AR returns to AR instead.
 */
package com.cyvelio.android._fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._view.TagGroup;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.events_pojos.EventShowUserProfileDetails;
import com.cyvelio.android.events_pojos.EventShowUserProfileDetailsFromAR;
import com.cyvelio.android.rest.Api;
import com.cyvelio.android.rest.response.MatchUser;
import com.cyvelio.stub.backend.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentOtherTest extends AppTestCase {

    /**
     * Id of the user whose profile every test opens.
     */
    private static final int CARLOS = 3;

    private MainActivity activity;

    /** Anna's main screen (on the map tab); returns her authorization. */
    private String start() {
        grantLocationAndCamera();
        signIn(1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return "Token " + UserAccountManager.getInstance().getAuthToken();
    }

    /** Opens Carlos as the chat strip of users who like Anna does. */
    private void openCarlos() {
        // Fetches user 1's liked-users list through the Api client, blocking on the first
        // emission, and posts the matching user as a sticky event so a subscriber registered later
        // still receives it.
        for (MatchUser user : Api.Builder.build().callLikedUsers(start()).toBlocking().first().body().getResults()) {
            if (user.getId() == CARLOS) {
                // Set by hand before posting, because assertBackOnMap expects it reset to 0 after
                // each action.
                GlobalConstants.SELECTED_USER_ID = CARLOS;
                EventBus.getDefault().postSticky(new EventShowUserProfileDetails(user));
            }
        }
        // Fails when user 3 was missing from the list, since then nothing was posted.
        assertTrue(shown() != null);
    }

    private ProfileFragmentOther shown() {
        // Idles first so any pending fragment transaction has committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // Returns null while the main frame holds any other fragment, which is the condition
        // assertBackOnMap polls for.
        return fragment instanceof ProfileFragmentOther ? (ProfileFragmentOther) fragment : null;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu's bottom sheet and taps this entry of it. */
    private void menu(int entry) {
        click(R.id.profile_other_menu);
        // The bottom sheet is the latest dialog, and the entry is looked up in it by id.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the profile is gone and the previous tab (the map) is back under the toolbar. */
    private void assertBackOnMap() {
        waitUntil(() -> shown() == null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof MainMapFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_toolbar_ll).getVisibility());
        assertEquals(0, GlobalConstants.SELECTED_USER_ID);
    }

    @Test
    public void showsTheUserAndLikeGoesBack() {
        openCarlos();
        // The main toolbar is hidden while the profile is shown and must be visible again after
        // going back.
        assertEquals(View.GONE, activity.findViewById(R.id.custom_toolbar_ll).getVisibility());
        assertEquals("Carlos", ((TextView) activity.findViewById(R.id.profile_other_user_name)).getText().toString());
        assertEquals(String.valueOf(Store.age(backend.store().findById(CARLOS))),
                ((TextView) activity.findViewById(R.id.profile_other_user_age)).getText().toString());
        TagGroup tags = activity.findViewById(R.id.tag_profile_other_interest);
        // Five tags are present before and after More; tapping More only hides the button here.
        assertEquals(5, tags.getTags().length);
        View more = activity.findViewById(R.id.profile_other_tag_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        click(R.id.profile_other_tag_more);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("[music, dogs, road trips, cooking, soccer]", java.util.Arrays.toString(tags.getTags()));

        click(R.id.btn_profile_other_like);
        assertBackOnMap();
        assertTrue(backend.store().likes(1, CARLOS));
        // The toast text is compared literally, not through a string resource.
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dislikeGoesBack() {
        openCarlos();
        click(R.id.btn_profile_other_dislike);
        assertBackOnMap();
        assertTrue(backend.store().dislikes.get(1).contains(CARLOS));
    }

    @Test
    public void menuBlocksTheUser() {
        openCarlos();
        menu(R.id.btn_sheet_block);
        assertBackOnMap();
        assertTrue(backend.store().blocks.get(1).contains(CARLOS));
    }

    @Test
    public void menuReportsTheUserWithTheReason() {
        openCarlos();
        menu(R.id.btn_sheet_report);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_dlg_report)).setText("Spam profile");
        // Sending the report closes the page; the first stored report must hold reporter 1, user 3
        // and the typed reason.
        dialog.findViewById(R.id.btn_dlg_report_send).performClick();
        assertBackOnMap();
        Store.Report report = backend.store().reports.get(0);
        assertEquals(1, report.reporter);
        assertEquals(CARLOS, report.user);
        assertEquals("Spam profile", report.reason);
    }

    @Test
    public void backFromAProfileOpenedInArReturnsToAr() {
        String token = start();
        // The flag is set before the AR event is posted; pressing back must then return to
        // MainARFragment and clear it.
        GlobalConstants.isUserDetailFromAR = true;
        // A plain post, not a sticky one; getUser fetches user 3 through the Api client with the
        // returned token.
        EventBus.getDefault().post(new EventShowUserProfileDetailsFromAR(
                Api.Builder.build().getUser(token, CARLOS).toBlocking().first().body()));
        assertEquals("Carlos", ((TextView) shown().getView().findViewById(R.id.profile_other_user_name)).getText().toString());
        click(R.id.profile_other_back_iv);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof MainARFragment);
        assertFalse(GlobalConstants.isUserDetailFromAR);
    }
}
