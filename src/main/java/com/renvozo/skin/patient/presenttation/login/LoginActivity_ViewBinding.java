/*
 * Binds LoginActivity's views by id and routes their clicks to onViewClicked. The constructor
 * looks up each view in the source view and writes it into the activity's fields. Clickable views
 * get a DebouncingOnClickListener that forwards to onViewClicked, and each is kept in a field
 * here. unbind reverses this: it nulls the activity's view fields, removes each click listener and
 * drops the kept references, and it may run only once.
 */
package com.renvozo.skin.patient.presenttation.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.patient.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private LoginActivity target;

  /**
   * Each of these is held only so unbind can remove its click listener.
   */
  private View clearPhoneView;
  private View clearCodeView;
  private View sendCodeView;
  private View loginView;
  private View clearImageCodeView;
  private View obtainImageCodeView;
  private View checkView;
  private View agreementView;
  private View policyView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so the content view must be set first; LoginActivity
    // calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", EditText.class);
    // One local is reused for each clickable view: the view is looked up once, cast into the
    // activity field, saved here and given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_cancle_phone, "field 'ivCanclePhone' and method 'onViewClicked'");
    target.ivCanclePhone = Utils.castView(view, R.id.iv_cancle_phone, "field 'ivCanclePhone'", ImageView.class);
    clearPhoneView = view;
    // The debouncing listener drops a second click that comes before the main thread re-enables
    // clicks after the first, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_cancle_code, "field 'ivCancleCode' and method 'onViewClicked'");
    target.ivCancleCode = Utils.castView(view, R.id.iv_cancle_code, "field 'ivCancleCode'", ImageView.class);
    clearCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sendcode, "field 'tvSendcode' and method 'onViewClicked'");
    target.tvSendcode = Utils.castView(view, R.id.tv_sendcode, "field 'tvSendcode'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvImageCode = Utils.findRequiredViewAsType(source, R.id.tv_imageCode, "field 'tvImageCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_cancle_imageCode, "field 'ivCancleImageCode' and method 'onViewClicked'");
    target.ivCancleImageCode = Utils.castView(view, R.id.iv_cancle_imageCode, "field 'ivCancleImageCode'", ImageView.class);
    clearImageCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_obtainImagecode, "field 'tvObtainImagecode' and method 'onViewClicked'");
    target.tvObtainImagecode = Utils.castView(view, R.id.tv_obtainImagecode, "field 'tvObtainImagecode'", ImageView.class);
    obtainImageCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.layoutImageCode = Utils.findRequiredViewAsType(source, R.id.layout_imageCode, "field 'layoutImageCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_check, "field 'ivCheck' and method 'onViewClicked'");
    target.ivCheck = Utils.castView(view, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The agreement and policy links are bound only for their clicks; the activity has no fields
    // for them.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_policy, "method 'onViewClicked'");
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the views are released, so the binding already counts as
    // cleared while the rest runs.
    this.target = null;

    // The activity's fields are nulled so it no longer holds these views after unbinding.
    target.toolbar = null;
    target.ivIcon = null;
    target.tvPhone = null;
    target.ivCanclePhone = null;
    target.tvCode = null;
    target.ivCancleCode = null;
    target.tvSendcode = null;
    target.tvLogin = null;
    target.tvImageCode = null;
    target.ivCancleImageCode = null;
    target.tvObtainImagecode = null;
    target.layoutImageCode = null;
    target.ivCheck = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the activity.
    clearPhoneView.setOnClickListener(null);
    clearPhoneView = null;
    clearCodeView.setOnClickListener(null);
    clearCodeView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    clearImageCodeView.setOnClickListener(null);
    clearImageCodeView = null;
    obtainImageCodeView.setOnClickListener(null);
    obtainImageCodeView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    policyView.setOnClickListener(null);
    policyView = null;
  }
}
