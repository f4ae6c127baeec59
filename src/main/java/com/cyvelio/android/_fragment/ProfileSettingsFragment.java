/*
 * Shows and edits the logged-in user's profile settings, notification switches and account
 * actions, talking to the server through a MainPresenter and getting results back through the
 * MainView callbacks. onCreateView loads the stored account and settings, fills the inherited
 * form, asks the presenter for notification settings and only then attaches the switch listeners.
 * Saving from the menu writes the form into the local account and sends an update; a User response
 * posts a sticky profile-updated event and finishes the activity. Logout and account deletion
 * clear local account state and restart LaunchActivity as a fresh task. EventBus registration
 * follows onStart and onStop, so rate-feedback events are handled only while the fragment is
 * started.
 */
package com.cyvelio.android._fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.LaunchActivity;
import com.cyvelio.android._dialogs.LikeAppDialog;
import com.cyvelio.android._view.SilentSwitchCompat;
import com.cyvelio.android.account.ManualLocationPreference;
import com.cyvelio.android.account.NotificationSettings;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.events_pojos.EventRateFeedback;
import com.cyvelio.android.events_pojos.EventStickyProfileInfoUpdated;
import com.cyvelio.android.presenter.MainPresenter;
import com.cyvelio.android.rest.request.FeedbackBody;
import com.cyvelio.android.rest.request.UpdateUserProfileBody;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.FacebookDisconnectResponse;
import com.cyvelio.android.rest.response.NotificationSettingsResponse;
import com.cyvelio.android.rest.response.NotificationSettingsUpdateResponse;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileSettingsFragment extends BaseProfileSettingsFragment implements
        MainPresenter.MainView, DatePickerDialog.OnDateSetListener, FacebookCallback<LoginResult> {

    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    /**
     * These widget fields are filled by the companion view binder and nulled again on unbind, so
     * they are usable only between binding and unbind.
     */
    @BindView(R.id.switch_facebook)
    SilentSwitchCompat switchFacebook;
    @BindView(R.id.switch_instagram)
    SilentSwitchCompat switchInstagram;
    @BindView(R.id.switch_manual_position)
    SilentSwitchCompat switchManualPosition;
    @BindView(R.id.switch_notif_got_like)
    SilentSwitchCompat gotLikeSwitch;
    @BindView(R.id.switch_notif_got_message)
    SilentSwitchCompat gotMessageSwitch;
    @BindView(R.id.switch_notif_new_user)
    SilentSwitchCompat newUserSwitch;

    @BindView(R.id.signup_hidden_1)
    LinearLayout signup_hidden_1_ll;
    @BindView(R.id.signup_hidden_2)
    LinearLayout signup_hidden_2_ll;
    @BindView(R.id.signup_hidden_3)
    LinearLayout signup_hidden_3_ll;

    private LikeAppDialog likeAppDialog;

    /**
     * Loaded in onCreateView and changed in place by updateProfile and by the Facebook-disconnect
     * response, before being stored back through UserAccountManager.
     */
    private User mLoggedInUser;

    /**
     * These singletons are cached in onCreateView; the switch listeners, showContentUi and
     * updateProfile all dereference them, so they are valid only after the view is created.
     */
    private NotificationSettings notificationSettings;
    private ManualLocationPreference manualLocationPreference;

    private MainPresenter presenter;

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from start to stop, so a sticky EventRateFeedback posted while the
        // fragment is stopped is delivered when it starts again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback manager must exist before onActivityResult forwards a login result to it;
        // results go to this fragment's onSuccess, onCancel and onError.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // super builds the view first; the inherited form widgets and bound fields are
        // dereferenced right after, so this call must come first.
        View toReturn = super.onCreateView(inflater, container, savedInstanceState);

        mLoggedInUser = UserAccountManager.getInstance().getAccount();
        // The presenter must exist before the notification-settings request at the end of this
        // method.
        initializePresenter();

        notificationSettings = NotificationSettings.getInstance();
        manualLocationPreference = ManualLocationPreference.getInstance();

        signup_hidden_1_ll.setVisibility(View.VISIBLE);
        signup_hidden_2_ll.setVisibility(View.VISIBLE);
        signup_hidden_3_ll.setVisibility(View.VISIBLE);

        populateWithCurrentUsersInfo();

        presenter.callGetNotificationSettings();
        // The switches are set from the locally stored values before any listener is attached, so
        // filling them in sends no update to the server.
        initNotificationCheckboxes();

        return toReturn;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile_details, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;
        // Only the save item is handled here; every other item falls through to the base class.
        switch (item.getItemId()) {
            case R.id.btn_save:
                updateProfile();
                toReturn = true;
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
                break;
        }
        return toReturn;
    }

    @Override
    protected void initializePresenter() {
        presenter = new MainPresenter();
        presenter.bindView(this);
    }

    public void initNotificationCheckboxes() {
        gotLikeSwitch.silentlySetChecked(notificationSettings.getGotLike());
        gotMessageSwitch.silentlySetChecked(notificationSettings.getGotMessage());
        newUserSwitch.silentlySetChecked(notificationSettings.getIsNewUser());
        switchManualPosition.silentlySetChecked(manualLocationPreference.isManualLocation());

        gotLikeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each of the three listeners sends all three current states, not just the toggled
                // one. For example, turning off messages while the other two are on sends (true,
                // false, true).
                presenter.callUpdateNotificationSettings(gotLikeSwitch.isChecked(),
                        gotMessageSwitch.isChecked(), newUserSwitch.isChecked());
            }
        });

        gotMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.callUpdateNotificationSettings(gotLikeSwitch.isChecked(),
                        gotMessageSwitch.isChecked(), newUserSwitch.isChecked());
            }
        });

        newUserSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.callUpdateNotificationSettings(gotLikeSwitch.isChecked(),
                        gotMessageSwitch.isChecked(), newUserSwitch.isChecked());
            }
        });

        switchManualPosition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Manual position is only a local preference; it reaches the server as a location
                // during updateProfile, not here.
                manualLocationPreference.setKeyManualLocation(isChecked);
            }
        });
    }

    @Override
    public void showLoadingUi() {
        showLoadingDialog();
    }

    @Override
    public void showErrorUi(@NonNull final Throwable throwable) {
        // Every failed call ends here: the loading dialog is closed, the stack trace printed and a
        // generic toast shown.
        hideLoadingDialog();
        throwable.printStackTrace();
        Toast.makeText(getContext(), "ERROR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showContentUi(final BaseResponse response) {
        hideLoadingDialog();
        if (response != null && response instanceof NotificationSettingsResponse) {
        } else if (response != null && response instanceof NotificationSettingsUpdateResponse) {
            // The stored settings and the switches take the values the server returned, not the
            // ones requested, so the screen shows what the server accepted.
            String toastStr = activity.getString(R.string.toast_notification_settings_updated);
            NotificationSettingsUpdateResponse updateNotificationSettingsResponse = (NotificationSettingsUpdateResponse) response;

            // Update local info.
            notificationSettings.setGotLike(updateNotificationSettingsResponse.isLike);
            notificationSettings.setGotMessage(updateNotificationSettingsResponse.isMessage);
            notificationSettings.setNewUser(updateNotificationSettingsResponse.isUser);

            // Update checkbox views.
            gotLikeSwitch.silentlySetChecked(updateNotificationSettingsResponse.isLike);
            gotMessageSwitch.silentlySetChecked(updateNotificationSettingsResponse.isMessage);
            newUserSwitch.silentlySetChecked(updateNotificationSettingsResponse.isUser);
            // Notify user.
            Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();

        } else if (response != null && response instanceof FacebookDisconnectResponse) {
            // Disconnecting clears the Facebook flag both in memory and in the stored account.
            mLoggedInUser.setFacebook(false);
            UserAccountManager.getInstance().setUserAccount(mLoggedInUser);
            Toast.makeText(activity,  getString(R.string.toast_disconnected_from_facebook), Toast.LENGTH_SHORT).show();
        } else if (response != null && response instanceof User) {
            Toast.makeText(activity, getString(R.string.toast_info_changed), Toast.LENGTH_SHORT).show();
            // Posted as sticky, so a screen that registers later still learns that the profile
            // changed; finishing the activity then leaves this screen.
            EventBus.getDefault().postSticky(new EventStickyProfileInfoUpdated());
            activity.finish();
        }
    }

    @Override
    public void showSuccessUi(final int messageSuccessRes) {
        hideLoadingDialog();
        Toast.makeText(getContext(), getContext().getString(messageSuccessRes), Toast.LENGTH_SHORT).show();

        // Only the delete-account success message triggers cleanup. The stored account, manual
        // location, notification settings and the Facebook session are all cleared before
        // restarting.
        if (messageSuccessRes == R.string.toast_delete_account_message) {
            UserAccountManager.getInstance().removeUserAccount();
            ManualLocationPreference.getInstance().removeManualLocation();
            NotificationSettings.getInstance().removeNotifications();
            LoginManager.getInstance().logOut();

            Intent toAuth = new Intent(getActivity(), LaunchActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity of the current task, so back
            // cannot return to the signed-in screens.
            toAuth.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(toAuth);
        }
    }

    @Override
    public void showInvalidUi(String status) {
        hideLoadingDialog();
        Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
    }

    private void updateProfile() {
        // areFieldsValid gates everything; invalid input only shows a toast and sends nothing.
        if (areFieldsValid()) {
            // update local user
            mLoggedInUser.setFirstName(etName.getText().toString());
            mLoggedInUser.setBirthDate(selectedBirthDate);
            mLoggedInUser.setGender(rgGender.getCheckedRadioButtonId() == R.id.rb_gender_man ? MALE : FEMALE);
            mLoggedInUser.setShortIntro(etIntroduction.getText().toString());
            mLoggedInUser.setInterests(etInterests.getText().toString());
            mLoggedInUser.setGenderPrefs(rgPrefs.getCheckedRadioButtonId() == R.id.rb_prefs_man ? MALE : FEMALE);
            // Integer.parseInt throws on text that is not a whole number, so both age views must
            // hold plain digits.
            mLoggedInUser.setMinAge(Integer.parseInt(tvAgeFrom.getText().toString()));
            mLoggedInUser.setMaxAge(Integer.parseInt(tvAgeTo.getText().toString()));
            mLoggedInUser.setShowOnMap(switchShowOnMap.isChecked());

            // The account is stored locally before the request is sent, so the local copy keeps
            // the edits even if the server call fails.
            UserAccountManager.getInstance().setUserAccount(mLoggedInUser);

            UpdateUserProfileBody updatedUser = new UpdateUserProfileBody();
            updatedUser.setFirstName(mLoggedInUser.getFirstName());
            // The birth date is formatted with the server format and left out of the body when it
            // is unset.
            if (mLoggedInUser.getBirthDate() != null) {
                updatedUser.setBirthDate(serverDateFormat.format(mLoggedInUser.getBirthDate()));
            }
            updatedUser.setGender(mLoggedInUser.getGender());
            updatedUser.setGenderPrefs(mLoggedInUser.getGenderPrefs());
            updatedUser.setShortIntro(mLoggedInUser.getShortIntro());
            updatedUser.setInterests(mLoggedInUser.getInterests());
            updatedUser.setFacebook(mLoggedInUser.isFacebook());
            updatedUser.setInstagram(mLoggedInUser.isInstagram());
            updatedUser.setLiked(mLoggedInUser.isLiked());
            updatedUser.setShowOnMap(mLoggedInUser.isShowOnMap());
            updatedUser.setMaxAge(mLoggedInUser.getMaxAge());
            updatedUser.setMinAge(mLoggedInUser.getMinAge());
            presenter.callUpdateUserProfile(updatedUser);

            // A manual location is sent along with the profile update only when that preference is
            // on.
            if(manualLocationPreference.isManualLocation()) {
                presenter.callSendLocation(manualLocationPreference.getLatitude(),
                        manualLocationPreference.getLongitude());
            }
        } else {
            Toast.makeText(activity, "Fields are not valid", Toast.LENGTH_SHORT).show();
        }
    }

    private void populateWithCurrentUsersInfo() {
        // Seeds selectedBirthDate, so saving without reopening the picker keeps the stored date.
        selectedBirthDate = mLoggedInUser.getBirthDate();
        if (mLoggedInUser.getFirstName() != null) {
            etName.setText(mLoggedInUser.getFirstName());
        }
        if (mLoggedInUser.getBirthDate() != null) {
            tvBirthday.setText((simpleDate.format(mLoggedInUser.getBirthDate().getTime())));
        }
        if (mLoggedInUser.getShortIntro() != null) {
            etIntroduction.setText(mLoggedInUser.getShortIntro());
        }
        if (mLoggedInUser.getInterests() != null) {
            etInterests.setText(mLoggedInUser.getInterests());
        }

        // A null gender throws here; a null gender preference selects the woman option. Any value
        // other than MALE selects the woman option.
        if (mLoggedInUser.getGender().equals(MALE)) {
            rgGender.check(R.id.rb_gender_man);
        } else {
            rgGender.check(R.id.rb_gender_woman);
        }

        // Gender is display-only here: both radio buttons are disabled, while the
        // gender-preference group stays editable.
        rb_gender_man.setEnabled(false);
        rb_gender_man.setClickable(false);

        rb_gender_woman.setEnabled(false);
        rb_gender_woman.setClickable(false);

        if (MALE.equals(mLoggedInUser.getGenderPrefs())) {
            rgPrefs.check(R.id.rb_prefs_man);
        } else {
            rgPrefs.check(R.id.rb_prefs_woman);
        }

        // Ages are normalised for display. A minAge below MIN_AGE is raised to it, but a maxAge
        // outside MIN_AGE..MAX_AGE becomes MAX_AGE, so a stored maxAge of 0 shows as MAX_AGE, not
        // MIN_AGE. A minAge above MAX_AGE is left unchanged.
        int minAge = mLoggedInUser.getMinAge();
        if (minAge < MIN_AGE) {
            minAge = MIN_AGE;
        }
        int maxAge = mLoggedInUser.getMaxAge();
        if (maxAge > MAX_AGE || maxAge < MIN_AGE) {
            maxAge = MAX_AGE;
        }

        tvAgeFrom.setText(String.valueOf(minAge));
        tvAgeTo.setText(String.valueOf(maxAge));
        switchShowOnMap.silentlySetChecked(mLoggedInUser.isShowOnMap());
        switchFacebook.silentlySetChecked(mLoggedInUser.isFacebook());
        switchFacebook.silentlySetChecked(true);
        switchFacebook.setEnabled(false);
    }

    CallbackManager callbackManager;

    @Override
    public void onSuccess(LoginResult loginResult) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook callback manager, which dispatches login
        // results to onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EVENT BUS BLOCK
     **/
    @Subscribe
    public void onEventMainThread(EventRateFeedback event) {
        float rate = event.getRate();
        String comment = event.getComment();
        FeedbackBody body = new FeedbackBody(rate, comment);
        presenter.callRateFeedback(body);
        // Removing the sticky event stops it from being delivered again at the next onStart
        // registration, which would resend the same feedback.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void showLikeAppDialog() {
        likeAppDialog = new LikeAppDialog(getActivity());
        likeAppDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = likeAppDialog.getWindow();
        // The attributes are changed after show, and the current ones are copied so that only the
        // size changes: full width, with height fitted to the content.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void showLogoutDialog() {
        View customTitle = getLayoutInflater().inflate(R.layout.view_custom_dialog_title, null);
        customTitle.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_pink));
        TextView title = customTitle.findViewById(R.id.dialog_title);
        title.setText(R.string.title_dlg_logout);
        new AlertDialog.Builder(getActivity())
                .setCustomTitle(customTitle)
                .setMessage(R.string.message_dlg_logout)
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    // Logout clears only the stored account and the Facebook session; unlike
                    // deletion, the manual location and notification settings stay stored.
                    UserAccountManager.getInstance().removeUserAccount();
                    LoginManager.getInstance().logOut();
                    Intent toAuth = new Intent(getActivity(), LaunchActivity.class);
                    toAuth.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(toAuth);
                })
                .setNegativeButton(getString(android.R.string.cancel),
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void showDeleteAccountDialog() {
        View customTitle = getLayoutInflater().inflate(R.layout.view_custom_dialog_title, null);
        customTitle.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_pink));
        TextView title = customTitle.findViewById(R.id.dialog_title);
        title.setText(R.string.title_dlg_delete_user);
        // Confirming does nothing locally; it only asks the presenter, and cleanup happens in
        // showSuccessUi when the delete message comes back.
        new AlertDialog.Builder(getActivity())
                .setCustomTitle(customTitle)
                .setMessage(R.string.message_dlg_delete_user)
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> presenter.callDeleteMyAccount())
                .setNegativeButton(getString(android.R.string.cancel),
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    @OnClick({R.id.btn_logout, R.id.btn_del_user})
    public void click(View v) {
        // Dispatches on view id because both buttons share this handler; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.btn_del_user:
                showDeleteAccountDialog();
                break;
        }
    }

    @OnClick(R.id.btn_ps_rate_app)
    public void onRateAppClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cyvelio.android")));
    }

    @OnClick(R.id.btn_ps_like_app)
    public void onLikeAppClick(View v) {
        showLikeAppDialog();
    }

    @OnClick(R.id.btn_ps_blocked_users)
    public void onBlockedUsersClick(View v) {
        Fragment selectedFragment = BlockedUsersFragment.newInstance();
        // replace swaps out whatever is in R.id.content, and addToBackStack lets back return to
        // these settings.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, selectedFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
