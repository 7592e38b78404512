/*
 * Base for fragments hosted by a BaseActivity: EventBus registration and view binding follow the
 * fragment's view, made in onCreateView and onViewCreated and undone in onDestroyView, so a
 * fragment whose view is rebuilt registers again each time. Loading calls go to the host's single
 * dialog.
 */
package com.company.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Inflates getLayoutRes(), binds the views and registers with EventBus while the views exist, then
 * runs initData(), initListener() and loadData() in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity _mActivity;
    private Unbinder mUnbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity fails this cast.
        _mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each subclass must declare a @Subscribe method, since register throws otherwise and this
        // class declares none.
        EventBus.getDefault().register(this);
        initData();
        initListener();
        loadData();
    }

    protected abstract int getLayoutRes();

    public void initData() {
    }

    public void initListener() {
    }

    public void loadData() {
    }

    public void refresh() {
    }

    /**
     * Uses the host's one dialog, so a fragment and its activity never show two.
     */
    public void showLoading() {
        _mActivity.showLoading();
    }

    public void dismissLoading() {
        _mActivity.dismissLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
    }
}
