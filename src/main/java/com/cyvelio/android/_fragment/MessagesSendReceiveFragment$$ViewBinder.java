/*
 * Connects a MessagesSendReceiveFragment's view fields to the views found by id, and sends taps on
 * its picture and send icons to the fragment's openChoosePictureDialog method. bind hands
 * everything to an InnerUnbinder, whose constructor does every lookup and sets up both listeners
 * at once. The unbinder keeps the target and both clickable views so that unbind can later remove
 * the listeners and clear the fields.
 */
package com.cyvelio.android._fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvelio.android.R;

public class MessagesSendReceiveFragment$$ViewBinder<T extends MessagesSendReceiveFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MessagesSendReceiveFragment> implements Unbinder {
    protected T target;

    /**
     * Picture icon view, kept so unbind can remove its click listener.
     */
    private View view2131296637;

    /**
     * Send icon view, kept for the same reason as the picture icon.
     */
    private View view2131296638;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;
      target.messagesLv = finder.findRequiredViewAsType(source, R.id.messages_ll, "field 'messagesLv'", RecyclerView.class);
      target.sendMessageEt = finder.findRequiredViewAsType(source, R.id.send_message_et, "field 'sendMessageEt'", EditText.class);
      View view;
      // findRequiredView throws if the id is absent from the layout, so binding stops here rather
      // than leaving a null field behind.
      view = finder.findRequiredView(source, R.id.send_message_picture_iv, "field 'sendMessagePictureIv' and method 'openChoosePictureDialog'");
      target.sendMessagePictureIv = finder.castView(view, R.id.send_message_picture_iv, "field 'sendMessagePictureIv'");
      view2131296637 = view;
      // The debouncing listener filters rapid repeated taps. Both icons call the same target
      // method, which tells them apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openChoosePictureDialog(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.send_message_send_iv, "field 'sendMessageSendIv' and method 'openChoosePictureDialog'");
      target.sendMessageSendIv = finder.castView(view, R.id.send_message_send_iv, "field 'sendMessageSendIv'");
      view2131296638 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openChoosePictureDialog(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.messagesLv = null;
      target.sendMessageEt = null;
      target.sendMessagePictureIv = null;
      target.sendMessageSendIv = null;

      // Listeners are removed before the view references are dropped, so the views stop calling
      // into the fragment.
      view2131296637.setOnClickListener(null);
      view2131296637 = null;
      view2131296638.setOnClickListener(null);
      view2131296638 = null;

      this.target = null;
    }
  }
}
