/*
 * Butter Knife binding for MainARFragment: binding fills its camera container and surface view
 * fields from the views found in the source, and the returned unbinder sets both back to null,
 * after which a second unbind throws.
 */
package com.cyvelio.android._fragment;

import android.view.SurfaceView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;

public class MainARFragment$$ViewBinder<T extends MainARFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainARFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted text names the field in the error raised when the view is missing or of another
      // type.
      target.cameraContainerLayout = finder.findRequiredViewAsType(source, R.id.camera_container_layout, "field 'cameraContainerLayout'", FrameLayout.class);
      target.surfaceView = finder.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.cameraContainerLayout = null;
      target.surfaceView = null;

      // Dropping the target is what makes a later unbind call fail the check above.
      this.target = null;
    }
  }
}
