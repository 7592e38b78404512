package com.company.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.company.molishansong.R;

/**
 * Offers 拍照 (take a photo) and 从相册选择 (pick from the album); a choice calls the listener and
 * closes the dialog.
 */
public class ChoosePhotoDialogFragment extends DialogFragment {
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_photo, container, false);
        view.findViewById(R.id.tv_photograph).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPhotograph();
            }
            dismiss();
        });
        view.findViewById(R.id.tv_album).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPhotoFromAlbum();
            }
            dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width at the bottom of the screen, like an action sheet.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public interface OnClickListener {
        /**
         * 拍照 was tapped.
         */
        void onPhotograph();

        /**
         * 从相册选择 was tapped.
         */
        void onPhotoFromAlbum();
    }
}
