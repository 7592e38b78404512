/*
 * Connects RegisterActivity to its layout: the constructor finds each view by id under a root
 * view, stores nine of them in the activity's fields and gives five a debounced listener that
 * forwards to onViewClicked. unbind reverses this once, nulling the fields and removing the
 * listeners, and throws if it is called again.
 */
package com.company.molishansong.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.molishansong.R;

/**
 * Binds the form's nine views and routes five clickable views to the single onViewClicked, which
 * switches on the view id.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which reads it to tell a first call from a repeated
   * one.
   */
  private RegisterActivity target;

  /**
   * This and the next four views are kept only so unbind can remove their listeners; ll_back and
   * tv_submit have no field in the activity.
   */
  private View llBackView;

  private View ivIdTxView;

  private View ivIdGhView;

  private View tvGetCodeView;

  private View tvSubmitView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // With no root given, the search covers the whole window from its decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or the view is not of the
    // asked class; the quoted text names the member in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'mEtId'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    llBackView = view;
    // The debouncing listener drops a repeat click that arrives before the main thread re-enables
    // clicks, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // One lookup serves both the field, after a cast checked against ImageView, and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_id_tx, "field 'mIvIdTx' and method 'onViewClicked'");
    target.mIvIdTx = Utils.castView(view, R.id.iv_id_tx, "field 'mIvIdTx'", ImageView.class);
    ivIdTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_id_gh, "field 'mIvIdGh' and method 'onViewClicked'");
    target.mIvIdGh = Utils.castView(view, R.id.iv_id_gh, "field 'mIvIdGh'", ImageView.class);
    ivIdGhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onViewClicked'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call fails here, before it would reach the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer holds these views, and any later use of them throws
    // NullPointerException.
    target.mTvTitle = null;
    target.mEtName = null;
    target.mEtId = null;
    target.mEtCode = null;
    target.mEtPhone = null;
    target.mEtPassword = null;
    target.mIvIdTx = null;
    target.mIvIdGh = null;
    target.mTvGetCode = null;

    // Each listener holds the activity, so clearing it cuts the link from the views back to the
    // activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
    ivIdTxView.setOnClickListener(null);
    ivIdTxView = null;
    ivIdGhView.setOnClickListener(null);
    ivIdGhView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
