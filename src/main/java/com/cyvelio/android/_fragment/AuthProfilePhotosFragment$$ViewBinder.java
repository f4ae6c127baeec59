/*
 * Looks up the three photo image views and three caption text views of an
 * AuthProfilePhotosFragment in the given source and assigns them to its fields. bind returns an
 * InnerUnbinder that does this in its constructor and keeps the target. unbind nulls all six
 * fields and the target, so a second call throws.
 */
package com.cyvelio.android._fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;

public class AuthProfilePhotosFragment$$ViewBinder<T extends com.cyvelio.android._fragment.AuthProfilePhotosFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.cyvelio.android._fragment.AuthProfilePhotosFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails with an error naming the quoted field when the id is absent or the view
      // is not of the given class.
      target.ivPhoto1 = finder.findRequiredViewAsType(source, R.id.iv_photo_1, "field 'ivPhoto1'", ImageView.class);
      target.ivPhoto2 = finder.findRequiredViewAsType(source, R.id.iv_photo_2, "field 'ivPhoto2'", ImageView.class);
      target.ivPhoto3 = finder.findRequiredViewAsType(source, R.id.iv_photo_3, "field 'ivPhoto3'", ImageView.class);
      target.tvPhoto1 = finder.findRequiredViewAsType(source, R.id.tv_photo_1, "field 'tvPhoto1'", TextView.class);
      target.tvPhoto2 = finder.findRequiredViewAsType(source, R.id.tv_photo_2, "field 'tvPhoto2'", TextView.class);
      target.tvPhoto3 = finder.findRequiredViewAsType(source, R.id.tv_photo_3, "field 'tvPhoto3'", TextView.class);
    }

    @Override
    public void unbind() {
      // A null target means unbind already ran.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

      this.target.ivPhoto1 = null;
      this.target.ivPhoto2 = null;
      this.target.ivPhoto3 = null;
      this.target.tvPhoto1 = null;
      this.target.tvPhoto2 = null;
      this.target.tvPhoto3 = null;

      this.target = null;
    }
  }
}
