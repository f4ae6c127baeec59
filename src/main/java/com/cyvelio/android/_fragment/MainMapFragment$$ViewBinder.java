/*
 * Wires a MainMapFragment to its layout. The constructor looks up the map view, the address field
 * and the invisible-mode label and stores them in the fragment's fields. It then attaches
 * debounced click listeners that pass taps on the two buttons to centerToMyLocation and
 * onLocationGoClick. unbind undoes all of this, and it works only once per binder because it
 * clears its own target.
 */
package com.cyvelio.android._fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;
import com.cyvelio.android._view.VarelaTextView;
import com.google.android.gms.maps.MapView;

public class MainMapFragment$$ViewBinder<T extends MainMapFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener setup happen in the unbinder's constructor, so the views must
    // already exist in source when bind is called.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainMapFragment> implements Unbinder {
    protected T target;

    /**
     * The clicked views are kept only so that unbind can detach their listeners later.
     */
    private View mapCenterToMyLocationView;

    private View btnGoLocationView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mapView = finder.findRequiredViewAsType(source, R.id.mapview, "field 'mapView'", MapView.class);
      target.edt_location = finder.findRequiredViewAsType(source, R.id.edt_go_location, "field 'edt_location'", EditText.class);
      target.tv_invisible_mode = finder.findRequiredViewAsType(source, R.id.tv_invisible_mode, "field 'tv_invisible_mode'", VarelaTextView.class);
      View view;
      // findRequiredView fails when the id is missing from source; the string names the bound
      // method for that failure message.
      view = finder.findRequiredView(source, R.id.map_center_to_my_location_iv, "method 'centerToMyLocation'");
      mapCenterToMyLocationView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.centerToMyLocation();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_go_location, "method 'onLocationGoClick'");
      btnGoLocationView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLocationGoClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind sets target to null at its end, so a second call lands here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mapView = null;
      target.edt_location = null;
      target.tv_invisible_mode = null;

      mapCenterToMyLocationView.setOnClickListener(null);
      mapCenterToMyLocationView = null;
      btnGoLocationView.setOnClickListener(null);
      btnGoLocationView = null;

      this.target = null;
    }
  }
}
