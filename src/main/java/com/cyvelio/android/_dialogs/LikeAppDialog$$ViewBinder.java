/*
 * Binds a LikeAppDialog's text field and rating bar, and sends clicks on its rate and close
 * buttons to onRateClick and onCloseClick. bind returns an InnerUnbinder that does the lookups in
 * its constructor. The unbinder keeps the target and both button views so that unbind can null the
 * fields and detach the listeners. After unbind the target is null, so a second call throws.
 */
package com.cyvelio.android._dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;

public class LikeAppDialog$$ViewBinder<T extends com.cyvelio.android._dialogs.LikeAppDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.cyvelio.android._dialogs.LikeAppDialog> implements Unbinder {
    protected T target;

    /**
     * The rate button, kept so that unbind can remove its listener.
     */
    private View view2131296327;

    private View view2131296326;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.edt_dlg_like = finder.findRequiredViewAsType(source, R.id.edt_dlg_like, "field 'edt_dlg_like'", EditText.class);
      target.dlg_like_ratingbar = finder.findRequiredViewAsType(source, R.id.dlg_like_ratingbar, "field 'dlg_like_ratingbar'", RatingBar.class);
      view = finder.findRequiredView(source, R.id.btn_dlg_like_rate, "method 'onRateClick'");
      view2131296327 = view;
      // The debouncing listener drops rapid repeat clicks, so a quick double tap posts one rating.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRateClick();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_dlg_like_close, "method 'onCloseClick'");
      view2131296326 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCloseClick();
        }
      });
    }

    @Override
    public void unbind() {
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

      this.target.edt_dlg_like = null;
      this.target.dlg_like_ratingbar = null;

      // Clearing the listeners drops the anonymous handlers, each of which holds the target.
      view2131296327.setOnClickListener(null);
      view2131296327 = null;
      view2131296326.setOnClickListener(null);
      view2131296326 = null;

      this.target = null;
    }
  }
}
