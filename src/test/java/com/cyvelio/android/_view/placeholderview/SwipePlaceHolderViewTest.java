/*
 * Builds a SwipePlaceHolderView holding four annotated cards and checks binding, how many cards
 * are shown, which card is on top and which swipe callbacks fire. The annotations on Card tell the
 * view which layout to inflate, which field to bind, what to call on resolve and which methods to
 * call on swipe events. Those methods log to calls, and the item-remove listener logs to removed.
 * Swipes are triggered either by doSwipe or by synthetic touch drags.
 */
package com.cyvelio.android._view.placeholderview;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android._view.placeholderview.annotations.Layout;
import com.cyvelio.android._view.placeholderview.annotations.Resolve;
import com.cyvelio.android._view.placeholderview.annotations.View;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeCancelState;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeIn;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeOut;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeOutState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SwipePlaceHolderViewTest extends AppTestCase {

    /**
     * Each entry is a card label and an event name, in the order the view called them.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Integers passed to the item-remove listener: in these tests the first swipe reports 3 and
     * the second 2.
     */
    private final List<Integer> removed = new ArrayList<>();
    private SwipePlaceHolderView stack;
    private Card[] cards;

    @Layout(R.layout.layout_camera_marker)
    private class Card {
        @View(R.id.name_tv)
        private TextView name;
        private final String label;

        Card(String label) {
            this.label = label;
        }

        @Resolve
        private void resolve() {
            name.setText(label);
        }

        @SwipeIn private void in() { calls.add(label + " in"); }
        @SwipeOut private void out() { calls.add(label + " out"); }
        @SwipeOutState private void outState() { calls.add(label + " out-state"); }
        @SwipeCancelState private void cancel() { calls.add(label + " cancel"); }
    }

    @Before
    public void stackOfFour() {
        stack = new SwipePlaceHolderView(RuntimeEnvironment.getApplication());
        stack.addItemRemoveListener(removed::add);
        cards = new Card[]{new Card("A"), new Card("B"), new Card("C"), new Card("D")};
        for (Card card : cards) stack.addView(card);
        // A 300-wide layout makes a third of the width 100 pixels, the distance the drags below
        // are measured against.
        stack.layout(0, 0, 300, 400);
    }

    private void assertTop(Card card) {
        // The top card is the last child; this compares against the name view's parent, so the
        // TextView must sit directly under the card's root view.
        assertEquals(card.name.getParent(), stack.getChildAt(stack.getChildCount() - 1));
    }

    private void drag(float dx) {
        // All four events share one timestamp. DOWN is at x=150, and both MOVEs and the UP are at
        // 150+dx, all at y=200.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 150 : 150 + dx;
            stack.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
        }
    }

    @Test
    public void cardsAreBoundResolvedAndLeaveFromTheTopInOrder() {
        assertEquals("D", cards[3].name.getText().toString());
        // Four cards were added but three are shown, with the first card added on top.
        assertEquals(3, stack.getChildCount());
        assertTop(cards[0]);

        // doSwipe(true) calls A's SwipeIn and doSwipe(false) calls B's SwipeOut. The fourth card
        // fills in after the first swipe, so three cards remain shown.
        stack.doSwipe(true);
        assertTop(cards[1]);
        assertEquals(3, stack.getChildCount());
        stack.doSwipe(false);
        assertTop(cards[2]);
        assertEquals(Arrays.asList("A in", "B out"), calls);
        assertEquals(Arrays.asList(3, 2), removed);
    }

    @Test
    public void dragPastAThirdSwipesAndAShorterOneSpringsBack() {
        // A 90-pixel drag is under a third of 300 (100), so A springs back with only a cancel. A
        // -110 drag passes it, so A logs out-state and then out, and B becomes the top card.
        drag(90);
        assertTop(cards[0]);
        drag(-110);
        assertTop(cards[1]);
        assertEquals(Arrays.asList("A cancel", "A out-state", "A out"), calls);
        assertEquals(Arrays.asList(3), removed);
    }
}
