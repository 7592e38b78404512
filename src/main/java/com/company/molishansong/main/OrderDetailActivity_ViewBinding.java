/*
 * Wires OrderDetailActivity's layout to the activity. The constructor looks up each view by id,
 * stores it in the matching field of the activity and attaches click forwarding, and unbind
 * reverses all of it. Thirty fields are filled, and five of them also receive clicks; four more
 * views get a click listener but no field. Clicks from all nine clickable views land in the single
 * target.onViewClicked, which receives the tapped view. The constructor must run once the
 * activity's content layout exists, and unbind may be called only once.
 */
package com.company.molishansong.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.company.common.widget.NoScrollListView;
import com.company.molishansong.R;

/**
 * Keeps the activity and the nine clickable views so unbind can later detach their listeners. The
 * thirty plain fields need no such record because they live on the activity itself.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which is how a second unbind call is detected.
     */
    private OrderDetailActivity target;

    /**
     * One field per clickable view, kept only so unbind can remove its listener. Where the
     * activity also has a field for the view, both refer to the same object.
     */
    private View tvQdView;
    private View tvDdView;
    private View tvQhView;
    private View tvSdView;
    private View tvDeleteView;
    private View llBackView;
    private View tvCopyView;
    private View rlQuView;
    private View rlSongView;

    @UiThread
    public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
        // Uses the window's decor view as the root, so every lookup searches the whole window,
        // including the activity's content layout. Called before the layout is set, it would find
        // none of the ids and fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an IllegalStateException when the id is absent or the view has
        // another type, and the quoted text names the field in that message. A missing view
        // therefore aborts binding instead of leaving a null field.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvShouyi = Utils.findRequiredViewAsType(source, R.id.tv_shouyi, "field 'mTvShouyi'", TextView.class);
        target.mTvSdDate = Utils.findRequiredViewAsType(source, R.id.tv_sd_date, "field 'mTvSdDate'", TextView.class);
        target.mTvSongDistance = Utils.findRequiredViewAsType(source, R.id.tv_song_distance, "field 'mTvSongDistance'", TextView.class);
        target.mTvQuAddress = Utils.findRequiredViewAsType(source, R.id.tv_qu_address, "field 'mTvQuAddress'", TextView.class);
        target.mTvQuDetailAddress = Utils.findRequiredViewAsType(source, R.id.tv_qu_detail_address, "field 'mTvQuDetailAddress'", TextView.class);
        target.mTvSongAddress = Utils.findRequiredViewAsType(source, R.id.tv_song_address, "field 'mTvSongAddress'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", NoScrollListView.class);
        target.mTvChf = Utils.findRequiredViewAsType(source, R.id.tv_chf, "field 'mTvChf'", TextView.class);
        target.mTvSf = Utils.findRequiredViewAsType(source, R.id.tv_sf, "field 'mTvSf'", TextView.class);
        target.mTvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'mTvOrderNo'", TextView.class);
        target.mTvQwSd = Utils.findRequiredViewAsType(source, R.id.tv_qw_sd, "field 'mTvQwSd'", TextView.class);
        target.mTvPsf = Utils.findRequiredViewAsType(source, R.id.tv_psf, "field 'mTvPsf'", TextView.class);
        target.mTvShouru = Utils.findRequiredViewAsType(source, R.id.tv_shouru, "field 'mTvShouru'", TextView.class);
        target.mTvYqsdDate = Utils.findRequiredViewAsType(source, R.id.tv_yqsd_date, "field 'mTvYqsdDate'", TextView.class);

        target.mTvIsQd = Utils.findRequiredViewAsType(source, R.id.tv_is_qd, "field 'mTvIsQd'", TextView.class);
        target.mTvIsDd = Utils.findRequiredViewAsType(source, R.id.tv_is_dd, "field 'mTvIsDd'", TextView.class);
        target.mTvIsQh = Utils.findRequiredViewAsType(source, R.id.tv_is_qh, "field 'mTvIsQh'", TextView.class);
        target.mTvIsSd = Utils.findRequiredViewAsType(source, R.id.tv_is_sd, "field 'mTvIsSd'", TextView.class);
        target.mLlWdd = Utils.findRequiredViewAsType(source, R.id.ll_wdd, "field 'mLlWdd'", LinearLayout.class);
        target.mLlYdd = Utils.findRequiredViewAsType(source, R.id.ll_ydd, "field 'mLlYdd'", LinearLayout.class);
        target.mTvJdDate = Utils.findRequiredViewAsType(source, R.id.tv_jd_date, "field 'mTvJdDate'", TextView.class);
        target.mTvDdDate = Utils.findRequiredViewAsType(source, R.id.tv_dd_date, "field 'mTvDdDate'", TextView.class);
        target.mTvQhDate = Utils.findRequiredViewAsType(source, R.id.tv_qh_date, "field 'mTvQhDate'", TextView.class);
        target.mTvSdCompleteDate = Utils.findRequiredViewAsType(source, R.id.tv_sd_complete_date, "field 'mTvSdCompleteDate'", TextView.class);

        // Clickable views that have a field are found untyped first, so the same object can be
        // cast into the field, remembered for unbind and given a listener.
        // DebouncingOnClickListener drops taps that follow a handled tap too closely, then passes
        // the tapped view to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_qd, "field 'mTvQd' and method 'onViewClicked'");
        target.mTvQd = Utils.castView(view, R.id.tv_qd, "field 'mTvQd'", TextView.class);
        tvQdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_dd, "field 'mTvDd' and method 'onViewClicked'");
        target.mTvDd = Utils.castView(view, R.id.tv_dd, "field 'mTvDd'", TextView.class);
        tvDdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_qh, "field 'mTvQh' and method 'onViewClicked'");
        target.mTvQh = Utils.castView(view, R.id.tv_qh, "field 'mTvQh'", TextView.class);
        tvQhView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_sd, "field 'mTvSd' and method 'onViewClicked'");
        target.mTvSd = Utils.castView(view, R.id.tv_sd, "field 'mTvSd'", TextView.class);
        tvSdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onViewClicked'");
        target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
        tvDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // These four views only need the click, so no field of the activity is set and the error
        // text names just the method.
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
        tvCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_qu, "method 'onViewClicked'");
        rlQuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_song, "method 'onViewClicked'");
        rlSongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target to a local and clears the field before doing any work, so a repeat call
        // hits the exception at once. The local keeps the activity reachable for the nulling
        // below.
        OrderDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping all thirty view references lets the view tree be collected even if something
        // keeps the activity alive.
        target.mTvTitle = null;
        target.mTvShouyi = null;
        target.mTvSdDate = null;
        target.mTvSongDistance = null;
        target.mTvQuAddress = null;
        target.mTvQuDetailAddress = null;
        target.mTvSongAddress = null;
        target.mListView = null;
        target.mTvChf = null;
        target.mTvSf = null;
        target.mTvOrderNo = null;
        target.mTvQwSd = null;
        target.mTvPsf = null;
        target.mTvShouru = null;
        target.mTvYqsdDate = null;
        target.mTvIsQd = null;
        target.mTvIsDd = null;
        target.mTvIsQh = null;
        target.mTvIsSd = null;
        target.mLlWdd = null;
        target.mLlYdd = null;
        target.mTvJdDate = null;
        target.mTvDdDate = null;
        target.mTvQhDate = null;
        target.mTvSdCompleteDate = null;
        target.mTvQd = null;
        target.mTvDd = null;
        target.mTvQh = null;
        target.mTvSd = null;
        target.mTvDelete = null;

        // The anonymous listeners capture the activity, so each one is removed from its view as
        // well as the stored view reference being cleared. Otherwise a view that outlives the
        // activity would keep it in memory and could still call onViewClicked after unbind.
        tvQdView.setOnClickListener(null);
        tvQdView = null;
        tvDdView.setOnClickListener(null);
        tvDdView = null;
        tvQhView.setOnClickListener(null);
        tvQhView = null;
        tvSdView.setOnClickListener(null);
        tvSdView = null;
        tvDeleteView.setOnClickListener(null);
        tvDeleteView = null;
        llBackView.setOnClickListener(null);
        llBackView = null;
        tvCopyView.setOnClickListener(null);
        tvCopyView = null;
        rlQuView.setOnClickListener(null);
        rlQuView = null;
        rlSongView.setOnClickListener(null);
        rlSongView = null;
    }
}
