/*
 * Base for the app's screens: onCreate wires the layout, view binding and EventBus before any
 * subclass hook runs, and onDestroy undoes them, dismissing the shared loading dialog first.
 * Subclasses fill in the hooks and wrap their requests in showLoading and dismissLoading.
 */
package com.company.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.company.common.event.LoginEvent;
import com.company.molishansong.R;
import com.joker.api.Permissions4M;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sets the content view from getLayoutRes(), binds the views, registers with EventBus, then runs
 * initParams(), initData() and loadData() in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Lets anonymous classes in subclasses name the activity without writing Outer.this.
     */
    protected BaseActivity mActivity;
    private Unbinder mUnbinder;
    private ProgressDialog mLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The layout must be set before bind, which looks up the views inside it.
        setContentView(getLayoutRes());
        mUnbinder = ButterKnife.bind(this);
        // EventBus.register throws when a class has no @Subscribe method; loginEvent gives every
        // subclass at least one.
        EventBus.getDefault().register(this);
        initParams();
        initData();
        loadData();
    }

    protected abstract int getLayoutRes();

    /**
     * Reads the intent extras.
     */
    public void initParams() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void refresh() {
    }

    public void setStatus() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    /**
     * One modal indicator per screen; a second call while it shows changes nothing.
     */
    public void showLoading() {
        if (mLoading == null) {
            mLoading = new ProgressDialog(this);
            mLoading.setMessage("加载中...");
            mLoading.setCancelable(false);
        }
        if (!mLoading.isShowing() && !isFinishing()) {
            mLoading.show();
        }
    }

    public void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go through onBackPressedSupport, which subclasses can override; its call to
        // super finishes as usual.
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on so Permissions4M can fire the callbacks it holds for this
        // activity.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left showing on a window that is
        // going away.
        dismissLoading();
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
        super.onDestroy();
    }
}
