/*
 * Binder in the Butter Knife style for the second web page screen: it binds four views (there is
 * no cancel view) under a root view, and unbind sets those fields and its own target to null. A
 * second unbind throws.
 */
package com.renvozo.skin.patient.presenttation.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.patient.R;

/**
 * Binds the second web page screen's views by id, and clears them again on unbind.
 */
public class WebViewShowActivity_ViewBinding implements Unbinder {
  private WebViewShowActivity target;

  public WebViewShowActivity_ViewBinding(WebViewShowActivity target) {
    // Binding against the decor view covers the whole window's content.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewShowActivity_ViewBinding(WebViewShowActivity target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view has a different type.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WebViewShowActivity target = this.target;
    // Clearing the target on the next line is what makes this check fail on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressBar = null;
    target.ivShare = null;
    target.errorView = null;
  }
}
