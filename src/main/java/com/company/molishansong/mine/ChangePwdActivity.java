/*
 * Takes the old and new password, checks only that neither is empty, then sends both with the
 * session; the back click just closes. A failure toasts the error and keeps the screen and its
 * inputs for another try.
 */
package com.company.molishansong.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.common.base.BaseActivity;
import com.company.common.net.response.ResponseTransformer;
import com.company.common.net.schedulers.SchedulerProvider;
import com.company.common.util.EmptyUtil;
import com.company.common.util.UIUtil;
import com.company.molishansong.MemoryData;
import com.company.molishansong.R;
import com.company.molishansong.api.ApiUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Changes the password from the old and the new one; success toasts the reply and closes.
 */
public class ChangePwdActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_old_pwd)
    EditText mEtOldPwd;
    @BindView(R.id.et_new_pwd)
    EditText mEtNewPwd;

    /**
     * Holds the latest request only; onDestroy disposes it.
     */
    private Disposable mDisposable;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initData() {
        super.initData();
        // The title comes from code, not from the layout.
        mTvTitle.setText("修改密码");
    }

    /**
     * These ids reach this method through the debounced listeners that
     * ChangePwdActivity_ViewBinding installs.
     */
    @OnClick({R.id.ll_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                setPwd();
                break;
        }
    }

    private void setPwd() {
        // As in LoginActivity, an empty field's hint is the toast.
        if (EmptyUtil.isEmpty(mEtOldPwd.getText().toString())) {
            // getHint() is dereferenced, so each field needs a hint in the layout.
            UIUtil.toast(mEtOldPwd.getHint().toString());
            return;
        }
        // The old field is checked first, so when both are empty only its hint is shown.
        if (EmptyUtil.isEmpty(mEtNewPwd.getText().toString())) {
            UIUtil.toast(mEtNewPwd.getHint().toString());
            return;
        }
        showLoading();
        // The texts are read again at send time and sent untrimmed.
        mDisposable = ApiUtil.getInstance().getApi()
                .setPwd(MemoryData.getInstance().getSessionId(), mEtOldPwd.getText().toString(), mEtNewPwd.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {
                    dismissLoading();
                    UIUtil.toast(s);
                    finish();
                }, e -> {
                    // On failure the fields keep their text, so the user can retry directly.
                    dismissLoading();
                    UIUtil.toast(e.getMessage());
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) mDisposable.dispose();
    }
}
