package com.cyvelio.stub.backend;

import com.cyvelio.stub.backend.Store.Message;
import com.cyvelio.stub.backend.Store.Room;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the app's chat WebSocket server: "/stream/&lt;token&gt;" pushes room updates to a
 * user, "/chat/&lt;room_id&gt;/&lt;token&gt;" takes a room's messages, stores them and sends each to
 * every open connection of that room.
 */
class ChatSockets extends WebSocketServer {

    /** Who is on a connection; roomId 0 is the user's rooms stream. */
    private static class Peer {
        final int userId, roomId;

        Peer(int userId, int roomId) {
            this.userId = userId;
            this.roomId = roomId;
        }
    }

    private final Store store;
    private final Rest views;
    final CountDownLatch started = new CountDownLatch(1);

    ChatSockets(InetSocketAddress address, Store store, Rest views) {
        super(address);
        this.store = store;
        this.views = views;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String[] p = handshake.getResourceDescriptor().split("\\?")[0].split("/");
        Peer peer = null;
        synchronized (store) {
            if (p.length == 3 && p[1].equals("stream") && store.findByToken(p[2]) != null) {
                peer = new Peer(store.findByToken(p[2]).id, 0);
            } else if (p.length == 4 && p[1].equals("chat") && p[2].matches("\\d{1,9}")
                    && store.findByToken(p[3]) != null) {
                Room room = store.rooms.get(Integer.parseInt(p[2]));
                int userId = store.findByToken(p[3]).id;
                peer = room != null && room.has(userId) ? new Peer(userId, room.id) : null;
            }
        }
        if (peer == null) {
            conn.close(CloseFrame.POLICY_VALIDATION, "Unknown token or room");
        } else {
            conn.setAttachment(peer);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Peer peer = conn.getAttachment();
        JsonObject in;
        try {
            in = Rest.GSON.fromJson(text, JsonObject.class);
        } catch (JsonParseException e) {
            return;
        }
        if (peer == null || peer.roomId == 0 || in == null) {
            return;
        }
        String chat, stream;
        Room room;
        synchronized (store) {
            room = store.rooms.get(peer.roomId);
            if (room == null || store.findById(peer.userId) == null) {
                conn.close(CloseFrame.POLICY_VALIDATION, "The room is gone");
                return;
            }
            String msg = Rest.str(in, "text"), fileUrl = Rest.str(in, "file_url");
            if ((msg == null || msg.isEmpty()) && (fileUrl == null || fileUrl.isEmpty())) {
                return;
            }
            Message m = store.addMessage(room, peer.userId, msg, fileUrl);
            chat = Rest.GSON.toJson(views.message(m));
            stream = Rest.GSON.toJson(Rest.map("stream", "rooms", "payload", Rest.map("message", Rest.map(
                    "message", m.message, "file_type", m.fileType, "created", m.created, "room_id", room.id))));
        }
        for (WebSocket c : getConnections()) {
            Peer p = c.getAttachment();
            if (p != null && c.isOpen() && (p.roomId == room.id || p.roomId == 0 && room.has(p.userId))) {
                try {
                    c.send(p.roomId == 0 ? stream : chat);
                } catch (WebsocketNotConnectedException e) {
                    // closed meanwhile
                }
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("stub backend socket: " + ex);
        if (conn == null) {
            started.countDown(); // the server itself failed (e.g. port in use): start() stops waiting
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
