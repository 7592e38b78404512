/*
 * Signs a user in with phone and password and hands off to MainActivity. login checks the fields
 * and the agreement flag, then calls the login API. On success it registers the device token,
 * passes the session id to SpUtil and MemoryData, starts MainActivity and finishes. isAgree
 * becomes true only when AgreementActivity, started with request code 100, returns RESULT_OK; the
 * register link opens RegisterActivity.
 */
package com.company.molishansong.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.common.base.BaseActivity;
import com.company.common.net.response.ResponseTransformer;
import com.company.common.net.schedulers.SchedulerProvider;
import com.company.common.util.EmptyUtil;
import com.company.common.util.UIUtil;
import com.company.molishansong.App;
import com.company.molishansong.MemoryData;
import com.company.molishansong.R;
import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.main.MainActivity;
import com.company.molishansong.util.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LoginActivity extends BaseActivity{
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.iv_agreement)
    ImageView mIvAgreement;

    /**
     * Starts false for every new instance and is set only in onActivityResult; login refuses to
     * submit while it is false.
     */
    private boolean isAgree = false;//是否同意用户注册协议

    private Disposable mDisposable;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick({R.id.tv_forget_pwd, R.id.tv_submit, R.id.tv_register, R.id.ll_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_pwd:

                break;
            case R.id.tv_submit:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(mActivity,RegisterActivity.class));
                break;
            case R.id.ll_agree:
                // Request code 100 must match the check in onActivityResult for the agreement to
                // register.
                startActivityForResult(new Intent(mActivity,AgreementActivity.class),100);
                break;
        }
    }

    private void login() {
        // Each field's hint doubles as its empty-field message, so changing a hint in the layout
        // changes this toast; checks stop at the first failure.
        if (EmptyUtil.isEmpty(mEtPhone.getText().toString())) {
            UIUtil.toast(mEtPhone.getHint().toString());
            return;
        }
        if (EmptyUtil.isEmpty(mEtPassword.getText().toString())) {
            UIUtil.toast(mEtPassword.getHint().toString());
            return;
        }
        if (!isAgree) {
            UIUtil.toast("请先阅读并同意《示例配送用户协议》");
            return;
        }
        // Only the error path dismisses the indicator; on success the activity starts MainActivity
        // and finishes instead.
        showLoading();
        mDisposable = ApiUtil.getInstance().getApi()
                .login(mEtPhone.getText().toString(), mEtPassword.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(sessionId -> {
                    // The token call runs on its own and its outcome is ignored, so navigation
                    // goes ahead whether or not it succeeds.
                    setDeviceToken(sessionId);
                    new SpUtil(mActivity).setUserInfo(sessionId);
                    MemoryData.getInstance().setSessionId(sessionId);
                    startActivity(new Intent(mActivity, MainActivity.class));
                    finish();
                }, throwable -> {
                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                });
    }

    /**
     * Sends the session id with the token held by App; both handlers are empty, so errors are
     * swallowed and no UI changes.
     */
    private void setDeviceToken(String sessionId) {
        ApiUtil.getInstance().getApi()
                .setDeviceToken(sessionId, ((App) getApplication()).getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(isSuccess -> {}, throwable -> {});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press in AgreementActivity returns without RESULT_OK, leaving the flag and image
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 100) {
            mIvAgreement.setImageResource(R.drawable.xz);
            isAgree = true;
        }
    }
}
