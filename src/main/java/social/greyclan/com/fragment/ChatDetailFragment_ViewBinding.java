/*
 * Connects two views of a ChatDetailFragment layout to its click handlers. The constructor finds
 * the chatTitle and msg_type views, both of which must exist, and routes debounced clicks to
 * onChatTitleClick and onMessageInputClick. unbind removes the listeners and references and may
 * run only once.
 */
package social.greyclan.com.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class ChatDetailFragment_ViewBinding implements Unbinder {
  private ChatDetailFragment target;

  private View chatTitleView;

  private View msgTypeView;

  @UiThread
  public ChatDetailFragment_ViewBinding(final ChatDetailFragment target, View source) {
    this.target = target;

    // One local serves both lookups, while the fields keep each view so unbind can detach its
    // listener.
    View view;
    view = Utils.findRequiredView(source, R.id.chatTitle, "method 'onChatTitleClick'");
    chatTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_type, "method 'onMessageInputClick'");
    msgTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessageInputClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because the first call nulls target, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    chatTitleView.setOnClickListener(null);
    chatTitleView = null;
    msgTypeView.setOnClickListener(null);
    msgTypeView = null;
  }
}
