/*
 * Maps the tapped row to baidu() or gaode() on the listener from setListener, which must be set
 * before the sheet is shown.
 */
package com.company.common.dialog;

import com.company.molishansong.R;

/**
 * Offers navigation with 百度地图 (Baidu Maps) or 高德地图 (Amap).
 */
public class NavigationDialogFragment extends ChoiceDialogFragment {
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_navigation;
    }

    @Override
    protected void onChoice(int id) {
        // Every row id besides tv_baidu ends in gaode().
        if (id == R.id.tv_baidu) {
            listener.baidu();
        } else {
            listener.gaode();
        }
    }

    public interface OnClickListener {
        void baidu();

        void gaode();
    }
}
