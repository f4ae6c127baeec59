/*
 * Fetches the list of match users for the logged-in user and reports it to the attached view,
 * using the same flow as the auth presenter: loading state, IO-thread request, main-thread
 * delivery.
 */
package com.cyvelio.android.presenter;

import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.rest.Api;
import com.cyvelio.android.rest.view.BaseView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LikeDislikePresenter extends BasePresenter<LikeDislikePresenter.LikeDislikeView> {

    private Api serverApi = Api.Builder.build();
    /**
     * Public so callers can guard against duplicate requests; this class only clears it, on a
     * delivered response, and the error path leaves it unchanged.
     */
    public boolean isGetMatchUsersRequestInProgress = false;

    public void callGetMatchUsers() {
        LikeDislikeView view = view();
        if (view != null) {
            view.showLoadingUi();

            String authToken = "Token " + UserAccountManager.getInstance().getAuthToken();
            subscriptions.add(
                serverApi.getMatchUsers(authToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            // Cleared before the success check, so both 2xx and non-2xx replies
                            // end the in-progress state.
                            isGetMatchUsersRequestInProgress = false;

                            if (response.isSuccessful()) {
                                view.showContentUi(response.body());
                            } else {
                                view.showInvalidUi(response.message());
                            }
                        },
                        view::showErrorUi));
        }
    }





    public interface LikeDislikeView extends BaseView {
    }
}
