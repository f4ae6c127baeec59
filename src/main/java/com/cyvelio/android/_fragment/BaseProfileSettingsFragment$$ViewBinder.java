/*
 * Wires BaseProfileSettingsFragment's view fields and listeners to an inflated layout, and later
 * undoes that wiring. bind hands the work to InnerUnbinder, whose constructor looks up each
 * required view, casts it to the field's type and assigns it to the target. It also attaches a
 * focus listener to the birthday view and debounced click listeners to the two age views. unbind
 * then clears every bound field and detaches those three listeners, and it may run only once per
 * bind.
 */
package com.cyvelio.android._fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;
import com.cyvelio.android._view.SilentSwitchCompat;
import com.cyvelio.android._view.VarelaTextView;

/**
 * ButterKnife view binder for {@link BaseProfileSettingsFragment}
 */
public class BaseProfileSettingsFragment$$ViewBinder<T extends BaseProfileSettingsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned Unbinder is the only handle for releasing these bindings, and all the binding
    // work happens inside its constructor.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BaseProfileSettingsFragment> implements Unbinder {
    protected T target;

    /**
     * Keeps the birthday view apart from the target field so that unbind can still reach it to
     * remove its focus listener after the field is nulled.
     */
    private View view2131296706;

    /**
     * Kept for the same reason for the from-age view, whose click listener unbind removes.
     */
    private View view2131296704;

    /**
     * Kept for the same reason for the to-age view, whose click listener unbind removes.
     */
    private View view2131296705;

    /**
     * Every lookup here is required, so a layout that lacks one of these ids, or holds a view of a
     * different type, makes binding fail instead of leaving a field null.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.titleAboutYou = (TextView)finder.findRequiredViewAsType(source, R.id.title_about_you, "field 'titleAboutYou'", TextView.class);
      target.titleWho = (TextView)finder.findRequiredViewAsType(source, R.id.title_who_are_you_looking_for, "field 'titleWho'", TextView.class);
      target.etName = (VarelaTextView)finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", VarelaTextView.class);
      view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'onBirthdayClickFocusChange'");
      target.tvBirthday = (VarelaTextView)finder.castView(view, R.id.tv_birthday, "field 'tvBirthday'");
      view2131296706 = view;
      // This listener fires both when focus is gained and when it is lost, and it ignores the
      // flag; the fragment method checks the focus itself.
      view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View p0, boolean p1) {
          target.onBirthdayClickFocusChange();
        }
      });
      target.rgGender = (RadioGroup)finder.findRequiredViewAsType(source, R.id.rg_gender, "field 'rgGender'", RadioGroup.class);
      target.rb_gender_man = (RadioButton)finder.findRequiredViewAsType(source, R.id.rb_gender_man, "field 'rb_gender_man'", RadioButton.class);
      target.rb_gender_woman = (RadioButton)finder.findRequiredViewAsType(source, R.id.rb_gender_woman, "field 'rb_gender_woman'", RadioButton.class);
      target.etIntroduction = (EditText)finder.findRequiredViewAsType(source, R.id.et_introduction, "field 'etIntroduction'", EditText.class);
      target.etInterests = (EditText)finder.findRequiredViewAsType(source, R.id.et_interests, "field 'etInterests'", EditText.class);
      target.rgPrefs = (RadioGroup)finder.findRequiredViewAsType(source, R.id.rg_prefs, "field 'rgPrefs'", RadioGroup.class);
      view = finder.findRequiredView(source, R.id.tv_age_from, "field 'tvAgeFrom' and method 'onAgeFromClick'");
      target.tvAgeFrom = (VarelaTextView)finder.castView(view, R.id.tv_age_from, "field 'tvAgeFrom'");
      view2131296704 = view;
      // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
      // opens one picker dialog instead of two.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAgeFromClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_age_to, "field 'tvAgeTo' and method 'onAgeToClick'");
      target.tvAgeTo = (VarelaTextView)finder.castView(view, R.id.tv_age_to, "field 'tvAgeTo'");
      view2131296705 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAgeToClick();
        }
      });
      target.switchShowOnMap = (SilentSwitchCompat)finder.findRequiredViewAsType(source, R.id.switch_show_on_map, "field 'switchShowOnMap'", SilentSwitchCompat.class);
    }

    @Override
    public void unbind() {
      // A null target means unbind already ran, so a second call throws instead of passing
      // silently.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleAboutYou = null;
      target.titleWho = null;
      target.etName = null;
      target.tvBirthday = null;
      target.rgGender = null;
      target.rb_gender_man = null;
      target.rb_gender_woman = null;
      target.etIntroduction = null;
      target.etInterests = null;
      target.rgPrefs = null;
      target.tvAgeFrom = null;
      target.tvAgeTo = null;
      target.switchShowOnMap = null;

      // The listeners hold the target directly, so they are detached here to stop callbacks into a
      // fragment whose view fields are now null.
      view2131296706.setOnFocusChangeListener(null);
      view2131296706 = null;
      view2131296704.setOnClickListener(null);
      view2131296704 = null;
      view2131296705.setOnClickListener(null);
      view2131296705 = null;

      // Clearing target is what makes the check at the top reject a later call.
      this.target = null;
    }
  }
}
