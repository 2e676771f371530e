package com.tw.miviza.hime2.android;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;

import com.miviza.snsplussdk.snssdk.TransparencyActivity;
import com.miviza.snsplussdk.snssdk.dialog.ErrorImgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 6: TransparencyActivity started for the error dialog shows ErrorImgDialog. */
@RunWith(RobolectricTestRunner.class)
public class TransparencyActivityTest {
    @Test
    public void theErrorDialogIntentShowsErrorImgDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparencyActivity.class)
                .putExtra("transparency_intent", "error_dialog_intent");
        TransparencyActivity platform = Robolectric.buildActivity(TransparencyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment dialog = platform.getFragmentManager().findFragmentByTag("error_dialog");
        assertTrue(dialog instanceof ErrorImgDialog);
        assertTrue(((ErrorImgDialog) dialog).getDialog().isShowing());
    }
}
