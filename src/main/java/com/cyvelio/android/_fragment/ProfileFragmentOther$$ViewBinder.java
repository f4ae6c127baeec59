/*
 * Binds the other-user profile fragment's views and click handlers through ButterKnife's Finder.
 * bind hands all the work to an InnerUnbinder, whose constructor looks up each required view in
 * source, casts it and stores it on the target. It also attaches debouncing click listeners that
 * forward to the target's OnClick, OnMoreClick, OnBackClick and OnMenuClick. Each clickable view
 * is also kept in a field of the unbinder, so unbind can detach its listener later. unbind clears
 * both the target's view fields and those listeners, and it can succeed only once.
 */
package com.cyvelio.android._fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;
import com.cyvelio.android._view.TagGroup;
import com.cyvelio.android._view.VarelaTextView;

import me.relex.circleindicator.CircleIndicator;

public class ProfileFragmentOther$$ViewBinder<T extends ProfileFragmentOther> implements ViewBinder<T> {
  @Override
  @SuppressWarnings("ConstantConditions")
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Binding happens eagerly in the constructor, so the returned Unbinder is the only handle for
    // undoing it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProfileFragmentOther> implements Unbinder {
    protected T target;

    /**
     * The unbinder keeps its own reference to each clicked view, because the back and menu views
     * have no field on the target and unbind must still reach them.
     */
    private View view2131296336;

    private View view2131296337;

    private View view2131296587;

    private View view2131296582;

    private View view2131296585;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // If a view is missing or has the wrong type, the Finder throws, and the quoted description
      // names the field in the message.
      target.profile_other_image_slider = finder.findRequiredViewAsType(source, R.id.profile_other_image_slider, "field 'profile_other_image_slider'", ViewPager.class);
      target.profile_other_circle_indicator = finder.findRequiredViewAsType(source, R.id.profile_other_circle_indicator, "field 'profile_other_circle_indicator'", CircleIndicator.class);
      target.profile_other_user_name = finder.findRequiredViewAsType(source, R.id.profile_other_user_name, "field 'profile_other_user_name'", VarelaTextView.class);
      target.profile_other_user_age = finder.findRequiredViewAsType(source, R.id.profile_other_user_age, "field 'profile_other_user_age'", TextView.class);
      target.tag_profile_other_interest = finder.findRequiredViewAsType(source, R.id.tag_profile_other_interest, "field 'tag_profile_other_interest'", TagGroup.class);
      target.profile_other_short_description = finder.findRequiredViewAsType(source, R.id.profile_other_short_description, "field 'profile_other_short_description'", VarelaTextView.class);
      // Dislike and like both forward to the same target.OnClick, which tells them apart by the
      // clicked view's id.
      view = finder.findRequiredView(source, R.id.btn_profile_other_dislike, "field 'btn_profile_other_dislike' and method 'OnClick'");
      target.btn_profile_other_dislike = (TextView) finder.castView(view, R.id.btn_profile_other_dislike, "field 'btn_profile_other_dislike'");
      view2131296336 = view;
      // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
      // has run, so a quick double tap fires the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_profile_other_like, "field 'btn_profile_other_like' and method 'OnClick'");
      target.btn_profile_other_like = (TextView) finder.castView(view, R.id.btn_profile_other_like, "field 'btn_profile_other_like'");
      view2131296337 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.profile_other_tag_more, "field 'btn_profile_tag_more' and method 'OnMoreClick'");
      target.btn_profile_tag_more = (TextView) finder.castView(view, R.id.profile_other_tag_more, "field 'btn_profile_tag_more'");
      view2131296587 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnMoreClick();
        }
      });
      // This view is bound only for its click handler; the target has no field for it.
      view = finder.findRequiredView(source, R.id.profile_other_back_iv, "method 'OnBackClick'");
      view2131296582 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnBackClick();
        }
      });
      view = finder.findRequiredView(source, R.id.profile_other_menu, "method 'OnMenuClick'");
      view2131296585 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnMenuClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call fails here instead of
      // touching views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.profile_other_image_slider = null;
      target.profile_other_circle_indicator = null;
      target.profile_other_user_name = null;
      target.profile_other_user_age = null;
      target.tag_profile_other_interest = null;
      target.profile_other_short_description = null;
      target.btn_profile_other_dislike = null;
      target.btn_profile_other_like = null;
      target.btn_profile_tag_more = null;

      // Removing each listener drops the anonymous listener's reference to target, so the views no
      // longer keep the fragment reachable.
      view2131296336.setOnClickListener(null);
      view2131296336 = null;
      view2131296337.setOnClickListener(null);
      view2131296337 = null;
      view2131296587.setOnClickListener(null);
      view2131296587 = null;
      view2131296582.setOnClickListener(null);
      view2131296582 = null;
      view2131296585.setOnClickListener(null);
      view2131296585 = null;

      // Clearing target last is what arms the guard above for any later call.
      this.target = null;
    }
  }
}
