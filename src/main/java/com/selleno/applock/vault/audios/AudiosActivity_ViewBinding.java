/*
 * Wires an AudiosActivity's unhide and add buttons to its onClick handler and detaches them on
 * unbind. The constructor finds both views under a root view, keeps them, and gives each a
 * debouncing listener that passes the clicked view on, so onClick can tell the buttons apart.
 */
package com.selleno.applock.vault.audios;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selleno.applock.R;

public class AudiosActivity_ViewBinding implements Unbinder {
  private AudiosActivity target;

  private View btnUnhide;

  private View fabAdd;

  public AudiosActivity_ViewBinding(AudiosActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AudiosActivity_ViewBinding(final AudiosActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_unhide, "method 'onClick'");
    btnUnhide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_add, "method 'onClick'");
    fabAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Since target is cleared first, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnUnhide.setOnClickListener(null);
    btnUnhide = null;
    fabAdd.setOnClickListener(null);
    fabAdd = null;
  }
}
