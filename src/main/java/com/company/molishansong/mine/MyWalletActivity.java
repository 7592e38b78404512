/*
 * Drives the wallet screen through three requests that loadData starts together: user info for the
 * two amounts, and the money and withdrawal logs. Each request is added to one
 * CompositeDisposable, disposed in onDestroy. A withdrawal sends the trimmed amount text and, on
 * success, clears the input before the reload. The two logs are filled in place and redrawn with
 * notifyDataSetChanged, and both adapters draw the same row layout.
 */
package com.company.molishansong.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.common.base.BaseActivity;
import com.company.common.net.response.ResponseTransformer;
import com.company.common.net.schedulers.SchedulerProvider;
import com.company.common.util.EmptyUtil;
import com.company.common.util.UIUtil;
import com.company.molishansong.MemoryData;
import com.company.molishansong.R;
import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.bean.MoneyLogBean;
import com.company.molishansong.bean.WithdrawLogBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the balance and today's income, withdraws an entered amount, and lists the first 20 rows
 * of the money log and of the withdrawal log. A withdrawal reloads all three.
 */
public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_today_money)
    TextView mTvTodayMoney;
    @BindView(R.id.et_money)
    EditText mEtMoney;
    @BindView(R.id.rv_money_log)
    RecyclerView mRvMoneyLog;
    @BindView(R.id.rv_withdraw_log)
    RecyclerView mRvWithdrawLog;

    /**
     * Shared with the adapters; change them in place, never reassign them.
     */
    private List<MoneyLogBean> mMoneyLogList = new ArrayList<>();
    private List<WithdrawLogBean> mWithdrawLogList = new ArrayList<>();
    private MoneyLogAdapter mMoneyLogAdapter;
    private WithdrawLogAdapter mWithdrawLogAdapter;

    /**
     * Every request of this screen is added here; after dispose, any request added later is
     * disposed at once.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText("我的钱包");
        mRvMoneyLog.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mMoneyLogAdapter = new MoneyLogAdapter();
        mRvMoneyLog.setAdapter(mMoneyLogAdapter);
        mRvWithdrawLog.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mWithdrawLogAdapter = new WithdrawLogAdapter();
        mRvWithdrawLog.setAdapter(mWithdrawLogAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        // One loading dialog covers three requests, but only getUserInfo's callbacks dismiss it,
        // so it closes with that request whatever the logs do.
        showLoading();
        getUserInfo();
        moneyLog();
        withdrawLog();
    }

    /**
     * Reached through the debounced listeners that MyWalletActivity_ViewBinding installs.
     */
    @OnClick({R.id.ll_back, R.id.tv_withdraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_withdraw:
                withdraw();
                break;
        }
    }

    private void withdraw() {
        // Trimming turns an input of only spaces into an empty string, which gets the toast below;
        // no number format is checked before sending.
        String money = mEtMoney.getText().toString().trim();
        if (EmptyUtil.isEmpty(money)) {
            UIUtil.toast("请输入提现金额");
            return;
        }
        showLoading();
        mDisposable.add(ApiUtil.getInstance().getApi().withdraw(MemoryData.getInstance().getSessionId(), money)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {
                    dismissLoading();
                    UIUtil.toast(s);
                    // The input is cleared only on success, so a refused amount stays for editing.
                    mEtMoney.setText("");
                    // These repeat loadData's three requests, so balance and both logs are read
                    // again after the change.
                    getUserInfo();
                    moneyLog();
                    withdrawLog();
                }, e -> {
                    dismissLoading();
                    UIUtil.toast(e.getMessage());
                }));
    }

    private void getUserInfo() {
        mDisposable.add(ApiUtil.getInstance().getApi().getUserInfo(MemoryData.getInstance().getSessionId())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bean -> {
                    // This dismiss also ends the dialog opened by loadData.
                    dismissLoading();
                    mTvMoney.setText(bean.getMoney());
                    mTvTodayMoney.setText(bean.getTodaymoney());
                }, e -> {
                    // Of the three requests, only this one toasts its failure.
                    dismissLoading();
                    UIUtil.toast(e.getMessage());
                }));
    }

    private void moneyLog() {
        // Page "1" with size "20" fetches just the first 20 rows, with no paging; a failure is
        // ignored and leaves the old rows.
        mDisposable.add(ApiUtil.getInstance().getApi().moneyLog(MemoryData.getInstance().getSessionId(), "1", "20")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(list -> {
                    // Clearing first makes a reload replace rather than append; a null reply
                    // leaves the list empty.
                    mMoneyLogList.clear();
                    if (list != null) mMoneyLogList.addAll(list);
                    mMoneyLogAdapter.notifyDataSetChanged();
                }, e -> {
                }));
    }

    private void withdrawLog() {
        // Same page and size as the money log, with the same ignored failure.
        mDisposable.add(ApiUtil.getInstance().getApi().withdrawLog(MemoryData.getInstance().getSessionId(), "1", "20")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(list -> {
                    mWithdrawLogList.clear();
                    if (list != null) mWithdrawLogList.addAll(list);
                    mWithdrawLogAdapter.notifyDataSetChanged();
                }, e -> {
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every request still pending so no callback runs on the finished screen.
        mDisposable.dispose();
    }

    /**
     * Reads mMoneyLogList directly, so it shows whatever moneyLog last put there.
     */
    public class MoneyLogAdapter extends BaseQuickAdapter<MoneyLogBean, BaseViewHolder> {
        public MoneyLogAdapter() {
            super(R.layout.item_money_log, mMoneyLogList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MoneyLogBean item) {
            helper.setText(R.id.tv_remark, item.getRemark())
                    .setText(R.id.tv_money, item.getMoney())
                    .setText(R.id.tv_time, item.getCreatetime());
        }
    }

    public class WithdrawLogAdapter extends BaseQuickAdapter<WithdrawLogBean, BaseViewHolder> {
        public WithdrawLogAdapter() {
            // Reuses item_money_log, so it fills the same three ids; tv_remark gets a fixed label
            // instead of a field of the bean.
            super(R.layout.item_money_log, mWithdrawLogList);
        }

        @Override
        protected void convert(BaseViewHolder helper, WithdrawLogBean item) {
            helper.setText(R.id.tv_remark, "提现")
                    .setText(R.id.tv_money, item.getMoney())
                    .setText(R.id.tv_time, item.getCreatetime());
        }
    }
}
