/*
 * Wires an AddAudiosActivity's hide button to its no-argument onClick and removes that listener on
 * unbind, which may run only once.
 */
package com.selleno.applock.vault.audios.add;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selleno.applock.R;

public class AddAudiosActivity_ViewBinding implements Unbinder {
  private AddAudiosActivity target;

  private View btnHide;

  public AddAudiosActivity_ViewBinding(AddAudiosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddAudiosActivity_ViewBinding(final AddAudiosActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when btn_hide is absent from the layout, naming the onClick binding
    // in its error.
    view = Utils.findRequiredView(source, R.id.btn_hide, "method 'onClick'");
    btnHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, since this screen has one bound button.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnHide.setOnClickListener(null);
    btnHide = null;
  }
}
