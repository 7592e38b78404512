/*
 * Fetches completed orders page by page into a quick adapter backed by mDataList. Every load goes
 * through orderList, which cancels any request still running and asks for the page in pageNumber;
 * handleResult then clears the rows for page 1, appends the page and decides whether load-more
 * stays on. Opening the screen, pull-to-refresh and the delete event start again from page 1,
 * while load-more asks for the page after the last full one.
 */
package com.company.molishansong;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.bean.OrderListBean;
import com.company.molishansong.event.OrderStateChangeEvent;
import com.company.molishansong.main.OrderDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists this rider's completed orders, 10 per page. A row opens the order detail, where a
 * completed order can be deleted; the delete event (type 6) reloads the list from page 1.
 */
public class HistoryActivity extends BaseActivity {

    /**
     * Not private because HistoryActivity_ViewBinding, in the same package, assigns these fields
     * directly.
     */
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;

    /**
     * Shared with the adapter; change it in place, never reassign it.
     */
    private List<OrderListBean> mDataList = new ArrayList<>();

    private HistoryAdapter mAdapter;

    /**
     * The request in flight, kept so a newer load or onDestroy can cancel it.
     */
    private Disposable mDisposable;

    /**
     * Next 1-based page to request. It only advances after a full page of 10 arrives.
     */
    private int pageNumber = 1;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_history;
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText("历史订单");
        mRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new HistoryAdapter();
        // setEmptyView with a layout id needs the adapter bound to the RecyclerView first, so this
        // order must stay.
        mAdapter.bindToRecyclerView(mRecycler);
        mAdapter.setEmptyView(R.layout.layout_empty);
        mRecycler.setAdapter(mAdapter);

        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses pageNumber as handleResult left it, the page after the last full one.
                orderList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                orderList();
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            // position indexes mDataList directly, which holds because the adapter was built on
            // this same list.
            intent.putExtra("orderId", mDataList.get(position).getId());
            startActivity(intent);
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Only this path shows the modal dialog; pull-to-refresh and load-more rely on the refresh
        // layout's own indicator.
        showLoading();
        pageNumber = 1;
        orderList();
    }

    /**
     * OrderDetailActivity posts type 6 when it deletes an order; the list drops it at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderStateChange(OrderStateChangeEvent event) {
        if (event.type == 6) {
            pageNumber = 1;
            orderList();
        }
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked(View view) {
        finish();
    }

    private void orderList() {
        // Disposes the request still in flight so a late page cannot land after a newer one.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Session from MemoryData, page number as text and a page size of 10, matching the size
        // check in handleResult.
        mDisposable = ApiUtil.getInstance().getApi().orderListComplete(MemoryData.getInstance().getSessionId(), String.valueOf(pageNumber), "10")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(orderListBeans -> {
                    handleResult(orderListBeans);
                    dismissLoading();
                    mRefresh.finishRefresh();
                    mRefresh.finishLoadMore();
                }, throwable -> {
                    dismissLoading();
                    mRefresh.finishLoadMore();
                    mRefresh.finishRefresh();
                });
    }

    /**
     * Page 1 replaces the rows; a page shorter than 10 is the last one.
     */
    private void handleResult(List<OrderListBean> data) {
        if (pageNumber == 1) {
            mRefresh.setEnableLoadMore(true);
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // A null page stops load-more; on page 1 the rows were just cleared, so the empty view
        // shows.
        if (data == null) {
            mRefresh.setEnableLoadMore(false);
            return;
        }
        // Example with 23 orders: pages of 10 and 10 move pageNumber to 2 then 3, and the page of
        // 3 turns load-more off, leaving pageNumber at 3.
        if (data.size() < 10) {
            mRefresh.setEnableLoadMore(false);
        } else {
            pageNumber++;
            mRefresh.setEnableLoadMore(true);
        }
        mDataList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a reply still on its way so it cannot call back into this finished screen after
        // unbind has cleared its views.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public class HistoryAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {

        public HistoryAdapter() {
            // Passes mDataList itself, so the adapter and the activity share one list.
            super(R.layout.item_history, mDataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean item) {
            // Example: order number ABC1234567 shows as 234567; one of 6 characters or fewer shows
            // whole, and null or empty shows blank.
            String num = item.getOrdernum();
            // Shows the last 6 characters of the order number, as the order tabs do.
            helper.setText(R.id.tv_num_value, EmptyUtil.isEmpty(num) ? "" : num.substring(Math.max(0, num.length() - 6)))
                    .setText(R.id.tv_qu_address, item.getBusiness().getName())
                    .setText(R.id.tv_song_address, item.getCustomer().getAddress())
                    .setText(R.id.tv_sd_date, item.getPs_time5())
                    .setText(R.id.tv_yuan_value, item.getPs_money());
        }
    }
}
