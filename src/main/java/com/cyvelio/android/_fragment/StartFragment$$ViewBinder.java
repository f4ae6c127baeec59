/*
 * Wires StartFragment's annotated fields to views in the inflated layout and routes clicks on
 * btn_fb to onFacebookLogInClick. bind returns an InnerUnbinder whose constructor does every
 * lookup at once. Its unbind later nulls those fields and detaches the click listener, and it may
 * run only once per binding.
 */
package com.cyvelio.android._fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.login.widget.LoginButton;
import com.cyvelio.android.R;

public class StartFragment$$ViewBinder<T extends StartFragment> implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends StartFragment> implements Unbinder {
    protected T target;

    private View view2131296330;

    /**
     * Each required lookup throws, naming the quoted field, if the view is missing or has another
     * type, so the layout must contain all four ids.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tvLogoName = finder.findRequiredViewAsType(source, R.id.tv_logo_name, "field 'tvLogoName'", TextView.class);
      target.tvStartScreenText = finder.findRequiredViewAsType(source, R.id.tv_start_screen, "field 'tvStartScreenText'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_fb, "field 'btnFacebook' and method 'onFacebookLogInClick'");
      target.btnFacebook = finder.castView(view, R.id.btn_fb, "field 'btnFacebook'");
      view2131296330 = view;
      // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap reaches
      // onFacebookLogInClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFacebookLogInClick();
        }
      });
      target.facebookLoginButton = finder.findRequiredViewAsType(source, R.id.facebook_login_button, "field 'facebookLoginButton'", LoginButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Because target is nulled at the end, a second unbind throws here instead of dereferencing
      // the already cleared view field below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvLogoName = null;
      target.tvStartScreenText = null;
      target.btnFacebook = null;
      target.facebookLoginButton = null;

      view2131296330.setOnClickListener(null);
      view2131296330 = null;

      this.target = null;
    }
  }
}
