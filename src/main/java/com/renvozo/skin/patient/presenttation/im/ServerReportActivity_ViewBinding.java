/*
 * Fills ServerReportActivity's three bound fields by view id, searching from its window's decor
 * view, and clears them again on unbind.
 */
package com.renvozo.skin.patient.presenttation.im;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.patient.R;

public class ServerReportActivity_ViewBinding implements Unbinder {
  private ServerReportActivity target;

  public ServerReportActivity_ViewBinding(ServerReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServerReportActivity_ViewBinding(ServerReportActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when an id is missing or its
    // view has another type.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", AppCompatEditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    ServerReportActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mRecyclerView = null;
    target.mTvCommit = null;
  }
}
