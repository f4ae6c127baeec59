/*
 * Runs each presenter call against the stub backend store and checks both what reached the view
 * and what the store now holds. Rec is bound as the view of every presenter and queues each shown
 * response, error, invalid message or success string id in got. next waits for that queue, removes
 * the oldest entry, turns errors into failures and checks the entry's type, so each call is
 * followed by one next in call order. Tests acting as a user sign in first, so the presenters send
 * that user's token.
 */
package com.cyvelio.android.presenter;

import android.content.Context;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.entity.Photo;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.rest.Api;
import com.cyvelio.android.rest.request.*;
import com.cyvelio.android.rest.response.*;
import com.cyvelio.stub.backend.Store;
import com.google.common.io.ByteStreams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;


import static org.junit.Assert.*;

/**
 * The presenters' jobs against the stub backend, each driven as its screen calls it.
 */
public class PresenterJobsTest extends AppTestCase {

    /** Records what a presenter shows; the one view type of all presenters. */
    static class Rec implements AuthPresenter.AuthView, MainPresenter.MainView, MessagesPresenter.MessagesView,
            LikeDislikePresenter.LikeDislikeView, SignUpPresenter.SignUpView {
        /**
         * Shared, arrival-ordered queue of everything shown. Tests consume it with next, or
         * directly where an error is expected.
         */
        final List<Object> got = new ArrayList<>();
        /**
         * Counts showLoadingUi calls; a call made with no view bound leaves this unchanged.
         */
        int loading;

        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void showLoadingUi() { loading++; }
        public void showContentUi(BaseResponse response) { got.add(response); }
        public void showErrorUi(Throwable e) { got.add(e); }
        public void showInvalidUi(String message) { got.add(message); }
        public void showSuccessUi(int message) { got.add(message); }
    }

    private final Rec view = new Rec();
    private final Store store = backend.store();

    /**
     * Binds the shared recorder and returns the presenter with its own type, so calls can follow
     * directly.
     */
    private <P extends BasePresenter<? super Rec>> P bound(P presenter) {
        presenter.bindView(view);
        return presenter;
    }

    /**
     * Signs in first, then builds and binds a MainPresenter, so its calls run as that user.
     */
    private MainPresenter mainAs(int userId) {
        signIn(userId);
        return bound(new MainPresenter());
    }

    /** The next thing shown, of this kind (String: invalid, Integer: success). */
    @SuppressWarnings("unchecked")
    private <T> T next(Class<T> kind) {
        waitUntil(() -> !view.got.isEmpty());
        Object got = view.got.remove(0);
        // Wrapping the error shows the backend's cause in the test failure instead of a type
        // mismatch.
        if (got instanceof Throwable) throw new AssertionError((Throwable) got);
        assertTrue("got " + got, kind.isInstance(got));
        return (T) got;
    }

    /**
     * writeJpeg fills the file in the app cache dir, giving the upload calls a real image to read.
     */
    private static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writeJpeg(new FileOutputStream(file));
        return file;
    }

    /**
     * A TreeSet drops duplicates and sorts ids, so comparisons ignore the order of the response.
     */
    private static Set<Integer> matchIds(GetMatchUsersResponse response) {
        Set<Integer> ids = new TreeSet<>();
        for (MatchUser u : response.getResults()) ids.add(u.getId());
        return ids;
    }

    private Set<Integer> nearbyIds(MainPresenter main, double km) {
        main.callGetNearbyUsersLocations(km);
        Set<Integer> ids = new TreeSet<>();
        // The response is iterated directly over its NearbyUser entries.
        for (NearbyUser u : next(GetNearbyUsersLocationResponse.class)) ids.add(u.getId());
        return ids;
    }

    @Test
    public void facebookConnectDisconnectAndEmailSignIn() {
        AuthPresenter auth = bound(new AuthPresenter());
        auth.callFacebookSignIn("fb-token-anna");
        LoginResponse login = next(LoginResponse.class);
        assertEquals(1, login.user.getId());
        assertEquals(1, store.findByToken(login.token).id);
        assertTrue(store.users.get(1).isFacebook);
        // The login token is stored so that the disconnect call runs as user 1.
        UserAccountManager.getInstance().setAuthToken(login.token);
        auth.callFacebookDisconnect();
        next(FacebookDisconnectResponse.class);
        assertFalse(store.users.get(1).isFacebook);

        auth.callSignIn("ben@example.com", "BenSurf1990");
        assertEquals(2, store.findByToken(next(LoginResponse.class).token).id);
        // A wrong password comes back as an invalid message string, not as an error.
        auth.callSignIn("ben@example.com", "wrong");
        next(String.class);
    }

    @Test
    public void checkEmailThenSignUp() {
        AuthPresenter auth = bound(new AuthPresenter());
        // A free email answers with a message; an email already taken, checked through
        // SignUpPresenter, shows an invalid string.
        auth.callCheckEmail("new@example.com");
        assertNotNull(next(MessageResponse.class).message);
        bound(new SignUpPresenter()).callCheckEmail("anna@example.com");
        next(String.class);

        // The sign-up answer carries a token that the store maps to the newly created user, whose
        // birthday is kept exactly as sent.
        auth.callSignUp(new SignUpBody("new@example.com", "Secret123", "Nora", "1995-04-03", "female",
                "Hi", "tea", "male", 25, 35, true));
        LoginResponse login = next(LoginResponse.class);
        assertEquals("Nora", login.user.getFirstName());
        Store.User nora = store.findByEmail("new@example.com");
        assertEquals(nora.id, store.findByToken(login.token).id);
        assertEquals("1995-04-03", nora.birthday);
    }

    @Test
    public void recoverPasswordAndVerificationCodes() {
        AuthPresenter auth = bound(new AuthPresenter());
        auth.callRecoverPassword("anna@example.com");
        assertTrue(next(PasswordRecoverResponse.class).msg.contains("anna@example.com"));
        assertNotNull(store.codes.get("anna@example.com"));

        auth.sendVerificationCode("ben@example.com");
        next(PinSentVerificationResponse.class);
        String code = store.codes.get("ben@example.com");
        // A code other than the one the store issued is rejected as invalid; the stored code then
        // passes.
        auth.checkVerificationCode("ben@example.com", "0000");
        next(String.class);
        auth.checkVerificationCode("ben@example.com", code);
        assertNotNull(next(PinCheckResponse.class).msg);
    }

    @Test
    public void updateProfileFromAuth() {
        signIn(1);
        // Only name and maximum age are set, so the store must keep every other field, such as the
        // introduction.
        UpdateUserProfileBody body = new UpdateUserProfileBody();
        body.setFirstName("Annie");
        body.setMaxAge(45);
        bound(new AuthPresenter()).callUpdateUserProfile(body);
        assertEquals("Annie", next(User.class).getFirstName());
        Store.User anna = store.users.get(1);
        assertEquals("Annie", anna.firstName);
        assertEquals(45, anna.maxAge);
        assertEquals("untouched", "Coffee first, then adventures.", anna.shortIntroduction);
    }

    @Test
    public void signUpPhotosUploadedAndCreated() throws Exception {
        signIn(8);
        // Three files upload as user 8. The store ends with three media entries and exactly one
        // primary photo, and the stored account lists the same ids and primary flags in store
        // order.
        bound(new AuthPresenter()).uploadToAmazonS3(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(jpeg("a.jpg"), jpeg("b.jpg"), jpeg("c.jpg"))));
        next(CreateUserPhotoResponse.class);
        List<Store.Photo> stored = store.users.get(8).photos;
        assertEquals(1, stored.stream().filter(p -> p.primary).count());
        assertEquals(3, store.media.size());
        List<Photo> account = UserAccountManager.getInstance().getAccount().getPhotos();
        assertEquals(3, account.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(stored.get(i).id + " " + stored.get(i).primary, account.get(i).getId() + " " + account.get(i).getPrimary());
        }
    }

    @Test
    public void nearbyUsersWithinDistance() {
        MainPresenter main = mainAs(1);
        // Within 5 km only users 3 and 6 are returned; widening to 1000 km adds the rest.
        assertEquals(new TreeSet<>(Arrays.asList(3, 6)), nearbyIds(main, 5));
        // not 4 (hidden from the map) nor 10 (New York)
        assertEquals(new TreeSet<>(Arrays.asList(2, 3, 5, 6, 7, 8, 9)), nearbyIds(main, 1000));
    }

    @Test
    public void matchAndLikedUsers() {
        MainPresenter main = mainAs(1);
        // User 1's matches exclude already-liked user 2, and every match has gender male.
        main.callMatchUsers();
        Set<Integer> match = matchIds(next(GetMatchUsersResponse.class));
        assertTrue(match.contains(3));
        assertFalse("already liked", match.contains(2));
        for (int id : match) assertEquals("male", store.users.get(id).gender);

        main.callLikedUsers();
        // Liked users are 2, 3 and 5, including user 3 whom the match list also contains.
        assertEquals(new TreeSet<>(Arrays.asList(2, 3, 5)), matchIds(next(GetMatchUsersResponse.class)));
    }

    @Test
    public void likeUnlikeDislikeChangeTheCards() {
        MainPresenter main = mainAs(1);
        // Liking 3, unliking 3 and disliking 5 each change the store before the next call. The
        // later match list then keeps 3 and drops the disliked 5.
        main.callLikeUser(3);
        next(LikeResponse.class);
        assertTrue(store.likes(1, 3));
        assertNotNull("a mutual like opens a room", store.roomOf(1, 3));
        main.callUnlikeUser(3);
        next(UnlikeResponse.class);
        assertFalse(store.likes(1, 3));
        main.callDisLikeUser(5);
        next(DislikeResponse.class);
        assertTrue(store.dislikes.get(1).contains(5));

        bound(new LikeDislikePresenter()).callGetMatchUsers();
        Set<Integer> match = matchIds(next(GetMatchUsersResponse.class));
        assertTrue(match.contains(3));
        assertFalse(match.contains(5));
    }

    @Test
    public void blockListUnblockAndReport() {
        MainPresenter main = mainAs(1);
        // Blocking, listing and unblocking user 3 round trip through the store; the report saves
        // reporter 1, reported user 5 and the reason.
        main.callBlockUser(3);
        next(BlockResponse.class);
        assertTrue(store.blocked(1, 3));
        main.callGetBlockUsers();
        List<NearbyUser> blocked = next(GetBlockUsersResponse.class).getResults();
        assertEquals(1, blocked.size());
        assertEquals("Carlos", blocked.get(0).getFirstName());
        main.callUnBlockUser(3);
        next(UnBlockResponse.class);
        assertFalse(store.blocked(1, 3));

        main.callReportUser(5, new UserReportBody("Spam"));
        next(ReportResponse.class);
        Store.Report report = store.reports.get(0);
        assertEquals("1 5 Spam", report.reporter + " " + report.user + " " + report.reason);
    }

    @Test
    public void notificationSettingsAndDeviceRegistration() {
        MainPresenter main = mainAs(1);
        main.callGetNotificationSettings();
        NotificationSettingsResponse got = next(NotificationSettingsResponse.class);
        // The stored defaults are like and message on, new user off.
        assertTrue(got.isLike && got.isMessage && !got.isUser);
        // The arguments are, in order, like false, message true and user true, as the stored
        // values checked below show.
        main.callUpdateNotificationSettings(false, true, true);
        assertTrue(next(NotificationSettingsUpdateResponse.class).isUser);
        Store.Notifications stored = store.notificationsOf(1);
        assertTrue(!stored.isLike && stored.isMessage && stored.isUser);

        // The response echoes the registration id, device id and type, and the store saves the
        // device as active under user 1.
        main.callRegisterForNotifications(new RegisterForNotificationsBody("reg-1", "android", "dev-1", true));
        RegisterForNotificationsResponse registered = next(RegisterForNotificationsResponse.class);
        assertEquals("reg-1 dev-1 android", registered.registration_id + " " + registered.device_id + " " + registered.type);
        Store.Device device = store.devices.get(1).get(0);
        assertEquals("reg-1 dev-1 true", device.registrationId + " " + device.deviceId + " " + device.active);
    }

    @Test
    public void roomsListAndDeleteRoom() {
        MainPresenter main = mainAs(1);
        main.callGetRoomsList();
        // The flag is set as the call returns, before the reply arrives, and is cleared when the
        // rooms list is shown.
        assertTrue(main.isGetRoomsRequestInProgress);
        List<GetRoomsListOneRoom> rooms = next(GetRoomsListResponse.class).getResults();
        assertFalse(main.isGetRoomsRequestInProgress);
        assertEquals(1, rooms.size());
        assertEquals("Ben", rooms.get(0).getUser().getFirstName());
        // The room summary carries the room's third stored message, at index 2, as its latest
        // message.
        assertEquals(store.rooms.get(1).messages.get(2).message, rooms.get(0).getMessage().getMessage());

        main.callDeleteRoom(rooms.get(0).getId());
        next(ChatDeleteResponse.class);
        // Deleting the only room leaves the store with no rooms.
        assertTrue(store.rooms.isEmpty());
    }

    @Test
    public void getUserAndUpdateProfileFromMain() {
        MainPresenter main = mainAs(1);
        main.callGetUser(2);
        User ben = next(User.class);
        assertEquals("Ben", ben.getFirstName());
        // The fetched user comes back flagged as liked by the signed-in user 1.
        assertTrue("Anna likes Ben", ben.isLiked());

        UpdateUserProfileBody body = new UpdateUserProfileBody();
        body.setShortIntro("Back from Peru");
        main.callUpdateUserProfile(body);
        assertEquals("Back from Peru", next(User.class).getShortIntro());
        assertEquals("Back from Peru", store.users.get(1).shortIntroduction);
    }

    @Test
    public void profilePhotoAddedThenReplaced() throws Exception {
        MainPresenter main = mainAs(1);
        // The first upload adds a fourth, non-primary photo, and the account's fourth photo gets
        // the same id.
        main.uploadToAmazonS3(RuntimeEnvironment.getApplication(), jpeg("new.jpg"), 3, false, 0);
        next(CreateUserPhotoResponse.class);
        List<Store.Photo> stored = store.users.get(1).photos;
        assertEquals(4, stored.size());
        assertFalse(stored.get(3).primary);
        assertEquals(stored.get(3).id, UserAccountManager.getInstance().getAccount().getPhotos().get(3).getId());

        // The second upload, with true and 102, replaces the photo at index 1 in place. That photo
        // becomes the only primary one, and media holds two files, one per upload.
        main.uploadToAmazonS3(RuntimeEnvironment.getApplication(), jpeg("swap.jpg"), 0, true, 102);
        Photo swapped = next(Photo.class);
        assertEquals(swapped.getUrl(), stored.get(1).url);
        assertTrue(stored.get(1).primary);
        assertFalse("one primary", stored.get(0).primary);
        assertEquals(2, store.media.size());
        assertEquals(swapped.getUrl(), UserAccountManager.getInstance().getAccount().getPhotos().get(1).getUrl());
    }

    @Test
    public void feedbackAndInstagram() {
        MainPresenter main = mainAs(1);
        // Success shows a string resource id; the store keeps user 1, the 4.5 rating and the
        // comment.
        main.callRateFeedback(new FeedbackBody(4.5f, "Lovely app"));
        assertEquals(R.string.toast_rated_feedback, (int) next(Integer.class));
        Store.Feedback feedback = store.feedback.get(0);
        assertEquals("1 4.5 Lovely app", feedback.user + " " + feedback.rate + " " + feedback.comment);

        main.callInstagramConnect(new InstagramLoginBody("ig-token-anna"));
        assertEquals(R.string.toast_connected_to_instagram, (int) next(Integer.class));
        assertEquals(Arrays.asList("ig-token-anna"), store.instagramTokens);
        // Marked connected directly so the disconnect has a flag to clear.
        store.users.get(1).instagramConnected = true;
        main.callInstagramDisconnect();
        assertEquals(R.string.toast_disconnected_from_instagram, (int) next(Integer.class));
        assertFalse(store.users.get(1).instagramConnected);
    }

    @Test
    public void facebookDisconnectSignOutAndDeleteAccount() {
        signIn(1);
        String token = UserAccountManager.getInstance().getAuthToken();
        MainPresenter main = bound(new MainPresenter());
        store.users.get(1).isFacebook = true;
        main.callFacebookDisconnect();
        assertEquals(R.string.toast_disconnected_from_facebook, (int) next(Integer.class));
        assertFalse(store.users.get(1).isFacebook);
        // Signing out deletes the token in the store, so the next getUser with that token comes
        // back invalid.
        main.callSignOut();
        assertEquals(R.string.toast_logout_message, (int) next(Integer.class));
        assertNull(store.findByToken(token));
        main.callGetUser(1);
        next(String.class);

        signIn(2);
        // Deleting the account, signed in as user 2, removes that user from the store.
        main.callDeleteMyAccount();
        assertEquals(R.string.toast_delete_account_message, (int) next(Integer.class));
        assertNull(store.findById(2));
    }

    @Test
    public void sendLocationWithoutView() {
        signIn(1);
        // No view is bound, so the only result is the store change. The coordinates are kept to
        // six decimals: 37.12345678 becomes 37.123457 and -122.98765432 becomes -122.987654.
        new MainPresenter().callSendLocation(37.12345678, -122.98765432);
        // Waits until the seeded latitude 34.052235 has been replaced.
        waitUntil(() -> store.users.get(1).location.latitude != 34.052235);
        assertEquals(37.123457, store.users.get(1).location.latitude, 0);
        assertEquals(-122.987654, store.users.get(1).location.longitude, 0);
    }

    @Test
    public void messagesListAndChatImageUpload() throws Exception {
        signIn(1);
        MessagesPresenter messages = bound(new MessagesPresenter());
        // The first message listed is the room's stored message at index 2, and reading the list
        // leaves user 1 with no unread messages.
        messages.callGetMessagesList(1);
        assertEquals(store.rooms.get(1).messages.get(2).message,
                next(MessagesListResponse.class).getResults().get(0).getMessage());
        assertFalse(messages.isGetMessageRequestInProgress);
        assertEquals("read", 0, store.unread(store.rooms.get(1), 1));

        Field api = MessagesPresenter.class.getDeclaredField("serverApi"); // the network is down
        api.setAccessible(true);
        // Every Api method on the proxy returns an IOException error, so the next call fails
        // without reaching the store.
        api.set(messages, Proxy.newProxyInstance(Api.class.getClassLoader(), new Class<?>[] {Api.class},
                (proxy, method, args) -> Observable.error(new IOException("offline"))));
        messages.callGetMessagesList(1);
        waitUntil(() -> !view.got.isEmpty());
        // Read directly rather than through next, because next turns errors into test failures.
        assertTrue(view.got.remove(0) instanceof IOException);
        assertFalse(messages.isGetMessageRequestInProgress);

        File image = jpeg("chat.jpg");
        messages.uploadToAmazonS3(RuntimeEnvironment.getApplication(), image);
        // The returned file URL serves exactly the bytes of the uploaded image.
        try (InputStream in = new URL(next(AmazonUploadResponse.class).getFileUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), ByteStreams.toByteArray(in));
        }
        // A file that does not exist produces an invalid message instead of an upload.
        messages.uploadToAmazonS3(RuntimeEnvironment.getApplication(), new File(image.getParent(), "gone.jpg"));
        assertEquals("Error uploading to Amazon", next(String.class));
    }

    @Test
    public void unboundViewGetsNoAnswer() {
        MainPresenter main = mainAs(1);
        // Unbinding a different recorder leaves view bound, so getUser(2) starts and shows
        // loading. After view itself is unbound, getUser(3) starts nothing.
        main.unbindView(new Rec());
        main.callGetUser(2);
        main.unbindView(view);
        main.callGetUser(3);
        assertEquals("still bound, then nothing starts", 1, view.loading);

        Rec other = new Rec();
        MainPresenter second = new MainPresenter();
        second.bindView(other);
        second.callGetUser(3);
        waitUntil(() -> !other.got.isEmpty());
        // Waiting 300 ms after the second presenter's answer gives any late answer to getUser(2)
        // time to arrive. view must still have received nothing, because it was unbound before
        // that answer came.
        long settled = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertTrue(view.got.isEmpty());
    }
}
