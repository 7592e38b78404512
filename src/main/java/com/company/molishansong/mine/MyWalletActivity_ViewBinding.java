/*
 * Each lookup searches under the given root; six views go into fields and two ids only get a
 * debounced listener forwarding to onViewClicked. unbind also removes both listeners and throws if
 * it runs a second time.
 */
package com.company.molishansong.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.molishansong.R;

/**
 * Binds the wallet's views and the back and withdraw clicks to MyWalletActivity. unbind clears
 * the same fields.
 */
public class MyWalletActivity_ViewBinding implements Unbinder {
  private MyWalletActivity target;

  /**
   * Held only so unbind can detach its listener; like withdrawView it has no field in the
   * activity.
   */
  private View backView;

  private View withdrawView;

  @UiThread
  public MyWalletActivity_ViewBinding(MyWalletActivity target) {
    // The one-argument form searches the whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvTodayMoney = Utils.findRequiredViewAsType(source, R.id.tv_today_money, "field 'mTvTodayMoney'", TextView.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'mEtMoney'", EditText.class);
    // Both RecyclerViews must be in the layout; a missing id or wrong class throws here with the
    // quoted field name.
    target.mRvMoneyLog = Utils.findRequiredViewAsType(source, R.id.rv_money_log, "field 'mRvMoneyLog'", RecyclerView.class);
    target.mRvWithdrawLog = Utils.findRequiredViewAsType(source, R.id.rv_withdraw_log, "field 'mRvWithdrawLog'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    backView = view;
    // The debounced listener ignores a repeat tap that arrives before the main thread re-enables
    // clicks, so a double tap on withdraw sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw, "method 'onViewClicked'");
    withdrawView = view;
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
    MyWalletActivity target = this.target;
    // Clearing target first means a second call fails here instead of hitting the nulled views
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvMoney = null;
    target.mTvTodayMoney = null;
    target.mEtMoney = null;
    target.mRvMoneyLog = null;
    target.mRvWithdrawLog = null;

    // The listeners capture the activity; clearing them drops that reference from the views.
    backView.setOnClickListener(null);
    backView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;
  }
}
