/*
 * Exercises the chat screen of one room: loading history, sending and receiving over the room's
 * socket, image rows in the message adapter, and a camera photo sent across a recreate. openRoom
 * fetches the first room over the REST API with the signed-in token and passes it to the activity.
 * attach then caches the activity, list and screen fragment, which tests must refresh after any
 * recreate. ChatPeer joins the same room as a second user, to see what the app sends and to push
 * replies.
 */
package com.cyvelio.android._activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android._dialogs.ImagePreviewDialog;
import com.cyvelio.android._fragment.MessagesSendReceiveFragment;
import com.cyvelio.android.adapter.AdapterMessages;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.rest.Api;
import com.cyvelio.android.rest.response.OneMessage;
import com.cyvelio.stub.backend.Store;
import com.google.gson.Gson;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesActivityTest extends AppTestCase {

    private ActivityController<MessagesActivity> controller;
    private MessagesActivity activity;
    private RecyclerView list;
    private Fragment screen;

    /** Anna opens her room with Ben, as the chat list does; waits for the history and the socket. */
    private void openRoom() {
        signIn(1);
        grantLocationAndCamera();
        Bundle room = new Bundle();
        // Blocking on the first reply gives the room object; it is nested in a Bundle stored under
        // the same key in the intent.
        room.putSerializable("EXTRA_ROOM", Api.Builder.build().getRoomsList("Token " + UserAccountManager.getInstance()
                .getAuthToken()).toBlocking().first().body().getResults().get(0));
        controller = Robolectric.buildActivity(MessagesActivity.class, new Intent().putExtra("EXTRA_ROOM", room)).setup();
        attach();
    }

    /** Takes the controller's current activity and screen; waits for the history and the socket. */
    private void attach() {
        activity = controller.get();
        list = activity.findViewById(R.id.messages_ll);
        screen = activity.getSupportFragmentManager().findFragmentById(R.id.messages_container);
        // The socket and the history arrive independently, so both are awaited before any test
        // step.
        waitUntil(() -> ChatPeer.connected(screen) && list.getAdapter().getItemCount() > 0);
    }

    /** A view of the newest row (the bottom one), null while it is not laid out. */
    private View newest(int id) {
        // findViewHolderForAdapterPosition returns null until that row is bound and laid out,
        // which is why callers poll through newestText.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(id);
    }

    private String newestText(int id) {
        View text = newest(id);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    private Store.Message lastStored() {
        // The opened room is room 1 in the backend store; the last entry of its messages is the
        // latest one stored.
        List<Store.Message> messages = backend.store().rooms.get(1).messages;
        return messages.get(messages.size() - 1);
    }

    @Test
    public void showsHistorySendsAndReceivesLive() throws Exception {
        openRoom();
        assertEquals(3, list.getAdapter().getItemCount());
        ChatPeer ben = new ChatPeer(2, 1);
        View send = activity.findViewById(R.id.send_message_send_iv);
        assertEquals(View.GONE, send.getVisibility()); // nothing to send yet: only the camera shows
        EditText input = activity.findViewById(R.id.send_message_et);
        input.setText("Coffee at 10?");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals("", input.getText().toString());
        waitUntil(() -> "Coffee at 10?".equals(newestText(R.id.message_sent_tv)));
        assertEquals("Coffee at 10?", lastStored().message);
        // The peer gets the raw socket frame, so the check looks for the text inside it rather
        // than for equality.
        waitUntil(() -> ben.received.size() == 1);
        assertTrue(ben.received.get(0).contains("Coffee at 10?"));

        ben.send("{\"text\":\"Perfect\"}");
        waitUntil(() -> "Perfect".equals(newestText(R.id.message_received_tv)));
        assertEquals(5, list.getAdapter().getItemCount());

        // Destroying the activity must close the app's socket, which is read back from the
        // fragment's private field.
        controller.pause().stop().destroy();
        waitUntil(() -> !ChatPeer.socket(screen).isOpen());
    }

    @Test
    public void recycledRowDropsThePendingImageOfItsLastMessage() throws Exception {
        openRoom();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        writeJpeg(jpeg);
        backend.store().media.put("recycled.jpg", jpeg.toByteArray());
        List<OneMessage> rows = new ArrayList<>();
        // Two rows from the same sender: one points at the served JPEG, and one has an empty file
        // URL and is used as a text message.
        for (String url : new String[] {backend.mediaUrl() + "recycled.jpg", ""}) {
            rows.add(new Gson().fromJson("{\"file_url\":\"" + url + "\",\"sender\":{\"id\":1}}", OneMessage.class));
        }
        AdapterMessages adapter = new AdapterMessages(activity, rows);
        // Two holders of the image row type, bound to one message, start two loads of the same
        // URL; rebinding one of them to the text row before its load ends must drop that load.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, adapter.getItemViewType(0));
        RecyclerView.ViewHolder shown = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(shown, 0);
        adapter.bindViewHolder(recycled, 1); // reused for a text message while the image still loads
        // The looper clock is advanced on each poll until the kept holder shows its image; by then
        // the recycled holder would have its image too, had its load not been dropped.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) shown.itemView.findViewById(R.id.message_sent_iv)).getDrawable() != null;
        });
        assertNull(((ImageView) recycled.itemView.findViewById(R.id.message_sent_iv)).getDrawable());
    }

    @Test
    public void sendsACameraPhotoAndPreviewsIt() throws Exception {
        openRoom();
        // Item 0 of the picture dialog is the camera choice, which starts an image-capture intent
        // for a result.
        activity.findViewById(R.id.send_message_picture_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the output Uri the app gave the camera, as a camera app would.
        writeJpeg(activity.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        controller.recreate(); // the system may recreate the screen while the camera is in front
        // After the recreate, the cached activity, list and screen are stale, so attach reads them
        // again and waits for the new socket.
        attach();
        // The result carries no data, so the recreated screen has to find the photo on its own.
        shadowOf(activity).callOnActivityResult(MessagesSendReceiveFragment.CAMERA_REQUEST, Activity.RESULT_OK, null);

        waitUntil(() -> list.getAdapter().getItemCount() == 4 && newest(R.id.message_sent_iv) != null);
        Store.Message sent = lastStored();
        assertEquals("image", sent.fileType);
        assertTrue(sent.fileUrl.startsWith(backend.mediaUrl()));
        // The stored URL is the backend's media URL plus a key, and the upload must be stored
        // under that key.
        assertTrue(backend.store().media.containsKey(sent.fileUrl.substring(backend.mediaUrl().length())));
        assertEquals(View.GONE, newest(R.id.message_sent_tv).getVisibility());
        waitUntil(() -> { // Picasso hands its results over after a batch delay on the looper clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) newest(R.id.message_sent_iv)).getDrawable() != null;
        });
        newest(R.id.message_sent_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Another user on a room's chat socket, keeping what it receives. */
    public static class ChatPeer extends WebSocketClient {
        /**
         * Filled on the socket's own thread while tests read it on the test thread, hence a
         * thread-safe list.
         */
        public final List<String> received = new CopyOnWriteArrayList<>();

        public ChatPeer(int userId, int roomId) throws Exception {
            // The URL is the socket base, then chat/, the room id and the user's token; user 2 in
            // room 1 gives chat/1/ followed by that token.
            super(new URI(backend.socketUrl() + "chat/" + roomId + "/" + backend.store().tokenFor(userId)));
            // Fails fast if the handshake does not finish within 10 seconds, rather than leaving
            // later waits to time out.
            if (!connectBlocking(10, TimeUnit.SECONDS)) throw new IllegalStateException("no chat socket");
        }

        /** The app's screen's own socket (its private mSocket), null before it connects. */
        public static com.koushikdutta.async.http.WebSocket socket(Object screen) throws Exception {
            // Read by reflection, so renaming that field breaks these tests only at run time.
            Field socket = screen.getClass().getDeclaredField("mSocket");
            socket.setAccessible(true);
            return (com.koushikdutta.async.http.WebSocket) socket.get(screen);
        }

        public static boolean connected(Object screen) throws Exception {
            return socket(screen) != null;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
