/*
 * Contract for a screen that a presenter switches between loading, content, error, invalid-input
 * and success states.
 */
package com.cyvelio.android.rest.view;

import android.support.annotation.NonNull;

import com.cyvelio.android.rest.response.BaseResponse;

public interface BaseView extends MvpView{

    void showLoadingUi();
    void showContentUi(BaseResponse response);
    void showErrorUi(@NonNull Throwable e);
    void showInvalidUi(String message);
    void showSuccessUi(int message);
}
