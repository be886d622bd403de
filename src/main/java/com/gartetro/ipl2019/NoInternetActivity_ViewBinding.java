/*
 * Butter Knife binding for NoInternetActivity. It only wires the settings button to onViewClicked
 * through a debouncing listener, since the activity has no bound view fields. unbind removes that
 * listener once and clears the target.
 */
package com.gartetro.ipl2019;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoInternetActivity_ViewBinding implements Unbinder {
  private NoInternetActivity target;

  private View viewImgOpenSetting;

  @UiThread
  public NoInternetActivity_ViewBinding(NoInternetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoInternetActivity_ViewBinding(final NoInternetActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgOpenSetting, "method 'onViewClicked'");
    viewImgOpenSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoInternetActivity target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewImgOpenSetting.setOnClickListener(null);
    viewImgOpenSetting = null;
  }
}
