/*
 * Shows one delivery order fetched by the id passed in the launching intent, and lets the courier
 * move it through its steps, navigate to its addresses, copy its number or delete it. The fetch
 * runs in loadData; when it succeeds, handleResult fills the text fields and the goods list, and
 * status/handleButton/handleStatus pick which panel, button and step marks show for ps_status 1 to
 * 5. Each action button sends one request, tells listeners through an EventBus
 * OrderStateChangeEvent, then reloads the detail, except delete, which closes the screen. Every
 * subscription is kept in one CompositeDisposable that is disposed with the activity.
 */
package com.company.molishansong.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.common.base.BaseActivity;
import com.company.common.dialog.NavigationDialogFragment;
import com.company.common.net.response.ResponseTransformer;
import com.company.common.net.schedulers.SchedulerProvider;
import com.company.common.util.UIUtil;
import com.company.common.widget.NoScrollListView;
import com.company.molishansong.MemoryData;
import com.company.molishansong.R;
import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.bean.OrderDetailBean;
import com.company.molishansong.event.OrderStateChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Views are bound by ButterKnife and clicks are routed through onViewClicked, so each id listed
 * there must exist in activity_order_detail.
 */
public class OrderDetailActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_yqsd_date)
    TextView mTvYqsdDate;
    @BindView(R.id.tv_shouyi)
    TextView mTvShouyi;
    @BindView(R.id.tv_sd_date)
    TextView mTvSdDate;
    @BindView(R.id.tv_song_distance)
    TextView mTvSongDistance;
    @BindView(R.id.tv_qu_address)
    TextView mTvQuAddress;
    @BindView(R.id.tv_qu_detail_address)
    TextView mTvQuDetailAddress;
    @BindView(R.id.tv_song_address)
    TextView mTvSongAddress;
    @BindView(R.id.listView)
    NoScrollListView mListView;
    @BindView(R.id.tv_chf)
    TextView mTvChf;
    @BindView(R.id.tv_sf)
    TextView mTvSf;
    @BindView(R.id.tv_shouru)
    TextView mTvShouru;
    @BindView(R.id.tv_psf)
    TextView mTvPsf;
    @BindView(R.id.tv_order_no)
    TextView mTvOrderNo;
    @BindView(R.id.tv_qw_sd)
    TextView mTvQwSd;
    @BindView(R.id.tv_qd)
    TextView mTvQd;
    @BindView(R.id.tv_is_qd)
    TextView mTvIsQd;
    @BindView(R.id.ll_wdd)
    LinearLayout mLlWdd;
    @BindView(R.id.tv_jd_date)
    TextView mTvJdDate;
    @BindView(R.id.tv_dd_date)
    TextView mTvDdDate;
    @BindView(R.id.tv_qh_date)
    TextView mTvQhDate;
    @BindView(R.id.tv_sd_complete_date)
    TextView mTvSdCompleteDate;
    @BindView(R.id.ll_ydd)
    LinearLayout mLlYdd;
    @BindView(R.id.tv_dd)
    TextView mTvDd;
    @BindView(R.id.tv_is_dd)
    TextView mTvIsDd;
    @BindView(R.id.tv_qh)
    TextView mTvQh;
    @BindView(R.id.tv_is_qh)
    TextView mTvIsQh;
    @BindView(R.id.tv_sd)
    TextView mTvSd;
    @BindView(R.id.tv_is_sd)
    TextView mTvIsSd;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;

    /**
     * Stays null until the first detail request succeeds, so the click handlers that read it check
     * for null first.
     */
    private OrderDetailBean mDetailBean;
    /**
     * Read once from the intent and sent with every request; a null or empty value stops only the
     * detail fetch, not the action requests.
     */
    private String orderId;

    /**
     * Holds the detail and action subscriptions so onDestroy can cancel them all at once.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here keeps late responses from running callbacks that set text on a finished
        // activity.
        mDisposable.dispose();
    }

    @Override
    public void initParams() {
        super.initParams();
        // Must run before loadData, because orderDetail returns early when this is empty.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    public void initData() {
        super.initData();
        setStatus();
        mTvTitle.setText("订单详情");
    }

    /**
     * One handler for nine ids; which action button the user can reach is decided by handleButton,
     * not checked here.
     */
    @OnClick({R.id.ll_back, R.id.rl_song, R.id.rl_qu, R.id.tv_qd, R.id.tv_dd, R.id.tv_qh, R.id.tv_sd,R.id.tv_copy,R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_song:
                // The navigation and copy cases need loaded data, so a tap before the first fetch
                // completes does nothing.
                if(mDetailBean==null){
                    return ;
                }
                // The delivery-side row navigates to the customer; the address goes to one map
                // option and the latitude/longitude to the other.
                navigationDialog(mDetailBean.getCustomer().getAddress(),mDetailBean.getCustomer().getLatitude(),mDetailBean.getCustomer().getLongitude());
                break;
            case R.id.rl_qu:
                if(mDetailBean==null){
                    return ;
                }
                // The pickup-side row navigates to the business location in the same way.
                navigationDialog(mDetailBean.getBusiness().getAddress(),mDetailBean.getBusiness().getLatitude(),mDetailBean.getBusiness().getLongitude());
                break;
            case R.id.tv_copy:
                if(mDetailBean==null){
                    return ;
                }
                // Puts the order number on the system clipboard as plain text labelled "text".
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setPrimaryClip(ClipData.newPlainText("text", mDetailBean.getOrdernum()));
                UIUtil.toast("复制成功");
                break;
            // The five action cases call requests that advance or delete the order; each reloads
            // or closes the screen itself.
            case R.id.tv_qd:
                qiangdan();
                break;
            case R.id.tv_dd:
                daodian();
                break;
            case R.id.tv_qh:
                quhuo();
                break;
            case R.id.tv_sd:
                songda();
                break;
            case R.id.tv_delete:
                orderDel();
                break;

        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Starts the first detail fetch; later fetches come from the action callbacks.
        orderDetail();
    }

    /**
     * The dialog only reports which option was picked; the destination values are captured here by
     * the listener.
     */
    private void navigationDialog(String addr,String lat,String lon){
        NavigationDialogFragment dialogFragment=new NavigationDialogFragment();
        dialogFragment.setListener(new NavigationDialogFragment.OnClickListener() {
            @Override
            public void baidu() {
                goToBaidu(addr);
            }

            @Override
            public void gaode() {
                goToGaode(lat,lon);
            }
        });
        dialogFragment.show(getSupportFragmentManager(),null);
    }

    private void goToBaidu(String addr){
        try {
            Intent intent = new Intent();
            // Uri.encode escapes the address so spaces and non-ASCII text survive in the query,
            // e.g. "A B" becomes "A%20B"; mode is fixed to riding.
            intent.setData(Uri.parse("baidumap://map/navi?query="+Uri.encode(addr)+"&mode=riding"));
            startActivity(intent);
        }catch (Exception e){
            UIUtil.toast("请确认你已安装百度地图");
            e.printStackTrace();
        }
    }

    private void goToGaode(String lat,String lon) {
        try {//导航
            StringBuffer stringBuffer = new StringBuffer()
                    .append("androidamap://route?sourceApplication=")
                    .append("amap")
                    .append("&dlat=")
                    .append(lat)
                    .append("&dlon=")
                    .append(lon)
                    .append("&dev=")
                    .append(0)
                    .append("&mode=")
                    .append("ride")
                    .append("&t=")
                    .append(0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            // Limiting the intent to this package means it fails, and reaches the catch below,
            // when that app is absent instead of opening another handler.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        }catch (Exception e){
            UIUtil.toast("请确认你已安装高德地图");
            e.printStackTrace();
        }
    }

    //详情
    private void orderDetail() {
        // Without an id there is nothing to fetch, so no loading indicator is shown.
        if(TextUtils.isEmpty(orderId)){
            return;
        }
        // The indicator is dismissed in both the success and error callbacks, so a request always
        // ends with it hidden.
        showLoading();
        Disposable disposable = ApiUtil.getInstance().getApi()
                .orderDetail(MemoryData.getInstance().getSessionId(), orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe((OrderDetailBean detailBean) -> {
                    // Stored before handleResult because status reads the ps_time fields through
                    // this field, not through the argument.
                    mDetailBean = detailBean;
                    handleResult(detailBean);
                    dismissLoading();
                }, (Throwable throwable) -> {
                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                });
        // Each reload adds another disposable to the same container; all are cancelled together in
        // onDestroy.
        mDisposable.add(disposable);
    }

    /**
     * Copies the response into the views; getBusiness and getCustomer are dereferenced directly,
     * so both must be present.
     */
    private void handleResult(OrderDetailBean detailBean) {
        mTvShouyi.setText(detailBean.getPs_money());
        mTvSdDate.setText(detailBean.getExpect_minute());
        // Puts the unit on its own line, e.g. distance "3.2" shows as "3.2\nkm".
        mTvSongDistance.setText(detailBean.getDistance1()+"\nkm");
        mTvQuAddress.setText(detailBean.getBusiness().getName());
        mTvQuDetailAddress.setText(detailBean.getBusiness().getAddress());
        mTvSongAddress.setText(detailBean.getCustomer().getAddress());
        // The freight price appears twice, here and in mTvPsf, and ps_money twice, in mTvShouyi
        // and mTvShouru.
        mTvChf.setText("￥"+detailBean.getFreightprice());
        mTvSf.setText("￥"+detailBean.getTotalprice());
        mTvOrderNo.setText(detailBean.getOrdernum());
        mTvQwSd.setText(detailBean.getExpect_time());
        mTvPsf.setText("￥"+detailBean.getFreightprice());
        mTvShouru.setText("￥"+detailBean.getPs_money());
        // The required time is shown with a suffix appended to the raw server text.
        mTvYqsdDate.setText(detailBean.getYaoqiu_time()+"前");
        status(detailBean.getPs_status());
        // A new adapter per load replaces the previous goods rows after each action reload.
        mListView.setAdapter(new GoodsAdapter(detailBean.getGoods()));
    }

    /**
     * Buttons are set first for every status; then status 5 shows the completed panel with its
     * four timestamps, and any other value shows the step panel.
     */
    private void status(int ps_status) {
        handleButton(ps_status);
        // ps_time2 to ps_time5 fill the four completion times in step order.
        if(ps_status==5){//已的单
            mLlYdd.setVisibility(View.VISIBLE);
            mLlWdd.setVisibility(View.GONE);
            mTvJdDate.setText(mDetailBean.getPs_time2());
            mTvDdDate.setText(mDetailBean.getPs_time3());
            mTvQhDate.setText(mDetailBean.getPs_time4());
            mTvSdCompleteDate.setText(mDetailBean.getPs_time5());
        }else{
            mLlWdd.setVisibility(View.VISIBLE);
            mLlYdd.setVisibility(View.GONE);
            handleStatus(ps_status);
        }
    }

    /**
     * Shows exactly one action for ps_status 1 to 5: 1 grab, 2 arrive, 3 pick up, 4 deliver, 5
     * delete; any other value leaves the buttons as they were.
     */
    private void handleButton(int ps_status) {
        switch (ps_status){
            case 1://抢单
                mTvQd.setVisibility(View.VISIBLE);
                mTvDd.setVisibility(View.GONE);
                mTvQh.setVisibility(View.GONE);
                mTvSd.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.GONE);
                break;
            case 2://到店
                mTvQd.setVisibility(View.GONE);
                mTvDd.setVisibility(View.VISIBLE);
                mTvQh.setVisibility(View.GONE);
                mTvSd.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.GONE);
                break;
            case 3://取货
                mTvQd.setVisibility(View.GONE);
                mTvDd.setVisibility(View.GONE);
                mTvQh.setVisibility(View.VISIBLE);
                mTvSd.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.GONE);
                break;
            case 4://送达
                mTvQd.setVisibility(View.GONE);
                mTvDd.setVisibility(View.GONE);
                mTvQh.setVisibility(View.GONE);
                mTvSd.setVisibility(View.VISIBLE);
                mTvDelete.setVisibility(View.GONE);
                break;
            case 5://已完成
                mTvQd.setVisibility(View.GONE);
                mTvDd.setVisibility(View.GONE);
                mTvQh.setVisibility(View.GONE);
                mTvSd.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Marks a step done when the status is past it, so status 3 ticks the first two steps in
     * #50B06F and leaves the last two as "-" in #999999; values outside 1 to 5 change nothing.
     */
    private void handleStatus(int ps_status) {
        switch (ps_status){
            case 1:
                mTvIsQd.setText("-");
                mTvIsDd.setText("-");
                mTvIsQh.setText("-");
                mTvIsSd.setText("-");
                mTvIsQd.setTextColor(Color.parseColor("#999999"));
                mTvIsDd.setTextColor(Color.parseColor("#999999"));
                mTvIsQh.setTextColor(Color.parseColor("#999999"));
                mTvIsSd.setTextColor(Color.parseColor("#999999"));
                break;
            case 2://已经抢单
                mTvIsQd.setText("√");
                mTvIsDd.setText("-");
                mTvIsQh.setText("-");
                mTvIsSd.setText("-");
                mTvIsQd.setTextColor(Color.parseColor("#50B06F"));
                mTvIsDd.setTextColor(Color.parseColor("#999999"));
                mTvIsQh.setTextColor(Color.parseColor("#999999"));
                mTvIsSd.setTextColor(Color.parseColor("#999999"));
                break;
            case 3://已经到店
                mTvIsQd.setText("√");
                mTvIsDd.setText("√");
                mTvIsQh.setText("-");
                mTvIsSd.setText("-");

                mTvIsQd.setTextColor(Color.parseColor("#50B06F"));
                mTvIsDd.setTextColor(Color.parseColor("#50B06F"));
                mTvIsQh.setTextColor(Color.parseColor("#999999"));
                mTvIsSd.setTextColor(Color.parseColor("#999999"));

                break;
            case 4://已经取货
                mTvIsQd.setText("√");
                mTvIsDd.setText("√");
                mTvIsQh.setText("√");
                mTvIsSd.setText("-");

                mTvIsQd.setTextColor(Color.parseColor("#50B06F"));
                mTvIsDd.setTextColor(Color.parseColor("#50B06F"));
                mTvIsQh.setTextColor(Color.parseColor("#50B06F"));
                mTvIsSd.setTextColor(Color.parseColor("#999999"));

                break;
            case 5://已经送到
                mTvIsQd.setText("√");
                mTvIsDd.setText("√");
                mTvIsQh.setText("√");
                mTvIsSd.setText("√");

                mTvIsQd.setTextColor(Color.parseColor("#50B06F"));
                mTvIsDd.setTextColor(Color.parseColor("#50B06F"));
                mTvIsQh.setTextColor(Color.parseColor("#50B06F"));
                mTvIsSd.setTextColor(Color.parseColor("#50B06F"));
                break;
        }

    }

    //开始抢单
    private void qiangdan(){
        // Each action has the same shape: show loading, send the request with session id and
        // orderId, and on success toast the server message.
        showLoading();
        Disposable disposable = ApiUtil.getInstance().getApi()
                .qiangdan(MemoryData.getInstance().getSessionId(), orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe((String message) -> {
                    dismissLoading();
                    UIUtil.toast(message);
                    // Posts 2, the number handleButton uses to show the arrive button, then
                    // reloads so this screen shows the new state.
                    EventBus.getDefault().post(new OrderStateChangeEvent(2));
                    orderDetail();
                }, (Throwable throwable) -> {
                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                });
        mDisposable.add(disposable);
    }

    //开始到店
    private void daodian(){
        showLoading();
        Disposable disposable = ApiUtil.getInstance().getApi()
                .daodian(MemoryData.getInstance().getSessionId(), orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe((String message) -> {
                    dismissLoading();
                    UIUtil.toast(message);
                    // Posts 3, the status that shows the pick-up button, before reloading the
                    // detail.
                    EventBus.getDefault().post(new OrderStateChangeEvent(3));
                    orderDetail();
                }, (Throwable throwable) -> {
                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                });
        mDisposable.add(disposable);
    }

    //开始取货
    private void quhuo(){
        showLoading();
        Disposable disposable = ApiUtil.getInstance().getApi()
                .quhuo(MemoryData.getInstance().getSessionId(), orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe((String message) -> {
                    dismissLoading();
                    UIUtil.toast(message);
                    // Posts 4, the status that shows the deliver button, before reloading the
                    // detail.
                    EventBus.getDefault().post(new OrderStateChangeEvent(4));
                    orderDetail();
                }, (Throwable throwable) -> {
                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                });
        mDisposable.add(disposable);
    }

    //开始送达
    private void songda(){
        showLoading();
        Disposable disposable = ApiUtil.getInstance().getApi()
                .songda(MemoryData.getInstance().getSessionId(), orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe((String message) -> {
                    dismissLoading();
                    UIUtil.toast(message);
                    // Posts 5, the completed status, before reloading, which switches the screen
                    // to the completed panel.
                    EventBus.getDefault().post(new OrderStateChangeEvent(5));
                    orderDetail();
                }, (Throwable throwable) -> {
                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                });
        mDisposable.add(disposable);
    }

    //删除订单
    private void orderDel(){
        showLoading();
        Disposable disposable = ApiUtil.getInstance().getApi()
                .orderDel(MemoryData.getInstance().getSessionId(), orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe((String message) -> {
                    dismissLoading();
                    UIUtil.toast(message);
                    // Posts 6, a value with no case in handleButton; the screen closes instead of
                    // reloading the deleted order.
                    EventBus.getDefault().post(new OrderStateChangeEvent(6));
                    finish();
                }, (Throwable throwable) -> {
                    dismissLoading();
                    UIUtil.toast(throwable.getMessage());
                });
        mDisposable.add(disposable);
    }

    /**
     * Feeds the goods list of the loaded order into the NoScrollListView.
     */
    private class GoodsAdapter extends BaseAdapter{
        private List<OrderDetailBean.Goods> mList;

        public GoodsAdapter(List<OrderDetailBean.Goods> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // A null goods list shows as an empty list instead of failing.
            return mList==null?0:mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the list is replaced on every load.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated from item_goods and filled here for the given position.
            View view= LayoutInflater.from(mActivity).inflate(R.layout.item_goods,null);
            TextView tv_name=view.findViewById(R.id.tv_name);
            TextView tv_count=view.findViewById(R.id.tv_count);
            TextView tv_price=view.findViewById(R.id.tv_price);
            tv_name.setText(mList.get(position).getName());
            // Count and price get fixed prefixes, e.g. num 3 shows "x3" and sell_price 12 shows
            // "￥12".
            tv_count.setText("x"+mList.get(position).getNum());
            tv_price.setText("￥"+mList.get(position).getSell_price());
            return view;
        }
    }

}
