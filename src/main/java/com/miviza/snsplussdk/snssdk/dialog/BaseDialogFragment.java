/*
 * A base dialog fragment whose show method adds it through a transaction that tolerates state
 * loss.
 */
package com.miviza.snsplussdk.snssdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

/**
 * Base class for dialog fragments
 */
public class BaseDialogFragment extends DialogFragment {


    public BaseDialogFragment() {
        super();
    }


    // 允许状态丢失地提交，避免 IllegalStateException 导致崩溃
    @Override
    public void show(FragmentManager manager, String tag) {

        // Adds itself directly instead of calling super.show. If an IllegalStateException still
        // occurs, it is only logged at debug level and the dialog is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Log.d("ABSDIALOGFRAG", "Exception", ex);
        }
    }


}
