/*
 * Runs the app's main screen: a bottom tab bar swaps one fragment at a time into main_frame, and a
 * custom toolbar above it changes its title, right icon and visibility to match the tab. onCreate
 * binds the views and wires up the presenter and tab listener. It also shows settings dialogs when
 * the account has fewer than three photos or no gender preferences, asks for location permission
 * and opens the first tab on a fresh start. Fragments drive the activity through onEvent keys and
 * EventBus events, which it receives only between onStart and onStop. Profile screens read the
 * chosen user back through getSelectedUser or getSelectedUserFromAR; each event or presenter path
 * that opens a profile sets one of these and clears the other.
 */
package com.cyvelio.android._activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android._dialogs.BottomSheetDialogFragment;
import com.cyvelio.android._dialogs.GoToProfileSettingsDialog;
import com.cyvelio.android._fragment.BaseFragment;
import com.cyvelio.android._fragment.MainARFragment;
import com.cyvelio.android._fragment.MainChatFragment;
import com.cyvelio.android._fragment.MainMapFragment;
import com.cyvelio.android._fragment.MainSwipeCardFragment;
import com.cyvelio.android._fragment.ProfileFragmentMe;
import com.cyvelio.android._fragment.ProfileFragmentOther;
import com.cyvelio.android._services.NeverendingGetLocationService;
import com.cyvelio.android._view.BottomNavigationViewEx;
import com.cyvelio.android.account.RegistrationTokenPreference;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.events_pojos.EventCloseProfileLayout;
import com.cyvelio.android.events_pojos.EventGoToArTab;
import com.cyvelio.android.events_pojos.EventGotLikeNotification;
import com.cyvelio.android.events_pojos.EventGotLocationPermission;
import com.cyvelio.android.events_pojos.EventNewLocationFound;
import com.cyvelio.android.events_pojos.EventProfileInfoUpdated;
import com.cyvelio.android.events_pojos.EventSetMainToolbarTitle;
import com.cyvelio.android.events_pojos.EventShowARFromUserProfileDetails;
import com.cyvelio.android.events_pojos.EventShowChatTab;
import com.cyvelio.android.events_pojos.EventShowProfileDetailsToArTab;
import com.cyvelio.android.events_pojos.EventShowSwipeCardTab;
import com.cyvelio.android.events_pojos.EventShowUserProfileDetails;
import com.cyvelio.android.events_pojos.EventShowUserProfileDetailsFromAR;
import com.cyvelio.android.events_pojos.EventStickyProfileInfoUpdated;
import com.cyvelio.android.presenter.MainPresenter;
import com.cyvelio.android.rest.request.RegisterForNotificationsBody;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.CreateUserPhotoResponse;
import com.cyvelio.android.rest.response.MatchUser;
import com.cyvelio.android.rest.response.NearbyUser;
import com.cyvelio.android.utils.OtherUtils;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements
        BaseFragment.OnEventListener,
        MainPresenter.MainView,
        BottomNavigationView.OnNavigationItemSelectedListener {

    public static String EXTRA_PROFILE_IMAGES = "EXTRA_PROFILE_IMAGES";
    public static String EXTRA_HAS_JUST_AUTHENTICATED = "EXTRA_HAS_JUST_AUTHENTICATED"; // extra to know if we have just authenticated
    /**
     * Set only by showArProfileDetailsLayout and cleared by hideArProfileDetailsLayout;
     * onBackPressed checks it so back closes the AR details before it leaves the screen.
     */
    private boolean isARProfileDetailsLayoutOpened = false; // flag to know if we are
    // inside of the AR to show the person information in top of the screen

    @BindView(R.id.bottom_tab)
    BottomNavigationViewEx customTabbar;

    @BindView(R.id.main_frame)
    FrameLayout mainFrame;

    @BindView(R.id.custom_toolbar_left_iv)
    ImageView customToolbarLeftIv;

    /**
     * Visible only while the AR profile details are open, and hidden again on every tab switch.
     */
    @BindView(R.id.custom_toolbar_right_btn)
    Button customToolbarRightBtn;

    @BindView(R.id.custom_toolbar_title_tv)
    TextView customToolbarTitleTv;

    /**
     * Its icon and action depend on the tab: the menu icon on action_item2 opens the bottom sheet,
     * and the settings icon on action_item5 opens Profile Settings.
     */
    @BindView(R.id.custom_toolbar_right_iv)
    ImageView customToolbarRightIv;

    @BindView(R.id.custom_toolbar_ll)
    LinearLayout customToolbar;

    // Dialog to show when the user has too few photos
    GoToProfileSettingsDialog goToSettingsNoPhotosDialog;
    // Dialog to show when needs to configure looking for status
    GoToProfileSettingsDialog goToSettingsNoLookingForDialog;

    private MainPresenter presenter;
    /**
     * Holds the match whose profile is shown; it is set by EventShowUserProfileDetails and set to
     * null when the AR or notification path fills mSelectedUser.
     */
    public MatchUser selectedUser;
    private HashMap<Integer, Uri> profileSelectedImages;
    private User mSelectedUser; // Holds information of user to show in their Profile (from AR or notification)
    private NearbyUser mSelectedNearbyUser;
    /**
     * Created once in initialize and reused for each show from the right toolbar icon.
     */
    private BottomSheetDialogFragment myBottomSheet;

    public static Intent getCallingIntent(Context context) { // method to start the activity from an external class
        return new Intent(context, MainActivity.class);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before initialize, because initialize configures customTabbar and
        // the toolbar icons.
        ButterKnife.bind(this);
        initialize();

        // The no-photos dialog appears when the account has fewer than three photos; two photos
        // shows it, three does not.
        if (UserAccountManager.getInstance().getAccount().getPhotos().size() < 3) {
            showGoToSettingsNoPhotosDialog();
        }

        // Check GPS permission and start location service IF allowed
        askForGPSPermission();

        // If we have just authenticated, register this device for notifications
        if ( getIntent().hasExtra(EXTRA_HAS_JUST_AUTHENTICATED)) {
            // Only the presence of the extra is checked, so any value, even false, triggers
            // registration.
            registerForNotifications();
        }

        String loggedInUserGenderPrefs = UserAccountManager.getInstance().getAccount().getGenderPrefs();
        // A null and an empty gender preference both count as not set.
        if(loggedInUserGenderPrefs == null || loggedInUserGenderPrefs.length() == 0){
            showGoToSettingsNoLookingForDialog();
        }

        // After recreation, the fragment manager restores the previous fragment, so the first tab
        // is opened only on a fresh start.
        if ( savedInstanceState == null )
        {
            // Selecting through the menu runs onNavigationItemSelected just as a tap would, which
            // installs the map fragment and sets the toolbar.
            customTabbar.getMenu().performIdentifierAction(R.id.action_item1, 0);

        }

    }

    private void initialize() {

        // The presenter has to exist before registerForNotifications and the snackbar's check
        // button call it.
        initializePresenter();
        initializeTabView();
        initializeToolbar();

        myBottomSheet = BottomSheetDialogFragment.newInstance();
    }

    protected void initializePresenter(){
        presenter = new MainPresenter();
        // Registers this activity as the presenter's MainView; onDestroy undoes this with
        // unbindView.
        presenter.bindView(this);
    }

    private void initializeTabView(){

        customTabbar.enableAnimation(false);
        customTabbar.enableShiftingMode(false);
        customTabbar.enableItemShiftingMode(false);
        customTabbar.setTextVisibility(false);
        // Tab taps come back to onNavigationItemSelected, and its return value decides whether the
        // tapped item is shown as selected.
        customTabbar.setOnNavigationItemSelectedListener(this);

    }

    private void initializeToolbar() {
        hideToolbarLeftItem();
    }

    private void registerForNotifications() {
        // Get ANDROID_ID
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Get REGISTRATION TOKEN stored on shared Prefs
        String registrationToken = RegistrationTokenPreference.getInstance().getRegistrationToken();
        // The body carries the stored registration token, the fixed platform name "android", this
        // device's ANDROID_ID and true; the presenter reports the result through the MainView
        // callbacks.
        RegisterForNotificationsBody body = new RegisterForNotificationsBody(
                registrationToken, "android", android_id, true);
        presenter.callRegisterForNotifications(body);
    }

    /**
     * Lays out the toolbar for a tab: the title comes from the tab id, and main_frame's top margin
     * is set to the theme's action bar height so content sits below the toolbar. The AR tab,
     * action_item3, is the exception: it clears the title, hides the toolbar and uses a zero
     * margin, so the fragment fills the screen.
     */
    private void setToolBar(int itemId){
        Log.d("FLIRT_AR333","setToolBar");
        int statusBarHeight = 0;
        int topMargin = 0;
        TypedValue tv = new TypedValue();
        // If the theme does not resolve actionBarSize, the margin stays 0 and content starts at
        // the top.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
            topMargin = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        boolean isShowNavBar = true;
        int toolbarColor = ContextCompat.getColor(getApplicationContext(),R.color.red_pink);

        // Every tab switch closes the AR details state and tells any open profile layout to close,
        // so neither carries over to the new tab.
        hideArProfileDetailsLayout();

        // Close the profile details layout if user was inside
        EventBus.getDefault().post(new EventCloseProfileLayout());

        switch (itemId){
            case R.id.action_item1: {
                this.customToolbarTitleTv.setText(getString(R.string.map_title));
                break;
            }
            case R.id.action_item2: {
                this.customToolbarTitleTv.setText(getString(R.string.notifications_title));
                break;
            }
            case R.id.action_item3: {
                this.customToolbarTitleTv.setText("");
                isShowNavBar = false;
                topMargin = 0;
                break;
            }
            case R.id.action_item4: {
                this.customToolbarTitleTv.setText(getString(R.string.messages_title));
                break;
            }
            case R.id.action_item5: {
                this.customToolbarTitleTv.setText(getString(R.string.profileinfo_title));
                break;
            }
            default: {
                this.customToolbarTitleTv.setText(getString(R.string.map_title));
                break;
            }
        }


        customToolbar.setBackgroundColor(toolbarColor);
        OtherUtils.setStatusBarTranslucent(this,false);

        // The layout params are changed in place and then set back, because setLayoutParams is
        // what makes the views lay out again with the new margins.
        ViewGroup.MarginLayoutParams paramsFrame = (ViewGroup.MarginLayoutParams)mainFrame.getLayoutParams();
        paramsFrame.setMargins(paramsFrame.leftMargin, topMargin, paramsFrame.rightMargin, paramsFrame.bottomMargin);

        ViewGroup.MarginLayoutParams paramsToolbar = (ViewGroup.MarginLayoutParams)customToolbar.getLayoutParams();
        // statusBarHeight is still 0 at this point, so the toolbar's top margin is set to 0.
        paramsToolbar.setMargins(paramsToolbar.leftMargin, statusBarHeight, paramsToolbar.rightMargin, paramsToolbar.bottomMargin);

        mainFrame.setLayoutParams(paramsFrame);
        customToolbar.setLayoutParams(paramsToolbar);

        // Toolbar settings
        if(isShowNavBar) customToolbar.setVisibility(View.VISIBLE);
        else customToolbar.setVisibility(View.GONE);
        customToolbar.invalidate();

    }

    /**
     * Only the right button and the flag change; the toolbar's visibility is left as it is.
     */
    public void showArProfileDetailsLayout() {
        this.customToolbarRightBtn.setVisibility(View.VISIBLE);
        this.isARProfileDetailsLayoutOpened = true;
    }

    public void hideArProfileDetailsLayout(){
        this.customToolbarRightBtn.setVisibility(View.GONE);
        this.isARProfileDetailsLayoutOpened = false;

    }

    /**
     * Counterpart of hideToolbar: it restores the action-bar-height top margin so content does not
     * slide under the visible toolbar.
     */
    public void showToolbar(){
        this.customToolbar.setVisibility(View.VISIBLE);
        int topMargin = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
            topMargin = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        ViewGroup.MarginLayoutParams paramsFrame = (ViewGroup.MarginLayoutParams)this.mainFrame.getLayoutParams();
        paramsFrame.setMargins(paramsFrame.leftMargin, topMargin, paramsFrame.rightMargin, paramsFrame.bottomMargin);
        this.mainFrame.setLayoutParams(paramsFrame);
    }

    /**
     * A zero top margin lets the fragment take over the toolbar's space, which the profile and AR
     * screens rely on.
     */
    public void hideToolbar(){
        this.customToolbar.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams paramsFrame = (ViewGroup.MarginLayoutParams)this.mainFrame.getLayoutParams();
        paramsFrame.setMargins(paramsFrame.leftMargin, 0, paramsFrame.rightMargin, paramsFrame.bottomMargin);
        this.mainFrame.setLayoutParams(paramsFrame);
    }

    public void showToolbarLeftItem(){
        this.customToolbarLeftIv.setVisibility(View.VISIBLE);
    }

    public void hideToolbarLeftItem(){
        this.customToolbarLeftIv.setVisibility(View.GONE);
    }

    public void showToolbarRightItem(){
        this.customToolbarRightIv.setVisibility(View.VISIBLE);
    }

    public void hideToolbarRightItem(){
        this.customToolbarRightIv.setVisibility(View.GONE);
    }

    /**
     * Every real tab switch calls enableToolbarRightItem, so a disable lasts only until the next
     * tab change.
     */
    public void disableToolbarRightItem(){
        this.customToolbarRightIv.setEnabled(false);
    }

    public void enableToolbarRightItem(){
        this.customToolbarRightIv.setEnabled(true);
    }


    private void askForGPSPermission(){
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single Boolean for the combined request, which is true only when
        // both fine and coarse location are granted.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(Boolean granted) {
                        // On denial neither the location service starts nor the event is posted.
                        if (granted) {
                            // All requested permissions are granted
                            // Lets start the location Observer Service
                            startLocationService();
                            // Send Event to fragments, so they know we got location permission
                            // and can load if needed data
                            EventBus.getDefault().post(new EventGotLocationPermission());
                        }
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onComplete() { }
                });
    }

    private void startLocationService() {
        Intent startLocationService = new Intent(this, NeverendingGetLocationService.class);
        // Stopping first means each call restarts the service rather than leaving an earlier
        // instance running; stopService has no effect when the service is not running.
        stopService(startLocationService);
        startService(startLocationService);
    }

    private void showGoToSettingsNoLookingForDialog() {
        goToSettingsNoLookingForDialog = new GoToProfileSettingsDialog(this, GoToProfileSettingsDialog.TYPE_LOOKING_FOR);
        goToSettingsNoLookingForDialog.show();
        // Copies the window's current attributes and then overrides only the width and height,
        // keeping everything else the dialog set.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = goToSettingsNoLookingForDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Same steps as the looking-for dialog, but with the no-photos type and its own field.
     */
    private void showGoToSettingsNoPhotosDialog() {
        goToSettingsNoPhotosDialog = new GoToProfileSettingsDialog(this, GoToProfileSettingsDialog.TYPE_NO_PHOTOS);
        goToSettingsNoPhotosDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = goToSettingsNoPhotosDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * A dialog that was never created, because its condition did not hold in onCreate, is skipped.
     */
    private void hideGoToSettingsDialog(GoToProfileSettingsDialog goToSettingsDialog) {
        if (goToSettingsDialog != null && goToSettingsDialog.isShowing())
            goToSettingsDialog.hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back is handled in three steps: first a visible other-user profile in main_frame, then the
     * open AR details, and otherwise the default behavior.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_frame);
        ProfileFragmentOther selectedFragment = shown instanceof ProfileFragmentOther ? (ProfileFragmentOther) shown : null;
        if (selectedFragment != null && selectedFragment.isVisible()) {
            // A profile opened from a like notification was put in without a back stack entry, so
            // back switches to the chat tab through a sticky event instead of popping. The flag is
            // cleared so that a later back press takes the pop branch.
            if(selectedFragment.isNotification()) {
                EventBus.getDefault().postSticky(new EventShowChatTab());
                selectedFragment.setNotification(false);
            }
            else {
                // Return to the previous screen
                showToolbar();
                // Pops the entry that EventShowUserProfileDetails pushed, after restoring the
                // toolbar that was hidden when the profile opened.
                getSupportFragmentManager().popBackStack();
            }
        } else if ( this.isARProfileDetailsLayoutOpened ) {
            // Closes both the right button state here and any open profile layout in the
            // fragments, keeping the activity on screen.
            hideArProfileDetailsLayout();
            EventBus.getDefault().post(new EventCloseProfileLayout());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(String key) {
        // Keys come from fragments through BaseFragment.OnEventListener, and any key not listed is
        // ignored.
        switch(key){
            case "ACTIVITY_AUTH_KEY":{

                // Go to Auth Activity
                startActivity(new Intent(this, LaunchActivity.class));
                // finish removes this activity so that back from the launch screen does not return
                // to a logged-out main screen.
                finish();
                break;
            }

            case "FRAGMENT_MAIN_PROFILE_INFO":{

                // Go to ProfileSettingsActivity
                startActivity(new Intent(this, ProfileSettingsActivity.class));
                break;
            }

            case "FRAGMENT_MAIN_PROFILE_INFO_TAB":{
                // Selects the profile tab, opens its fragment and hides the no-photos dialog so
                // the user can add photos there.
                customTabbar.setSelectedItemId(R.id.action_item5);
                customTabbar.getMenu().performIdentifierAction(R.id.action_item5, 0 );
                hideGoToSettingsDialog(goToSettingsNoPhotosDialog);
                break;
            }

            case "FRAGMENT_MAIN_AR_DETAILS_SHOW":{
                // Show toolbar for AR Layout
                this.showArProfileDetailsLayout();
                break;
            }

            case "FRAGMENT_MAIN_AR_DETAILS_HIDE":{
                // Hide toolbar for AR Layout
                this.hideArProfileDetailsLayout();
                break;
            }

            default:{
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

        // Detaches this activity from the presenter that initializePresenter bound.
        this.presenter.unbindView(this);
        // Hidden dialogs still hold their windows, so both are dismissed with the activity.
        if (goToSettingsNoPhotosDialog != null) goToSettingsNoPhotosDialog.dismiss();
        if (goToSettingsNoLookingForDialog != null) goToSettingsNoLookingForDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Returns this activity so the presenter can use it as its Context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoadingUi() {

    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {

    }

    @Override
    public void showContentUi(BaseResponse response) {
        // Only a User response changes the screen; a CreateUserPhotoResponse is only logged, and
        // null or other types are ignored.
        if (response != null && response instanceof CreateUserPhotoResponse){
            Log.d("FLIRT_AR3444","Call Create User Photo");
        } else if ( response != null && response instanceof User ) {

            // Store user model object (used by Profile Fragment when not coming from a match)
            mSelectedUser = (User) response;
            // Set match null
            selectedUser = null;
            GlobalConstants.SELECTED_USER_ID = mSelectedUser.getId();
            // Show Profile Fragment
            hideToolbar();
            // Instantiate a new fragment.
            ProfileFragmentOther selectedFragment = ProfileFragmentOther.newInstance();
            // For example, a tap on a like snackbar's check button fetches the sender and lands
            // here. The profile is marked as opened from a notification and replaces main_frame
            // with no back stack entry, so onBackPressed sends the user to the chat tab.
            selectedFragment.setNotification(true);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_frame, selectedFragment);
            transaction.commit();
        }
    }

    @Override
    public void showSuccessUi(int messageSuccessRes) {

    }

    @Override
    public void showInvalidUi(String status) {

    }

    /**
     * Re-tapping the current tab returns false and changes nothing, so the fragment is not
     * recreated. Tapping action_item2 while the map shows creates MainSwipeCardFragment, sets the
     * menu icon, lays out the toolbar and replaces main_frame. Tapping action_item2 again then
     * finds MainSwipeCardFragment current and returns false.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        Fragment selectedFragment = null;
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_frame);
        boolean isSelectable = true;

        switch (item.getItemId()) {
            case R.id.action_item1:{
                if ( currentFragment instanceof MainMapFragment ) {
                    isSelectable = false;
                } else {
                    selectedFragment = MainMapFragment.newInstance();
                    this.hideToolbarRightItem();
                    this.enableToolbarRightItem();
                }
                break;
            }
            case R.id.action_item2:{
                if ( currentFragment instanceof MainSwipeCardFragment ) {
                    isSelectable = false;
                } else {
                    selectedFragment = MainSwipeCardFragment.newInstance();
                    this.customToolbarRightIv.setImageResource(R.drawable.icon_menu);
                    this.showToolbarRightItem();
                    this.enableToolbarRightItem();
                }
                break;
            }
            case R.id.action_item3:{
                if ( currentFragment instanceof MainARFragment ) {
                    isSelectable = false;
                } else {
                    selectedFragment = MainARFragment.newInstance();
                    this.hideToolbarRightItem();
                    this.enableToolbarRightItem();
                }
                break;
            }
            case R.id.action_item4:{

                if ( currentFragment instanceof MainChatFragment ) {
                    isSelectable = false;
                } else {
                    selectedFragment = MainChatFragment.newInstance();
                    this.hideToolbarRightItem();
                    this.enableToolbarRightItem();
                }
                break;
            }
            case R.id.action_item5:{

                if ( currentFragment instanceof ProfileFragmentMe ) {
                    isSelectable = false;
                } else {
                    selectedFragment = ProfileFragmentMe.newInstance();
                    this.customToolbarRightIv.setImageResource(R.drawable.icon_settings);
                    this.showToolbarRightItem();
                    this.enableToolbarRightItem();
                }
                break;
            }
        }
        // Only a real switch hides the left icon, lays out the toolbar and swaps the fragment.
        if (isSelectable) {
            this.hideToolbarLeftItem();
            this.setToolBar(item.getItemId());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_frame, selectedFragment);
            // commitAllowingStateLoss lets the switch go through even after the state has been
            // saved, but the change can be lost if the activity is then restored.
            transaction.commitAllowingStateLoss();
        }

        return isSelectable;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop go together, so non-sticky events
        // posted while the activity is stopped are not received. The sticky profile-update
        // subscriber still gets the latest event when registration happens again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Profile screens read one of these two getters; the event and presenter paths that open a
     * profile set one and clear the other.
     */
    public MatchUser getSelectedUser(){
        return selectedUser;
    }

    public User getSelectedUserFromAR(){
        return mSelectedUser;
    }

    private void navigateToARTabAndShowUser(NearbyUser user) {
        // Selecting the AR tab runs onNavigationItemSelected, which queues the MainARFragment
        // transaction and sets the AR toolbar layout.
        this.customTabbar.setSelectedItemId(R.id.action_item3);
        // The AR fragment must be started (and so registered) before the user is posted to it.
        getSupportFragmentManager().executePendingTransactions();
        EventBus.getDefault().post(new EventShowProfileDetailsToArTab(user));
    }

    /*
     * Event Bus stuff
     */

    @Subscribe
    public void onEventMainThread(EventNewLocationFound event) {
        // Only logs the coordinates of each new location.
        Log.d("3333","onEventMainThread Lat: " + event.getLocation().getLatitude() + " long: " + event.getLocation().getLongitude());
    }

    // Go to AR Tab and Show selected user
    @Subscribe
    public void onEventMainThread(EventGoToArTab event) {
        navigateToARTabAndShowUser(event.getNearbyUser());
    }

    @Subscribe
    public void onEventMainThread(EventShowUserProfileDetails event) {

        // Set User from Match
        selectedUser = event.getUser();

        // Clear user from AR
        mSelectedUser = null;
        // Show Profile Fragment
        hideToolbar();
        // Instantiate a new fragment.
        ProfileFragmentOther selectedFragment = ProfileFragmentOther.newInstance();
        // Add the fragment to the activity, pushing this transaction
        // on to the back stack.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, selectedFragment);
        // Unlike the AR and notification paths, this one adds a back stack entry, so back pops to
        // the fragment that was shown before.
        transaction.addToBackStack(null);
        transaction.commit();
        // Removing the event stops it from being delivered again on the next registration if it
        // was posted sticky.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe
    public void onEventMainThread(EventShowUserProfileDetailsFromAR event) {

        // Set match null
        selectedUser = null;

        // Set User from AR
        mSelectedUser = event.getUser();
        // Show Profile Fragment
        hideToolbar();
        // Instantiate a new fragment.
        Fragment selectedFragment = ProfileFragmentOther.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, selectedFragment);
        // Replaces main_frame without a back stack entry and without setting the notification
        // flag, unlike the match path above.
        transaction.commit();

        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Opens the AR fragment directly without selecting the AR tab, so setToolBar does not run. The
     * toolbar is therefore hidden here by hand.
     */
    @Subscribe
    public void onEventMainThread(EventShowARFromUserProfileDetails event) {
        // Show AR
        hideToolbar();
        // Instantiate a new fragment.
        Fragment selectedFragment = MainARFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, selectedFragment);
        transaction.commit();
        EventBus.getDefault().removeStickyEvent(event);


    }

    @Subscribe
    public void onEventMainThread(EventShowChatTab event) {
        // Show Chat tab
        showToolbar();
        // showToolbar first restores the toolbar and top margin that the profile screens remove
        // with hideToolbar; selecting the tab then runs the normal tab switch.
        this.customTabbar.setSelectedItemId(R.id.action_item4);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe
    public void onEventMainThread(EventShowSwipeCardTab event){
        showToolbar();
        // Same steps as the chat event, but for the swipe card tab.
        this.customTabbar.setSelectedItemId(R.id.action_item2);
        EventBus.getDefault().removeStickyEvent(event);

    }

    @Subscribe
    public void onEventMainThread(EventSetMainToolbarTitle event){
        // Titles are applied only while the AR tab is selected, so a title posted while the map
        // tab shows is dropped.
        if(customTabbar.getSelectedItemId() == R.id.action_item3) // AR Tab item
            customToolbarTitleTv.setText(event.getTitle());

    }

    /*** EVENTBUS ***/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventStickyProfileInfoUpdated event) {
        // Being sticky, this runs on registration in onStart if the update was posted while the
        // activity was stopped. Removing the event prevents a repeat on the next start.
        hideGoToSettingsDialog(goToSettingsNoLookingForDialog);

        // Notify all fragments so they get the updated profile information
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().post(new EventProfileInfoUpdated());

    }

    /**
     * Runs on the main thread, because it builds and shows a Snackbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGotLikeNotification event){
        // Show snackbar to allow the user to go to chat with the person sending the notification
        showGotLikeNotificationSnackBar(event.getNotificationData(), event.getNotificationText());
    }

    /**
     * The right toolbar item opens Profile Settings on the profile tab
     * and the bottom sheet on the swipe card tab.
     * @param view
     */
    @OnClick({R.id.custom_toolbar_left_iv, R.id.custom_toolbar_right_btn, R.id.custom_toolbar_right_iv})
    public void openDrawer(View view) {
        switch (view.getId()) {
            // Clicks on the left icon and the right button fall to default and do nothing here;
            // the right icon acts only on action_item5 and action_item2.
            case R.id.custom_toolbar_right_iv:
                if (this.customTabbar.getSelectedItemId() == R.id.action_item5) {
                    // Show Profile Settings
                    startActivity(new Intent(this, ProfileSettingsActivity.class));
                }
                else if ( this.customTabbar.getSelectedItemId() == R.id.action_item2) {
                    // The single bottom sheet made in initialize is reused, and its own tag is
                    // passed as the fragment tag.
                    myBottomSheet.show(getSupportFragmentManager(), myBottomSheet.getTag());
                }
                break;
            default:
                break;
        }
    }

    // Method to show a snack bar with the got like notification sent from server
    private void showGotLikeNotificationSnackBar(Map<String, String> notificationData, String notificationText) {
        Log.d("FLIRT_AR333","Notification: " + notificationData.toString());

        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_cl), "", Snackbar.LENGTH_LONG);

        // The snackbar's default text is hidden, and the inflated snackbar_gotlike view is
        // inserted at index 0 of this layout, ahead of the built-in views.
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        // The explicit duration replaces the LENGTH_LONG that was passed to make.
        snackbar.setDuration(7000); // 7 seconds

        TextView textView = layout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        // Inflate our custom view
        final View snackView = LayoutInflater.from(this).inflate(R.layout.snackbar_gotlike, null);

        ImageView profileIV = snackView.findViewById(R.id.snackbar_gotlike_profile_iv);
        // Picasso loads the notification's profile_photo into the image in the background, after
        // the snackbar is already shown.
        Picasso.with(this).load(notificationData.get("profile_photo")).into(profileIV);

        TextView messageTv = snackView.findViewById(R.id.snackbar_gotlike_message_tv);
        messageTv.setText(notificationText);

        TextView checkBtn = snackView.findViewById(R.id.snackbar_gotlike_check_btn);

        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetch the user who sent the like
                int userId = Integer.parseInt(notificationData.get("profile_id"));
                // profile_id is parsed only when the button is tapped; the fetched user comes back
                // through showContentUi, which opens the sender's profile.
                presenter.callGetUser(userId);
            }
        });

        // Add the view
        layout.addView(snackView, 0);

        snackbar.show();


    }


    /*** Getters & Setters */
    public void setmSelectedUser(User mSelectedUser) {
        // Sets the AR user without clearing selectedUser, unlike the event paths that open a
        // profile.
        this.mSelectedUser = mSelectedUser;
    }


    public void setmSelectedNearbyUser(NearbyUser mSelectedNearbyUser) {
        this.mSelectedNearbyUser = mSelectedNearbyUser;
    }
}
