/*
 * Shared base for profile-settings screens: it inflates the settings layout, binds its views, and
 * offers pickers for the birth date and the partner age range, plus a check of the entered values.
 * When the birthday field gains focus, a date picker opens that is limited to birth dates giving
 * ages 18 to 65. Its result comes back through onDateSet into selectedBirthDate and the field
 * text. Tapping either age field opens a number picker bounded by the other field. areFieldsValid
 * checks the age pair and both text validators. The views and validators exist only after
 * onCreateView, so the handlers and the check rely on it having run.
 */
package com.cyvelio.android._fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.facebook.CallbackManager;
import com.cyvelio.android.R;
import com.cyvelio.android._view.SilentSwitchCompat;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android.utils.Typefaces;
import com.cyvelio.android.validation.TextValidator;
import com.shawnlin.numberpicker.NumberPicker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseProfileSettingsFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * These age bounds, in years, limit both the birth-date picker and the partner age range.
     */
    static final int MIN_AGE = 18;
    static final int MAX_AGE = 65;
    CallbackManager callbackManager;
    SimpleDateFormat simpleDate;
    SimpleDateFormat serverDateFormat;
    String MALE = "male";
    String FEMALE = "female";
    /**
     * Only onDateSet sets this, so it stays null until the user picks a date.
     */
    Date selectedBirthDate;
    Activity activity;
    private OnEventListener mCallback;

    @BindView(R.id.title_about_you)
    TextView titleAboutYou;

    @BindView(R.id.title_who_are_you_looking_for)
    TextView titleWho;

    @BindView(R.id.et_name)
    VarelaTextView etName;

    @BindView(R.id.tv_birthday)
    VarelaTextView tvBirthday;

    @BindView(R.id.rg_gender)
    RadioGroup rgGender;

    @BindView(R.id.rb_gender_man)
    RadioButton rb_gender_man;

    @BindView(R.id.rb_gender_woman)
    RadioButton rb_gender_woman;

    @BindView(R.id.et_introduction)
    EditText etIntroduction;

    @BindView(R.id.et_interests)
    EditText etInterests;

    @BindView(R.id.rg_prefs)
    RadioGroup rgPrefs;

    @BindView(R.id.tv_age_from)
    VarelaTextView tvAgeFrom;

    @BindView(R.id.tv_age_to)
    VarelaTextView tvAgeTo;

    @BindView(R.id.switch_show_on_map)
    SilentSwitchCompat switchShowOnMap;


    TextValidator shortIntroductionValidator;
    TextValidator interestsValidator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnEventListener, the cast error is only logged and
        // mCallback stays null.
        try {
            mCallback = (OnEventListener) context;
        } catch (ClassCastException e) {
            Log.e(getTag(), e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Display format for the birthday field, using month names from the default locale.
        // showDatePicker parses the field with this same pattern, so text written by onDateSet
        // reads back, for example "March, 05 1990".
        simpleDate = new SimpleDateFormat("MMMM, dd yyyy", Locale.getDefault());
        // Produces e.g. "1990-03-05", with Latin digits in any locale.
        serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        // This fills the @BindView fields, and the validators below need etIntroduction and
        // etInterests to be bound already.
        ButterKnife.bind(this, view);

        activity = getActivity();

        initTypefaces();

        shortIntroductionValidator = new TextValidator(etIntroduction);
        interestsValidator = new TextValidator(etInterests);

        return view;
    }

    private void initTypefaces() {
        titleAboutYou.setTypeface(Typefaces.getMontserratRegular(getActivity()));
        titleWho.setTypeface(Typefaces.getMontserratRegular(getActivity()));

    }

    @OnFocusChange(R.id.tv_birthday)
    public void onBirthdayClickFocusChange() {
        // The binding also calls this when focus is lost, so the picker opens only on gaining
        // focus.
        if (tvBirthday.hasFocus()) {
            showDatePicker();
        }
    }


    @OnClick(R.id.tv_age_from)
    public void onAgeFromClick() {
        showNumberPicker(true);
    }

    @OnClick(R.id.tv_age_to)
    public void onAgeToClick() {
        showNumberPicker(false);
    }

    private void showDatePicker() {
        Calendar curr = null;
        Calendar latestBirthDate = Calendar.getInstance();
        // The latest allowed birth date, today minus 18 years; it becomes the picker's max.
        latestBirthDate.add(Calendar.YEAR, -MIN_AGE);//calculate the date to subtract from current date (e.g current date - 18years)
        Calendar earliestBirthDate = Calendar.getInstance();
        earliestBirthDate.add(Calendar.YEAR, -MAX_AGE);//calculate the date to subtract from current date (e.g current date - 65years)

        try {
            // With an empty field, or if parsing fails, curr is null and the picker opens on
            // latestBirthDate, the latest allowed date.
            if (tvBirthday.getText().toString().length() > 0) {
                curr = Calendar.getInstance();
                curr.setTime(simpleDate.parse(tvBirthday.getText().toString()));
            }
        } catch (ParseException e) {
            curr = null;
            e.printStackTrace();
        }

        if (curr == null) {
            //set min date by default
            curr = latestBirthDate;
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                BaseProfileSettingsFragment.this,
                curr.get(Calendar.YEAR), // Initial year selection
                curr.get(Calendar.MONTH), // Initial month selection
                curr.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );
        // Together these bounds make dates from today minus 65 years through today minus 18 years
        // the only ones the picker allows.
        dpd.setMaxDate(latestBirthDate);
        dpd.setMinDate(earliestBirthDate);
        dpd.setAccentColor(ContextCompat.getColor(getActivity(), R.color.red_pink));
        dpd.show(getActivity().getFragmentManager(), "DatePickerDialog");
    }

    /**
     * The from flag chooses which age field the picker edits, and each picker is bounded by the
     * other field so that from never passes to. For example, with from 25 and to 40, the from
     * picker spans 18–40 starting at 25, and the to picker spans 25–65 starting at 40.
     */
    private void showNumberPicker(boolean from) {
        final String fromStr = tvAgeFrom.getText().toString();
        final String toStr = tvAgeTo.getText().toString();
        // Both age fields must already hold integer text, because parseInt throws on empty or
        // non-numeric input.
        int fromAge = Integer.parseInt(fromStr);
        int toAge = Integer.parseInt(toStr);

        View view = getActivity().getLayoutInflater().inflate(R.layout.view_number_picker, null);
        final NumberPicker numberPicker = view.findViewById(R.id.number_picker);
        numberPicker.setMinValue(from ? MIN_AGE : fromAge);
        numberPicker.setValue(from ? Integer.valueOf(fromStr) : Integer.valueOf(tvAgeTo.getText().toString()));
        numberPicker.setMaxValue(!from ? MAX_AGE : toAge);

        View customTitle = getActivity().getLayoutInflater().inflate(R.layout.view_custom_dialog_title, null);
        customTitle.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_pink));
        TextView tv = customTitle.findViewById(R.id.dialog_title);
        tv.setText(from ? getString(R.string.title_d_from) : getString(R.string.title_d_to));

        new AlertDialog.Builder(getActivity())
                .setCustomTitle(customTitle)
                .setView(view)
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    if (from) {
                        tvAgeFrom.setText(String.valueOf(numberPicker.getValue()));
                    } else {
                        tvAgeTo.setText(String.valueOf(numberPicker.getValue()));
                    }

                })
                .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.getInstance starts at the current moment and set changes only the date, so the
        // stored Date keeps today's time of day. monthOfYear is zero-based, as Calendar expects.
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        Date birthDate = new Date(c.getTimeInMillis());

        selectedBirthDate = birthDate;
        tvBirthday.setText(simpleDate.format(birthDate));
    }

    /**
     * Returns false when either age is empty, from is below 18, to is above 65, or from exceeds
     * to; for example, from "30" with to "25" fails the last test.
     */
    public boolean areFieldsValid() {
        String minAge = tvAgeFrom.getText().toString();
        String maxAge = tvAgeTo.getText().toString();

        // The empty checks come first, and || short-circuits, so parseInt is never given an empty
        // string.
        if ((minAge.length() == 0) || (maxAge.length() == 0) || (Integer.parseInt(minAge) < MIN_AGE)
                || (Integer.parseInt(maxAge) > MAX_AGE) || (Integer.parseInt(minAge) > Integer.parseInt(maxAge))) {
            return false;
        }

        // The non-short-circuit & calls both validators even when the first one fails.
        return shortIntroductionValidator.isValid() & interestsValidator.isValid();
    }
}
