/*
 * Asks the server whether an email address can be used during sign-up and reports the result to
 * the attached view. The call runs on the io scheduler, is delivered on the main thread and is
 * tracked in the inherited subscriptions; nothing happens if no view is attached.
 */
package com.cyvelio.android.presenter;

import com.cyvelio.android.rest.Api;
import com.cyvelio.android.rest.view.BaseView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignUpPresenter extends BasePresenter<SignUpPresenter.SignUpView> {
    private Api serverApi;

    public interface SignUpView extends BaseView {

    }

    public SignUpPresenter() {
        this.serverApi = Api.Builder.build();
    }

    public void callCheckEmail(String email) {

        final SignUpView view = view();

        if (view != null) {
            view.showLoadingUi();

            subscriptions.add(
                    serverApi.checkEmail(email)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                // Non-2xx replies arrive here as a Response and go to
                                // showInvalidUi with the status message; network or parsing
                                // failures go straight to showErrorUi.
                                if(response.isSuccessful()) {
                                    view.showContentUi(response.body());
                                } else {
                                    view.showInvalidUi(response.message());
                                }
                            }, view::showErrorUi));
        }

    }
}
