/*
 * Runs the account flows (sign-in, sign-up, Facebook connect and disconnect, email checks,
 * password recovery, verification codes, profile updates and photo uploads) for an attached view.
 * Each public call reads the view once and does nothing if none is attached; most calls then show
 * loading, run the request on the IO scheduler and deliver the outcome on the main thread. Calls
 * that act for the logged-in user send the stored auth token prefixed with "Token ". Photo upload
 * is a two-stage chain: uploadToAmazonS3 pushes files to S3, then callCreateUserPhoto registers
 * the resulting URLs and caches the server's photo list on the account.
 */
package com.cyvelio.android.presenter;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.adapter.Utils;
import com.cyvelio.android.entity.Photo;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.rest.Api;
import com.cyvelio.android.rest.request.CreateUserPhotoBody;
import com.cyvelio.android.rest.request.FacebookLoginBody;
import com.cyvelio.android.rest.request.SignUpBody;
import com.cyvelio.android.rest.request.UpdateUserProfileBody;
import com.cyvelio.android.rest.response.FacebookDisconnectResponse;
import com.cyvelio.android.rest.view.BaseView;
import com.cyvelio.android.utils.AmazonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthPresenter extends BasePresenter<AuthPresenter.AuthView> {

    /**
     * Built once per presenter and shared by every request method below.
     */
    private Api serverApi = Api.Builder.build();

    public void callSignIn(String email, String password) {
        // The callbacks use this captured reference rather than calling view() again when the
        // response arrives.
        AuthView view = view();
        if (view != null) {
            view.showLoadingUi();
            // subscribeOn moves the network call to an IO thread; observeOn brings the result back
            // to the main thread so the view methods can touch the UI.
            subscriptions.add(
                serverApi.signIn(email, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            // A non-2xx HTTP reply still arrives here rather than in the error
                            // handler, so it goes to showInvalidUi with the HTTP status message;
                            // only transport failures reach showErrorUi.
                            if (response.isSuccessful()) {
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));
        }
    }

    /**
     * Exchanges a Facebook access token for a server login, reporting results the same way as
     * callSignIn.
     */
    public void callFacebookSignIn(String accessToken) {
        AuthView view = view();
        if (view != null) {
            view.showLoadingUi();
            subscriptions.add(
                serverApi.facebookConnect(new FacebookLoginBody(accessToken))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            // Handle api call
                            if (response.isSuccessful()) {
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));

        }
    }

    public void callFacebookDisconnect() {
        AuthView view = view();
        if (view != null) {
            view.showLoadingUi();

            // Read at call time, so the request carries whatever token the account manager holds
            // now.
            String authToken = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(
                serverApi.facebookDisconnect(authToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // The reply is not inspected: any delivered response, successful or not,
                        // produces a newly built empty FacebookDisconnectResponse.
                        view.showContentUi(new FacebookDisconnectResponse());
                    },
                        view::showErrorUi));

        }
    }

    public void callCheckEmail(String email) {
        AuthView view = view();
        // Unlike the other calls, no loading state is shown before this request starts.
        if (view != null) {
            subscriptions.add(
                serverApi.checkEmail(email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            // Handle api call
                            if (response.isSuccessful()) {
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));
        }
    }

    public void callSignUp(SignUpBody userToSignUp) {
        AuthView view = view();
        if (view != null) {
            view.showLoadingUi();
            subscriptions.add(
                serverApi.signUp(userToSignUp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            // Handle api call
                            if (response.isSuccessful()) {
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));
        }
    }

    public void callRecoverPassword(String email) {
        AuthView view = view();
        if (view != null) {
            view.showLoadingUi();
            subscriptions.add(
                serverApi.recoverPassword(email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            if (response.isSuccessful()) {
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));
        }
    }

    public void sendVerificationCode(String email) {
        AuthView view = view();
        if (view != null) {
            view.showLoadingUi();
            subscriptions.add(
                serverApi.sendVerificationCode(email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            if (response.isSuccessful()) {
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));
        }
    }

    public void checkVerificationCode(String email, String code) {
        AuthView view = view();
        if (view != null) {
            view.showLoadingUi();
            subscriptions.add(
                serverApi.checkVerificationCode(email, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            if (response.isSuccessful()) {
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));
        }
    }

    public void callUpdateUserProfile(UpdateUserProfileBody body) {
        AuthView view = view();
        if (view != null) {
            view.showLoadingUi();

            // Sent as the authorization value; the server's updated result is handed to the view
            // unchanged.
            String authToken = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(
                serverApi.updateUserProfile(authToken, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            if (response.isSuccessful()) {
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));
        }
    }

    public void uploadToAmazonS3(Context context, ArrayList<File> files) {
        AuthView view = view();
        if (view != null) {
            final List<Photo> photosList = new ArrayList<>();
            final CreateUserPhotoBody userPhotoBody = new CreateUserPhotoBody();

            // Each file gets its own AmazonHelper and listener, and the uploads run concurrently,
            // so the order in which they complete decides the order of photosList, not the order
            // of files.
            for (int i=0;i<files.size();i++) {
                // Computed per iteration and captured by this file's listener, so the URL built on
                // completion points at the same S3 key the file was uploaded under.
                String fileName = Utils.getUniqueImageFilename();
                new AmazonHelper(context).uploadFile(fileName, files.get(i), new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Other states are ignored; only a completed transfer contributes a photo.
                        if (state == TransferState.COMPLETED) {
                            String fullPathUrl = AmazonHelper.getUrl(fileName);
                            Log.d("FLIRT_AR333", "Upload to s3 complete: " + fullPathUrl +  ", id: " + id);
                            // photosList is shared by all listeners, so each completion appends to
                            // the same list.
                            photosList.add(new Photo(0, fullPathUrl, false));

                            // Once three uploads finish, the first one becomes primary and all are sent
                            if (photosList.size() == 3) {
                                // Index 0 is whichever upload completed first, not necessarily the
                                // first file passed in.
                                photosList.get(0).setPrimary(true);
                                userPhotoBody.setPhotos(photosList);
                                callCreateUserPhoto(userPhotoBody);
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // Fires once per failed file with a fixed message; a failed file adds
                        // nothing to photosList, so three other uploads must still complete for
                        // photos to be registered.
                        view.showInvalidUi("Error uploading to Amazon");
                        Log.d("FLIRT_AR333","Error uploading: " + ex.getMessage());
                    }
                });

            }


        }
    }

    /**
     * Registers uploaded photo URLs with the server; shows no loading state because it is normally
     * reached from the upload callbacks.
     */
    public void callCreateUserPhoto(CreateUserPhotoBody userPhotoBody) {
        AuthView view = view();
        if (view != null) {
            String authToken = "Token " + UserAccountManager.getInstance().getAuthToken();

            subscriptions.add(
                serverApi.createUserPhoto(authToken, userPhotoBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            if (response.isSuccessful()) {
                                // Добавляем фото в текущем юзере
                                User currentUser = UserAccountManager.getInstance().getAccount();
                                // The server's returned list replaces the account's photos rather
                                // than being merged with them.
                                currentUser.setPhotos(response.body().getPhotos());
                                // Reads index 0, so this line expects the server to return at
                                // least one photo.
                                Log.d("FLIRT_AR3444","Current Uploaded photo id: " + response.body().getPhotos().get(0).getId());
                                // Stored back before the view is notified, so the view reads the
                                // updated photos if it consults the account in showContentUi.
                                UserAccountManager.getInstance().setUserAccount(currentUser);
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));
        }
    }




    /**
     * Adds nothing to BaseView; the presenter drives the view only through its loading, content,
     * invalid and error callbacks.
     */
    public interface AuthView extends BaseView {
    }

}
