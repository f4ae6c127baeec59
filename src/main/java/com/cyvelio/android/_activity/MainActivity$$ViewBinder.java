/*
 * Binds MainActivity's layout views to its fields and sends clicks on three toolbar views to
 * openDrawer, and can later undo all of it. bind does its work in the InnerUnbinder constructor,
 * which looks up each view in source through the Finder and assigns it to the matching target
 * field. For the three clickable views it also keeps its own reference. unbind then clears the
 * target fields and listeners, and it may run once per binding.
 */
package com.cyvelio.android._activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;
import com.cyvelio.android._view.BottomNavigationViewEx;

public class MainActivity$$ViewBinder<T extends com.cyvelio.android._activity.MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // A fresh unbinder is returned on each call, and the views are looked up right away in its
    // constructor.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.cyvelio.android._activity.MainActivity> implements Unbinder {
    protected T target;

    /**
     * These three fields keep the clickable views so unbind can still reach them after the
     * target's fields have been set to null.
     */
    private View view2131296397;

    private View view2131296399;

    private View view2131296400;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mainFrame = finder.findRequiredViewAsType(source, R.id.main_frame, "field 'mainFrame'", FrameLayout.class);
      target.customTabbar = finder.findRequiredViewAsType(source, R.id.bottom_tab, "field 'customTabbar'", BottomNavigationViewEx.class);
      // The untyped lookup is used here because the same View is cast into the field and also
      // given the click listener below.
      view = finder.findRequiredView(source, R.id.custom_toolbar_left_iv, "field 'customToolbarLeftIv' and method 'openDrawer'");
      target.customToolbarLeftIv = finder.castView(view, R.id.custom_toolbar_left_iv, "field 'customToolbarLeftIv'");
      view2131296397 = view;
      // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself,
      // so a quick double tap calls openDrawer once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All three listeners call the same openDrawer, which tells the views apart by p0's id.
          target.openDrawer(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.custom_toolbar_right_btn, "field 'customToolbarRightBtn' and method 'openDrawer'");
      target.customToolbarRightBtn = finder.castView(view, R.id.custom_toolbar_right_btn, "field 'customToolbarRightBtn'");
      view2131296399 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openDrawer(p0);
        }
      });
      target.customToolbarTitleTv = finder.findRequiredViewAsType(source, R.id.custom_toolbar_title_tv, "field 'customToolbarTitleTv'", TextView.class);
      view = finder.findRequiredView(source, R.id.custom_toolbar_right_iv, "field 'customToolbarRightIv' and method 'openDrawer'");
      target.customToolbarRightIv = finder.castView(view, R.id.custom_toolbar_right_iv, "field 'customToolbarRightIv'");
      view2131296400 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openDrawer(p0);
        }
      });
      target.customToolbar = finder.findRequiredViewAsType(source, R.id.custom_toolbar_ll, "field 'customToolbar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target also serves as the bound flag: it becomes null only after a previous unbind, so a
      // second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mainFrame = null;
      target.customTabbar = null;
      target.customToolbarLeftIv = null;
      target.customToolbarRightBtn = null;
      target.customToolbarTitleTv = null;
      target.customToolbarRightIv = null;
      target.customToolbar = null;

      // Listeners are removed through the stored views because the target fields were cleared just
      // above.
      view2131296397.setOnClickListener(null);
      view2131296397 = null;
      view2131296399.setOnClickListener(null);
      view2131296399 = null;
      view2131296400.setOnClickListener(null);
      view2131296400 = null;

      this.target = null;
    }
  }
}
