/*
 * Shows a paged list of orders from orderListWaiting, ten per request, with pull-to-refresh and
 * load-more driven by a SmartRefreshLayout. orderList fetches the page named by pageNumber.
 * handleResult then either replaces the contents of mDataList (page 1) or appends to it, advancing
 * pageNumber after a full page, and the adapter displays that same list. Tapping a row opens
 * OrderDetailActivity with the order's id. The row's two buttons either dial the business or send
 * an arrival or pickup request, chosen by ps_status. EventBus events of type 2, 3 or 4 either
 * reload the list at once or mark it to reload on the next resume.
 */
package com.company.molishansong.main;

import android.content.Intent;
import android.net.Uri;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitingFragment extends BaseFragment {

    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;

    /**
     * The adapter is built on this very list, so code here changes it in place and then calls
     * notifyDataSetChanged. Assigning a new list would leave the adapter showing the old one.
     */
    private List<OrderListBean> mDataList = new ArrayList<>();

    private WaitingAdapter mAdapter;

    /**
     * Only the newest list request. orderList disposes a pending one first, so a slow earlier page
     * cannot land after a later one.
     */
    private Disposable mDisposable;

    /**
     * Holds the arrival and pickup requests, cleared with the views.
     */
    private CompositeDisposable mActionDisposable = new CompositeDisposable();

    /**
     * 1-based number of the next page to request. handleResult raises it only after a full page of
     * ten, and the refresh paths reset it to 1.
     */
    private int pageNumber = 1;

    /**
     * Set by orderStateChange and read in onResume. Nothing sets it back to false, so every later
     * resume reloads from page 1.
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
        mAdapter = new WaitingAdapter();
        // setEmptyView with a layout id inflates into the bound RecyclerView, so the adapter is
        // bound before the empty layout is set.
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
                // No reset here, because pageNumber already points past the last full page, for
                // example 2 after a first page of ten.
                orderList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                orderList();
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(_mActivity, OrderDetailActivity.class);
            // position indexes mDataList directly, since the adapter shows that list row for row.
            intent.putExtra("orderId", mDataList.get(position).getId());
            startActivity(intent);
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_contact) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mDataList.get(position).getBusiness().getTel()));
                startActivity(intent);
            } else if (view.getId() == R.id.tv_dao) {
                // The same button does two jobs: ps_status "3" sends the pickup request and any
                // other value sends the arrival request, matching the label the adapter set on it.
                if ("3".equals(mDataList.get(position).getPs_status())) {
                    //取货
                    quhuo(mDataList.get(position).getId());
                } else {
                    //到店
                    daodian(position);
                }
            }

        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Without a latitude in MemoryData nothing is fetched here. The list then stays empty
        // until a refresh, a list event or a resume after an order event.
        if(MemoryData.getInstance().getLatitude()!=null) {
            showLoading();
            orderList();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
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
    public void orderStateChange(OrderStateChangeEvent orderStateChangeEvent) {
        // Other types are ignored. The reload waits for onResume instead of happening here.
        if (orderStateChangeEvent.type == 2 || orderStateChangeEvent.type == 3 || orderStateChangeEvent.type == 4) {
            isNeedLoad = true;
        }
    }

    /**
     * Unlike orderStateChange, this fetches at once, starting again from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listOrderStateChange(ListOrderStateChangeEvent listOrderStateChangeEvent) {
        if (listOrderStateChangeEvent.type == 2 || listOrderStateChangeEvent.type == 3 || listOrderStateChangeEvent.type == 4) {
            pageNumber = 1;
            orderList();
        }
    }

    private void daodian(int position) {
        showLoading();
        mActionDisposable.add(ApiUtil.getInstance().getApi().daodian(MemoryData.getInstance().getSessionId(), mDataList.get(position).getId())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {

                    dismissLoading();
                    UIUtil.toast(s);
                    // On success the row is updated locally instead of refetched. Setting
                    // ps_status to "3" flips its button to the pickup label, so the next tap on it
                    // sends quhuo.
                    mDataList.get(position).setPs_status("3");
                    mAdapter.notifyDataSetChanged();

                },throwable -> {

                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                }));
    }

    private void quhuo(String id) {
        showLoading();
        mActionDisposable.add(ApiUtil.getInstance().getApi().quhuo(MemoryData.getInstance().getSessionId(), id)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {

                    dismissLoading();
                    UIUtil.toast(s);

                    // Both events carry type 4, which the handlers in this class accept. orderList
                    // then refetches this list from page 1.
                    EventBus.getDefault().post(new OrderStateChangeEvent(4));
                    EventBus.getDefault().post(new ListOrderStateChangeEvent(4));
                    pageNumber = 1;
                    orderList();


                },throwable -> {

                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                }));
    }

    private void orderList() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The page size "10" must agree with the size check in handleResult, which treats any
        // shorter page as the last.
        mDisposable = ApiUtil.getInstance().getApi().orderListWaiting(MemoryData.getInstance().getSessionId(), String.valueOf(pageNumber), "10")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(orderListBeans -> {
                    handleResult(orderListBeans);
                    dismissLoading();
                    mRefresh.finishRefresh();
                    mRefresh.finishLoadMore();
                }, throwable -> {
                    // On failure pageNumber and the list stay as they were, so the next load-more
                    // asks for the same page again.
                    dismissLoading();
                    mRefresh.finishLoadMore();
                    mRefresh.finishRefresh();
                });
    }

    private void handleResult(List<OrderListBean> data) {
        // Page 1 means a fresh load, so old rows are cleared even when data turns out null or
        // empty.
        if (pageNumber == 1) {
            mRefresh.setEnableLoadMore(true);
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (data == null) {
            mRefresh.setEnableLoadMore(false);
            return;
        }
        // For example, page 1 returns 10 rows: pageNumber becomes 2 and load-more stays on. Page 2
        // then returns 7: pageNumber stays 2 and load-more is turned off.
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
        // Stops pending list and action responses from touching views after they are destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // clear rather than dispose keeps the CompositeDisposable usable, because the field
        // survives and the fragment may create its views again. A disposed one would dispose
        // anything added later at once.
        mActionDisposable.clear();
    }

    /**
     * A non-static inner class, so its constructor can hand over mDataList.
     */
    public class WaitingAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {

        public WaitingAdapter() {
            super(R.layout.item_waiting, mDataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean item) {
            // The number column shows the last six characters of ordernum, so "AB123456" gives
            // "123456", and it is blank when EmptyUtil reports ordernum empty. addOnClickListener
            // routes taps on both buttons to the OnItemChildClickListener set in initListener
            // instead of the row click.
            helper.setText(R.id.tv_qu_detail_address, item.getBusiness().getAddress())
                    .setText(R.id.tv_qu_address, item.getBusiness().getName())
                    .setText(R.id.tv_song_address, item.getCustomer().getAddress())
                    .setText(R.id.tv_sd_date, item.getRemain_time() + "分钟")
                    .setText(R.id.tv_qu_distance, item.getDistance2() + "km")
                    .setText(R.id.tv_song_distance, item.getDistance3() + "km")
                    .setText(R.id.tv_num_value, EmptyUtil.isEmpty(item.getOrdernum()) ? "" : item.getOrdernum().substring(item.getOrdernum().length() - 6))
                    .addOnClickListener(R.id.tv_contact,R.id.tv_dao);
            if ("3".equals(item.getPs_status())) {
                helper.setText(R.id.tv_dao, "我已取货");
            } else {
                helper.setText(R.id.tv_dao, "我已到店");
            }
        }
    }
}
