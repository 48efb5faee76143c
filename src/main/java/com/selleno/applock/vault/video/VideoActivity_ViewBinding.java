/*
 * Wires the add and unhide buttons of a VideoActivity to the activity's onClick(View), and unbind
 * detaches them again. The one-argument constructor searches the activity window's decor view.
 * findRequiredView fails if either id is missing from the view tree it is given. Both buttons
 * share one handler, so the activity tells them apart by the clicked view.
 */
package com.selleno.applock.vault.video;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selleno.applock.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  private View fabAddView;

  private View unhideButtonView;

  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab_add, "method 'onClick'");
    fabAddView = view;
    // DebouncingOnClickListener suppresses a rapid second click, so a double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unhide, "method 'onClick'");
    unhideButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so a second call to unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    fabAddView.setOnClickListener(null);
    fabAddView = null;
    unhideButtonView.setOnClickListener(null);
    unhideButtonView = null;
  }
}
