/*
 * Shows the agreement text fetched from the server and reports acceptance to the caller. loadData
 * requests the text with a loading indicator and writes it into mTvContent, or toasts the error.
 * The agree button finishes with RESULT_OK, while back finishes without a result, which
 * LoginActivity treats as not agreed. The request's Disposable is kept so onDestroy can cancel it.
 */
package com.company.molishansong.login;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.common.base.BaseActivity;
import com.company.common.net.response.ResponseTransformer;
import com.company.common.net.schedulers.SchedulerProvider;
import com.company.common.util.UIUtil;
import com.company.molishansong.R;
import com.company.molishansong.api.ApiUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class AgreementActivity extends BaseActivity{

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    private Disposable mDisposable;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText("用户注册协议");
    }

    @Override
    public void loadData() {
        loadAgreement();
    }

    /**
     * Both callbacks dismiss the loading indicator first, so it is cleared whether the request
     * succeeds or fails.
     */
    private void loadAgreement() {
        showLoading();
        mDisposable = ApiUtil.getInstance().getApi()
                .regxieyi("")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(data -> {
                    dismissLoading();
                    mTvContent.setText(data);

                }, e -> {
                    dismissLoading();
                    UIUtil.toast(e.getMessage());
                });
    }

    @OnClick({R.id.ll_back,R.id.tv_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Leaves the result unset, so the caller sees RESULT_CANCELED and keeps its
                // agreement flag false.
                finish();
                break;
            case R.id.tv_agree:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight so its callbacks cannot touch the views of a destroyed
        // activity.
        if (mDisposable != null) mDisposable.dispose();
    }
}
