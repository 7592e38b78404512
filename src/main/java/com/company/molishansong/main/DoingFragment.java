/*
 * Shows in-delivery orders in a pull-to-refresh list that loads 10 at a time and lets the rider
 * act on each row. Every load goes through orderList, which cancels any pending list request and
 * passes the reply to handleResult; handleResult updates mDataList, the same list the adapter
 * draws, and turns load-more on or off. Loads are started by a pull, refresh(), loadData, a list
 * event at once, and an order event deferred to onResume. A successful songda posts both events,
 * which feed back into those reloads.
 */
package com.company.molishansong.main;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.common.base.BaseFragment;
import com.company.common.net.response.ResponseTransformer;
import com.company.common.net.schedulers.SchedulerProvider;
import com.company.common.util.EmptyUtil;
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

/**
 * Lists this rider's picked-up orders (配送中), 10 per page; each row can call the customer or
 * mark the order delivered. It reloads on order-state events of type 4 (an order comes in) or 5
 * (an order leaves).
 */
public class DoingFragment extends BaseFragment {

    /**
     * Filled by DoingFragment_ViewBinding and valid only until unbind.
     */
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;

    /**
     * Shared with the adapter; change it in place, never reassign it.
     */
    private List<OrderListBean> mDataList = new ArrayList<>();

    /**
     * Created in initData; initListener uses it, so initData must run first.
     */
    private DoingAdapter mAdapter;

    /**
     * The pending list request, kept so orderList and onDestroyView can dispose it.
     */
    private Disposable mDisposable;

    /**
     * Next 1-based page to request. It only advances after a full page of 10 arrives.
     */
    private int pageNumber = 1;

    /**
     * Set by orderStateChange; onResume then reloads from page 1.
     */
    private boolean isNeedLoad = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_waiting;
    }

    @Override
    public void initData() {
        super.initData();
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new DoingAdapter();
        // bindToRecyclerView has to come before setEmptyView, which inflates the empty layout with
        // the bound RecyclerView as parent.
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
                // No reset here: pageNumber already points past the last full page, so this asks
                // for the next one.
                orderList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Starting again at 1 makes handleResult replace the rows instead of appending.
                pageNumber = 1;
                orderList();
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(_mActivity, OrderDetailActivity.class);
            // position is used as an index into mDataList, the list the adapter shows.
            intent.putExtra("orderId", mDataList.get(position).getId());
            startActivity(intent);
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_contact) {
                // Opens the dialer on the customer's number; it does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mDataList.get(position).getCustomer().getTel()));
                startActivity(intent);
            } else if (view.getId() == R.id.tv_dao) {
                // Marks the row's order delivered by its id; the list reloads only if that request
                // succeeds.
                songda(mDataList.get(position).getId());
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Loads only once a latitude is known; MainActivity's first location fix calls refresh().
        if (MemoryData.getInstance().getLatitude() != null) {
            showLoading();
            orderList();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Unlike a pull, this path shows the loading dialog, which orderList's callbacks dismiss.
        showLoading();
        pageNumber = 1;
        orderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedLoad) {
            // The flag is cleared before loading so that an event arriving during the load sets it
            // again.
            isNeedLoad = false;
            showLoading();
            pageNumber = 1;
            orderList();
        }
    }

    /**
     * Only flags a reload, which happens in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderStateChange(OrderStateChangeEvent event) {
        if (event.type == 4 || event.type == 5) {
            // songda's own success posts type 5 here too, so after its immediate reload the next
            // onResume loads page 1 once more.
            isNeedLoad = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listOrderStateChange(ListOrderStateChangeEvent event) {
        // Reloads at once instead of waiting for onResume.
        if (event.type == 4 || event.type == 5) {
            pageNumber = 1;
            orderList();
        }
    }

    private void songda(String id) {
        showLoading();
        // On success the server's reply text is toasted before the events go out; on failure only
        // the error message is toasted and nothing reloads.
        ApiUtil.getInstance().getApi().songda(MemoryData.getInstance().getSessionId(), id)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {
                    dismissLoading();
                    UIUtil.toast(s);
                    // This fragment receives both events; the list event reloads it from page 1.
                    EventBus.getDefault().post(new OrderStateChangeEvent(5));
                    EventBus.getDefault().post(new ListOrderStateChangeEvent(5));
                }, throwable -> {
                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                });
    }

    private void orderList() {
        // Disposes the request still in flight so a late page cannot land after a newer one.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Page and size go as strings; the size "10" must stay equal to the 10 that handleResult
        // tests against.
        mDisposable = ApiUtil.getInstance().getApi().orderListDoing(MemoryData.getInstance().getSessionId(), String.valueOf(pageNumber), "10")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(orderListBeans -> {
                    // Rows are updated before the refresh and load-more indicators close.
                    handleResult(orderListBeans);
                    dismissLoading();
                    mRefresh.finishRefresh();
                    mRefresh.finishLoadMore();
                }, throwable -> {
                    // A failure keeps the current rows and pageNumber, so the next pull or
                    // load-more repeats the same page.
                    dismissLoading();
                    mRefresh.finishLoadMore();
                    mRefresh.finishRefresh();
                });
    }

    /**
     * Page 1 replaces the rows; a page shorter than 10 is the last one.
     */
    private void handleResult(List<OrderListBean> data) {
        // Rows are cleared only once a page-1 reply arrives, so a failed refresh leaves the old
        // list on screen.
        if (pageNumber == 1) {
            mRefresh.setEnableLoadMore(true);
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // A null reply ends paging; on page 1 it also leaves the list empty, so the empty view
        // shows.
        if (data == null) {
            mRefresh.setEnableLoadMore(false);
            return;
        }
        // Example: page 1 brings 10 rows, so pageNumber becomes 2; page 2 brings 4, so load-more
        // turns off, pageNumber stays 2 and the list holds 14 rows.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops a late reply from touching views that are gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public class DoingAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {

        public DoingAdapter() {
            // The adapter is built over mDataList itself, so the notifyDataSetChanged calls above
            // redraw from that list.
            super(R.layout.item_waiting, mDataList);
        }

        /**
         * Registering tv_contact and tv_dao as child clicks at the end of this chain is what lets
         * initListener's child listener receive them.
         */
        @Override
        protected void convert(BaseViewHolder helper, OrderListBean item) {
            // For a 14-character number the start index is 8, leaving its last 6 characters; a
            // 4-character one is clamped to index 0 and shown whole.
            String num = item.getOrdernum();
            // Shows the last 6 characters of the order number, as WaitingFragment does.
            helper.setText(R.id.tv_qu_detail_address, item.getBusiness().getAddress())
                    .setText(R.id.tv_qu_address, item.getBusiness().getName())
                    .setText(R.id.tv_song_address, item.getCustomer().getAddress())
                    .setText(R.id.tv_sd_date, item.getRemain_time() + "分钟")
                    .setText(R.id.tv_qu_distance, item.getDistance2() + "km")
                    .setText(R.id.tv_song_distance, item.getDistance3() + "km")
                    .setText(R.id.tv_num_value, EmptyUtil.isEmpty(num) ? "" : num.substring(Math.max(0, num.length() - 6)))
                    .setText(R.id.tv_contact, "联系客户")
                    .setText(R.id.tv_dao, "我已送达")
                    .addOnClickListener(R.id.tv_contact, R.id.tv_dao);
        }
    }
}
