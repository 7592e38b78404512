/*
 * Runs the main screen: a navigation drawer showing the user's name, phone, today's income and an
 * on-duty checkbox, and a three-page ViewPager of order lists tied to a TabLayout. initData wires
 * the drawer, builds the tab list and pager, then starts one high-accuracy location request behind
 * a loading indicator. The first successful fix dismisses the indicator and refreshes the current
 * page, and every fix is stored in MemoryData and sent to the server. Each onResume reloads the
 * user info and posts a type-2 ListOrderStateChangeEvent over EventBus, so lists subscribed to it
 * reload. The adapter and the tab listener both write currentFragment, which the fab and the first
 * fix refresh.
 */
package com.company.molishansong.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.company.common.base.BaseActivity;
import com.company.common.base.BaseFragment;
import com.company.common.event.LoginEvent;
import com.company.common.net.response.ResponseTransformer;
import com.company.common.net.schedulers.SchedulerProvider;
import com.company.common.util.ClickUtil;
import com.company.common.util.UIUtil;
import com.company.common.widget.CircleImageView;
import com.company.molishansong.HistoryActivity;
import com.company.molishansong.MemoryData;
import com.company.molishansong.R;
import com.company.molishansong.api.ApiUtil;
import com.company.molishansong.event.ListOrderStateChangeEvent;
import com.company.molishansong.login.LoginActivity;
import com.company.molishansong.mine.ChangePwdActivity;
import com.company.molishansong.mine.MyWalletActivity;
import com.company.molishansong.util.SpUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles clicks for the fab and every drawer header control by view id, and receives location
 * results from the AMap client.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavView;
    private CircleImageView mIvUserLogo;
    private TextView mTvUserName;
    private TextView mTvPhone;
    private TextView mTvIn;
    private CheckBox mCbWork;
    private LinearLayout mLlMyWallet;
    private LinearLayout mLlHistory;
    private LinearLayout mLlChangePwd;
    private LinearLayout mLlLogout;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tab)
    TabLayout mTab;

    /**
     * Its size sets the page count and its names are the page titles, so it is filled before the
     * adapter is attached.
     */
    private List<Type> mTabList = new ArrayList<>();

    /**
     * Filled by ViewPagerAdapter on creation or restore and null until then; the tab listener
     * reads these fields to pick currentFragment.
     */
    private NewWorkFragment newWorkFragment;
    private WaitingFragment waitingFragment;
    private DoingFragment doingFragment;
    /**
     * Starts out as the fragment shown first (position 0, or the restored page after a recreation)
     * and then follows tab selection; both the fab and the first location fix call refresh() on it.
     */
    private BaseFragment currentFragment;

    /**
     * The current user-info request; getUserInfo disposes an unfinished one before starting
     * another, so only the latest result writes the header.
     */
    private Disposable mDisposable;

    /**
     * The duty request, whose failure flips the box back.
     */
    private Disposable mWorkDisposable;

    /**
     * Created in initLocation and released and set to null in onDestroy.
     */
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Stays true until the first successful fix, so only that fix dismisses loading and refreshes
     * the current page.
     */
    private boolean isFirst = true;

    @Override
    public void initData() {
        super.initData();
        Toolbar toolbar = findViewById(R.id.toolbar);
        mNavView = findViewById(R.id.nav_view);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle follows drawer slides to animate the toolbar icon; syncState makes the icon
        // match the drawer's state right away.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // These views live in the NavigationView's first header, not in the activity layout, so
        // they are looked up through headerView.
        View headerView = mNavView.getHeaderView(0);
        mIvUserLogo = headerView.findViewById(R.id.iv_user_logo);
        mTvUserName = headerView.findViewById(R.id.tv_user_name);
        mTvPhone = headerView.findViewById(R.id.tv_phone);
        mTvIn = headerView.findViewById(R.id.tv_in);
        mCbWork = headerView.findViewById(R.id.cb_work);
        mLlMyWallet = headerView.findViewById(R.id.ll_my_wallet);
        mLlHistory = headerView.findViewById(R.id.ll_history);
        mLlChangePwd = headerView.findViewById(R.id.ll_change_pwd);
        mLlLogout = headerView.findViewById(R.id.ll_logout);

        mIvUserLogo.setOnClickListener(this);
        mTvUserName.setOnClickListener(this);
        mTvPhone.setOnClickListener(this);
        mLlMyWallet.setOnClickListener(this);
        mLlHistory.setOnClickListener(this);
        mLlChangePwd.setOnClickListener(this);
        mLlLogout.setOnClickListener(this);
        mCbWork.setOnClickListener(this);

        // Clearing first keeps the list at three entries if initData runs again.
        mTabList.clear();
        mTabList.add(new Type("1", "新任务"));
        mTabList.add(new Type("2", "待取货"));
        mTabList.add(new Type("3", "配送中"));

        ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // Registered before setupWithViewPager, so it is already in place when the tabs are
        // created and one is selected.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab has no custom view until its first select or unselect, so the text layout
                // is installed here before its text1 view is styled.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.custom_tab_layout_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(mTab.getTabTextColors());
                // Selected tabs get 17sp bold text; onTabUnselected returns them to 15sp normal.
                textView.setTextSize(17);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // Reads the cached fragment fields, so it relies on the adapter having set them
                // for this position.
                if (tab.getPosition() == 0) {
                    currentFragment = newWorkFragment;
                } else if (tab.getPosition() == 1) {
                    currentFragment = waitingFragment;
                } else if (tab.getPosition() == 2) {
                    currentFragment = doingFragment;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.custom_tab_layout_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextSize(15);
                textView.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Creates one tab per adapter page, titled by getPageTitle.
        mTab.setupWithViewPager(mViewPager);

        initLocation();
    }

    /**
     * The request delivers a single fix; the loading shown at the end stays until
     * onLocationChanged dismisses it on success or on error, or a getUserInfo result dismisses it.
     */
    public void initLocation(){
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(10000);//设置定位间隔,单位毫秒
        mLocationOption.setOnceLocation(true);//获取一次定位结果
        mLocationOption.setOnceLocationLatest(true);//设置是否返回最近精度最高的一次定位结果
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        mlocationClient.startLocation();
        showLoading();
    }

    @Override
    public void onBackPressedSupport() {
        // With the drawer open, back only closes it; otherwise a press inside ClickUtil's
        // double-click window finishes the activity and a slower one just shows a hint.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);//关闭滑动菜单
        } else {
            if (ClickUtil.isFastDoubleClick()) {
                finish();
            } else {
                UIUtil.toast("再次按返回键退出");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // The fab refreshes whichever page is current.
                currentFragment.refresh();
                break;
            case R.id.iv_user_logo:
            case R.id.tv_user_name:
            case R.id.tv_phone:
                // Tapping any profile view opens login and finishes this screen, like logout but
                // leaving stored user info in place.
                Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
            case R.id.ll_my_wallet:
                Intent walletIntent = new Intent(mActivity, MyWalletActivity.class);
                startActivity(walletIntent);
                break;
            case R.id.ll_history:
                Intent historyIntent = new Intent(mActivity, HistoryActivity.class);
                startActivity(historyIntent);
                break;
            case R.id.ll_change_pwd:
                Intent changePwdIntent = new Intent(mActivity, ChangePwdActivity.class);
                startActivity(changePwdIntent);
                break;
            case R.id.ll_logout:
                // Stored user info is emptied before going to login.
                new SpUtil(mActivity).setUserInfo("");
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.cb_work:
                // The CheckBox has already toggled when the click arrives, so its new state is
                // sent: "1" when checked, "0" when not.
                if (mCbWork.isChecked()) {
                    setIsWorking("1");
                } else {
                    setIsWorking("0");
                }
                // 切换上班状态时不关闭滑动菜单
                return;
            default:
                break;
        }
        // Every case except cb_work reaches this and closes the drawer.
        mDrawerLayout.closeDrawer(GravityCompat.START);//关闭滑动菜单
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * Runs on each return to the screen: the header is reloaded and lists handling type-2
     * ListOrderStateChangeEvent reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
        EventBus.getDefault().post(new ListOrderStateChangeEvent(2));
    }

    @Override
    public void refresh() {
        super.refresh();
        EventBus.getDefault().post(new ListOrderStateChangeEvent(2));
    }

    @Override
    public void loginEvent(LoginEvent event) {
        super.loginEvent(event);
        // Type 3 clears stored user info and opens login without finishing this activity.
        if (event.getType() == 3) {
            new SpUtil(mActivity).setUserInfo("");
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void getUserInfo() {
        // Without a session id no request is made.
        if (MemoryData.getInstance().getSessionId() == null) return;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = ApiUtil.getInstance().getApi().getUserInfo(MemoryData.getInstance().getSessionId())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bean -> {
                    dismissLoading();
                    mTvUserName.setText(bean.getName());
                    mTvPhone.setText(bean.getTel());
                    mTvIn.setText(bean.getTodaymoney());
                    // Only an isworking value of "1" checks the box; any other value, null
                    // included, unchecks it.
                    mCbWork.setChecked("1".equals(bean.getIsworking()));
                }, e -> {
                    dismissLoading();
                    UIUtil.toast(e.getMessage());
                });
    }

    private void setIsWorking(String isWorking) {
        showLoading();
        mWorkDisposable = ApiUtil.getInstance().getApi().setIsWorking(MemoryData.getInstance().getSessionId(), isWorking)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {
                    dismissLoading();
                    UIUtil.toast(s);
                }, e -> {
                    // On failure the box is flipped back, undoing the toggle the click already
                    // applied.
                    mCbWork.setChecked(!mCbWork.isChecked());
                    dismissLoading();
                    UIUtil.toast(e.getMessage());
                });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        // Disposing both requests keeps their callbacks from touching views of a destroyed
        // activity.
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mWorkDisposable != null) {
            mWorkDisposable.dispose();
        }
        // Removes the listener, stops and drops the client so no further fix reaches this activity.
        if (null != mlocationClient) {
            mlocationClient.unRegisterLocationListener(this);
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is treated as success; any other code dismisses loading and shows a
            // failure toast.
            if (aMapLocation.getErrorCode() == 0) {
                if (isFirst) {
                    dismissLoading();
                    currentFragment.refresh();
                    isFirst = false;
                }
                // Coordinates are kept in MemoryData as strings and sent to the server in the same
                // form.
                MemoryData.getInstance().setLatitude(String.valueOf(aMapLocation.getLatitude()));
                MemoryData.getInstance().setLongitude(String.valueOf(aMapLocation.getLongitude()));
                setLatLon(String.valueOf(aMapLocation.getLatitude()), String.valueOf(aMapLocation.getLongitude()));
            } else {
                //定位失败
                dismissLoading();
                UIUtil.toast("定位失败");
            }
        }
    }

    /**
     * Both callbacks are empty, so the outcome of the upload never changes the UI.
     */
    private void setLatLon(String latitude, String longitude) {
        ApiUtil.getInstance().getApi().setLatLng(MemoryData.getInstance().getSessionId(), latitude, longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {
                }, e -> {
                });
    }

    /**
     * Serves the three order-list fragments, keeping each instance in the activity's fields.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is NewWorkFragment, 1 is WaitingFragment and any other position is
            // DoingFragment; only the first creation of page 0 sets currentFragment, making it the
            // first refresh target.
            if (position == 0) {
                if (newWorkFragment == null) {
                    newWorkFragment = new NewWorkFragment();
                    currentFragment = newWorkFragment;
                }
                return newWorkFragment;
            } else if (position == 1) {
                if (waitingFragment == null) {
                    waitingFragment = new WaitingFragment();
                }
                return waitingFragment;
            } else {
                if (doingFragment == null) {
                    doingFragment = new DoingFragment();
                }
                return doingFragment;
            }
        }

        /**
         * Leaving this empty without calling super keeps pages that scroll out of range attached,
         * so their fragments keep their views.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        /**
         * A fragment that the fragment manager restores after a recreation comes back here without
         * getItem, so it is cached in the same fields, and the shown page becomes currentFragment.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super first looks for a fragment already in the FragmentManager for this page and
            // calls getItem only when none exists.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                newWorkFragment = (NewWorkFragment) fragment;
            } else if (position == 1) {
                waitingFragment = (WaitingFragment) fragment;
            } else {
                doingFragment = (DoingFragment) fragment;
            }
            // The page the ViewPager shows becomes currentFragment, so the fab and first fix
            // refresh a restored page.
            if (position == mViewPager.getCurrentItem()) {
                currentFragment = (BaseFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three entries give three pages.
            return mTabList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabList.get(position).getName();
        }
    }

    /**
     * An id plus a display name; only the name is read here, as the page title.
     */
    public class Type {
        String id;
        String name;

        public Type(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
