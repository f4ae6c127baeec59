/*
 * Robolectric tests for the main screen's chat tab, run against the stub backend that AppTestCase
 * supplies. openChatTab signs a user in, builds MainActivity, taps the chat tab and keeps the
 * rooms RecyclerView in a field, so it must run before row or touch. The tests cover the
 * liked-users strip and the first room row, and live row updates pushed by a ChatPeer through the
 * fragment's socket. They also cover opening a room and the reset of its unread count, the socket
 * closing when another tab replaces the list, and deleting a room by long press.
 */
package com.cyvelio.android._fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._activity.MessagesActivity;
import com.cyvelio.android._activity.MessagesActivityTest.ChatPeer;
import com.cyvelio.android.rest.response.GetRoomsListOneRoom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainChatFragmentTest extends AppTestCase {

    /**
     * Kept as a controller so the first test can pause, stop, restart and resume the same activity
     * around the opened room.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by openChatTab; row and touch dereference it, so calling either of them first throws a
     * NullPointerException.
     */
    private RecyclerView rooms;

    /** Signs in, opens the main screen and taps the chat tab; waits for the rooms list. */
    private View openChatTab(int userId) {
        signIn(userId);
        grantLocationAndCamera();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.action_item4).performClick();
        // Drains the main looper so the fragment transaction started by the tab click has
        // committed before findFragmentById is asked.
        shadowOf(Looper.getMainLooper()).idle();
        View chat = main.get().getSupportFragmentManager().findFragmentById(R.id.main_frame).getView();
        rooms = chat.findViewById(R.id.list_chat_users);
        return chat;
    }

    /** The text of a view in the first room's row, null while the row is not laid out. */
    private String row(int id) {
        // findViewHolderForAdapterPosition returns null until position 0 is bound and laid out,
        // which is why callers poll this through waitUntil.
        RecyclerView.ViewHolder row = rooms.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** A tap, or a press held for holdMs, on the first room's row. */
    private void touch(long holdMs) {
        // Unlike row, this assumes the first row is already laid out, so callers wait for it
        // before touching.
        View item = rooms.findViewHolderForAdapterPosition(0).itemView;
        float x = item.getLeft() + 10, y = item.getTop() + 10;
        // Both events share one downTime so they form a single gesture; a hold of 0 is a tap,
        // while 1000 ms of idled looper lets the platform's long-press timeout fire before
        // ACTION_UP.
        long down = SystemClock.uptimeMillis();
        rooms.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        rooms.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsLikedUsersAndRoomsUpdatedLiveAndOpensARoom() throws Exception {
        View chat = openChatTab(1);
        // Waits for the rooms request to fill the first row; the counts and texts below only hold
        // after that.
        waitUntil(() -> row(R.id.tv_chat_room_user) != null);
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.list_liked_users)).getAdapter().getItemCount());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_liked_user_blank).getVisibility());
        assertEquals(1, rooms.getAdapter().getItemCount());
        assertEquals("Ben", row(R.id.tv_chat_room_user));
        assertEquals("Saturday it is.", row(R.id.tv_chat_room_message));
        assertEquals("2", row(R.id.tv_chat_room_msg_count));

        MainChatFragment fragment = (MainChatFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // Polls until the fragment's socket reports connected before the peer sends, so each send
        // can be followed by a wait on the row's last-message text.
        waitUntil(() -> ChatPeer.connected(fragment));
        ChatPeer ben = new ChatPeer(2, 1);
        ben.send("{\"text\":\"See you there\"}");
        waitUntil(() -> "See you there".equals(row(R.id.tv_chat_room_message)));
        // A message carrying only a file_url under the backend's media URL is expected to appear
        // in the row as "Shared a photo" instead of its text.
        ben.send("{\"file_url\":\"" + backend.mediaUrl() + "p.jpg\"}");
        waitUntil(() -> "Shared a photo".equals(row(R.id.tv_chat_room_message)));

        // A tap starts MessagesActivity with the room serialized inside a bundle extra; the bundle
        // and the serializable both use the key EXTRA_ROOM.
        touch(0);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, (int) ((GetRoomsListOneRoom) open.getBundleExtra("EXTRA_ROOM").getSerializable("EXTRA_ROOM")).getId());
        // The main screen is paused and stopped before the room opens, and its later restart and
        // resume are what bring the row back with the cleared count.
        main.pause().stop();
        Robolectric.buildActivity(MessagesActivity.class, open).setup();
        // The read state is set by a backend request, so the test polls the store's unread count
        // for room 1 and user 1 until it is 0.
        waitUntil(() -> backend.store().unread(backend.store().rooms.get(1), 1) == 0);
        main.restart().resume();
        waitUntil(() -> row(R.id.tv_chat_room_msg_count) != null);
        assertEquals("0", row(R.id.tv_chat_room_msg_count));

        main.get().findViewById(R.id.action_item1).performClick(); // another tab replaces the chat list
        // The fragment reference taken earlier is still used after replacement to reach its socket
        // and confirm it closed.
        waitUntil(() -> !ChatPeer.socket(fragment).isOpen());
    }

    @Test
    public void showsBlankLikedUsersWhenNobodyLikesMe() {
        View chat = openChatTab(6);
        // For user 6 the blank label is expected to become visible while the liked-users list is
        // hidden.
        waitUntil(() -> chat.findViewById(R.id.tv_liked_user_blank).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.list_liked_users).getVisibility());
    }

    @Test
    public void longPressDeletesTheRoom() {
        openChatTab(1);
        waitUntil(() -> row(R.id.tv_chat_room_user) != null);
        // A one-second hold opens the room's options dialog; item 0 deletes the room, after which
        // the store has no rooms left and a toast confirms it.
        touch(1000);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitUntil(() -> backend.store().rooms.isEmpty());
        assertEquals(main.get().getString(R.string.toast_room_deleted), ShadowToast.getTextOfLatestToast());
    }
}
