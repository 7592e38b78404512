/*
 * Binds NewWorkFragment's mRecycler and mRefresh from a root view, throwing if a view is missing
 * or of the wrong type; unbind sets both fields to null and throws if called again.
 */
package com.company.molishansong.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.company.molishansong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewWorkFragment_ViewBinding implements Unbinder {
  private NewWorkFragment target;

  @UiThread
  public NewWorkFragment_ViewBinding(NewWorkFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewWorkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target is what makes a second unbind throw.
    this.target = null;

    target.mRecycler = null;
    target.mRefresh = null;
  }
}
