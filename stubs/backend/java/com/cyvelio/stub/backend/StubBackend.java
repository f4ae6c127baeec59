package com.cyvelio.stub.backend;

import com.cyvelio.stub.backend.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers on this machine: the REST backend (/api/), the S3 media bucket
 * (/media/), the Facebook Graph call of the photo picker (/graph/) and the chat WebSockets
 * (see {@link ChatSockets}), all over one {@link Store}.
 */
public class StubBackend {

    private final Store store;
    private final HttpServer http;
    private final ChatSockets sockets;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String host = InetAddress.getLoopbackAddress().getHostAddress();

    private StubBackend(int httpPort, int wsPort) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        store = new Store("http://" + host + ":" + http.getAddress().getPort() + "/media/");
        Rest rest = new Rest(store);
        http.createContext("/", ex -> send(ex, 404, "application/json", bytes("{\"detail\":\"Not found.\"}")));
        http.createContext("/api/", rest);
        http.createContext("/media/", this::media);
        http.createContext("/graph/", this::graph);
        http.setExecutor(executor);
        sockets = new ChatSockets(new InetSocketAddress(InetAddress.getLoopbackAddress(), wsPort), store, rest);
    }

    /** Starts both servers; a port of 0 takes any free port. */
    public static StubBackend start(int httpPort, int wsPort) throws IOException {
        StubBackend b = new StubBackend(httpPort, wsPort);
        b.http.start();
        b.sockets.start();
        try {
            if (!b.sockets.started.await(10, TimeUnit.SECONDS) || b.sockets.getPort() <= 0) {
                throw new IOException("WebSocket server did not start on port " + wsPort);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return b;
    }

    public String apiUrl() {
        return "http://" + host + ":" + http.getAddress().getPort() + "/api/";
    }

    public String socketUrl() {
        return "ws://" + host + ":" + sockets.getPort() + "/";
    }

    public String mediaUrl() {
        return "http://" + host + ":" + http.getAddress().getPort() + "/media/";
    }

    public String graphUrl() {
        return "http://" + host + ":" + http.getAddress().getPort() + "/graph/";
    }

    public Store store() {
        return store;
    }

    /** Reloads the seed data and forgets uploads, rooms and sessions; open sockets are closed. */
    public void reset() {
        store.reset();
        for (org.java_websocket.WebSocket c : sockets.getConnections()) {
            c.close();
        }
    }

    public void stop() {
        http.stop(0);
        try {
            sockets.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        executor.shutdownNow();
    }

    /** PUT stores the body under the key; GET/HEAD serve it, or a generated PNG for a seeded name. */
    private void media(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/media/".length());
        String method = ex.getRequestMethod();
        // Any PUT or POST body is stored raw under the key and answered with 201, whereas S3's
        // PutObject answers 200 and its POST upload expects a multipart form, which this stub does
        // not parse.
        if (method.equals("PUT") || method.equals("POST")) {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (store) {
                store.media.put(key, body);
            }
            send(ex, 201, null, null);
            return;
        }
        byte[] data;
        synchronized (store) {
            data = store.media.get(key);
            data = data == null && store.seededMedia.contains(key) ? png(key) : data;
        }
        if (data == null) {
            send(ex, 404, "application/json", bytes("{\"detail\":\"No such file.\"}"));
            return;
        }
        // The Content-Type is taken from the key's extension, whereas S3 returns the type sent
        // with the upload; the Content-Type of a PUT is ignored here.
        String k = key.toLowerCase();
        String type = k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream";
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else {
            send(ex, 200, type, data);
        }
    }

    /** GET /graph/me/photos?access_token=T: the Facebook photos of the user with that token. */
    private void graph(HttpExchange ex) throws IOException {
        String token = Rest.form(ex.getRequestURI().getRawQuery()).get("access_token");
        User user = null;
        List<Object> data = new ArrayList<>();
        synchronized (store) {
            for (User u : store.users.values()) {
                user = token != null && token.equals(u.facebookToken) ? u : user;
            }
            for (String name : user == null ? new ArrayList<String>() : user.facebookPhotos) {
                String url = mediaUrl() + name;
                data.add(Rest.map("id", name.replaceFirst("\\.[^.]*$", ""), "picture", url, "source", url));
            }
        }
        Object reply = Rest.map("data", data);
        int status = 200;
        if (!ex.getRequestURI().getPath().equals("/graph/me/photos")) {
            status = 404;
            reply = Rest.map("error", Rest.map("message", "Unknown path.", "type", "GraphMethodException", "code", 100));
        } else if (user == null) {
            status = 400;
            reply = Rest.map("error", Rest.map("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190));
        }
        send(ex, status, "application/json", bytes(Rest.GSON.toJson(reply)));
    }

    /** A solid PNG whose colour comes from the name. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Args: [httpPort [wsPort]], default 8000 8888. Prints the app's settings, then runs until killed. */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8888;
        StubBackend b = start(httpPort, wsPort);
        User anna = b.store.findById(1);
        System.out.println("Stub backend running. Settings for the app's JVM:");
        System.out.println("-Dcyvelio.api.url=" + b.apiUrl() + " -Dcyvelio.socket.url=" + b.socketUrl()
                + " -Dcyvelio.media.url=" + b.mediaUrl() + " -Dcyvelio.facebook.graph.url=" + b.graphUrl());
        System.out.println("Facebook token: " + anna.facebookToken + "  (" + anna.firstName + ", id " + anna.id
                + "; -Dcyvelio.facebook.token=" + anna.facebookToken + ")");
        System.out.println("Email sign-in: " + anna.email + " / " + anna.password);
        Thread.currentThread().join();
    }
}
