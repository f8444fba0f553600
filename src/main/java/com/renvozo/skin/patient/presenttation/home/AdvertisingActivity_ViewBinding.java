/*
 * Looks up the ad screen's image, skip button and banner in a root view and assigns them to the
 * activity's fields. Clicks on the image and the skip button are routed to onViewClicked. The
 * clickable views are also kept here, so unbind can remove their listeners after it clears the
 * activity's fields.
 */
package com.renvozo.skin.patient.presenttation.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.ui.widget.banner.views.BannerViewPager;

public class AdvertisingActivity_ViewBinding implements Unbinder {
  private AdvertisingActivity target;

  private View viewIvImageview;

  private View viewTvSkip;

  public AdvertisingActivity_ViewBinding(AdvertisingActivity target) {
    // With no root given, the window's decor view is searched, which contains the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public AdvertisingActivity_ViewBinding(final AdvertisingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is absent from the layout or has the wrong type, so a layout change shows
    // up at bind time.
    view = Utils.findRequiredView(source, R.id.iv_imageview, "field 'ivImageview' and method 'onViewClicked'");
    target.ivImageview = Utils.castView(view, R.id.iv_imageview, "field 'ivImageview'", ImageView.class);
    viewIvImageview = view;
    // The listener is debounced, so rapid repeat taps are collapsed and do not each reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    viewTvSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerViewPager.class);
  }

  @Override
  public void unbind() {
    AdvertisingActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImageview = null;
    target.tvSkip = null;
    target.banner = null;

    // Listeners are removed so the views no longer hold references to the activity.
    viewIvImageview.setOnClickListener(null);
    viewIvImageview = null;
    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
  }
}
