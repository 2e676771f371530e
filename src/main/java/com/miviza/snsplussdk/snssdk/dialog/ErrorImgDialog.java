/*
 * Shows an error image in a title-less dialog with a transparent background and sizes its image
 * container to a share of the screen. newInstance stores an error type in the arguments.
 * onCreateView inflates the layout and binds the container by resource name. onActivityCreated
 * then sizes the container, so it must already be bound when adjustLayout runs.
 */
package com.miviza.snsplussdk.snssdk.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.miviza.snsplussdk.snssdk.utils.ResourceUtils;
import com.miviza.snsplussdk.snssdk.utils.ScreenUtils;

public class ErrorImgDialog extends BaseDialogFragment {
    private RelativeLayout imageContainer;

    //--- 构造方法
    public ErrorImgDialog() {
        super();
    }

    public static ErrorImgDialog newInstance(String errorType) {
        ErrorImgDialog dialog = new ErrorImgDialog();
        // An empty or null type leaves the dialog with no arguments, so getArguments() returns
        // null later.
        if (!TextUtils.isEmpty(errorType)) {
            Bundle args = new Bundle();
            args.putString("form_whom", errorType);
            dialog.setArguments(args);
        }
        return dialog;
    }

    //--- MARK: 生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "dialog_sns_errort"), container, false);
        imageContainer = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "error_img"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String errorType = getArguments().getString("form_whom");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adjustLayout();
    }

    private void adjustLayout() {
        // Landscape uses 75% of the width and 90% of the height; portrait uses 90% of the width
        // and 60% of the height.
        float width_l = ScreenUtils.getScreenWidth(getActivity());
        float width_p = width_l;
        width_l *= 0.75F;
        float height_l = ScreenUtils.getScreenHeight(getActivity());
        float height_p = height_l;
        height_l *= 0.9F;
        width_p *= 0.9F;
        //竖屏时高度为屏幕高度的60%
        height_p *= 0.6F;
        float width = ScreenUtils.getScreenWidth(getActivity());
        float height = ScreenUtils.getScreenHeight(getActivity());
        // A square screen counts as landscape. Example: 1920 by 1080 gives a 1440 by 972
        // container, and 1080 by 1920 gives 972 by 1152.
        if (width >= height) {
            //横屏时dialog窗口宽度铺满
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = WindowManager.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width_l, (int) height_l);
            // Replacing the params with new RelativeLayout.LayoutParams drops any rules or margins
            // the layout file gave the container.
            imageContainer.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width_p, (int) height_p);
            imageContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key and value to outState before the superclass saves, so the bundle always
        // holds at least this entry.
        final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        final String WORKAROUND_FOR_BUG_19917_VALUE =
                "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
