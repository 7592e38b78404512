/*
 * Maps the tapped row to one of two callbacks on the listener from setListener, which must be set
 * before the sheet is shown.
 */
package com.company.common.dialog;

import com.company.molishansong.R;

/**
 * Offers 拍照 (take a photo) and 从相册选择 (pick from the album).
 */
public class ChoosePhotoDialogFragment extends ChoiceDialogFragment {
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_choose_photo;
    }

    @Override
    protected void onChoice(int id) {
        // Any other row id goes to the album callback.
        if (id == R.id.tv_photograph) {
            listener.onPhotograph();
        } else {
            listener.onPhotoFromAlbum();
        }
    }

    public interface OnClickListener {
        void onPhotograph();

        void onPhotoFromAlbum();
    }
}
