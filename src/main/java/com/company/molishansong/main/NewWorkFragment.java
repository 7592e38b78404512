/*
 * Shows a paged list of new orders from orderListNewWork, ten per page, with pull-to-refresh and
 * load-more through SmartRefreshLayout. Every load goes through orderList, which cancels any
 * running request and passes the result to handleResult; pageNumber holds the next page to fetch.
 * Tapping an item opens OrderDetailActivity with its id, and tapping its tv_qd child calls
 * qiangdan, whose success posts type-2 OrderStateChangeEvent and ListOrderStateChangeEvent. A
 * type-2 list event reloads at once, while a type-2 order event only sets isNeedLoad so onResume
 * reloads.
 */
package com.company.molishansong.main;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.common.base.BaseFragment;
import com.company.common.net.response.ResponseTransformer;
import com.company.common.net.schedulers.SchedulerProvider;
import com.company.common.util.UIUtil;
import com.company.molishansong.MemoryData;
import com.company.molishansong.R;
import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.bean.OrderListBean;
import com.company.molishansong.event.ListOrderStateChangeEvent;
import com.company.molishansong.event.OrderStateChangeEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewWorkFragment extends BaseFragment {
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;

    /**
     * Backing list handed to NewWorkAdapter, so click handlers can index it by adapter position.
     */
    private List<OrderListBean> mDataList = new ArrayList<>();
    private NewWorkAdapter mAdapter;
    /**
     * Reset to 1 for a fresh load and advanced by handleResult only after a full page.
     */
    private int pageNumber = 1;
    private Disposable mDisposable;
    /**
     * Set by a type-2 order-state event; onResume reloads from page 1 while it is true.
     */
    private boolean isNeedLoad = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_work;
    }

    @Override
    public void initData() {
        super.initData();
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new NewWorkAdapter();
        // Binding the adapter to the RecyclerView first lets setEmptyView inflate its layout into
        // it.
        mAdapter.bindToRecyclerView(mRecycler);
        mAdapter.setEmptyView(R.layout.layout_empty);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Keeps pageNumber, so it requests the page handleResult advanced to after the
                // last full page.
                orderList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                orderList();
            }
        });
        mAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            Intent intent = new Intent(_mActivity, OrderDetailActivity.class);
            // The position indexes mDataList, the adapter's own data.
            intent.putExtra("orderId", mDataList.get(position).getId());
            startActivity(intent);
        });

        mAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // Fired by the tv_qd child registered in convert.
            qiangdan(mDataList.get(position).getId());
        });
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Unlike the pull-to-refresh path, this reload shows the loading indicator.
        showLoading();
        pageNumber = 1;
        orderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedLoad) {
            showLoading();
            pageNumber = 1;
            orderList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderStateChange(OrderStateChangeEvent event) {
        // Only type 2 sets the flag; other types are ignored.
        if (event.type == 2) {
            isNeedLoad = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listOrderStateChange(ListOrderStateChangeEvent event) {
        // Reloads from page 1 at once, without the loading indicator.
        if (event.type == 2) {
            pageNumber = 1;
            orderList();
        }
    }

    private void qiangdan(String orderId) {
        ApiUtil.getInstance().getApi().qiangdan(MemoryData.getInstance().getSessionId(), orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {
                    // Loading is dismissed although this method did not show it, so any indicator
                    // left from another call is closed too.
                    dismissLoading();
                    UIUtil.toast(s);
                    EventBus.getDefault().post(new OrderStateChangeEvent(2));
                    EventBus.getDefault().post(new ListOrderStateChangeEvent(2));
                }, e -> {
                    dismissLoading();
                    UIUtil.toast(e.getMessage());
                });
    }

    private void orderList() {
        // Cancelling the running request keeps an older page from landing after a newer one.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = ApiUtil.getInstance().getApi().orderListNewWork(MemoryData.getInstance().getSessionId(), String.valueOf(pageNumber), "10")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(list -> {
                    handleResult(list);
                    dismissLoading();
                    mRefresh.finishRefresh();
                    mRefresh.finishLoadMore();
                }, e -> {
                    dismissLoading();
                    mRefresh.finishLoadMore();
                    mRefresh.finishRefresh();
                });
    }

    private void handleResult(List<OrderListBean> list) {
        // Page 1 clears the old data before appending and re-enables load-more.
        if (pageNumber == 1) {
            mRefresh.setEnableLoadMore(true);
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // A null result ends paging; on page 1 the list stays empty, showing the empty view.
        if (list == null) {
            mRefresh.setEnableLoadMore(false);
            return;
        }
        // Example: page 1 returns 10 items, so pageNumber becomes 2; page 2 returns 4, so
        // load-more is disabled and pageNumber stays 2.
        if (list.size() < 10) {
            mRefresh.setEnableLoadMore(false);
        } else {
            pageNumber++;
            mRefresh.setEnableLoadMore(true);
        }
        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops a late result from touching the recycler and refresh views after
        // they are torn down.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Uses mDataList as its data and renders each order from item_new_work.
     */
    public class NewWorkAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {
        public NewWorkAdapter() {
            super(R.layout.item_new_work, mDataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean bean) {
            // Distances get a km suffix and the expected time a minutes suffix; tv_qd is
            // registered for child clicks.
            helper.setText(R.id.tv_yuan_value, bean.getPs_money())
                    .setText(R.id.tv_qu_detail_address, bean.getBusiness().getAddress())
                    .setText(R.id.tv_qu_address, bean.getBusiness().getName())
                    .setText(R.id.tv_song_address, bean.getCustomer().getAddress())
                    .setText(R.id.tv_qu_distance, bean.getDistance2() + "km")
                    .setText(R.id.tv_song_distance, bean.getDistance3() + "km")
                    .setText(R.id.tv_sd_date, bean.getExpect_minute() + "分钟内")
                    .addOnClickListener(R.id.tv_qd);
        }
    }
}
