/*
 * Asks the user to confirm logging out. Cancel and the back key report "user cancle" through
 * SdkDomain.onLogoutFail and then dismiss, while confirm hands off to the host
 * TransparencyActivity's requestLogout and leaves the dialog open. Views and the large-screen flag
 * are bound in onCreateView, and sizing runs in onActivityCreated and again on each configuration
 * change. Large screens get fixed sizes by width band; other screens get a share of the screen by
 * orientation.
 */
package com.miviza.snsplussdk.snssdk.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miviza.snsplussdk.snssdk.TransparencyActivity;
import com.miviza.snsplussdk.snssdk.bean.DeviceIdProvider;
import com.miviza.snsplussdk.snssdk.bean.SdkDomain;
import com.miviza.snsplussdk.snssdk.utils.Logger;
import com.miviza.snsplussdk.snssdk.utils.ResourceUtils;
import com.miviza.snsplussdk.snssdk.utils.ScreenUtils;

public class PlatformLogoutDialog extends BaseDialogFragment {
    private final String logTag = "====PlatformLogoutDialog: ";
    private TextView cancelButton;
    private TextView confirmButton;
    private LinearLayout parentLayout;
    /**
     * Read once in onCreateView; later configuration changes reuse this value rather than checking
     * again.
     */
    private boolean largeScreen;
    /**
     * Written only by adjustLayout; the per-layout methods read the screen size again themselves.
     */
    private float screenWidth;
    private float screenHeight;

    //--- 构造方法
    public PlatformLogoutDialog() {
        super();
    }

    /**
     * The URL goes into the arguments under "load_url" only when it is non-empty; otherwise
     * getArguments() stays null.
     */
    public static PlatformLogoutDialog newInstance(String buildURL) {
        PlatformLogoutDialog dialog = new PlatformLogoutDialog();
        if (!TextUtils.isEmpty(buildURL)) {
            Bundle args = new Bundle();
            args.putString("load_url", buildURL);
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
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "dialog_sns_platform_logout"), container, false);
        cancelButton = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "logout_cancel"));
        confirmButton = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "logout_confirm"));
        parentLayout = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "logout_parent_layout"));
        largeScreen = DeviceIdProvider.isLargeScreen(getActivity());
        // With outside taps disabled, the user can close the dialog only through cancel or back,
        // and both report a failure first.
        getDialog().setCanceledOnTouchOutside(false);

        //back键取消登出并关闭dialog
        getDialog().setOnKeyListener(keyListener);
        return view;
    }

    /**
     * 横竖屏切换时重新调整布局
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Large screens ignore orientation and pick a band again from the current width. An
        // orientation that is neither landscape nor portrait leaves the layout as it is.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (largeScreen) {
                    layoutForLargeScreen();
                } else {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutForLandscape();
                    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutForPortrait();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //--- 根据屏幕大小调整布局
        adjustLayout();
        // The failure is reported before dismissing, so the listener learns the outcome before the
        // fragment goes away. dismissAllowingStateLoss avoids a crash if state was already saved.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知登出失败
                SdkDomain.getInstance().
                        onLogoutFail("user cancle");
                //再关闭界面
                PlatformLogoutDialog.this.dismissAllowingStateLoss();
            }
        });
        // The cast needs the host activity to be a TransparencyActivity, or it throws
        // ClassCastException. The dialog does not dismiss itself here.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求退出账号
                ((TransparencyActivity)getActivity())
                        .requestLogout();
            }
        });
    }

    /**
     * Needs parentLayout, which onCreateView binds. A square screen counts as landscape.
     */
    private void adjustLayout() {
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());

        Logger.error(logTag, "width +height: " + screenWidth + " : " + screenHeight);
        if (largeScreen) {
            layoutForLargeScreen();
        } else {
            if (screenWidth >= screenHeight) {
                layoutForLandscape();
            } else {
                layoutForPortrait();
            }
        }
    }

    private void layoutForLargeScreen() {
        int wid = (int) (ScreenUtils.getScreenWidth(getActivity()));
        // Example: width 1280 gives 570 by 453, 1920 gives 760 by 604, and 2560 gives 950 by 755.
        // Widths from 1500 to 1899 and from 2000 to 2299 match no branch, so parentLayout keeps
        // the params it already has.
        if (wid < 1500) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    570, 453);
            parentLayout.setLayoutParams(layoutParams);
        } else if (wid >= 1900 && wid < 2000) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    760, 604);
            parentLayout.setLayoutParams(layoutParams);
        } else if (wid >= 2300) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    950, 755);
            parentLayout.setLayoutParams(layoutParams);
        }
    }

    private void layoutForLandscape() {
        // Example: a 1920 by 1080 screen gives 1440 by 702.
        float dialogWidth = ScreenUtils.getScreenWidth(getActivity());
        float dialogHeight = ScreenUtils.getScreenHeight(getActivity());
        // 横屏时dialog占屏幕比例
        dialogWidth *= 0.75F;
        dialogHeight *= 0.65F;
        // New RelativeLayout.LayoutParams replace the old ones, so any rules or margins from the
        // layout file are dropped.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) dialogWidth, (int) dialogHeight);
        parentLayout.setLayoutParams(layoutParams);
    }

    private void layoutForPortrait() {
        // Example: a 1080 by 1920 screen gives 972 by 768.
        float dialogWidth = ScreenUtils.getScreenWidth(getActivity());
        float dialogHeight = ScreenUtils.getScreenHeight(getActivity());
        // 竖屏时dialog占屏幕比例
        dialogWidth *= 0.9F;
        dialogHeight *= 0.4F;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) dialogWidth, (int) dialogHeight);
        parentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String buildURL = getArguments().getString("load_url");
        }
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


    //back键：通知登出失败并关闭dialog
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Both the down and the up event of a back press reach this listener. Matching only
            // ACTION_DOWN reports the failure and dismisses once per press.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                SdkDomain.getInstance().
                        onLogoutFail("user cancle");
                //再关闭界面
                PlatformLogoutDialog.this.dismissAllowingStateLoss();
                return false;
            }
            return false;
        }
    };
}
