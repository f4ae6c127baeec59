/*
 * Binds the camera and like/unlike image views of a ProfileFragmentMe onto its fields after the
 * base binder has bound its own views. Clicks on either view go to the fragment's click method
 * through debouncing listeners. The inner unbinder keeps both views so that unbind can detach
 * their listeners and clear the fields.
 */
package com.cyvelio.android._fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyvelio.android.R;

public class ProfileFragmentMe$$ViewBinder<T extends ProfileFragmentMe> extends BaseProfileFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProfileFragmentMe> extends BaseProfileFragment$$ViewBinder.InnerUnbinder<T> {
    private View cameraIvView;

    private View likeUnlikeIvView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      // findRequiredView fails with this description if the id is absent from the source layout,
      // so a layout without the camera button cannot bind silently.
      view = finder.findRequiredView(source, R.id.profile_camera_iv, "field 'cameraIv' and method 'click'");
      target.cameraIv = finder.castView(view, R.id.profile_camera_iv, "field 'cameraIv'");
      cameraIvView = view;
      // The debouncing listener suppresses rapid repeat taps, so one tap opens one permission
      // request and one dialog.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.click(v);
        }
      });
      view = finder.findRequiredView(source, R.id.profile_like_unlike_iv, "field 'likeUnlikeIv' and method 'click'");
      target.likeUnlikeIv = finder.castView(view, R.id.profile_like_unlike_iv, "field 'likeUnlikeIv'");
      likeUnlikeIvView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.click(v);
        }
      });
    }

    @Override
    public void unbind() {
      // A local reference is kept so that the fragment's fields can still be cleared after
      // super.unbind() has run.
      final T target = this.target;

      super.unbind();
      target.cameraIv = null;
      target.likeUnlikeIv = null;

      // Removing the listeners drops the anonymous classes' hold on the fragment, so a view that
      // lives on does not keep it reachable.
      cameraIvView.setOnClickListener(null);
      cameraIvView = null;
      likeUnlikeIvView.setOnClickListener(null);
      likeUnlikeIvView = null;
    }
  }
}
