/*
 * Binds the fragment's three view fields from a source view by resource id and clears them again
 * on unbind. The bind method's InnerUnbinder does the lookups in its constructor and keeps the
 * target until unbind nulls both the fields and its own reference.
 */
package com.cyvelio.android._fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;
import com.cyvelio.android._view.VarelaTextView;

public class MainChatFragment$$ViewBinder<T extends MainChatFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainChatFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType looks the id up in source and casts it to the given class. The
      // string names the field in the error raised when the view is absent or of another type.
      target.lvChatUsers = finder.findRequiredViewAsType(source, R.id.list_chat_users, "field 'lvChatUsers'", RecyclerView.class);
      target.lvLikedUsers = finder.findRequiredViewAsType(source, R.id.list_liked_users, "field 'lvLikedUsers'", RecyclerView.class);
      target.tv_liked_user_blank = finder.findRequiredViewAsType(source, R.id.tv_liked_user_blank, "field 'tv_liked_user_blank'", VarelaTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call finds target already null and throws, so each unbinder can clear its
      // bindings only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lvChatUsers = null;
      target.lvLikedUsers = null;
      target.tv_liked_user_blank = null;

      this.target = null;
    }
  }
}
