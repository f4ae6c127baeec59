/*
 * Shows the signed-in user's profile form during sign-up; BaseProfileSettingsFragment supplies the
 * form views. onCreateView fills in name, birth date and gender from the stored account. Once
 * areFieldsValid passes, the save item builds an UpdateUserProfileBody from the form and the
 * account's stored flags and sends it through AuthPresenter. A User response replaces the stored
 * account and asks the host for the main screen.
 */
package com.cyvelio.android._fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvelio.android.R;
import com.cyvelio.android._activity.AuthActivity;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.presenter.AuthPresenter;
import com.cyvelio.android.rest.request.UpdateUserProfileBody;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.utils.Typefaces;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

public class AuthProfileSettingsFragment extends BaseProfileSettingsFragment implements AuthPresenter.AuthView,
        DatePickerDialog.OnDateSetListener {

    /**
     * The host listener set in onAttach. It stays null when the host does not implement it.
     */
    private BaseFragment.OnEventListener mCallback;
    private AuthPresenter presenter;

    /**
     * The account read when the view is created. It supplies the values shown and the flags sent
     * back on save.
     */
    User mLoggedInUser;

    public static AuthProfileSettingsFragment newInstance() {
       return new AuthProfileSettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mCallback = (BaseFragment.OnEventListener) context;
        } catch (ClassCastException e) {
            Log.e(getTag(), e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the inherited activity field. The toolbar is restyled only under AuthActivity.
        if(activity instanceof AuthActivity) {
            AuthActivity authActivity = (AuthActivity) getActivity();
            if (authActivity != null && authActivity.getSupportActionBar() != null) {
                authActivity.getSupportActionBar().setBackgroundDrawable(
                        ContextCompat.getDrawable(getActivity(), R.drawable.toolbar_3));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class inflates and binds the form, so the fields used below exist only after
        // this call.
        View toReturn = super.onCreateView(inflater, container, savedInstanceState);
        initializePresenter();

        mLoggedInUser = UserAccountManager.getInstance().getAccount();

        etName.setText(mLoggedInUser.getFirstName());
        selectedBirthDate = mLoggedInUser.getBirthDate();
        tvBirthday.setText(simpleDate.format(mLoggedInUser.getBirthDate().getTime()));

        // Any gender other than MALE checks the woman button.
        if(mLoggedInUser.getGender().equals(MALE)) rb_gender_man.setChecked(true);
        else rb_gender_woman.setChecked(true);

        return toReturn;
    }

    private void initTypefaces() {
        titleAboutYou.setTypeface(Typefaces.getMontserratRegular(getActivity()));
        titleWho.setTypeface(Typefaces.getMontserratRegular(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile_details_auth, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btn_save:

                AuthActivity activity = (AuthActivity) getActivity();

                // When validation fails nothing is sent, and the click is still reported as
                // handled.
                if(areFieldsValid()) {

                    String selectedBirthDateServerFormat;
                    UpdateUserProfileBody updatedUser;
                    // The birth date is the one picked on screen (the stored one until then), and the
                    // gender is the one checked on screen.
                    selectedBirthDateServerFormat = serverDateFormat.format(selectedBirthDate);

                    updatedUser = new UpdateUserProfileBody();
                    updatedUser.setFirstName(etName.getText().toString());
                    updatedUser.setBirthDate(selectedBirthDateServerFormat);
                    // Any checked id other than the man button, including none checked, sends
                    // FEMALE. The preference group follows the same rule.
                    updatedUser.setGender(rgGender.getCheckedRadioButtonId() == R.id.rb_gender_man ? MALE : FEMALE);
                    updatedUser.setGenderPrefs(rgPrefs.getCheckedRadioButtonId() == R.id.rb_prefs_man ?
                            MALE : FEMALE);
                    updatedUser.setShortIntro(etIntroduction.getText().toString());
                    updatedUser.setInterests(etInterests.getText().toString());
                    // These flags are not on this form, so the stored values are sent back
                    // unchanged.
                    updatedUser.setFacebook(mLoggedInUser.isFacebook());
                    updatedUser.setInstagram(mLoggedInUser.isInstagram());
                    updatedUser.setLiked(mLoggedInUser.isLiked());
                    updatedUser.setShowOnMap(mLoggedInUser.isShowOnMap());
                    // The age labels must hold plain integers here, since parseInt throws
                    // NumberFormatException on anything else.
                    updatedUser.setMaxAge(Integer.parseInt(tvAgeTo.getText().toString()));
                    updatedUser.setMinAge(Integer.parseInt(tvAgeFrom.getText().toString()));

                    // The result arrives through the show callbacks below.
                    presenter.callUpdateUserProfile(updatedUser);
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initializePresenter() {
        presenter = new AuthPresenter();
        presenter.bindView(this);
    }

    @Override
    public void showLoadingUi() {
        showLoadingDialog();
    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {
        hideLoadingDialog();
        // The failure is printed and a fixed ERROR toast is shown; the form is left as it was.
        throwable.printStackTrace();
        Toast.makeText(getContext(), "ERROR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showContentUi(BaseResponse response) {
        hideLoadingDialog();

        if(response != null && response instanceof User) {
            // The returned user becomes the stored account before the host moves to the main
            // screen.
            UserAccountManager.getInstance().setUserAccount((User) response);
            mCallback.onEvent("ACTIVITY_MAIN_KEY");
        }
    }

    @Override
    public void showSuccessUi(int messageSuccessRes) {
        hideLoadingDialog();
    }

    @Override
    public void showInvalidUi(String status) {
        hideLoadingDialog();
        Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
    }
}
