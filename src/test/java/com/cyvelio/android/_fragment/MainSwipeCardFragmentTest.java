/*
 * Robolectric tests for the swipe-card tab. They cover liking and disliking by button and by drag,
 * reloading once the last card is gone, and blocking, reporting and opening details from the
 * toolbar's bottom sheet. start widens user 1's maxAge, signs in, selects the cards tab and waits
 * for cards, then asserts the candidate ids 3, 5, 7 and 9, so each test begins from that known
 * stack. The top card is the swipe view's last child, and the helpers act on it or on the latest
 * dialog, each followed by draining the main looper.
 */
package com.cyvelio.android._fragment;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._view.BottomNavigationViewEx;
import com.cyvelio.android._view.placeholderview.SwipePlaceHolderView;
import com.cyvelio.android.rest.response.MatchUser;
import com.cyvelio.stub.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainSwipeCardFragmentTest extends AppTestCase {

    private MainActivity activity;
    private MainSwipeCardFragment fragment;
    private SwipePlaceHolderView swipeView;

    /** Anna (1) on the cards tab; with her age range widened the men she hasn't liked are 3, 5, 7, 9. */
    private void start() {
        // Changed in the store before the screen loads, so the first card request already sees the
        // wider range.
        backend.store().findById(1).maxAge = 99;
        signIn(1);
        grantLocationAndCamera();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) activity.findViewById(R.id.bottom_tab)).setSelectedItemId(R.id.action_item2);
        idle();
        fragment = (MainSwipeCardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        swipeView = activity.findViewById(R.id.swipe_view);
        waitUntil(() -> swipeView.getChildCount() > 0);
        List<Integer> ids = new ArrayList<>();
        for (MatchUser user : fragment.getUsersList()) ids.add(user.getId());
        assertEquals(Arrays.asList(3, 5, 7, 9), ids);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View topCard() {
        // The top card is the highest child index, so the stack must not be empty when this is
        // called.
        return swipeView.getChildAt(swipeView.getChildCount() - 1);
    }

    private String topName() {
        return ((TextView) topCard().findViewById(R.id.card_user_name)).getText().toString();
    }

    private void clickOnTop(int id) {
        topCard().findViewById(id).performClick();
        idle();
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Each event uses now for both down time and event time and sits at half the view's
        // height; only x changes across a drag.
        swipeView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, swipeView.getHeight() / 2f, 0));
    }

    private boolean disliked(int userId) {
        return backend.store().set(backend.store().dislikes, 1).contains(userId);
    }

    private Dialog openSheetAndPick(int button) {
        activity.findViewById(R.id.custom_toolbar_right_iv).performClick();
        idle();
        // The picked sheet button may open another dialog, such as the report dialog, which is
        // what gets returned.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void likeDislikeSwipeAndReloadAfterTheLastCard() {
        start();
        assertEquals("Carlos", topName());
        clickOnTop(R.id.btn_card_like);
        waitUntil(() -> backend.store().likes(1, 3));
        assertEquals("Ethan", topName());

        clickOnTop(R.id.btn_card_dislike);
        waitUntil(() -> disliked(5));
        assertEquals("Gabe", topName());

        float x = swipeView.getWidth() / 2f;
        touch(MotionEvent.ACTION_DOWN, x);
        // A small first move starts the drag before the larger one; releasing at 40% of the width
        // to the right is expected to count as a like of user 7.
        touch(MotionEvent.ACTION_MOVE, x + 30);
        touch(MotionEvent.ACTION_MOVE, x + swipeView.getWidth() * 0.4f);
        touch(MotionEvent.ACTION_UP, x + swipeView.getWidth() * 0.4f);
        waitUntil(() -> backend.store().likes(1, 7));
        assertEquals("Ivan", topName());

        // Clearing the dislike of user 5 before the last card is liked makes the reload that
        // follows show user 5 on top again.
        backend.store().dislikes.get(1).remove(5);
        clickOnTop(R.id.btn_card_like);
        waitUntil(() -> backend.store().likes(1, 9) && swipeView.getChildCount() > 0);
        assertEquals("Ethan", topName());
    }

    @Test
    public void blockAndReportFromTheSheetSkipTheDislikeAndDetailsOpenTheProfile() {
        start();
        // Blocking user 3 from the sheet removes the top card without recording a dislike, which
        // the last assertion of this test checks.
        openSheetAndPick(R.id.btn_sheet_block);
        waitUntil(() -> backend.store().blocked(1, 3));
        assertEquals("Ethan", topName());

        Dialog report = openSheetAndPick(R.id.btn_sheet_report);
        ((EditText) report.findViewById(R.id.edt_dlg_report)).setText("Fake photos");
        report.findViewById(R.id.btn_dlg_report_send).performClick();
        idle();
        waitUntil(() -> !backend.store().reports.isEmpty());
        Store.Report stored = backend.store().reports.get(0);
        // Compares reporter, reported user and reason in one list equality.
        assertEquals(Arrays.asList(1, 5, "Fake photos"), Arrays.asList(stored.reporter, stored.user, stored.reason));
        assertFalse(report.isShowing());
        assertEquals("Gabe", topName());

        // Tapping the details area of user 7's card opens ProfileFragmentOther in the main frame
        // and sets the activity's selected user.
        clickOnTop(R.id.card_details_ll);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ProfileFragmentOther);
        assertEquals(7, (int) activity.getSelectedUser().getId());
        assertFalse(disliked(3) || disliked(5));
    }
}
