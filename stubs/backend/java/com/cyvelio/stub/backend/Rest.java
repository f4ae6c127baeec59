package com.cyvelio.stub.backend;

import com.cyvelio.stub.backend.Store.Message;
import com.cyvelio.stub.backend.Store.Photo;
import com.cyvelio.stub.backend.Store.Room;
import com.cyvelio.stub.backend.Store.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's REST backend: every endpoint of the app's Api interface under /api/,
 * answered from the {@link Store}. Bodies are JSON or form-encoded; auth is "Token &lt;key&gt;".
 */
class Rest implements HttpHandler {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One request: the caller (null on open routes), the number in the path, the body fields. */
    private static class Call {
        User me;
        String token;
        int id;
        JsonObject in;
        Map<String, String> query;
    }

    static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private interface Route {
        Reply run(Call c);
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    Rest(Store store) {
        this.store = store;
        route(true, "POST accounts/sign-in/", c -> {
            User u = store.findByEmail(str(c.in, "email"));
            return u == null || !u.password.equals(str(c.in, "password"))
                    ? error(400, "Unable to log in with provided credentials.") : login(u, 200);
        });
        route(true, "POST accounts/sign-up/", this::signUp);
        route(true, "POST accounts/check-email/", c -> {
            String email = str(c.in, "email");
            if (email == null || !email.contains("@")) {
                return error(400, "Enter a valid email address.");
            }
            return store.findByEmail(email) != null ? error(400, "This email is already registered.")
                    : ok(map("message", "Email is available."));
        });
        route(true, "POST accounts/recover-password/", c -> sendCode(c, "A password recovery code was sent to "));
        route(true, "POST accounts/send-code/", c -> sendCode(c, "A verification code was sent to "));
        route(true, "POST accounts/check-code/", c -> {
            String email = str(c.in, "email"), code = str(c.in, "code");
            return email != null && code != null && code.equals(store.codes.get(email.toLowerCase()))
                    ? ok(map("msg", "The code is correct.")) : error(400, "The code is wrong.");
        });
        route(true, "POST accounts/facebook/", c -> {
            String token = str(c.in, "access_token");
            for (User u : store.users.values()) {
                if (token != null && token.equals(u.facebookToken)) {
                    u.isFacebook = true;
                    return login(u, 200);
                }
            }
            return error(400, "Invalid Facebook access token.");
        });
        route(true, "POST accounts/instagram/", c -> {
            String token = str(c.in, "access_token");
            if (token == null || token.isEmpty()) {
                return error(400, "access_token is required.");
            }
            store.instagramTokens.add(token);
            return ok(map("detail", "Instagram connected."));
        });
        route(false, "DELETE accounts/sign-out/", c -> {
            store.tokens.remove(c.token);
            return ok(map("detail", "Signed out."));
        });
        route(false, "GET accounts/matching/", this::matching);
        route(false, "GET accounts/like/", c -> {
            List<Object> out = new ArrayList<>();
            for (User u : store.users.values()) {
                if (u != c.me && store.likes(u.id, c.me.id) && !store.blocked(u.id, c.me.id)) {
                    out.add(matchUser(u));
                }
            }
            return ok(map("results", out));
        });
        route(false, "GET accounts/block/", c -> {
            List<Object> out = new ArrayList<>();
            for (int id : store.set(store.blocks, c.me.id)) {
                if (store.findById(id) != null) {
                    out.add(nearbyUser(store.findById(id)));
                }
            }
            return ok(map("results", out));
        });
        route(false, "GET accounts/#/", c -> ok(user(store.findById(c.id), c.me)));
        route(false, "GET accounts/list/", this::nearby);
        route(false, "PUT accounts/#/like/", c -> {
            if (c.id == c.me.id) {
                return error(400, "You cannot like yourself.");
            }
            Room room = store.like(c.me.id, c.id);
            return ok(map("liked", true, "room_id", room == null ? null : room.id));
        });
        route(false, "DELETE accounts/#/like/", c -> {
            store.set(store.likes, c.me.id).remove(c.id);
            return ok(map("liked", false));
        });
        route(false, "PUT accounts/#/dislike/", c -> {
            store.dislike(c.me.id, c.id);
            return ok(map("disliked", true));
        });
        route(false, "POST accounts/#/report/", c -> {
            Store.Report r = new Store.Report();
            r.reporter = c.me.id;
            r.user = c.id;
            r.reason = str(c.in, "reason");
            store.reports.add(r);
            return new Reply(201, map("reason", r.reason, "user", String.valueOf(r.user), "resolved", "false"));
        });
        route(false, "PUT accounts/#/block/", c -> {
            store.set(store.blocks, c.me.id).add(c.id);
            return ok(map("blocked", true));
        });
        route(false, "DELETE accounts/#/block/", c -> {
            store.set(store.blocks, c.me.id).remove(c.id);
            return ok(map("blocked", false));
        });
        route(false, "PATCH accounts/current/profile/", c -> {
            applyProfile(c.me, c.in);
            return ok(user(c.me, c.me));
        });
        route(false, "PUT accounts/current/location/", c -> {
            Store.Location l = new Store.Location();
            l.latitude = c.in.get("latitude").getAsDouble();
            l.longitude = c.in.get("longitude").getAsDouble();
            l.modified = Store.now();
            c.me.location = l;
            return ok(location(l));
        });
        route(false, "DELETE accounts/facebook/disconnect/", c -> {
            c.me.isFacebook = false;
            return ok(map("is_facebook", false));
        });
        route(false, "DELETE accounts/instagram/disconnect/", c -> {
            c.me.instagramConnected = false;
            return ok(map("instagram_connected", false));
        });
        route(false, "DELETE accounts/delete/", c -> {
            store.delete(c.me.id);
            return ok(map("detail", "Account deleted."));
        });
        route(false, "POST accounts/current/photo/", this::createPhotos);
        route(false, "PUT accounts/current/photo/#/", c -> {
            for (Photo p : c.me.photos) {
                if (p.id == c.id) {
                    String url = str(c.in, "url");
                    p.url = url != null ? url : p.url;
                    setPrimary(c.me, p, bool(c.in, "primary", p.primary));
                    return ok(photo(p));
                }
            }
            return notFound();
        });
        route(false, "POST support/feedback/", c -> {
            Store.Feedback f = new Store.Feedback();
            f.user = c.me.id;
            f.rate = c.in.has("rate") ? c.in.get("rate").getAsFloat() : 0;
            f.comment = str(c.in, "comment");
            store.feedback.add(f);
            return new Reply(201, map("rate", f.rate, "comment", f.comment));
        });
        route(false, "GET chat/", c -> {
            List<Room> mine = new ArrayList<>();
            for (Room r : store.rooms.values()) {
                if (r.has(c.me.id)) {
                    mine.add(r);
                }
            }
            mine.sort(Comparator.comparing(Rest::lastActivity).reversed());
            List<Object> out = new ArrayList<>();
            for (Room r : mine) {
                out.add(room(r, c.me.id));
            }
            return ok(map("results", out));
        });
        route(false, "DELETE chat/#/delete/", c -> {
            Room r = store.rooms.get(c.id);
            if (r == null || !r.has(c.me.id)) {
                return notFound();
            }
            store.rooms.remove(c.id);
            return ok(map("detail", "Chat deleted."));
        });
        route(false, "GET chat/#/messages/", c -> {
            Room r = store.rooms.get(c.id);
            if (r == null || !r.has(c.me.id)) {
                return notFound();
            }
            List<Object> out = new ArrayList<>();
            for (int i = r.messages.size() - 1; i >= 0; i--) {
                out.add(message(r.messages.get(i)));
            }
            if (!r.messages.isEmpty()) {
                r.readUpTo.put(c.me.id, r.messages.get(r.messages.size() - 1).id);
            }
            return ok(map("results", out));
        });
        route(false, "GET notification/settings/", c -> ok(settings(store.notificationsOf(c.me.id))));
        route(false, "PATCH notification/settings/", c -> {
            Store.Notifications n = store.notificationsOf(c.me.id);
            n.isLike = bool(c.in, "is_like", n.isLike);
            n.isMessage = bool(c.in, "is_message", n.isMessage);
            n.isUser = bool(c.in, "is_user", n.isUser);
            return ok(settings(n));
        });
        route(false, "POST register-device/", c -> {
            Store.Device d = new Store.Device();
            d.id = store.newId();
            d.registrationId = str(c.in, "registration_id");
            d.type = str(c.in, "type");
            d.deviceId = str(c.in, "device_id");
            d.active = bool(c.in, "active", true);
            d.dateCreated = Store.now();
            List<Store.Device> list = store.devices.computeIfAbsent(c.me.id, k -> new ArrayList<>());
            list.removeIf(old -> old.registrationId != null && old.registrationId.equals(d.registrationId));
            list.add(d);
            return new Reply(201, map("name", d.type == null ? "" : d.type + " device",
                    "registration_id", d.registrationId, "device_id", d.deviceId, "active", d.active,
                    "date_created", d.dateCreated, "id", d.id, "type", d.type));
        });
    }

    private void route(boolean isOpen, String key, Route r) {
        routes.put(key, r);
        if (isOpen) {
            open.add(key);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = new String(StubBackend.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Reply reply;
        try {
            synchronized (store) {
                reply = dispatch(ex, body);
            }
        } catch (RuntimeException e) {
            reply = error(400, "Bad request: " + e);
        }
        byte[] out = reply.body == null ? null : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        StubBackend.send(ex, reply.status, "application/json", out);
    }

    private Reply dispatch(HttpExchange ex, String body) {
        Call c = new Call();
        StringBuilder key = new StringBuilder(ex.getRequestMethod()).append(' ');
        for (String s : ex.getRequestURI().getPath().substring("/api/".length()).split("/")) {
            if (s.matches("\\d{1,9}")) {
                c.id = Integer.parseInt(s);
                s = "#";
            }
            if (!s.isEmpty()) {
                key.append(s).append('/');
            }
        }
        Route route = routes.get(key.toString());
        if (route == null || key.indexOf(" accounts/#/") > 0 && store.findById(c.id) == null) {
            return notFound(); // unknown path, or a path naming an unknown user
        }
        if (!open.contains(key.toString())) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            c.token = auth != null && auth.startsWith("Token ") ? auth.substring(6).trim() : null;
            c.me = store.findByToken(c.token);
            if (c.me == null) {
                return error(401, auth == null ? "Authentication credentials were not provided." : "Invalid token.");
            }
        }
        c.query = form(ex.getRequestURI().getRawQuery());
        boolean json = body.trim().startsWith("{");
        c.in = json ? GSON.fromJson(body, JsonObject.class) : new JsonObject();
        for (Map.Entry<String, String> e : form(json ? null : body).entrySet()) {
            c.in.addProperty(e.getKey(), e.getValue());
        }
        return route.run(c);
    }

    private Reply signUp(Call c) {
        String email = str(c.in, "email"), password = str(c.in, "password");
        if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
            return error(400, "Email and password are required.");
        }
        if (store.findByEmail(email) != null) {
            return error(400, "This email is already registered.");
        }
        User u = new User();
        u.id = 1 + store.users.keySet().stream().mapToInt(i -> i).max().orElse(0);
        u.email = email;
        u.password = password;
        u.showOnMap = true;
        store.users.put(u.id, u);
        applyProfile(u, c.in);
        return login(u, 201);
    }

    private Reply sendCode(Call c, String text) {
        String email = str(c.in, "email");
        if (email == null || store.findByEmail(email) == null) {
            return error(404, "No account with this email.");
        }
        store.newCode(email);
        return ok(map("msg", text + email));
    }

    /** Candidates: preferred gender, age in range, not yet liked or disliked, no block either way. */
    private Reply matching(Call c) {
        User me = c.me;
        List<Object> out = new ArrayList<>();
        for (User u : store.users.values()) {
            int age = Store.age(u);
            boolean gender = me.genderPreferences == null || me.genderPreferences.isEmpty()
                    || me.genderPreferences.equals(u.gender);
            boolean ageOk = me.maxAge <= 0 || (age >= me.minAge && age <= me.maxAge);
            if (u != me && gender && ageOk && !store.likes(me.id, u.id)
                    && !store.set(store.dislikes, me.id).contains(u.id) && !store.blocked(me.id, u.id)) {
                out.add(matchUser(u));
            }
        }
        return ok(map("results", out));
    }

    /** Users shown on the map within ?distance= km of the caller's stored location. */
    private Reply nearby(Call c) {
        List<Object> out = new ArrayList<>();
        Store.Location here = c.me.location;
        double km = Double.parseDouble(c.query.getOrDefault("distance", "0"));
        for (User u : store.users.values()) {
            if (here != null && u != c.me && u.location != null && u.showOnMap && !store.blocked(c.me.id, u.id)
                    && distanceKm(here, u.location) <= km) {
                out.add(nearbyUser(u));
            }
        }
        return ok(out);
    }

    static double distanceKm(Store.Location a, Store.Location b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    /** Applies the profile keys present in the body (is_liked is not a profile field). */
    private static void applyProfile(User u, JsonObject in) {
        u.firstName = in.has("first_name") ? str(in, "first_name") : u.firstName;
        u.birthday = in.has("birthday") ? str(in, "birthday") : u.birthday;
        u.gender = in.has("gender") ? str(in, "gender") : u.gender;
        u.genderPreferences = in.has("gender_preferences") ? str(in, "gender_preferences") : u.genderPreferences;
        u.shortIntroduction = in.has("short_introduction") ? str(in, "short_introduction") : u.shortIntroduction;
        u.interests = in.has("interests") ? str(in, "interests") : u.interests;
        u.isFacebook = bool(in, "is_facebook", u.isFacebook);
        u.instagramConnected = bool(in, "instagram_connected", u.instagramConnected);
        u.showOnMap = bool(in, "show_on_map", u.showOnMap);
        u.minAge = in.has("min_age") ? in.get("min_age").getAsInt() : u.minAge;
        u.maxAge = in.has("max_age") ? in.get("max_age").getAsInt() : u.maxAge;
    }

    private Reply createPhotos(Call c) {
        JsonArray photos = c.in.has("photos") ? c.in.getAsJsonArray("photos") : new JsonArray();
        for (JsonElement e : photos) {
            JsonObject o = e.getAsJsonObject();
            Photo p = new Photo();
            p.id = store.newId();
            p.url = str(o, "url");
            c.me.photos.add(p);
            setPrimary(c.me, p, bool(o, "primary", false));
        }
        Photo primary = store.primaryPhoto(c.me); // the primary one, else the first: keep one primary
        if (primary != null) {
            primary.primary = true;
        }
        return new Reply(201, map("photos", photos(c.me)));
    }

    private static void setPrimary(User u, Photo p, boolean primary) {
        p.primary = primary;
        for (Photo other : u.photos) {
            other.primary = primary ? other == p : other.primary;
        }
    }

    private Reply login(User u, int status) {
        return new Reply(status, map("token", store.tokenFor(u.id), "user", user(u, u)));
    }

    private static String lastActivity(Room r) {
        return r.messages.isEmpty() ? r.created : r.messages.get(r.messages.size() - 1).created;
    }

    // ---- JSON views, keys as the app's classes read them ----

    Map<String, Object> user(User u, User caller) {
        return map("id", u.id, "first_name", u.firstName, "birthday", u.birthday, "gender", u.gender,
                "short_introduction", u.shortIntroduction, "interests", u.interests,
                "gender_preferences", u.genderPreferences, "min_age", u.minAge, "max_age", u.maxAge,
                "show_on_map", u.showOnMap, "is_facebook", u.isFacebook, "instagram_connected", u.instagramConnected,
                "is_liked", u != caller && store.likes(caller.id, u.id), "photos", photos(u));
    }

    Map<String, Object> matchUser(User u) {
        return map("id", u.id, "first_name", u.firstName, "age", String.valueOf(Store.age(u)),
                "interests", u.interests, "short_introduction", u.shortIntroduction, "photos", photos(u));
    }

    Map<String, Object> nearbyUser(User u) {
        return map("id", u.id, "first_name", u.firstName, "age", String.valueOf(Store.age(u)),
                "location", u.location == null ? null : location(u.location), "photo", photo(store.primaryPhoto(u)));
    }

    /** A room's other user or a message's sender: id, first_name, photo. */
    Map<String, Object> brief(int userId) {
        User u = store.findById(userId);
        return u == null ? map("id", userId, "first_name", "", "photo", null)
                : map("id", u.id, "first_name", u.firstName, "photo", photo(store.primaryPhoto(u)));
    }

    Map<String, Object> message(Message m) {
        return map("id", m.id, "message", m.message, "file_url", m.fileUrl, "file_type", m.fileType,
                "created", m.created, "sender", brief(m.sender));
    }

    Map<String, Object> room(Room r, int caller) {
        Object last = r.messages.isEmpty()
                ? map("message", "", "file_url", "", "file_type", "text", "created", r.created, "sender", null)
                : message(r.messages.get(r.messages.size() - 1));
        return map("id", r.id, "user", brief(r.other(caller)), "unread_count", store.unread(r, caller), "message", last);
    }

    static List<Object> photos(User u) {
        List<Object> out = new ArrayList<>();
        for (Photo p : u.photos) {
            out.add(photo(p));
        }
        return out;
    }

    static Map<String, Object> photo(Photo p) {
        return p == null ? null : map("id", p.id, "url", p.url, "thumbnail_url", p.url, "primary", p.primary);
    }

    static Map<String, Object> settings(Store.Notifications n) {
        return map("is_like", n.isLike, "is_message", n.isMessage, "is_user", n.isUser);
    }

    static Map<String, Object> location(Store.Location l) {
        return map("latitude", l.latitude, "longitude", l.longitude, "modified", l.modified);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static Reply ok(Object body) {
        return new Reply(200, body);
    }

    static Reply error(int status, String detail) {
        return new Reply(status, map("detail", detail));
    }

    static Reply notFound() {
        return error(404, "Not found.");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
    }

    /** Parses "a=1&b=2" (form bodies and query strings). */
    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }
}
