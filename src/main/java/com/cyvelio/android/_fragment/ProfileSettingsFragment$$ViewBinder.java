/*
 * Connects ProfileSettingsFragment's view fields and click handlers to its layout, and tears them
 * down again. bind creates an InnerUnbinder. Its constructor first lets the base binder do its
 * part, then looks up nine widgets into the target's fields and wires five buttons, keeping each
 * button in a private field. unbind reverses this: it runs the base unbind, nulls the target's
 * widget fields and detaches each button's listener, so the views no longer hold the fragment.
 */
package com.cyvelio.android._fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyvelio.android.R;
import com.cyvelio.android._view.SilentSwitchCompat;

/**
 * Extends the base fragment's binder, so the base views are bound by the parent before the ones
 * declared here.
 */
public class ProfileSettingsFragment$$ViewBinder<T extends ProfileSettingsFragment> extends BaseProfileSettingsFragment$$ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new ProfileSettingsFragment$$ViewBinder.InnerUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the five clickable views so unbind can still reach them after the fragment's own
     * references are cleared.
     */
    protected static class InnerUnbinder<T extends ProfileSettingsFragment> extends BaseProfileSettingsFragment$$ViewBinder.InnerUnbinder<T> {
        private View logoutView;
        private View deleteUserView;
        private View rateAppView;
        private View likeAppView;
        private View blockedUsersView;

        /**
         * Each findRequired call fails with an error that quotes the field or method description
         * when the id is missing from source, so every one of these ids must exist in the layout.
         * super runs first, so the inherited fields are bound before these.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);

            View view;
            target.switchFacebook = finder.findRequiredViewAsType(source, R.id.switch_facebook, "field 'switchFacebook'", SilentSwitchCompat.class);
            target.switchInstagram = finder.findRequiredViewAsType(source, R.id.switch_instagram, "field 'switchInstagram'", SilentSwitchCompat.class);
            target.switchManualPosition = finder.findRequiredViewAsType(source, R.id.switch_manual_position, "field 'switchManualPosition'", SilentSwitchCompat.class);
            target.gotLikeSwitch = finder.findRequiredViewAsType(source, R.id.switch_notif_got_like, "field 'gotLikeSwitch'", SilentSwitchCompat.class);
            target.gotMessageSwitch = finder.findRequiredViewAsType(source, R.id.switch_notif_got_message, "field 'gotMessageSwitch'", SilentSwitchCompat.class);
            target.newUserSwitch = finder.findRequiredViewAsType(source, R.id.switch_notif_new_user, "field 'newUserSwitch'", SilentSwitchCompat.class);
            target.signup_hidden_1_ll = finder.findRequiredViewAsType(source, R.id.signup_hidden_1, "field 'signup_hidden_1_ll'", LinearLayout.class);
            target.signup_hidden_2_ll = finder.findRequiredViewAsType(source, R.id.signup_hidden_2, "field 'signup_hidden_2_ll'", LinearLayout.class);
            target.signup_hidden_3_ll = finder.findRequiredViewAsType(source, R.id.signup_hidden_3, "field 'signup_hidden_3_ll'", LinearLayout.class);
            // The logout and delete buttons both route to the same click method, which tells them
            // apart by view id.
            view = finder.findRequiredView(source, R.id.btn_logout, "method 'click'");
            logoutView = view;
            // DebouncingOnClickListener drops a tap that arrives while an earlier one is still
            // being handled, then forwards the view to the target.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.click(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_del_user, "method 'click'");
            deleteUserView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.click(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_ps_rate_app, "method 'onRateAppClick'");
            rateAppView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onRateAppClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_ps_like_app, "method 'onLikeAppClick'");
            likeAppView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onLikeAppClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_ps_blocked_users, "method 'onBlockedUsersClick'");
            blockedUsersView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onBlockedUsersClick(p0);
                }
            });
        }

        @Override public void unbind() {
            // target is read before super.unbind(), so this local still points at the fragment
            // even if the base clears its own reference.
            T target = this.target;

            super.unbind();

            target.switchFacebook = null;
            target.switchInstagram = null;
            target.switchManualPosition = null;
            target.gotLikeSwitch = null;
            target.gotMessageSwitch = null;
            target.newUserSwitch = null;
            target.signup_hidden_1_ll = null;
            target.signup_hidden_2_ll = null;
            target.signup_hidden_3_ll = null;

            // Clearing each listener drops the anonymous class that captures target, so a view
            // left in the hierarchy cannot keep the fragment reachable.
            logoutView.setOnClickListener(null);
            logoutView = null;
            deleteUserView.setOnClickListener(null);
            deleteUserView = null;
            rateAppView.setOnClickListener(null);
            rateAppView = null;
            likeAppView.setOnClickListener(null);
            likeAppView = null;
            blockedUsersView.setOnClickListener(null);
            blockedUsersView = null;
        }
    }
}
