/*
 * Sends the user's authenticated REST requests and hands each result to the attached MainView.
 * Almost every method follows one pattern. It gets the view and does nothing if none is attached,
 * shows loading, and builds a "Token " header from UserAccountManager. It then runs the Api call
 * on an IO thread and delivers the result on the main thread to showContentUi, showInvalidUi,
 * showErrorUi or showSuccessUi. uploadToAmazonS3 first uploads a file to S3 and, once the transfer
 * completes, chains into callCreateUserPhoto or callUpdateUserPhoto. Those two also rewrite the
 * photos in UserAccountManager's cached account.
 */
package com.cyvelio.android.presenter;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.cyvelio.android.R;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.adapter.Utils;
import com.cyvelio.android.entity.Photo;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.rest.Api;
import com.cyvelio.android.rest.request.CreateUserPhotoBody;
import com.cyvelio.android.rest.request.FeedbackBody;
import com.cyvelio.android.rest.request.InstagramLoginBody;
import com.cyvelio.android.rest.request.NotificationSettingsBody;
import com.cyvelio.android.rest.request.RegisterForNotificationsBody;
import com.cyvelio.android.rest.request.UpdateUserProfileBody;
import com.cyvelio.android.rest.request.UserLocationBody;
import com.cyvelio.android.rest.request.UserReportBody;
import com.cyvelio.android.rest.response.BlockResponse;
import com.cyvelio.android.rest.response.ChatDeleteResponse;
import com.cyvelio.android.rest.response.DislikeResponse;
import com.cyvelio.android.rest.response.LikeResponse;
import com.cyvelio.android.rest.response.ReportResponse;
import com.cyvelio.android.rest.response.UnBlockResponse;
import com.cyvelio.android.rest.response.UnlikeResponse;
import com.cyvelio.android.rest.view.BaseView;
import com.cyvelio.android.utils.AmazonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Relies on BasePresenter for view(), which returns null when no view is attached, and for the
 * subscriptions collection that holds every Rx subscription started here.
 */
public class MainPresenter extends BasePresenter<MainPresenter.MainView> {

    /**
     * Declares no methods of its own, so the presenter talks to the screen only through BaseView's
     * loading, content, invalid, error and success callbacks.
     */
    public interface MainView extends BaseView {

    }

    /**
     * One Api client, built when the presenter is created and shared by all requests it makes.
     */
    private Api serverApi = Api.Builder.build();

    /**
     * Public so screens can read it; set to true just before callGetRoomsList subscribes and set
     * back to false inside that request's response handler.
     */
    public boolean isGetRoomsRequestInProgress = false;

    /**
     * Uploads the file to S3 under a generated name, then registers its URL with the server.
     * isUpdate picks the path: false creates a new photo record, true updates the record photoId.
     * photoIndex 0 marks the photo as primary. For example, index 0 with isUpdate false builds
     * Photo(photoId, url, true) and sends it as a one-item list to callCreateUserPhoto. Nothing is
     * uploaded if no view is attached.
     */
    public void uploadToAmazonS3(Context context, final File file, final int photoIndex, final boolean isUpdate, final int photoId) {
        final MainView view = view();
        if(view != null) {
            // Only the update path shows loading while the file is transferring; on the create
            // path loading first appears when callCreateUserPhoto starts.
            if(isUpdate) view.showLoadingUi();
            // Captured as final because the listener needs the same name after the transfer to
            // build the public URL through AmazonHelper.getUrl.
            final String fileName = Utils.getUniqueImageFilename();
            new AmazonHelper(context).uploadFile(fileName, file, new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Every other transfer state is ignored, so the server is contacted only once
                    // the upload has fully completed.
                    if(state == TransferState.COMPLETED) {
                        String url = AmazonHelper.getUrl(fileName);
                        Log.d("FLIRT_AR333", "Upload to s3 complete: " + url + ", id: " + id);
                        boolean isPrimary = false;
                        // The photo in slot 0 is the primary one; every other index gives false.
                        if(photoIndex == 0) isPrimary = true;
                        final Photo onePhoto = new Photo(photoId, url, isPrimary);
                        // Creation wraps the single photo in a CreateUserPhotoBody list, because
                        // that request takes a list of photos.
                        if(!isUpdate) {
                            List<Photo> photosList = new ArrayList<>();
                            photosList.add(onePhoto);

                            CreateUserPhotoBody userPhotoBody = new CreateUserPhotoBody();
                            userPhotoBody.setPhotos(photosList);
                            callCreateUserPhoto(userPhotoBody);
                        } else {
                            // The id goes to the server twice: inside the Photo body and as the
                            // path key that chooses which record to update.
                            callUpdateUserPhoto(onePhoto, onePhoto.getId());
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {
                    // Reports the failure with a fixed message, and no server request follows
                    // because neither photo call is reached.
                    view.showInvalidUi("Error uploading to Amazon");
                    Log.d("FLIRT_AR333", "Error uploading: " + ex.getMessage());
                }
            });
        }
    }

    /**
     * Creates the photo records on the server. On success it replaces the cached account's whole
     * photo list with the list the server returns, saves the account back to UserAccountManager,
     * and then passes the response body to the view.
     */
    public void callCreateUserPhoto(CreateUserPhotoBody userPhotoBody) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            // Builds the authorization header used by every request here: an auth token of abc
            // gives "Token abc".
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            // The network call runs on Schedulers.io() and its callbacks run on the Android main
            // thread, so they may touch the view. The subscription is stored in the inherited
            // subscriptions collection.
            subscriptions.add(serverApi.createUserPhoto(token, userPhotoBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            User currentUser = UserAccountManager.getInstance().getAccount();
                            // The server's list replaces the cached photos instead of being
                            // appended to them, so the cache mirrors what the server now holds.
                            currentUser.setPhotos(response.body().getPhotos());
                            Log.d("FLIRT_AR3444", "Current Uploaded photo id: " + response.body().getPhotos().get(0).getId());
                            // Storing the account again lets later readers of UserAccountManager
                            // see the new photos.
                            UserAccountManager.getInstance().setUserAccount(currentUser);
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Updates one photo record, with photo_pk as its key. On success the returned photo replaces
     * the entry with the same id in the cached account's photo list.
     */
    public void callUpdateUserPhoto(Photo photoBody, int photo_pk) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.updateUserPhoto(token, photo_pk, photoBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            User currentUser = UserAccountManager.getInstance().getAccount();
                            List<Photo> currentPhotos = currentUser.getPhotos();
                            // Replace the stored photo that has the same id as the updated one
                            for(int i = 0; i < currentPhotos.size(); i++) {
                                // Matches by id and replaces only the first match. With cached ids
                                // [5, 8, 9] and a returned id of 8, index 1 is replaced and the
                                // loop stops. If no id matches, the list is left as it was but is
                                // still stored again below.
                                if(currentPhotos.get(i).getId() == response.body().getId()) {
                                    currentPhotos.set(i, response.body());
                                    break;
                                }
                            }
                            // Puts the edited list back on the account before saving, so the
                            // replacement reaches UserAccountManager.
                            currentUser.setPhotos(currentPhotos);

                            UserAccountManager.getInstance().setUserAccount(currentUser);
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }


    /**
     * Requests the locations of nearby users within the given distance; unlike most calls it shows
     * no loading UI, so it can run without blocking the screen.
     */
    public void callGetNearbyUsersLocations(double distance) {
        final MainView view = view();
        if(view != null) {
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.getNearbyUsersLocations(token, distance)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Loads the user's matches and hands the response body to the view; a non-2xx reply goes to
     * showInvalidUi with the HTTP message.
     */
    public void callMatchUsers() {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.getMatchUsers(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }


    /**
     * Loads the users the current user has liked, following the same success, invalid and error
     * routing as callMatchUsers.
     */
    public void callLikedUsers() {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.callLikedUsers(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    // Result is ignored; the location is sent in the background without a view
    public void callSendLocation(double latitude, double longitude) {
        final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
        // Needs no view, so it runs even when no screen is attached. Both subscribe and observe
        // use the IO scheduler because neither handler touches UI. The empty error action swallows
        // failures, so a lost location update is never reported.
        subscriptions.add(serverApi.updateUserLocation(token, new UserLocationBody(Utils.formatDoubleToSixDecimals(latitude), Utils.formatDoubleToSixDecimals(longitude)))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    /**
     * The three flags go to NotificationSettingsBody in the order like, message, user, so callers
     * must pass them in that order.
     */
    public void callUpdateNotificationSettings(boolean isLike, boolean isMessage, boolean isUser) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.updateNotificationSettings(token, new NotificationSettingsBody(isLike, isMessage, isUser))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Fetches the current notification settings and gives the response body to the view, which
     * tells it apart from other results by type.
     */
    public void callGetNotificationSettings() {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.getNotificationSettings(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Loads one user's profile by primary key and passes the response body to the view.
     */
    public void callGetUser(int user_pk) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.getUser(token, user_pk)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Sends a like without showing loading.
     */
    public void callLikeUser(int user_pk) {
        final MainView view = view();
        if(view != null) {
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.likeUser(token, user_pk)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // The response is not inspected: any HTTP reply, even a non-2xx one,
                        // reports a fresh LikeResponse, and only a thrown error goes to
                        // showErrorUi. The view tells actions apart by the type of this marker
                        // object.
                        view.showContentUi(new LikeResponse());
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Removes a like. Like callLikeUser, any HTTP reply produces a fresh UnlikeResponse marker,
     * but this call shows loading first.
     */
    public void callUnlikeUser(int user_pk) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.unlikeUser(token, user_pk)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showContentUi(new UnlikeResponse());
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Sends a dislike with no loading UI; any reply yields a DislikeResponse marker.
     */
    public void callDisLikeUser(int user_pk) {
        final MainView view = view();
        if(view != null) {
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.dislikeUser(token, user_pk)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showContentUi(new DislikeResponse());
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Blocks a user; any HTTP reply yields a BlockResponse marker, whatever the status.
     */
    public void callBlockUser(int user_pk) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.blockUser(token, user_pk)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showContentUi(new BlockResponse());
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Reports a user with the given body; only a thrown error is shown as an error, and any reply
     * yields a ReportResponse marker.
     */
    public void callReportUser(int user_pk, UserReportBody body) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.reportUser(token, user_pk, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showContentUi(new ReportResponse());
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Unblocks a user; any reply yields an UnBlockResponse marker.
     */
    public void callUnBlockUser(int user_pk) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.unblockUser(token, user_pk)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showContentUi(new UnBlockResponse());
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Loads the blocked-users list, sending a non-2xx reply to showInvalidUi with the HTTP
     * message.
     */
    public void callGetBlockUsers() {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.getBlockUsers(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Registers the device for push notifications without showing loading, so it can run alongside
     * other screen activity.
     */
    public void callRegisterForNotifications(RegisterForNotificationsBody body) {
        final MainView view = view();
        if(view != null) {
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.registerDeviceForNotifications(token, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Sends profile changes and passes the server's response body to the view; unlike the photo
     * calls, the cached account is not updated here.
     */
    public void callUpdateUserProfile(UpdateUserProfileBody body) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.updateUserProfile(token, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Shows the feedback-sent toast for any HTTP reply, since the response status is not checked.
     */
    public void callRateFeedback(FeedbackBody body) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.sendFeedback(token, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showSuccessUi(R.string.toast_rated_feedback);
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Any reply, whatever its status, produces the disconnect toast.
     */
    public void callFacebookDisconnect() {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.facebookDisconnect(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showSuccessUi(R.string.toast_disconnected_from_facebook);
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    public void callInstagramConnect(InstagramLoginBody body) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            // This request is given only the login body, not the header built above.
            subscriptions.add(serverApi.instagramConnect(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showSuccessUi(R.string.toast_connected_to_instagram);
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Any reply from the disconnect request produces the success toast.
     */
    public void callInstagramDisconnect() {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.instagramDisconnect(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showSuccessUi(R.string.toast_disconnected_from_instagram);
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Loads the chat room list and marks a rooms request as in progress for as long as it is
     * running.
     */
    public void callGetRoomsList() {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            // Set before the request is started, so a screen reading the flag sees it as soon as
            // this method returns.
            isGetRoomsRequestInProgress = true;
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.getRoomsList(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // Cleared before the status is checked, so a successful reply and a
                        // non-2xx reply both end the in-progress state.
                        isGetRoomsRequestInProgress = false;
                        if (response.isSuccessful()) {
                            view.showContentUi(response.body());
                        } else {
                            view.showInvalidUi(response.message());
                        }
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Deletes a room by id; any reply yields a ChatDeleteResponse marker for the view.
     */
    public void callDeleteRoom(int room_id) {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.deleteRoom(token, room_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showContentUi(new ChatDeleteResponse());
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Only tells the server to sign out and shows the logout toast; nothing stored in
     * UserAccountManager is cleared here.
     */
    public void callSignOut() {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.signout(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showSuccessUi(R.string.toast_logout_message);
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

    /**
     * Deletes the account on the server and shows the confirmation toast for any reply; only a
     * thrown error goes to showErrorUi.
     */
    public void callDeleteMyAccount() {
        final MainView view = view();
        if(view != null) {
            view.showLoadingUi();
            final String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(serverApi.deleteAccount(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        view.showSuccessUi(R.string.toast_delete_account_message);
                    }, throwable -> view.showErrorUi(throwable)));
        }
    }

}
