/*
 * Butter Knife binding for MainActivity. The constructor looks up each view by ID in the source
 * view, stores the activity's view fields, and attaches debouncing click listeners to the five
 * toolbar buttons, all of which call onViewClicked. unbind undoes this once: it nulls the
 * activity's fields and detaches the listeners.
 */
package com.gartetro.ipl2019;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.delight.android.webview.AdvancedWebView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings are already cleared.
   */
  private MainActivity target;

  /**
   * The clicked views are kept here so unbind can remove their listeners. Home, star and share
   * have no matching field in the activity.
   */
  private View viewImgBack;

  private View viewImgForward;

  private View viewImgHome;

  private View viewImgStar;

  private View viewImgShare;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Defaults to the window's decor view, so setContentView must already have run, as it does in
    // MainActivity.onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", AdvancedWebView.class);
    // img_back is both a field and a click target, so it is looked up once, then cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    // Debouncing suppresses rapid repeated clicks, so one tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_forward, "field 'imgForward' and method 'onViewClicked'");
    target.imgForward = Utils.castView(view, R.id.img_forward, "field 'imgForward'", ImageView.class);
    viewImgForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.progressHorizontal = Utils.findRequiredViewAsType(source, R.id.progress_horizontal, "field 'progressHorizontal'", ProgressBar.class);
    target.nonVideoLayout = Utils.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
    target.bannerAdContainer = Utils.findRequiredViewAsType(source, R.id.bannerAdContainer, "field 'bannerAdContainer'", RelativeLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    // Home, star and share only take clicks, so they are looked up without a cast or a field.
    view = Utils.findRequiredView(source, R.id.img_home, "method 'onViewClicked'");
    viewImgHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_star, "method 'onViewClicked'");
    viewImgStar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "method 'onViewClicked'");
    viewImgShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.imgBack = null;
    target.imgForward = null;
    target.progressHorizontal = null;
    target.nonVideoLayout = null;
    target.videoLayout = null;
    target.bannerAdContainer = null;
    target.swipeContainer = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgForward.setOnClickListener(null);
    viewImgForward = null;
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
    viewImgStar.setOnClickListener(null);
    viewImgStar = null;
    viewImgShare.setOnClickListener(null);
    viewImgShare = null;
  }
}
