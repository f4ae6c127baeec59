/*
 * Shows another user's profile: photos in a pager with a dot indicator, a name, an age,
 * comma-separated interests as tags and a short intro. Like, dislike, block and report requests go
 * out through a MainPresenter, whose results come back through the MainView callbacks.
 * onCreateView binds the views, creates the presenter and then reads the selected user from
 * MainActivity: a MatchUser when one is set, otherwise the User picked from the AR view. Block and
 * report requests arrive as EventBus events while the fragment is started. Leaving the screen
 * depends on isNotification and GlobalConstants.isUserDetailFromAR, and either posts a sticky tab
 * event or pops the back stack.
 */
package com.cyvelio.android._fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._dialogs.BottomSheetDialogFragment;
import com.cyvelio.android._dialogs.ReportUserDialog;
import com.cyvelio.android._view.TagGroup;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android.adapter.AdapterImagesPager;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.events_pojos.EventBlockUser;
import com.cyvelio.android.events_pojos.EventReportUser;
import com.cyvelio.android.events_pojos.EventShowARFromUserProfileDetails;
import com.cyvelio.android.events_pojos.EventShowChatTab;
import com.cyvelio.android.events_pojos.EventShowSwipeCardTab;
import com.cyvelio.android.presenter.MainPresenter;
import com.cyvelio.android.rest.request.UserReportBody;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.BlockResponse;
import com.cyvelio.android.rest.response.DislikeResponse;
import com.cyvelio.android.rest.response.LikeResponse;
import com.cyvelio.android.rest.response.MatchUser;
import com.cyvelio.android.rest.response.ReportResponse;
import com.cyvelio.android.rest.response.UnlikeResponse;

import java.util.Calendar;
import java.util.Date;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileFragmentOther extends BaseFragment implements MainPresenter.MainView {


    /**
     * These fields are filled by ProfileFragmentOther$$ViewBinder when onCreateView calls
     * ButterKnife.bind.
     */
    @BindView(R.id.profile_other_image_slider)
    ViewPager profile_other_image_slider;
    @BindView(R.id.profile_other_circle_indicator)
    CircleIndicator profile_other_circle_indicator;
    @BindView(R.id.profile_other_user_name)
    VarelaTextView profile_other_user_name;
    @BindView(R.id.profile_other_user_age)
    TextView profile_other_user_age;
    @BindView(R.id.tag_profile_other_interest)
    TagGroup tag_profile_other_interest;
    @BindView(R.id.profile_other_short_description)
    VarelaTextView profile_other_short_description;

    @BindView(R.id.btn_profile_other_dislike)TextView btn_profile_other_dislike;
    @BindView(R.id.btn_profile_other_like)TextView btn_profile_other_like;
    /**
     * The view id is profile_other_tag_more, although the field is named btn_profile_tag_more; the
     * binder uses the same pairing.
     */
    @BindView(R.id.profile_other_tag_more)TextView btn_profile_tag_more;

    ReportUserDialog reportUserDialog;

    private AdapterImagesPager mImagesAdapter;
    private MainPresenter presenter;
    private BottomSheetDialogFragment myBottomSheet;

    /**
     * Only one of these drives the screen. The click handlers test selectedUser for null to decide
     * which id to send.
     */
    private MatchUser selectedUser;
    private User selectedUserFromAR;

    /**
     * This decides whether the like and unlike responses and OnBackClick post a tab event instead
     * of popping the back stack. It is reset to false after each such navigation.
     */
    private boolean isNotification;

    public static ProfileFragmentOther newInstance() {
        return new ProfileFragmentOther();
    }

    @Override
    protected void initializePresenter() {

        presenter = new MainPresenter();
        // Binding the view routes the presenter's results to showContentUi and showSuccessUi
        // below.
        presenter.bindView(this);
    }

    public void setNotification(boolean isNotification) {
        this.isNotification = isNotification;
    }

    public boolean isNotification() {
        return isNotification;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile_info_other, container, false);
        ButterKnife.bind(this, view);

        // The presenter is created only after bind, so the views exist before any presenter
        // callback touches them.
        initializePresenter();

        // The cast requires the host activity to be MainActivity, otherwise it throws
        // ClassCastException.
        selectedUser = ((MainActivity) getActivity()).getSelectedUser();

        // When there is no match user, the AR user is expected to be set, because initializeFromAR
        // dereferences it directly.
        if (selectedUser == null) {
            selectedUserFromAR = ((MainActivity) getActivity()).getSelectedUserFromAR();
            initializeFromAR();
        }else{
            initialize();
        }



        return view;
    }

    private void initialize() {
        // With no photos, the pager and indicator are left without an adapter.
        if (selectedUser.getPhotos().size() > 0) {

            mImagesAdapter = new AdapterImagesPager(getActivity(), selectedUser.getPhotos());
            profile_other_image_slider.setAdapter(mImagesAdapter);

            // The current item is read before the data refresh and restored only if it is still in
            // range. For example, with 3 photos position 2 is kept, while position 3 is skipped.
            int currentPosition = profile_other_image_slider.getCurrentItem();

            mImagesAdapter.notifyDataSetChanged();
            if (currentPosition < selectedUser.getPhotos().size())
                profile_other_image_slider.setCurrentItem(currentPosition);

            profile_other_circle_indicator.setOrientation(CircleIndicator.HORIZONTAL);
            profile_other_circle_indicator.setViewPager(profile_other_image_slider);
        }

        if (selectedUser.getFirstName() != null) {
            profile_other_user_name.setText(selectedUser.getFirstName());
        }

        if (selectedUser.getAge() != null) {
            profile_other_user_age.setText(selectedUser.getAge());
        }

        if (selectedUser.getInterests() != null) {

            // The split result is trimmed, so "music, hiking ,art" becomes music, hiking and art.
            // The length check matters for input made only of commas, which splits to an empty
            // array (",," gives no tags).
            String tags[] = selectedUser.getInterests().split(",");

            if (tags.length > 0) {

                for (int i = 0; i < tags.length; i++) {
                    tags[i] = tags[i].trim();
                }

                tag_profile_other_interest.setItemClick(false);
                // One-line mode keeps the first tags on a single row. The more button appears only
                // above three tags, so 4 tags make it VISIBLE and 3 hide it, and OnMoreClick later
                // re-sets them with one-line mode off.
                tag_profile_other_interest.setOneLine(true);
                tag_profile_other_interest.setTags(tags);
            }

            if (tags.length > 3) {
                btn_profile_tag_more.setVisibility(View.VISIBLE);
            } else {
                btn_profile_tag_more.setVisibility(View.GONE);
            }
        }


        if (selectedUser.getShort_introduction() != null) {
            profile_other_short_description.setText(selectedUser.getShort_introduction());
        }


        // This global id stays set until a like, unlike, dislike, block or report response resets
        // it to 0.
        GlobalConstants.SELECTED_USER_ID = selectedUser.getId();

        // The bottom sheet is created here so that OnMenuClick has an instance to show.
        myBottomSheet = BottomSheetDialogFragment.newInstance();
    }

    /**
     * This follows initialize step for step, but the age is computed from the birth date with
     * getAge and the intro comes from getShortIntro.
     */
    private void initializeFromAR() {

        if (selectedUserFromAR.getPhotos().size() > 0) {

            mImagesAdapter = new AdapterImagesPager(getActivity(), selectedUserFromAR.getPhotos());
            profile_other_image_slider.setAdapter(mImagesAdapter);

            int currentPosition = profile_other_image_slider.getCurrentItem();

            mImagesAdapter.notifyDataSetChanged();
            if (currentPosition < selectedUserFromAR.getPhotos().size())
                profile_other_image_slider.setCurrentItem(currentPosition);

            profile_other_circle_indicator.setOrientation(CircleIndicator.HORIZONTAL);
            profile_other_circle_indicator.setViewPager(profile_other_image_slider);
        }

        if (selectedUserFromAR.getFirstName() != null) {
            profile_other_user_name.setText(selectedUserFromAR.getFirstName());
        }

        if (selectedUserFromAR.getBirthDate() != null) {
            profile_other_user_age.setText(getAge(selectedUserFromAR.getBirthDate()));
        }

        if (selectedUserFromAR.getInterests() != null) {

            String tags[] = selectedUserFromAR.getInterests().split(",");

            if (tags.length > 0) {

                for (int i = 0; i < tags.length; i++) {
                    tags[i] = tags[i].trim();
                }

                tag_profile_other_interest.setItemClick(false);
                tag_profile_other_interest.setOneLine(true);
                tag_profile_other_interest.setTags(tags);
            }

            if (tags.length > 3) {
                btn_profile_tag_more.setVisibility(View.VISIBLE);
            } else {
                btn_profile_tag_more.setVisibility(View.GONE);
            }
        }


        if (selectedUserFromAR.getShortIntro() != null) {
            profile_other_short_description.setText(selectedUserFromAR.getShortIntro());
        }


        GlobalConstants.SELECTED_USER_ID = selectedUserFromAR.getId();

        myBottomSheet = BottomSheetDialogFragment.newInstance();
    }

    // Age in years, one less while this year's month and day are still before the birth month and day
    private String getAge(Date birthdate) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTime(birthdate);

        // Example: born on month 6, day 15 and checked on month 6, day 14, twenty-four calendar
        // years later, the year difference of 24 drops to 23. Both calendars use the default time
        // zone.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        return Integer.toString(age);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits the event handlers below to
        // the started period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBlockUser event) {

        presenter.callBlockUser(event.getUser_id());

        // The event is removed from sticky storage so that, if it was posted sticky, it is not
        // replayed to later sticky subscribers.
        EventBus.getDefault().removeStickyEvent(event);

    }

    @Subscribe
    public void onEventMainThread(EventReportUser event){
        int user_id = event.getUser_id();

        // An id below 1 has no target user, so the event is only discarded. An empty detail opens
        // the dialog to collect text, and a non-empty detail sends the report straight away.
        if(user_id<1)
            EventBus.getDefault().removeStickyEvent(event);
        else {
            if(event.getReport_detail().isEmpty()) {
                showReportUserDialog(user_id);
                EventBus.getDefault().removeStickyEvent(event);
            }else{
                UserReportBody body = new UserReportBody(event.getReport_detail());
                presenter.callReportUser(user_id, body);
                EventBus.getDefault().removeStickyEvent(event);
            }

        }
    }

    private void showReportUserDialog(int user_id) {

        // After show(), the dialog's own window is widened to full width, and its height wraps its
        // content.
        reportUserDialog = new ReportUserDialog(getActivity(), user_id);
        reportUserDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = reportUserDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

    @Override
    public void showLoadingUi() {

    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {

    }

    @Override
    public void showContentUi(BaseResponse response) {

        hideLoadingDialog();

        // instanceof is false for null, so a null response matches no branch and only hides the
        // loading dialog.
        if (response != null & response instanceof LikeResponse) {

            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.toast_liked), Toast.LENGTH_SHORT).show();

            // When the profile came from a notification, a like switches to the chat tab and an
            // unlike switches to the swipe card tab. Otherwise the normal back navigation runs.
            if(!isNotification) {
                OnBackClick();
            }else{
                EventBus.getDefault().postSticky(new EventShowChatTab());
                isNotification = false;
            }

            GlobalConstants.SELECTED_USER_ID = 0;

        } else if (response != null & response instanceof UnlikeResponse) {

            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.toast_unliked), Toast.LENGTH_SHORT).show();

            if(!isNotification) {
                OnBackClick();
            }else{
                EventBus.getDefault().postSticky(new EventShowSwipeCardTab());
                isNotification = false;
            }

            GlobalConstants.SELECTED_USER_ID = 0;

        }else if(response instanceof DislikeResponse & response!=null){

            // Dislike, block and report always go through OnBackClick, which then applies its own
            // notification and AR checks.
            GlobalConstants.SELECTED_USER_ID = 0;
            OnBackClick();
        } else if(response!=null && response instanceof BlockResponse){

            Toast.makeText(getActivity(), "User has been blocked", Toast.LENGTH_SHORT).show();

            GlobalConstants.SELECTED_USER_ID = 0;
            OnBackClick();
        } else if(response!=null && response instanceof ReportResponse){

            Toast.makeText(getActivity(), "User has been reported", Toast.LENGTH_SHORT).show();

            GlobalConstants.SELECTED_USER_ID = 0;
            OnBackClick();
        }

    }

    @Override
    public void showSuccessUi(int messageSuccessRes) {


        // messageSuccessRes is used as a string resource id by this Toast.makeText overload.
        Toast.makeText(getActivity().getApplicationContext(), messageSuccessRes, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showInvalidUi(String status) {

    }


    @OnClick({R.id.btn_profile_other_dislike, R.id.btn_profile_other_like})
    public void OnClick(View v) {

        switch (v.getId()) {
            case R.id.btn_profile_other_dislike:
                // The id comes from whichever user source onCreateView filled.
                if(selectedUser!=null)
                    presenter.callDisLikeUser(selectedUser.getId());
                else
                    presenter.callDisLikeUser(selectedUserFromAR.getId());
                break;
            case R.id.btn_profile_other_like:
                if(selectedUser!=null)
                presenter.callLikeUser(selectedUser.getId());
                else
                    presenter.callLikeUser(selectedUserFromAR.getId());
                break;
        }
    }

    @OnClick(R.id.profile_other_tag_more)
    public void OnMoreClick() {
        // The button is made VISIBLE only by the initialize methods after a non-null interests
        // string, so getInterests is expected to be non-null here. The tags are re-set with
        // one-line mode off so that all of them show.
        if(selectedUser!=null) {

            btn_profile_tag_more.setVisibility(View.GONE);

            String tags[] = selectedUser.getInterests().split(",");
            if (tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    tags[i] = tags[i].trim();
                }

                tag_profile_other_interest.setItemClick(false);
                tag_profile_other_interest.setOneLine(false);
                tag_profile_other_interest.setTags(tags);
            }
        }else{

            btn_profile_tag_more.setVisibility(View.GONE);

            String tags[] = selectedUserFromAR.getInterests().split(",");
            if (tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    tags[i] = tags[i].trim();
                }

                tag_profile_other_interest.setItemClick(false);
                tag_profile_other_interest.setOneLine(false);
                tag_profile_other_interest.setTags(tags);
            }

        }
    }

    @OnClick(R.id.profile_other_back_iv)
    public void OnBackClick(){
        // A notification returns to the chat tab, a normal open shows the toolbar and pops the
        // back stack, and an AR open posts an AR event and clears its flag.
        if(isNotification)
            EventBus.getDefault().postSticky(new EventShowChatTab());
        else if(!GlobalConstants.isUserDetailFromAR) {
            ((MainActivity) getActivity()).showToolbar();
            getActivity().getSupportFragmentManager().popBackStack();
        }else{
            EventBus.getDefault().postSticky(new EventShowARFromUserProfileDetails());
            GlobalConstants.isUserDetailFromAR = false;
        }
        // Clearing the flag on every path lets the next back press take the normal route.
        isNotification = false;
    }

    @OnClick(R.id.profile_other_menu)
    public void OnMenuClick() {

        // myBottomSheet comes from the initialize methods; its tag is null until it has been added
        // to a manager.
        myBottomSheet.show(getActivity().getSupportFragmentManager(), myBottomSheet.getTag());
    }


}
