/*
 * Binds viewPager when the binding is created and nulls it again in unbind.
 */
package com.renvozo.skin.patient.presenttation.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.patient.R;

/**
 * Binds the picture viewer's pager by id, and clears it again on unbind.
 */
public class ShowImageActivity_ViewBinding implements Unbinder {
  private ShowImageActivity target;

  public ShowImageActivity_ViewBinding(ShowImageActivity target) {
    // Without an explicit root view, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ShowImageActivity_ViewBinding(ShowImageActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view_pager or if that view is not a HackyViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
  }

  @Override
  public void unbind() {
    ShowImageActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
