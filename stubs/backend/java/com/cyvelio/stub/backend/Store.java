package com.cyvelio.stub.backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for the app's backend database: the in-memory store of the stub backend, seeded from
 * users.json. Callers lock the store itself while they read or change it.
 * Public state for tests: {@code users} (id -> User, with location), {@code tokens} (auth token ->
 * user id), {@code likes}/{@code dislikes}/{@code blocks} (user id -> ids they like/dislike/block),
 * {@code reports}, {@code rooms} (id -> Room with its messages), {@code notifications} (user id ->
 * Notifications), {@code devices} (user id -> registered devices), {@code feedback},
 * {@code codes} (email -> last code sent by send-code or recover-password),
 * {@code instagramTokens}, {@code media} (uploaded key -> bytes).
 */
public class Store {

    public static class Location {
        public double latitude, longitude;
        public String modified;
    }

    public static class Photo {
        public int id;
        public String name, url;
        public boolean primary;
    }

    public static class User {
        public int id, minAge, maxAge;
        public String email, password, firstName, birthday, gender, shortIntroduction, interests,
                genderPreferences, facebookToken;
        public boolean showOnMap, isFacebook, instagramConnected;
        public List<String> facebookPhotos = new ArrayList<>();
        public Location location;
        public List<Photo> photos = new ArrayList<>();
    }

    public static class Message {
        public int id, sender;
        public String message = "", fileUrl = "", fileType = "text", created;
    }

    public static class Room {
        public int id;
        public int[] users;
        public String created;
        public List<Message> messages = new ArrayList<>();
        /** user id -> id of the last message that user has read */
        public Map<Integer, Integer> readUpTo = new HashMap<>();

        public boolean has(int userId) {
            return users[0] == userId || users[1] == userId;
        }

        public int other(int userId) {
            return users[0] == userId ? users[1] : users[0];
        }
    }

    public static class Report {
        public int reporter, user;
        public String reason;
    }

    public static class Notifications {
        public boolean isLike = true, isMessage = true, isUser;
    }

    public static class Device {
        public int id;
        public String registrationId, type, deviceId, dateCreated;
        public boolean active;
    }

    public static class Feedback {
        public int user;
        public float rate;
        public String comment;
    }

    private static class Seed {
        List<User> users;
        List<int[]> likes;
        List<SeedRoom> rooms;
    }

    private static class SeedRoom {
        int[] users;
        String created;
        List<Message> messages;
    }

    static final Gson SNAKE = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<Integer, Set<Integer>> likes = new HashMap<>();
    public final Map<Integer, Set<Integer>> dislikes = new HashMap<>();
    public final Map<Integer, Set<Integer>> blocks = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<Integer, Notifications> notifications = new HashMap<>();
    public final Map<Integer, List<Device>> devices = new HashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final Map<String, String> codes = new HashMap<>();
    public final List<String> instagramTokens = new ArrayList<>();
    public final Map<String, byte[]> media = new HashMap<>();
    /** Media names of the seed (profile and Facebook photos): served as generated PNGs. */
    public final Set<String> seededMedia = new HashSet<>();

    private final String mediaUrl;
    private int nextId, nextRoomId;

    public Store(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        reset();
    }

    /** Drops everything and loads users.json again. */
    public synchronized void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{users, tokens, likes, dislikes, blocks, rooms,
                notifications, devices, codes, media}) {
            m.clear();
        }
        reports.clear();
        feedback.clear();
        instagramTokens.clear();
        seededMedia.clear();
        nextId = 100000;
        nextRoomId = 0;
        Seed seed;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("users.json"),
                StandardCharsets.UTF_8)) {
            seed = SNAKE.fromJson(r, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read users.json", e);
        }
        for (User u : seed.users) {
            users.put(u.id, u);
            seededMedia.addAll(u.facebookPhotos);
            for (Photo p : u.photos) {
                p.url = mediaUrl + p.name;
                seededMedia.add(p.name);
            }
        }
        for (int[] like : seed.likes) {
            set(likes, like[0]).add(like[1]);
        }
        for (SeedRoom s : seed.rooms) {
            Room room = newRoom(s.users[0], s.users[1], s.created);
            for (Message m : s.messages) {
                m.id = ++nextId;
                room.messages.add(m);
            }
        }
    }

    public synchronized User findById(int id) {
        return users.get(id);
    }

    public synchronized User findByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User findByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** Signs the user in: a new auth token for them. */
    public synchronized String tokenFor(int userId) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, userId);
        return token;
    }

    public synchronized String newCode(String email) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        codes.put(email.toLowerCase(), code);
        return code;
    }

    public synchronized int newId() {
        return ++nextId;
    }

    public synchronized Set<Integer> set(Map<Integer, Set<Integer>> map, int userId) {
        Set<Integer> s = map.get(userId);
        if (s == null) {
            map.put(userId, s = new HashSet<>());
        }
        return s;
    }

    public synchronized boolean likes(int who, int whom) {
        return set(likes, who).contains(whom);
    }

    /** Whether either user blocked the other. */
    public synchronized boolean blocked(int a, int b) {
        return set(blocks, a).contains(b) || set(blocks, b).contains(a);
    }

    public synchronized Room roomOf(int a, int b) {
        for (Room r : rooms.values()) {
            if (r.has(a) && r.has(b)) {
                return r;
            }
        }
        return null;
    }

    /** Stores the like; a mutual like opens a room between the two (once). Returns that room or null. */
    public synchronized Room like(int who, int whom) {
        set(dislikes, who).remove(whom);
        set(likes, who).add(whom);
        if (!likes(whom, who)) {
            return null;
        }
        Room room = roomOf(who, whom);
        return room != null ? room : newRoom(whom, who, now());
    }

    public synchronized void dislike(int who, int whom) {
        set(likes, who).remove(whom);
        set(dislikes, who).add(whom);
    }

    private Room newRoom(int a, int b, String created) {
        Room room = new Room();
        room.id = ++nextRoomId;
        room.users = new int[]{a, b};
        room.created = created;
        rooms.put(room.id, room);
        return room;
    }

    /** Stores a chat message (text, or a file when fileUrl is set) from sender in the room. */
    public synchronized Message addMessage(Room room, int sender, String text, String fileUrl) {
        Message m = new Message();
        m.id = newId();
        m.sender = sender;
        boolean file = fileUrl != null && !fileUrl.isEmpty();
        m.message = file || text == null ? "" : text;
        m.fileUrl = file ? fileUrl : "";
        m.fileType = file ? "image" : "text";
        m.created = now();
        room.messages.add(m);
        room.readUpTo.put(sender, m.id);
        return m;
    }

    public synchronized int unread(Room room, int userId) {
        int read = room.readUpTo.containsKey(userId) ? room.readUpTo.get(userId) : 0;
        int n = 0;
        for (Message m : room.messages) {
            if (m.sender != userId && m.id > read) {
                n++;
            }
        }
        return n;
    }

    /** Removes the user and all that refers to them. */
    public synchronized void delete(int userId) {
        users.remove(userId);
        tokens.values().removeIf(id -> id == userId);
        for (Map<Integer, Set<Integer>> m : java.util.Arrays.asList(likes, dislikes, blocks)) {
            m.remove(userId);
            for (Set<Integer> s : m.values()) {
                s.remove(userId);
            }
        }
        rooms.values().removeIf(r -> r.has(userId));
        notifications.remove(userId);
        devices.remove(userId);
    }

    public synchronized Notifications notificationsOf(int userId) {
        Notifications n = notifications.get(userId);
        if (n == null) {
            notifications.put(userId, n = new Notifications());
        }
        return n;
    }

    public synchronized Photo primaryPhoto(User u) {
        for (Photo p : u.photos) {
            if (p.primary) {
                return p;
            }
        }
        return u.photos.isEmpty() ? null : u.photos.get(0);
    }

    /** Whole years since the birthday, or -1 when it is missing or unreadable. */
    public static int age(User u) {
        try {
            return Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Now, in the app's UTC format "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". */
    public static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
