/*
 * Binds the three views that BaseProfileFragment declares with BindView by writing its
 * package-private fields directly. bind creates an InnerUnbinder whose constructor looks up each
 * view in the source; unbind later sets the same fields back to null.
 */
package com.cyvelio.android._fragment;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * ButterKnife view binder for {@link BaseProfileFragment}; subclass binders bind their own views
 * on top of it.
 */
public class BaseProfileFragment$$ViewBinder<T extends BaseProfileFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Protected and generic over the fragment type, so a subclass binder can extend it and bind its
   * own views after these three.
   */
  protected static class InnerUnbinder<T extends BaseProfileFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails, naming the quoted field, when the id is missing from the
      // layout or the view has another type.
      target.viewPager = finder.findRequiredViewAsType(source, R.id.profile_image_slider, "field 'viewPager'", ViewPager.class);
      target.circleIndicator = finder.findRequiredViewAsType(source, R.id.profile_circle_indicator, "field 'circleIndicator'", CircleIndicator.class);
      target.infoLayoutFl = finder.findRequiredViewAsType(source, R.id.profile_info_fl, "field 'infoLayoutFl'", FrameLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is cleared after the first unbind, so a second call throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.viewPager = null;
      target.circleIndicator = null;
      target.infoLayoutFl = null;

      this.target = null;
    }
  }
}
