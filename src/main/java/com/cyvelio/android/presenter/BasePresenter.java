package com.cyvelio.android.presenter;

import com.cyvelio.android.rest.view.MvpView;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds the attached view and the requests started for it. Unbinding drops the view and
 * unsubscribes every pending request, so no result reaches a view that has gone.
 */
public class BasePresenter<V extends MvpView> {

    protected CompositeSubscription subscriptions = new CompositeSubscription();

    private V view;

    public void bindView(V view) {
        this.view = view;
    }

    /**
     * Only the attached view unbinds; another view leaves the presenter as it is.
     */
    public void unbindView(V view) {
        if (this.view == view) {
            this.view = null;
            subscriptions.clear();
        }
    }

    /**
     * Null when no view is attached.
     */
    protected V view() {
        return view;
    }
}
