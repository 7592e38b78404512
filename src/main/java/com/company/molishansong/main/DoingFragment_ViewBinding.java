/*
 * Looks up DoingFragment's RecyclerView and SmartRefreshLayout under the fragment's root view,
 * stores them in its fields, and nulls them again in unbind.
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

/**
 * Binds only two views and registers no clicks, so unbind() only nulls the fields.
 */
public class DoingFragment_ViewBinding implements Unbinder {
    private DoingFragment target;

    @UiThread
    public DoingFragment_ViewBinding(DoingFragment target, View source) {
        this.target = target;

        // Both lookups throw if an id is absent under source or the view has another class, so the
        // layout must contain both.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local lets its fields be cleared after this.target is already
        // null.
        DoingFragment target = this.target;
        // A second unbind() throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
        target.mRefresh = null;
    }
}
