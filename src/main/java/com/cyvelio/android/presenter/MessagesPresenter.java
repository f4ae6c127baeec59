/*
 * Drives the chat screen's two background tasks: loading a room's message list over the REST API
 * and uploading a file to Amazon S3. Both methods take the view currently attached through
 * BasePresenter and do nothing if none is attached. Each shows the loading state first, then
 * reports the outcome to that same view through showContentUi, showInvalidUi or showErrorUi. The
 * message request runs on the io scheduler and delivers on the main thread. Its subscription is
 * added to the inherited subscriptions so it is tracked with the presenter.
 */
package com.cyvelio.android.presenter;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.adapter.Utils;
import com.cyvelio.android.rest.Api;
import com.cyvelio.android.rest.response.AmazonUploadResponse;
import com.cyvelio.android.rest.view.BaseView;
import com.cyvelio.android.utils.AmazonHelper;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessagesPresenter extends BasePresenter<MessagesPresenter.MessagesView> {
    /**
     * One Retrofit proxy per presenter, created in the constructor from the shared Api.Builder.
     */
    private Api serverApi;

    /**
     * Set true when a message request starts and cleared when its response or error arrives,
     * whether or not the response is successful.
     */
    public boolean isGetMessageRequestInProgress = false;

    public interface MessagesView extends BaseView {

    }

    public MessagesPresenter() {
        this.serverApi = Api.Builder.build();
    }

    public void callGetMessagesList(int roomId) {

        final MessagesView view = view();

        if (view != null) {
            view.showLoadingUi();
            // Set before subscribing so callers can check it while the request is in flight; both
            // the success and the error handler clear it on the main thread.
            isGetMessageRequestInProgress = true;

            // The server expects the Authorization value as "Token " followed by the stored token,
            // so a token abc123 is sent as "Token abc123".
            String authToken = "Token " + UserAccountManager.getInstance().getAuthToken();

            subscriptions.add(
                    serverApi.getMessagesList(authToken, roomId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                isGetMessageRequestInProgress = false;
                                // A non-2xx status still arrives in this handler because
                                // getMessagesList is typed Response<T>; only transport or parsing
                                // failures reach the error handler below.
                                if(response.isSuccessful()) {
                                    view.showContentUi(response.body());
                                } else {
                                    view.showInvalidUi(response.message());
                                }
                            }, throwable -> {
                                isGetMessageRequestInProgress = false;
                                view.showErrorUi(throwable);
                            }));
        }
    }

    public void uploadToAmazonS3(Context context, File file) {

        final MessagesView view = view();

        if(view != null) {
            view.showLoadingUi();

            // The name is generated once and captured by the listener, so the URL built on
            // completion points to the object that was uploaded under that name.
            String fileName = Utils.getUniqueImageFilename();
            new AmazonHelper(context).uploadFile(fileName, file, new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED changes the view; every other state passes through without
                    // effect.
                    if(state == TransferState.COMPLETED) {
                        String url = AmazonHelper.getUrl(fileName);

                        Log.d("FLIRT_AR333", "[chat] Upload to s3 complete: " + url + ", id: " + id);
                        view.showContentUi(new AmazonUploadResponse(url));
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {
                    // A failed upload is reported as invalid with a fixed message rather than
                    // through showErrorUi; the exception text only goes to the log.
                    view.showInvalidUi("Error uploading to Amazon");
                    Log.d("FLIRT_AR333", "Error uploading: " + ex.getMessage());
                }
            });
        }

    }
}
