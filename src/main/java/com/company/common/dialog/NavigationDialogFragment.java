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
 * Offers navigation with 百度地图 (Baidu Maps) or 高德地图 (Amap); a choice calls the listener and
 * closes the dialog.
 */
public class NavigationDialogFragment extends DialogFragment {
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
        View view = inflater.inflate(R.layout.dialog_navigation, container, false);
        view.findViewById(R.id.tv_baidu).setOnClickListener(v -> {
            if (listener != null) {
                listener.baidu();
            }
            dismiss();
        });
        view.findViewById(R.id.tv_gaode).setOnClickListener(v -> {
            if (listener != null) {
                listener.gaode();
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
         * 百度地图 was tapped.
         */
        void baidu();

        /**
         * 高德地图 was tapped.
         */
        void gaode();
    }
}
